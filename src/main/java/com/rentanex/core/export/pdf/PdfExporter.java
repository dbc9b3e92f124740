/*
 * Writes a query's rows to a PDF file as tables under one grey header row, with column titles,
 * widths and alignment taken from a parsed column model. export opens the document and writes the
 * header table through writeHeader. It then pages through the SQL with the entity service, passing
 * each page to writeData as its own table with the same widths, and closes the document at the
 * end. Cell text uses a Chinese CJK font that is not embedded in the file.
 */
package com.rentanex.core.export.pdf;

import com.rentanex.core.export.entity.Column;
import com.rentanex.core.export.entity.ColumnParser;
import com.rentanex.core.orm.hibernate.EntityService;
import com.rentanex.core.orm.hibernate.Page;
import com.rentanex.core.utils.ReflectionUtils;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * PDF 导出
 */
public class PdfExporter {

	protected static Logger log = LoggerFactory.getLogger(PdfExporter.class);

	@SuppressWarnings("rawtypes")
	public static String export(String colModel, EntityService entityService, String filePath, String fileName,
			String sql) throws Exception {
		// The three columns in main() below have no width set, so that check relies
		// on ColumnParser.getWidths coping with that.
		List<Column> columns = ColumnParser.parseColumn(colModel);
		// The writer must be attached and the document opened before any table is added; only
		// fileName is returned, not the joined path.
		Document document = new Document();
		PdfWriter.getInstance(document, new FileOutputStream(filePath + File.separator + fileName));
		document.open();
		PdfExporter.writeHeader(columns, document);
		List dataList = new ArrayList();
		int pageSize = 1000;
		int totalPage = 100;
		// size starts at pageSize only so that the first page is fetched; e.g. pages of 1000, 1000
		// and 370 rows stop after the third, and since pageNo must stay below 100, at most 99
		// pages (99,000 rows) are read.
		int size = pageSize;
		// 分页读取数据，直到某页不满或达到页数上限
		for (int pageNo = 1; size == pageSize && pageNo < totalPage; pageNo++) {
			Page page = new Page();
			page.setPageSize(pageSize);
			page.setPage(pageNo);
			page = entityService.findByPage(page, sql);
			dataList = page.getRows();
			// Each page becomes its own table under the header table. A short last page is still
			// written before the loop stops; a page without a rows list adds no table.
			if (dataList != null) {
				PdfExporter.writeData(columns, dataList, document);
			}
			if (dataList != null) {
				size = dataList.size();
			} else {
				size = 0;
			}
		}

		document.close();
		return fileName;
	}

	/**
	 * Builds one table with a column per entry, each cell holding the column name on a grey
	 * background; any exception is logged and rethrown unchanged.
	 */
	public static void writeHeader(List<Column> list, Document document) throws Exception {
		try {
			// STSong-Light with the UniGB-UCS2-H encoding is an iText CJK font for Chinese text;
			// NOT_EMBEDDED leaves the glyphs out of the PDF, so the viewer must supply the font.
			BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);

			Font FontChinese = new Font(bfChinese, 12, Font.NORMAL);

			PdfPTable table = new PdfPTable(list.size());
			table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
			table.setWidthPercentage(100);
			// Widths come from the same ColumnParser call as in writeData, so header and data
			// columns line up.
			table.setWidths(ColumnParser.getWidths(list));
			for (int i = 0; i < list.size(); i++) {
				Column column = list.get(i);
				Paragraph p = new Paragraph(column.getColumnName(), FontChinese);
				p.setAlignment(PdfExporter.getCellAlign(column.getAlign()));
				PdfPCell cell = new PdfPCell();
				cell.setUseAscender(true);
				cell.setBackgroundColor(new BaseColor(180, 180, 180));
				cell.addElement(p);
				table.addCell(cell);
			}
			document.add(table);
		} catch (Exception e) {
			PdfExporter.log.error("error", e);
			throw e;
		}
	}

	/**
	 * Adds one table holding every row of dataList, one cell per column per row, in column order;
	 * only IOException is logged here, and other exceptions pass out unlogged.
	 */
	public static void writeData(List<Column> list, List<Object> dataList, Document document) throws Exception {
		try {
			BaseFont bfChinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", BaseFont.NOT_EMBEDDED);
			Font FontChinese = new Font(bfChinese, 12, Font.NORMAL);
			PdfPTable table = new PdfPTable(list.size());
			table.setHorizontalAlignment(PdfPTable.ALIGN_CENTER);
			table.setWidthPercentage(100);
			table.setWidths(ColumnParser.getWidths(list));
			for (Object data : dataList) {
				for (Column column : list) {
					String index = column.getIndex();
					Object value = null;
					// An index with a dot is split at the first dot, e.g. "owner.name" reads field
					// owner and then field name of that object; everything after the first dot is
					// passed on whole as one field name.
					if (index.indexOf(".") == -1) {
						value = ReflectionUtils.getFieldValue(data, index);
					} else {
						Object temp = ReflectionUtils.getFieldValue(data, index.substring(0, index.indexOf(".")));
						value = ReflectionUtils.getFieldValue(temp,
								index.substring((index.indexOf(".") + 1), index.length()));
					}
					// A null field value becomes an empty cell, so toString is never called on
					// null.
					if (value == null) {
						value = "";
					}
					Paragraph p = new Paragraph(value.toString(), FontChinese);
					p.setAlignment(PdfExporter.getCellAlign(column.getAlign()));
					PdfPCell cell = new PdfPCell();
					cell.setUseAscender(true);
					cell.addElement(p);
					table.addCell(cell);
				}
			}
			document.add(table);
		} catch (IOException e) {
			PdfExporter.log.error("error", e);
			throw e;
		}
	}

	/**
	 * Matching ignores case, so "Right" maps to right alignment; null or any other text falls back
	 * to left.
	 */
	protected static int getCellAlign(String align) {
		if (align == null) {
			return Paragraph.ALIGN_LEFT;
		}
		if (align.toLowerCase().equals("left")) {
			return Paragraph.ALIGN_LEFT;
		} else if (align.toLowerCase().equals("right")) {
			return Paragraph.ALIGN_RIGHT;
		} else if (align.toLowerCase().equals("center")) {
			return Paragraph.ALIGN_CENTER;
		}
		return Paragraph.ALIGN_LEFT;
	}

	/**
	 * Manual check that writes only a three-column header to a fixed local file, the third column
	 * centred; errors are printed, not rethrown.
	 */
	public static void main(String[] args) {
		try {
			List<Column> list = new ArrayList<Column>();
			Column column = new Column();
			column.setColumnName("中文名1");
			list.add(column);

			column = new Column();
			column.setColumnName("中文名2");
			list.add(column);

			column = new Column();
			column.setColumnName("中文名3");
			column.setAlign("center");
			list.add(column);
			Document document = new Document();
			PdfWriter.getInstance(document, new FileOutputStream("D://temp" + File.separator + "text.pdf"));
			document.open();
			PdfExporter.writeHeader(list, document);
			document.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
