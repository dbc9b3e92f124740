/*
 * Exports ExampleNode rows to Excel and PDF from column models and HQL queries, then reads the
 * files back with POI and iText. The tests check headers, cell types, widths, date formats, row
 * counts and text order. Tests that touch the database run inside tx from ExampleFixture; the date
 * test calls the Excel writer directly, and the empty-page test uses a stub service. All files go
 * to one folder under target and are overwritten by name.
 */
package com.rentanex.core.export;

import static org.junit.Assert.*;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.rentanex.core.example.ExampleNode;
import com.rentanex.core.export.entity.Column;
import com.rentanex.core.export.entity.ColumnParser;
import com.rentanex.core.export.excel.ExcelExporter;
import com.rentanex.core.export.pdf.PdfExporter;
import com.rentanex.core.orm.hibernate.EntityService;
import com.rentanex.core.orm.hibernate.Page;
import com.rentanex.core.example.ExampleFixture;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.sql.DataSource;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.simple.SimpleJdbcTemplate;

public class ExportTest extends ExampleFixture {
	@Autowired
	DataSource ds;

	static final String DIR = new File("target/export-test").getPath();

	/**
	 * The "none" index names a property that ExampleNode lacks, so it comes out as an empty cell.
	 * Name has no width, so it gets the default.
	 */
	static final String COLS = "{0:{columnName:\"Id\",index:\"id\",width:60},1:{columnName:\"Name\",index:\"name\"},"
			+ "2:{columnName:\"Parent\",index:\"parent.name\",width:80},3:{columnName:\"Created\",index:\"createTime\",width:90},"
			+ "4:{columnName:\"None\",index:\"none\",width:40}}";

	/** ColumnParser.main's colModel. */
	static final String GRID = "{0:{name:\"rn\",index:\"\",hidden:false,align:\"center\"},1:{name:\"cb\",index:\"\",hidden:false,align:\"center\"},2:{name:\"id\",index:\"id\",hidden:true,align:\"center\"},3:{name:\"code\",index:\"code\",hidden:false,align:\"center\"},4:{name:\"name\",index:\"name\",hidden:false,align:\"center\"},5:{name:\"shortName\",index:\"shortName\",hidden:false,align:\"center\"},6:{name:\"cardNo\",index:\"cardNo\",hidden:false,align:\"center\"},7:{name:\"cityName\",index:\"cityName\",hidden:false,align:\"center\"},8:{name:\"provinceName\",index:\"provinceName\",hidden:false,align:\"center\"},9:{name:\"address\",index:\"address\",hidden:false,align:\"center\"},10:{name:\"isValid\",index:\"isValid\",hidden:false,align:\"center\"},11:{name:\"operation\",index:\"Id\",hidden:false,align:\"center\"}}";

	/**
	 * Writes both files from the same query and returns only the Excel sheet named "data"; the PDF
	 * is read separately through pdf.
	 */
	HSSFSheet export(String cols, String name, String hql) throws Exception {
		new File(DIR).mkdirs();
		ExcelExporter.export(cols, treeService, DIR, name + ".xls", hql);
		PdfExporter.export(cols, treeService, DIR, name + ".pdf", hql);
		return new HSSFWorkbook(new FileInputStream(new File(DIR, name + ".xls"))).getSheet("data");
	}

	static String pdf(String name) throws Exception {
		PdfReader r = new PdfReader(new File(DIR, name + ".pdf").getPath());
		StringBuilder b = new StringBuilder();
		// iText numbers pages from 1.
		for (int i = 1; i <= r.getNumberOfPages(); i++) {
			b.append(PdfTextExtractor.getTextFromPage(r, i)).append('\n');
		}
		return b.toString();
	}

	static List<String> texts(HSSFRow row) {
		List<String> l = new ArrayList<String>();
		// getLastCellNum is one past the last cell index. String cells give their text, other cell
		// types give "#", and missing cells give null.
		for (int i = 0; i < row.getLastCellNum(); i++) {
			HSSFCell c = row.getCell(i);
			l.add(c == null ? null : c.getCellType() == HSSFCell.CELL_TYPE_STRING ? c.getStringCellValue() : "#");
		}
		return l;
	}

	@Test
	public void nodes() {
		tx.execute(new Tx() {
			public void run() throws Exception {
				ExampleNode root = new ExampleNode("x-root", null);
				treeService.save(root);
				ExampleNode kid = new ExampleNode("x-kid", root);
				treeService.save(kid);
				// Flushes both rows before the exporters query them.
				treeService.flush();
				String hql = "from ExampleNode where name like 'x-%' order by id";
				HSSFSheet s = export(COLS, "nodes", hql);
				// Row 0 is the header, so a last row index of 2 means two data rows.
				assertEquals(2, s.getLastRowNum());
				assertEquals(Arrays.asList("Id", "Name", "Parent", "Created", "None"), texts(s.getRow(0)));
				// The root's null parent and the missing property both export as empty strings,
				// while Id and Created are non-string cells.
				assertEquals(Arrays.asList("#", "x-root", "", "#", ""), texts(s.getRow(1)));
				HSSFRow r = s.getRow(2);
				assertEquals(Arrays.asList("#", "x-kid", "x-root", "#", ""), texts(r));
				assertEquals(kid.getId().doubleValue(), r.getCell(0).getNumericCellValue(), 0);
				// The date cell must match createTime within 1000 ms.
				assertEquals(kid.getCreateTime().getTime(), r.getCell(3).getDateCellValue().getTime(), 1000);
				assertTrue(r.getCell(3).getCellStyle().getDataFormatString().startsWith("yyyy"));
				// Widths scale by 50: width 60 gives 3000, and Name's default of 150 gives 7500.
				assertEquals(3000, s.getColumnWidth(0));
				assertEquals(7500, s.getColumnWidth(1));
				String text = pdf("nodes");
				assertTrue(text, text.matches("(?s)Id\\s+Name\\s+Parent\\s+Created\\s+None\\s+" + root.getId()
						+ "\\s+x-root\\s+.*x-kid\\s+x-root.*"));

				s = export(GRID, "grid", hql);
				// All 12 model columns become cells, including the unindexed rn and cb and the
				// hidden id, so name stays at position 4.
				assertEquals(12, s.getRow(2).getLastCellNum());
				assertEquals("x-kid", s.getRow(2).getCell(4).getStringCellValue());
				assertTrue(pdf("grid").contains("x-kid"));
			}
		});
	}

	@Test
	public void manyRows() {
		tx.execute(new Tx() {
			public void run() throws Exception {
				List<Object[]> rows = new ArrayList<Object[]>();
				for (int i = 1; i <= 1500; i++) {
					// Ids run from 1000001 to 1001500, inserted through JDBC with only ID and NAME
					// set.
					rows.add(new Object[] { 1000000L + i, "bulk" + i });
				}
				new SimpleJdbcTemplate(ds).batchUpdate("insert into EXAMPLE_NODE (ID, NAME) values (?, ?)", rows);
				HSSFSheet s = export(COLS, "many", "from ExampleNode where id > 1000000 order by id");
				assertEquals(1500, s.getLastRowNum());
				// Rows past the first thousand must still arrive in id order.
				assertEquals("bulk1001", s.getRow(1001).getCell(1).getStringCellValue());
				assertEquals("bulk1500", s.getRow(1500).getCell(1).getStringCellValue());
				String text = pdf("many");
				// split gives one more piece than there are matches, so 1501 pieces means all 1500
				// names appear.
				assertEquals(1501, text.split("bulk").length);
				assertTrue(text.contains("bulk1500"));
			}
		});
	}

	@Test
	public void dateFormats() throws Exception {
		List<Column> cols = ColumnParser.parseColumn("{0:{columnName:\"T\",index:\"time\"},1:{columnName:\"D\",index:\"date\"}}");
		new File(DIR).mkdirs();
		ExcelExporter.writeHeader(cols, DIR, "dates.xls", "data");
		// Dated has fields but no getters, and the row read back below is 40000, the number passed
		// here.
		ExcelExporter.writeData(cols, Arrays.<Object>asList(new Dated()), DIR, "dates.xls", "data", 40000);
		HSSFRow r = new HSSFWorkbook(new FileInputStream(new File(DIR, "dates.xls"))).getSheet("data").getRow(40000);
		// A Timestamp gets a date-time format and a java.sql.Date gets a date-only one.
		assertEquals("yyyy年m月d日 HH:mm:ss", r.getCell(0).getCellStyle().getDataFormatString());
		assertEquals("yyyy年m月d日", r.getCell(1).getCellStyle().getDataFormatString());
	}

	@Test
	public void pageWithoutRows() throws Exception {
		// Returns the page it is given unchanged, so the exporters see no rows and the HQL is
		// never used.
		EntityService none = new EntityService() {
			public Page findByPage(Page page, String hql, Object... values) {
				return page;
			}
		};
		new File(DIR).mkdirs();
		ExcelExporter.export(COLS, none, DIR, "none.xls", "");
		PdfExporter.export(COLS, none, DIR, "none.pdf", "");
		// A last row index of 0 means only the header row was written.
		assertEquals(0, new HSSFWorkbook(new FileInputStream(new File(DIR, "none.xls"))).getSheet("data").getLastRowNum());
		assertTrue(pdf("none").startsWith("Id"));
	}

	static class Dated {
		Timestamp time = new Timestamp(0);
		java.sql.Date date = new java.sql.Date(0);
	}
}
