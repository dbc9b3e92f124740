/*
 * Serves as both request and result for SimpleHibernateTemplate.find: the caller sets page and
 * pageSize, and find fills records and rows. The defaults ask for page 1 of 10.
 */
package com.rentanex.core.orm.hibernate;

import java.util.List;

/**
 * A page request and its result: the 1-based page number and size asked for, the total number of
 * matching records and the rows of this page.
 */
public class Page<T> {

	private int page = 1;

	private int pageSize = 10;

	private int records;

	private List<T> rows;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getRecords() {
		return records;
	}

	public void setRecords(int records) {
		this.records = records;
	}

	public List<T> getRows() {
		return rows;
	}

	public void setRows(List<T> rows) {
		this.rows = rows;
	}

	/**
	 * The number of pages, rounded up; 0 when there are no records.
	 */
	public int getTotalPages() {
		// Also guards against a zero or negative pageSize, which would divide by zero.
		if (records <= 0 || pageSize <= 0) {
			return 0;
		}
		// Integer ceiling: 25 records at 10 per page give (25 + 9) / 10 = 3.
		return (records + pageSize - 1) / pageSize;
	}
}
