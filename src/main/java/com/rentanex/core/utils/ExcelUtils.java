/*
 * Reads, writes and rewrites .xls workbooks through Apache POI's HSSF model, and builds A1-style
 * cell names for log messages. The writeDataToSheet overloads turn a List of LinkedHashMaps into
 * sheet rows: one map per row, with columns in key order. They prefix their paths with the
 * instance's resultPath, so setResultPath should be called on the object returned by getInstance
 * before writing. replaceCellValue and calculator open an existing file, walk every row and cell
 * of one sheet, change cells in memory and then write the whole workbook back over the same file.
 */
package com.rentanex.core.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.exception.ExceptionUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFFormulaEvaluator;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelUtils {
	protected static Logger log = LoggerFactory.getLogger(ExcelUtils.class);
	public static final String DEFAULT_DATA_SHEET_NAME = "data";//默认数据页名称

	/**
	 * Base directory for the writeDataToSheet overloads. It is joined to the filePath argument by
	 * plain string concatenation, so it must end with its own separator when filePath does not
	 * start with one.
	 */
	private String resultPath;

	private ExcelUtils() {

	}

	/**
	 * Each call builds a new instance, so a resultPath set on one instance is not seen by another.
	 */
	public static ExcelUtils getInstance() {
		return new ExcelUtils();
	}

	public String getResultPath() {
		return resultPath;
	}

	public void setResultPath(String resultPath) {
		this.resultPath = resultPath;
	}

	/**
	 * 以字符串形式读取单元格的值，公式单元格返回计算结果
	 * 
	 * @param wb
	 * @param sheet
	 * @param row
	 * @param cell
	 * @return
	 */
	public static String getCellValue(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow row, HSSFCell cell) {
		String ret = "";

		// A new evaluator is built on every call, though it is only used for formula cells.
		FormulaEvaluator evaluator = wb.getCreationHelper().createFormulaEvaluator();

		// A null cell yields the empty string.
		if (cell != null) {
			int cellType = cell.getCellType();
			switch (cellType) {
			case HSSFCell.CELL_TYPE_STRING:
				ret = cell.getRichStringCellValue().getString();
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Numbers come back in Double.toString form, so an integer 3 reads as 3.0 and a
				// date reads as its serial number.
				ret = String.valueOf(cell.getNumericCellValue());
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				ret = String.valueOf(cell.getBooleanCellValue());
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				try {
					// 计算
					CellValue cellValue = evaluator.evaluate(cell);
					if (cellValue.getCellType() == HSSFCell.CELL_TYPE_NUMERIC) {
						ret = String.valueOf(cellValue.getNumberValue());
					} else if (cellValue.getCellType() == HSSFCell.CELL_TYPE_ERROR) {
						// A formula that evaluates to an error returns the numeric error code as
						// text, not an error label.
						ret = String.valueOf(cellValue.getErrorValue());
					} else if (cellValue.getCellType() == HSSFCell.CELL_TYPE_STRING) {
						ret = String.valueOf(cellValue.getStringValue());
					} else if (cellValue.getCellType() == HSSFCell.CELL_TYPE_BOOLEAN) {
						ret = String.valueOf(cellValue.getBooleanValue());
					}
				} catch (Exception e) {
					// A failing evaluation is logged with the cell's A1 name, with row and column
					// converted from 0-based to 1-based, and the cell then reads as empty.
					log.info("error", e);
					log.info("cell " + getCellName(row.getRowNum() + 1, cell.getCellNum() + 1) + "公式错误："
							+ ExceptionUtils.getRootCauseMessage(e));
				}
				break;
			case HSSFCell.CELL_TYPE_BLANK:
				ret = "";
				break;
			// Error cells fall through into default, and both give the empty string.
			case HSSFCell.CELL_TYPE_ERROR:
				ret = "";
			default:
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * 查找替换字符串时使用的字符提取函数，避免触发公式机制
	 * 
	 * @param wb
	 * @param sheet
	 * @param row
	 * @param cell
	 * @return
	 */
	public static String getCellValueForReplace(HSSFWorkbook wb, HSSFSheet sheet, HSSFRow row, HSSFCell cell) {
		String ret = "";

		// Only plain string cells return their text; every other type returns the empty string, so
		// replaceCellValue sees no text in them.
		if (cell != null) {
			int cellType = cell.getCellType();
			switch (cellType) {
			case HSSFCell.CELL_TYPE_STRING:
				ret = cell.getRichStringCellValue().getString();
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
			case HSSFCell.CELL_TYPE_BOOLEAN:
			case HSSFCell.CELL_TYPE_ERROR:
			case HSSFCell.CELL_TYPE_BLANK:
				break;
			case HSSFCell.CELL_TYPE_FORMULA:
				// Formula cells are not evaluated: their formula text is trimmed and written back,
				// and the method still returns the empty string for them.
				cell.setCellFormula(cell.getCellFormula().trim());
				break;
			default:
				ret = "";
			}
		}
		return ret;
	}

	/**
	 * 给定cell和数据即可设定excel文档中的相应值
	 * 
	 * @param cell
	 * @param obj
	 */
	public static void setCellValue(HSSFCell cell, Object obj) {
		// The value is converted to match the cell's current type, not the type of obj. Formula
		// cells and unknown types are left untouched.
		if (cell != null) {
			int cellType = cell.getCellType();
			switch (cellType) {
			case HSSFCell.CELL_TYPE_STRING:
				cell.setCellValue(String.valueOf(obj));
				break;
			case HSSFCell.CELL_TYPE_NUMERIC:
				// Text that does not parse as a number becomes 0.0, so 12.5 stays 12.5 while abc
				// gives 0.0.
				cell.setCellValue(NumberUtils.toDouble(obj.toString(), 0D));
				break;
			case HSSFCell.CELL_TYPE_BOOLEAN:
				// Boolean.valueOf yields true only for the text true in any letter case; anything
				// else gives false.
				cell.setCellValue(Boolean.valueOf(String.valueOf(obj)));
				break;
			case HSSFCell.CELL_TYPE_BLANK:
				// A blank cell receives the value as text.
				cell.setCellValue(String.valueOf(obj));
				break;
			case HSSFCell.CELL_TYPE_ERROR:
				// Error cells get the literal text ERROR whatever obj holds.
				cell.setCellValue("ERROR");
				break;
			default:
				break;
			}
		}
	}

	/**
	 * 给定行号列号，即可生成类似“A1”、“C7”的单元格名称
	 * 
	 * @param rowNum
	 * @param cellNum
	 * @return
	 */
	public static String getCellName(int rowNum, int cellNum) {
		// Both arguments are 1-based, so getCellName(7, 3) gives C7.
		return transform(cellNum) + rowNum;
	}

	/**
	 * 给定行号列号以及前缀，即可生成类似“@A@1”、“@C@7”的单元格名称
	 * 
	 * @param rowNum
	 * @param cellNum
	 * @return
	 */
	public static String getCellName(int rowNum, int cellNum, String append) {
		// The prefix goes before both the column letters and the row number, so getCellName(1, 28,
		// "@") gives @AB@1.
		return append + transform(cellNum) + append + rowNum;
	}

	/**
	 * 将数字转换成字母进行应返回，便于生成类似“A1”、“C7”的单元格名称
	 * 
	 * @param cellNum
	 * @return
	 */
	public static String transform(int cellNum) {
		// Converts a 1-based column index to letters in bijective base 26, where A is 1 and Z is
		// 26, with no zero digit.
		String ret = "";
		Map dataMap = new HashMap();
		dataMap.put(new Integer(1), "A");
		dataMap.put(new Integer(2), "B");
		dataMap.put(new Integer(3), "C");
		dataMap.put(new Integer(4), "D");
		dataMap.put(new Integer(5), "E");
		dataMap.put(new Integer(6), "F");
		dataMap.put(new Integer(7), "G");
		dataMap.put(new Integer(8), "H");
		dataMap.put(new Integer(9), "I");
		dataMap.put(new Integer(10), "J");
		dataMap.put(new Integer(11), "K");
		dataMap.put(new Integer(12), "L");
		dataMap.put(new Integer(13), "M");
		dataMap.put(new Integer(14), "N");
		dataMap.put(new Integer(15), "O");
		dataMap.put(new Integer(16), "P");
		dataMap.put(new Integer(17), "Q");
		dataMap.put(new Integer(18), "R");
		dataMap.put(new Integer(19), "S");
		dataMap.put(new Integer(20), "T");
		dataMap.put(new Integer(21), "U");
		dataMap.put(new Integer(22), "V");
		dataMap.put(new Integer(23), "W");
		dataMap.put(new Integer(24), "X");
		dataMap.put(new Integer(25), "Y");
		// Key 0 maps to Z because a remainder of 0 stands for the 26th letter.
		dataMap.put(new Integer(0), "Z");

		// Example: 28 gives remainder 2, which is B, and quotient 1, which recurses to A, so the
		// result is AB.
		int remainder = cellNum % 26;
		int quotient = cellNum / 26;
		ret = String.valueOf(dataMap.get(new Integer(remainder)));
		// 余数为0时对应“Z”，需从商中借一位
		if (remainder == 0) {
			quotient--;
		}
		if (quotient > 0) {
			ret = transform(quotient) + ret;
		}

		return ret;
	}

	/**
	 * 将指定数据写入Excel文档
	 * 
	 * @param filePath
	 *            串，Excel文档所在路径
	 * @param fileName
	 *            串，Excel文档名称
	 * @param sheetName
	 *            串，页名称
	 * @param list
	 *            List，待写入的数据
	 * @return String 空串
	 */
	public String writeDataToSheet(String filePath, String fileName, String sheetName, List list) throws Exception {
		FileOutputStream fileOut = null;
		String newFileName = "";

		try {
			// resultPath and the trimmed filePath are concatenated with no separator in between.
			filePath = this.getResultPath() + StringUtils.trim(filePath);
			log.info("filePath " + filePath);
			File file = new File(filePath, fileName);
			// The file must already exist: it is parsed here, and later the whole workbook is
			// written back over it.
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));

			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheet(sheetName);
			// A missing sheet is created and then fetched again by name, so sheet is never null
			// below.
			if (sheet == null) {
				wb.createSheet(sheetName);
			}
			sheet = wb.getSheet(sheetName);
			LinkedHashMap map = null;
			// With a null or empty list no rows are written, but the workbook is still saved back.
			if (list != null && list.size() > 0) {
				map = (LinkedHashMap) list.get(0);
				Iterator it = map.keySet().iterator();
				String str = "";
				int colId = 0;
				HSSFRow row = null;
				// 先定义抬头
				row = sheet.createRow(0);
				while (it.hasNext()) {
					str = (String) it.next();
					HSSFCell cell = row.createCell((short) colId);
					cell.setCellValue(str);
					colId += 1;
				}
				int size = list.size();
				// Data starts at row 1. Each map is read in its own key order, so values line up
				// under the header only when every map shares the first map's key order.
				for (int i = 0; i < size; i++) {
					map = (LinkedHashMap) list.get(i);
					it = map.keySet().iterator();

					row = sheet.createRow(i + 1);
					colId = 0;
					while (it.hasNext()) {
						String key = StringUtils.defaultIfEmpty(String.valueOf(it.next()), "");
						Object value = map.get(key);
						HSSFCell cell = row.createCell((short) colId);

						if (value instanceof String) {
							// Empty strings stay empty. Every occurrence of the text null is
							// removed, and tabs and line breaks become spaces, so each value stays
							// on one line.
							String s = StringUtils.defaultIfEmpty((String) value, "");
							s = s.replaceAll("null", "");
							s = s.replaceAll("\t", " ");
							s = s.replaceAll("\r", " ");
							s = s.replaceAll("\n", " ");
							cell.setCellValue(s);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						} else if (value instanceof Number) {
							// Numbers pass through a BigDecimal of their toString form and are
							// stored as a double, so values beyond double precision are rounded.
							BigDecimal num = NumberUtils.createBigDecimal(value.toString());
							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							cell.setCellValue(num.doubleValue());
						} else {
							// Any other object is stored as its text. A null value, or one whose
							// text is null in any letter case, is written as the number 0.
							if (value != null && !String.valueOf(value).toLowerCase().equals("null")) {
								cell.setCellValue(String.valueOf(value));
							} else {
								cell.setCellValue(0D);
							}
						}
						colId++;
					}
				}
			}
			// The output stream is opened only after the workbook is fully built, because opening
			// it truncates the same file that was read.
			fileOut = new FileOutputStream(file);
			wb.write(fileOut);
		} catch (Exception e) {
			log.info("error", e);
			throw e;
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				log.info("error", e);
			}
		}
		// Always returns the empty string; the file keeps its given name.
		return newFileName;
	}

	/**
	 * 将指定数据写入新生成的Excel文档
	 * 
	 * @param sheetName
	 *            串，页名称
	 * @param list
	 *            List，待写入的数据
	 * @return String 新生成文件名
	 */
	public String writeDataToSheet(String sheetName, List list) throws Exception {
		FileOutputStream fileOut = null;
		String newFileName = "";
		LinkedHashMap map = null;
		String resultPath = this.getResultPath();
		// Always writes a fresh file. Its name comes from FileUtils.rename applied to temp.xls and
		// the string from DateTimeHelper.getCurDateMselStr18, and FileUtils.create makes the file
		// under resultPath.
		newFileName = FileUtils.rename("temp.xls", DateTimeHelper.getCurDateMselStr18());// 生成临时文件名

		File desc = FileUtils.create(resultPath, newFileName);

		// Opening and closing an input stream makes the method throw before any writing if the
		// created file cannot be opened.
		new FileInputStream(desc).close();
		// The workbook starts empty, so the requested sheet is always created here.
		HSSFWorkbook wb = new HSSFWorkbook();// 创建工作簿
		HSSFSheet sheet = wb.getSheet(sheetName);

		if (sheet == null) {
			wb.createSheet(sheetName);
		}
		sheet = wb.getSheet(sheetName);

		try {
			// The header row, the row layout, value conversion and the empty-list case all match
			// the four-argument overload.
			if (list != null && list.size() > 0) {
				map = (LinkedHashMap) list.get(0);
				Iterator it = map.keySet().iterator();
				String str = "";
				int colId = 0;
				HSSFRow row = null;

				// 先定义抬头
				row = sheet.createRow(0);
				while (it.hasNext()) {
					str = (String) it.next();
					HSSFCell cell = row.createCell((short) colId);
					cell.setCellValue(str);

					colId += 1;
				}
				int size = list.size();

				for (int i = 0; i < size; i++) {
					map = (LinkedHashMap) list.get(i);
					it = map.keySet().iterator();
					row = sheet.createRow(i + 1);

					colId = 0;
					while (it.hasNext()) {
						String key = StringUtils.defaultIfEmpty(String.valueOf(it.next()), "");

						Object value = map.get(key);
						HSSFCell cell = row.createCell((short) colId);

						if (value instanceof String) {
							String s = StringUtils.defaultIfEmpty((String) value, "");
							s = s.replaceAll("null", "");
							s = s.replaceAll("\t", " ");
							s = s.replaceAll("\r", " ");
							s = s.replaceAll("\n", " ");
							cell.setCellValue(s);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						} else if (value instanceof Number) {
							BigDecimal num = NumberUtils.createBigDecimal(value.toString());
							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							cell.setCellValue(num.doubleValue());
						} else {
							if (value != null && !String.valueOf(value).toLowerCase().equals("null")) {
								cell.setCellValue(String.valueOf(value));
							} else {
								cell.setCellValue(0D);
							}
						}
						colId++;
					}
				}
			}
			fileOut = new FileOutputStream(desc);
			wb.write(fileOut);
		} catch (Exception e) {
			log.info("error", e);
			throw e;
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				log.info("error", e);
			}
		}
		// Returns the generated name so the caller can find the file under resultPath.
		return newFileName;
	}

	/**
	 * 将指定数据写入Excel文档
	 * 
	 * @param filePath
	 *            串，Excel文档生成路径
	 * @param fileName
	 *            串，Excel文档生成名称
	 * @param sheetName
	 *            串，页名称
	 * @param list
	 *            List，待写入的数据
	 * @param startRow
	 *            开始行
	 * @param startCols
	 *            开始列
	 * @param isNew
	 *            是否新增文件或者进行覆盖
	 * @return String 新生成文件名
	 */
	public String writeDataToSheet(String filePath, String fileName, String sheetName, List list, int startRow, int startCols, boolean isNew) throws Exception {
		// Delegates with no index column and no border styling.
		return writeDataToSheet(filePath, fileName, sheetName, list, startRow, startCols, isNew, false, false);
	}

	/**
	 * 将指定数据写入Excel文档
	 * 
	 * @param filePath
	 *            串，Excel文档生成路径
	 * @param fileName
	 *            串，Excel文档生成名称
	 * @param sheetName
	 *            串，页名称
	 * @param list
	 *            List，待写入的数据
	 * @param startRow
	 *            开始行
	 * @param startCols
	 *            开始列
	 * @param isNew
	 *            是否新增文件或者进行覆盖
	 * @param isIndex
	 *            是否生成索引列
	 * @param isStyled
	 *            是否进行边框样式设置
	 * @return String 新生成文件名
	 */
	public String writeDataToSheet(String filePath, String fileName, String sheetName, List list, int startRow, int startCols, boolean isNew, boolean isIndex, boolean isStyled) throws Exception {
		FileOutputStream fileOut = null;
		// Returns fileName unchanged.
		String newFileName = fileName;

		try {
			File file = null;
			// trimToEmpty turns a null filePath into an empty string, so the path is then just
			// resultPath.
			filePath = this.getResultPath() + StringUtils.trimToEmpty(filePath);
			file = new File(filePath, fileName);
			HSSFWorkbook wb = new HSSFWorkbook();// 创建工作簿
			// For a new file, an empty workbook is written first so the parse below has a file to
			// read. Without isNew the file must already exist and is updated in place.
			if (isNew) {
				FileUtils.create(filePath, fileName);
				fileOut = new FileOutputStream(file);
				wb.write(fileOut);
				fileOut.close();
			}
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheet(sheetName);

			if (sheet == null) {
				wb.createSheet(sheetName);
			}
			sheet = wb.getSheet(sheetName);
			LinkedHashMap map = null;
			// No header row is written here. With a null or empty list nothing is saved, so a file
			// created by isNew stays an empty workbook.
			if (list != null && list.size() > 0) {
				map = (LinkedHashMap) list.get(0);
				Iterator it = map.keySet().iterator();
				int colId = 0;
				HSSFRow row = null;

				HSSFFont font = null;
				HSSFFont font2 = null;
				HSSFCellStyle style = null;
				HSSFCellStyle style2 = null;

				// Two styles are built on every call: style has dotted top and bottom borders and
				// 10 pt 宋体, and style2 adds a dotted left border and uses 10 pt Times New Roman.
				font = wb.createFont();
				font.setFontName("宋体");
				font.setFontHeightInPoints((short) 10);

				style = wb.createCellStyle();
				style.setBorderBottom(HSSFCellStyle.BORDER_DOTTED);
				style.setBorderTop(HSSFCellStyle.BORDER_DOTTED);
				style.setFont(font);

				style2 = wb.createCellStyle();
				style2.setBorderBottom(HSSFCellStyle.BORDER_DOTTED);
				style2.setBorderTop(HSSFCellStyle.BORDER_DOTTED);
				style2.setBorderLeft(HSSFCellStyle.BORDER_DOTTED);

				font2 = wb.createFont();
				font2.setFontName("Times New Roman");
				font2.setFontHeightInPoints((short) 10);
				style2.setFont(font2);

				int size = list.size();

				for (int i = 0; i < size; i++) {
					map = (LinkedHashMap) list.get(i);
					it = map.keySet().iterator();
					// Map i goes to row startRow + i, both 0-based, so with startRow 2 the first
					// map lands on the third sheet row.
					row = sheet.createRow(i + startRow);

					HSSFCell cell = null;

					// With isIndex, column startCols holds a 1-based row counter and the data
					// shifts one column right. The counter gets style only when isStyled is set.
					if (isIndex) {
						cell = getOrCreateCell(row, startCols);
						cell.setCellValue(i + 1);
						if (isStyled) {
							cell.setCellStyle(style);
						}

					}
					colId = isIndex ? startCols + 1 : startCols;

					while (it.hasNext()) {
						String key = StringUtils.defaultIfEmpty(String.valueOf(it.next()), "");

						Object value = map.get(key);
						// getOrCreateCell reuses cells that already exist, so a template's cells
						// keep their position while their value and style are replaced.
						cell = getOrCreateCell(row, colId);

						if (value instanceof String) {
							String s = StringUtils.defaultIfEmpty((String) value, "");
							s = s.replaceAll("null", "");
							s = s.replaceAll("\t", " ");
							s = s.replaceAll("\r", " ");
							s = s.replaceAll("\n", " ");
							cell.setCellValue(s);
							cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						} else if (value instanceof Number) {
							BigDecimal num = NumberUtils.createBigDecimal(value.toString());

							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							cell.setCellValue(num.doubleValue());
						} else {
							if (value != null && !String.valueOf(value).toLowerCase().equals("null")) {
								cell.setCellValue(String.valueOf(value));
							} else {
								cell.setCellValue(0D);
							}
						}

						// Data cells always get a style: style2 when isStyled is set, otherwise
						// style.
						if (isStyled) {
							cell.setCellStyle(style2);
						} else {
							cell.setCellStyle(style);
						}

						colId++;
					}
				}
				// The save sits inside the non-empty-list branch, so the file is rewritten only
				// when rows were produced.
				fileOut = new FileOutputStream(file);
				wb.write(fileOut);

			}
		} catch (Exception e) {
			log.info("error", e);
			throw e;
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				log.info("error", e);
			}
		}
		return newFileName;
	}

	/**
	 * 将Excel中指定单元中的字符串按照Map配置进行替换
	 * 
	 * @param filePath
	 *            待处理的Excel文件路径
	 * @param fileName
	 *            待处理的Excel文件名字
	 * @param sheetName
	 *            待处理的Excel页名字
	 * @param map
	 *            待替换的字符串配置
	 */
	public static void replaceCellValue(String filePath, String fileName, String sheetName, Map map) throws Exception {
		FileOutputStream fileOut = null;
		Set keyset = map.keySet();
		try {
			File file = new File(filePath, fileName);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			// A missing sheet ends the method without writing the file.
			HSSFSheet sheet = wb.getSheet(sheetName);
			if (sheet == null) {
				return;
			}
			// getLastRowNum is a 0-based index, hence the inclusive loop. getLastCellNum is one
			// past the last cell, hence the exclusive inner loop.
			int totalRow = sheet.getLastRowNum();

			for (int j = 0; j <= totalRow; j++) {
				HSSFRow row = sheet.getRow(j);
				if (row == null) {
					continue;
				}
				int celNumber = row.getLastCellNum();

				for (int k = 0; k < celNumber; k++) {
					HSSFCell cell = row.getCell((short) k);
					String val = getCellValueForReplace(wb, sheet, row, cell);// 提取单元中的字符串值
					// At most one key is replaced per cell, namely the first one isContained
					// finds, and all its occurrences in the cell are replaced. Example: with
					// #name# mapped to X, the text Hi #name# becomes Hi X.
					String ret = isContained(val, keyset);
					if (!ret.equals("")) {// 判断map中的key是否被包含的val字符串中，如果包含，则进行字符替换
						val = StringUtils.replace(val, ret, (String) map.get(ret));
						// The cell is forced to string type before the new text is set.
						cell.setCellType(HSSFCell.CELL_TYPE_STRING);
						cell.setCellValue(val);
					}
				}
			}
			fileOut = new FileOutputStream(file);
			wb.write(fileOut);
		} catch (Exception e) {
			log.info("error", e);
			throw e;
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				log.info("error", e);
			}
		}
	}

	/**
	 * 判断是Set中的元素值是否被包含到字符串str中 如果是，则返回该元素值，否则返回空
	 * 
	 * @param str
	 * @param set
	 * @return
	 */
	public static String isContained(String str, Set set) {
		// Returns the first key, in the set's iteration order, that occurs in str, or the empty
		// string when none does. A null or empty key becomes the empty string, which
		// StringUtils.contains finds in any non-null str, so such a key matches every non-null
		// text.
		String ret = "";
		Iterator it = set.iterator();
		while (it.hasNext()) {
			String tmp = (String) it.next();
			tmp = StringUtils.defaultIfEmpty(tmp, "");
			if (StringUtils.contains(str, tmp)) {// 如果字符串str包含字符串tmp，则返回tmp
				return tmp;// 如果是，则直接退出
			}
		}

		return ret;
	}

	/**
	 * 计算指定页中的公式单元格，并将数值结果写回文件
	 * 
	 * @param filePath
	 * @param fileName
	 * @param sheetName
	 */
	public static void calculator(String filePath, String fileName, String sheetName) throws Exception {
		FileOutputStream fileOut = null;

		try {
			File file = new File(filePath, fileName);
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
			HSSFWorkbook wb = new HSSFWorkbook(fs);
			HSSFSheet sheet = wb.getSheet(sheetName);
			// A missing sheet ends the method without writing the file.
			if (sheet == null) {
				return;
			}
			int totalRow = sheet.getLastRowNum();
			System.out.println("totalRow [" + totalRow + "]");
			// One evaluator serves the whole sheet.
			HSSFFormulaEvaluator evaluator = new HSSFFormulaEvaluator(sheet, wb);

			for (int j = 0; j <= totalRow; j++) {
				HSSFRow row = sheet.getRow(j);
				if (row == null) {
					continue;
				}
				int celNumber = row.getLastCellNum();

				for (int k = 0; k < celNumber; k++) {
					HSSFCell cell = row.getCell((short) k);
					if (cell != null) {
						int cellType = cell.getCellType();
						if (cellType == HSSFCell.CELL_TYPE_FORMULA) {
							try {
								// evaluateFormulaCell computes the formula and returns the result
								// type. Only numeric results are then written through
								// setCellValue.
								switch (evaluator.evaluateFormulaCell(cell)) {
								case HSSFCell.CELL_TYPE_NUMERIC:
									cell.setCellValue(cell.getNumericCellValue());
									break;
								}

							} catch (Exception e) {
								// A failing formula is logged with its 1-based A1 name, and the
								// loop goes on with the next cell.
								log.info("cell " + getCellName(j + 1, k + 1) + "公式错误：" + ExceptionUtils.getRootCauseMessage(e));
							}
						}
					}
				}
			}
			fileOut = new FileOutputStream(file);
			wb.write(fileOut);
		} catch (Exception e) {
			log.info("error", e);
			throw e;
		} finally {
			try {
				if (fileOut != null)
					fileOut.close();
			} catch (IOException e) {
				log.info("error", e);
			}
		}
	}

	/**
	 * 从当前行中获取指定序列的单元格，如果不存在该序列的单元格则新建
	 * 
	 * @param row
	 * @param cellNumber
	 * @param cellStyle
	 * @return
	 */
	public static HSSFCell getOrCreateCell(HSSFRow row, int cellNumber, HSSFCellStyle cellStyle) {
		HSSFCell cell = row.getCell((short) cellNumber);
		if (cell == null) {
			cell = row.createCell((short) cellNumber);
		}
		// A non-null style is applied to both found and new cells; null leaves the cell's existing
		// style.
		if (cellStyle != null) {
			cell.setCellStyle(cellStyle);
		}
		return cell;
	}

	/**
	 * @param row
	 * @param cellNumber
	 * @return
	 */
	public static HSSFCell getOrCreateCell(HSSFRow row, int cellNumber) {
		return getOrCreateCell(row, cellNumber, null);
	}

}
