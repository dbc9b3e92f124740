/*
 * A plain bean holding one export column's settings. Each field is set on its own through its
 * setter, and only width has a starting value, so a column built without setWidth reports 150.
 */
package com.rentanex.core.export.entity;

/**
 * One column of an export, built from a grid's colModel entry: the header text, the row field
 * it shows ("a" or "a.b"), its width and its alignment.
 */
public class Column {

	/**
	 * The grid's own default column width, used when the model gives none.
	 */
	private static final int DEFAULT_WIDTH = 150;

	private String columnName;

	private String index;

	/**
	 * setWidth accepts any int, including zero or negatives.
	 */
	private int width = DEFAULT_WIDTH;

	private String align;

	public String getColumnName() {
		return columnName;
	}

	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}
}
