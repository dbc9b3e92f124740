/*
 * Writes and reads .xls workbooks with ExcelUtils under target/excel-test, which setUp empties and
 * sets as the result path of the instance from getInstance. sample() and rows() supply a workbook
 * with one cell of each kind and two rows of map data; v() reads any cell back as text. The tests
 * cover cell text, column names, writing into new or existing files, a start cell with borders,
 * placeholder replacement and formula results, file handles, and that a new file survives its JVM.
 */
package com.rentanex.core.utils;

import static org.junit.Assert.*;

import java.io.*;
import java.util.*;

import org.apache.poi.hssf.usermodel.*;
import org.junit.Before;
import org.junit.Test;

public class ExcelUtilsTest {
	File dir = new File("target/excel-test");
	ExcelUtils u = ExcelUtils.getInstance();

	@Before
	public void setUp() throws Exception {
		org.apache.commons.io.FileUtils.deleteDirectory(dir);
		u.setResultPath(dir.getPath() + "/");
	}

	static List<Map<String, Object>> rows() {
		Map<String, Object> a = new LinkedHashMap<String, Object>(), b = new LinkedHashMap<String, Object>();
		// The tab and the text "null" come back as "x ", and the null n in the second row as 0.0,
		// as checkRows asserts.
		a.put("name", "x\tnull");
		a.put("n", 5);
		b.put("name", "y");
		b.put("n", null);
		return Arrays.asList(a, b);
	}

	static HSSFWorkbook read(File f) throws Exception {
		return new HSSFWorkbook(new FileInputStream(f));
	}

	static String v(HSSFSheet s, int r, int c) {
		HSSFRow row = s.getRow(r);
		return ExcelUtils.getCellValue(s.getWorkbook(), s, row, row.getCell(c));
	}

	static File save(HSSFWorkbook wb, File f) throws Exception {
		f.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	static HSSFWorkbook sample() {
		HSSFWorkbook wb = new HSSFWorkbook();
		HSSFRow r = wb.createSheet("s").createRow(0);
		r.createCell(0).setCellValue(2);
		r.createCell(1).setCellFormula("A1*3");
		r.createCell(2).setCellValue(new HSSFRichTextString("Hi NAME"));
		r.createCell(3).setCellValue(true);
		// An empty cell, which reads back as "".
		r.createCell(4);
		return wb;
	}

	@Test
	public void cellValuesAndNames() {
		HSSFSheet s = sample().getSheet("s");
		assertEquals("2.0", v(s, 0, 0));
		assertEquals("6.0", v(s, 0, 1));
		assertEquals("Hi NAME", v(s, 0, 2));
		assertEquals("true", v(s, 0, 3));
		assertEquals("", v(s, 0, 4));
		assertEquals("", ExcelUtils.getCellValue(s.getWorkbook(), s, s.getRow(0), null));
		String[] names = { "A", "Z", "AA", "AZ", "BA" };
		int[] cols = { 1, 26, 27, 52, 53 };
		for (int i = 0; i < cols.length; i++)
			assertEquals(names[i], ExcelUtils.transform(cols[i]));
		// Column 28 is AB and row 7 is used as given, giving AB7.
		assertEquals("AB7", ExcelUtils.getCellName(7, 28));
	}

	static void checkRows(HSSFSheet s, int r, int c) {
		assertEquals("x ", v(s, r, c));
		assertEquals("5.0", v(s, r, c + 1));
		assertEquals("y", v(s, r + 1, c));
		assertEquals("0.0", v(s, r + 1, c + 1));
	}

	@Test
	public void writeIntoExistingFile() throws Exception {
		File f = save(sample(), new File(dir, "sub/a.xls"));
		// The folder name is trimmed, so " sub " and "sub" name the same file; sheet s must
		// survive, and the map keys become row 0.
		u.writeDataToSheet(" sub ", "a.xls", "data", rows());
		HSSFWorkbook wb = read(f);
		assertNotNull(wb.getSheet("s"));
		HSSFSheet s = wb.getSheet("data");
		assertEquals("name", v(s, 0, 0));
		assertEquals("n", v(s, 0, 1));
		checkRows(s, 1, 0);
		u.writeDataToSheet("sub", "a.xls", "big", Collections.nCopies(40000, rows().get(1)));
		// The header is row 0, so 40000 copies fill rows 1 to 40000, and the last one must hold y.
		assertEquals("y", v(read(f).getSheet("big"), 40000, 0));
	}

	@Test
	public void writeNewTempFile() throws Exception {
		String name = u.writeDataToSheet("data", rows());
		// Without a file name a new file is created in the result path, and its 17-digit name is
		// returned.
		assertTrue(name, name.matches("\\d{17}\\.xls"));
		HSSFSheet s = read(new File(dir, name)).getSheet("data");
		assertEquals("n", v(s, 0, 1));
		checkRows(s, 1, 0);
		int n = fds();
		assertNotNull(read(new File(dir, u.writeDataToSheet("data", null))).getSheet("data"));
		// Null data still makes the sheet, and the open-handle count must not grow, so no stream
		// is left open.
		assertTrue(fds() <= n);
	}

	/** Open file handles of this process. */
	static int fds() {
		// Reads the file-descriptor list under /proc, so this works on Linux only.
		return new File("/proc/self/fd").list().length;
	}

	/** Writes a new file in another JVM, which then exits. */
	public static void main(String[] a) throws Exception {
		ExcelUtils u = ExcelUtils.getInstance();
		u.setResultPath(a[0]);
		// Run by newFileOutlivesJvm in a child process; a[0] is the result path.
		u.writeDataToSheet("", "kept.xls", "s", rows(), 0, 0, true);
	}

	@Test
	public void newFileOutlivesJvm() throws Exception {
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), getClass().getName(), dir.getPath()).inheritIO().start();
		// The child JVM uses this test's class path and must exit with 0; the file must still
		// exist after the JVM has ended.
		assertEquals(0, p.waitFor());
		assertTrue(new File(dir, "kept.xls").isFile());
	}

	@Test
	public void writeAtStartCell() throws Exception {
		// Start row 2, column 1: the column-1 cells get 1.0 and 2.0, the data sits from column 2,
		// and rows 0 and 1 stay empty.
		assertEquals("b.xls", u.writeDataToSheet(" sub ", "b.xls", "s", rows(), 2, 1, true, true, true));
		u.writeDataToSheet("sub", "b.xls", "t", rows(), 0, 0, false);
		HSSFWorkbook wb = read(new File(dir, "sub/b.xls"));
		HSSFSheet s = wb.getSheet("s");
		assertNull(s.getRow(0));
		assertEquals("1.0", v(s, 2, 1));
		assertEquals("2.0", v(s, 3, 1));
		checkRows(s, 2, 2);
		// Only the data cells carry a left border; the numbered column and the plain sheet t have
		// none.
		assertEquals(7, s.getRow(2).getCell(2).getCellStyle().getBorderLeft());
		assertEquals(0, s.getRow(2).getCell(1).getCellStyle().getBorderLeft());
		HSSFSheet t = wb.getSheet("t");
		checkRows(t, 0, 0);
		assertEquals(0, t.getRow(0).getCell(0).getCellStyle().getBorderLeft());
		u.writeDataToSheet("sub", "b.xls", "t", rows(), 0, 0, true);
		// With the last flag true the file is written again without the earlier sheet s.
		assertNull(read(new File(dir, "sub/b.xls")).getSheet("s"));
	}

	@Test
	public void replaceAndCalculate() throws Exception {
		File f = save(sample(), new File(dir, "c.xls"));
		ExcelUtils.replaceCellValue(dir.getPath(), "c.xls", "s", Collections.singletonMap("NAME", "Bob"));
		ExcelUtils.calculator(dir.getPath(), "c.xls", "s");
		HSSFRow r = read(f).getSheet("s").getRow(0);
		// NAME inside the rich text is replaced in place, and the numeric cell is left alone.
		assertEquals("Hi Bob", r.getCell(2).getRichStringCellValue().getString());
		assertEquals(2, r.getCell(0).getNumericCellValue(), 0);
		// After calculator the cell is still a formula, and its stored result is 2 * 3 = 6.
		assertEquals(HSSFCell.CELL_TYPE_FORMULA, r.getCell(1).getCellType());
		assertEquals(6, r.getCell(1).getNumericCellValue(), 0);
	}
}
