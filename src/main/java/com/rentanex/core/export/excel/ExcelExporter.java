/*
 * Exports query results to an .xls file in steps. writeHeader creates the file with a styled title
 * row in row 0. export then pages through the query and calls writeData once per page, which
 * reopens the file, appends that page's rows below the earlier ones and rewrites the whole file.
 * The file on disk is the only state shared between these calls, so writeHeader must run first and
 * each writeData call must finish before the next. Cell values are read from each row object by
 * reflection, using each column's index.
 */
package com.rentanex.core.export.excel;

import com.rentanex.core.export.entity.Column;
import com.rentanex.core.export.entity.ColumnParser;
import com.rentanex.core.orm.hibernate.EntityService;
import com.rentanex.core.orm.hibernate.Page;
import com.rentanex.core.utils.ExcelUtils;
import com.rentanex.core.utils.ReflectionUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExcelExporter {
    protected static Logger log = LoggerFactory.getLogger(ExcelExporter.class);

    /**
     * Returns the name of the file written, which is the given fileName, after fetching the query
     * through entityService.findByPage in pages of 1000 rows.
     */
    public static String export(String colModel, EntityService entityService, String filePath, String fileName, String sql)
            throws Exception {
        String sheetName = "data";

        // 解析表头、字段
        List<Column> columns = ColumnParser.parseColumn(colModel);

        // 先写表头
        String newFileName = writeHeader(columns, filePath, fileName, sheetName);
        List<Object> dataList = new ArrayList<Object>();
        int pageSize = 1000;
        int totalPage = 100;
        int size = pageSize;
        int pageNo = 1;
        // The loop stops at the first page shorter than pageSize, including an empty or null page,
        // or once pageNo reaches totalPage, so at most 99 pages (99,000 rows) are fetched.
        while ((size == pageSize) && (pageNo < totalPage)) {
            Page page = new Page();
            page.setPageSize(pageSize);
            page.setPage(pageNo);
            page = entityService.findByPage(page, sql);
            dataList = page.getRows();
            // 数据写入文件
            if (dataList != null) {
                // The start row skips the rows of earlier pages plus the header in row 0: page 1
                // starts at row 1, page 2 at (2-1)*1000+1 = 1001.
                newFileName = writeData(columns, dataList, filePath, newFileName, sheetName, (pageNo - 1) * pageSize + 1);
            }
            // A null page sets size to 0, which ends the loop.
            if (dataList != null) {
                size = dataList.size();
            } else {
                size = 0;
            }
            pageNo++;
        }

        return newFileName;

    }

    public static String writeHeader(List<Column> list, String filePath, final String fileName, String sheetName)
            throws Exception {
        FileOutputStream fileOut = null;
        try {
            String newFileName = fileName;

            // 建立新的文件
            File file = new File(filePath, fileName);
            HSSFWorkbook wb = new HSSFWorkbook();
            // Commons IO registers the file for deletion when the JVM exits, so the export lasts
            // only for the life of this process.
            FileUtils.forceDeleteOnExit(file);
            com.rentanex.core.utils.FileUtils.create(filePath, fileName);
            // An empty workbook is written and then read back through POIFSFileSystem, so the
            // header is added to a workbook loaded from the file, the same way writeData loads it.
            fileOut = new FileOutputStream(file);
            wb.write(fileOut);
            fileOut.close();

            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
            wb = new HSSFWorkbook(fs);

            HSSFSheet sheet = wb.getSheet(sheetName);
            // A workbook just created this way has no sheets, so the named sheet is created here.
            if (sheet == null) {
                wb.createSheet(sheetName);
                sheet = wb.getSheet(sheetName);
            }

            int rowId = 0, startCols = 0;

            HSSFRow row = sheet.createRow(rowId);
            HSSFFont font = null;
            HSSFCellStyle style = null;
            font = wb.createFont();
            font.setFontName("宋体");
            font.setFontHeightInPoints((short) 10);
            style = wb.createCellStyle();
            style.setFont(font);
            style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
            style.setFillForegroundColor(HSSFColor.GREY_25_PERCENT.index);
            style.setAlignment(HSSFCellStyle.ALIGN_CENTER);

            for (Column column : list) {
                // POI measures column width in 1/256 of a character, so a model width of 100 gives
                // 5000 units, about 19.5 characters.
                sheet.setColumnWidth(startCols, column.getWidth() * 50);
                HSSFCell cell = ExcelUtils.getOrCreateCell(row, startCols);
                cell.setCellStyle(style);
                cell.setCellValue(column.getColumnName());
                startCols++;
            }

            // The file is written a second time, now holding the header row, replacing the empty
            // workbook.
            fileOut = new FileOutputStream(file);
            wb.write(fileOut);
            return newFileName;
        } catch (Exception e) {
            log.error("error", e);
            throw e;
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
        }

    }

    /**
     * startRows is the 0-based sheet row for the first element of dataList; each row is created
     * fresh at that position.
     */
    public static String writeData(List<Column> list, List<Object> dataList, String filePath,
            String fileName, String sheetName, int startRows) throws Exception {
        FileOutputStream fileOut = null;
        try {
            String newFileName = fileName;

            // 打开已有的文件
            File file = new File(filePath, fileName);
            // The whole file is loaded on every call, so the cost of a call grows with the rows
            // already written.
            POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(file));
            HSSFWorkbook wb = new HSSFWorkbook(fs);
            HSSFSheet sheet = wb.getSheet(sheetName);
            if (sheet == null) {
                wb.createSheet(sheetName);
                sheet = wb.getSheet(sheetName);
            }

            int startCols = 0;

            HSSFRow row = null;
            HSSFFont font = null;
            HSSFCellStyle style = null;
            font = wb.createFont();
            font.setFontName("宋体");
            font.setFontHeightInPoints((short) 10);
            style = wb.createCellStyle();
            style.setFont(font);
            // Date cells take style, Timestamp cells timeStyle: one style for each format.
            HSSFDataFormat format = wb.createDataFormat();
            style.setDataFormat(format.getFormat("yyyy年m月d日"));
            HSSFCellStyle timeStyle = wb.createCellStyle();
            timeStyle.setFont(font);
            timeStyle.setDataFormat(format.getFormat("yyyy年m月d日 HH:mm:ss"));

            HSSFCell cell;
            String index;
            Object value;

            // Each element becomes one row and each column one cell, left to right in list order.
            for (Object data : dataList) {
                startCols = 0;
                row = sheet.createRow(startRows);

                for (Column column : list) {
                    cell = ExcelUtils.getOrCreateCell(row, startCols);

                    index = column.getIndex();
                    value = null;
                    // A dotted index reads one level of nesting: 'city.name' reads city from the
                    // row, then name from that object. Only the first dot splits, so 'a.b.c' asks
                    // the nested object for 'b.c'.
                    if (index.indexOf(".") == -1) {
                        value = ReflectionUtils.getFieldValue(data, index);
                    } else {
                        Object temp = ReflectionUtils.getFieldValue(data, index.substring(0, index.indexOf(".")));
                        value = ReflectionUtils.getFieldValue(temp,
                                index.substring(index.indexOf(".") + 1, index.length()));
                    }
                    // Null values, and values whose text is "null" in any letter case, become
                    // empty string cells.
                    if (null != value && !String.valueOf(value).toLowerCase().equals("null")) {
                        if (value instanceof String) {
                            String text = StringUtils.defaultIfEmpty((String) value, "");
                            text = text.replaceAll("null", "");
                            // Tabs and line breaks become spaces, so each value stays on one line
                            // in its cell.
                            text = text.replaceAll("\t", " ");
                            text = text.replaceAll("\r", " ");
                            text = text.replaceAll("\n", " ");
                            cell.setCellValue(text);
                            cell.setCellType(HSSFCell.CELL_TYPE_STRING);
                        } else if (value instanceof Number) {
                            // Numbers go through their decimal text into BigDecimal and are stored
                            // as a double in a numeric cell.
                            BigDecimal num = NumberUtils.createBigDecimal(value.toString());
                            cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
                            cell.setCellValue(num.doubleValue());
                        } else if (value instanceof java.sql.Timestamp) {
                            cell.setCellStyle(timeStyle);
                            cell.setCellValue((Date) value);
                        } else if (value instanceof Date) {
                            cell.setCellStyle(style);
                            cell.setCellValue((Date) value);
                        } else
                            cell.setCellValue(String.valueOf(value));
                    } else
                        cell.setCellValue("");
                    startCols++;

                }
                startRows++;
            }

            // The whole workbook is rewritten, with the old rows and the new page together.
            fileOut = new FileOutputStream(file);
            wb.write(fileOut);
            return newFileName;
        } catch (IOException e) {
            log.error("error", e);
            throw e;
        } finally {
            if (fileOut != null) {
                fileOut.close();
            }
        }
    }
}
