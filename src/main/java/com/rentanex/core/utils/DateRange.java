/*
 * Holds a date interval whose bounds are java.sql.Date values, where null means that side is open.
 * The list constructor intersects ranges by keeping the latest lower bound and the earliest upper
 * bound. isVaild then reports whether the result is non-empty. main runs that intersection on
 * sample ranges.
 */
package com.rentanex.core.utils;

import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * 日期范围
 */
public class DateRange {
	Date minDate;
	Date maxDate;

	/**
	 * 构造日期范围
	 * 
	 * @param minAndMaxDate
	 *            the minAndMaxDate set max and min date to this
	 */
	public DateRange(final Date minAndMaxDate) {
		this.minDate = minAndMaxDate;
		this.maxDate = minAndMaxDate;
	}

	public DateRange(final Date minDate, final Date maxDate) {
		this.minDate = minDate;
		this.maxDate = maxDate;
	}
	
	public DateRange(List<DateRange> dateRanges){
		for (final DateRange dateRange : dateRanges) {
			if(null != dateRange) {
				// A null bound in an entry only replaces the result while the result is still
				// null, so open sides do not widen the intersection. Null list entries are
				// ignored. In main, the lower bound moves from 2008-01-01 to 01-02, then 04-02,
				// then 04-10.
				if (minDate == null || (dateRange.minDate != null && dateRange.getMinDate().after(minDate))) {
					minDate = dateRange.getMinDate();
				}
				// In main, the upper bound starts at 2008-05-01 from the first range and drops to
				// 04-10, giving Range[2008-04-10,2008-04-10].
				if (maxDate == null || (dateRange.maxDate != null && dateRange.getMaxDate().before(maxDate))) {
					maxDate = dateRange.getMaxDate();
				}
			}
		}
	}
	

	public boolean isVaild() {
		// Both bounds null also results from an empty list.
		if (maxDate == null && minDate == null) {
			return false;
		}
		// One open side is treated as non-empty.
		if (minDate == null || maxDate == null) {
			return true;
		}
		// Equal bounds count as valid, so the single-day result in main prints true.
		return !maxDate.before(minDate);
	}

	/**
	 * @return the min date
	 */
	public Date getMinDate() {
		return this.minDate;
	}

	/**
	 * @param minDate
	 *            the minDate to set
	 */
	public void setMinDate(Date minDate) {
		this.minDate = minDate;
	}

	/**
	 * @return the max date
	 */
	public Date getMaxDate() {
		return this.maxDate;
	}

	/**
	 * @param maxDate
	 *            the maxDate to set
	 */
	public void setMaxDate(Date maxDate) {
		this.maxDate = maxDate;
	}

	@Override
	public String toString() {
		// An open bound prints as null, for example Range[null,2008-05-01].
		StringBuffer buf = new StringBuffer(32);
		buf.append("Range[");
		buf.append(minDate);
		buf.append(',');
		buf.append(maxDate);
		buf.append(']');
		return buf.toString();
	}
	
	public static void main(String[] args) {
		DateRange dateRange1 = new DateRange(null,Date.valueOf("2008-05-01"));
		DateRange dateRange2 = new DateRange(Date.valueOf("2008-01-01"),null);
		DateRange dateRange3 = new DateRange(Date.valueOf("2008-01-02"),Date.valueOf("2008-05-22"));
		DateRange dateRange4 = new DateRange(Date.valueOf("2008-01-01"),Date.valueOf("2008-06-01"));
		DateRange dateRange5 = new DateRange(Date.valueOf("2008-04-02"),Date.valueOf("2008-05-21"));
		DateRange dateRange6 = new DateRange(Date.valueOf("2008-04-10"),Date.valueOf("2008-04-10"));
		List<DateRange> dateRanges = new ArrayList<DateRange>();
		dateRanges.add(dateRange1);
		dateRanges.add(dateRange2);
		dateRanges.add(dateRange3);
		dateRanges.add(dateRange4);
		dateRanges.add(dateRange5);
		dateRanges.add(dateRange6);
		DateRange dateRange =  new DateRange(dateRanges);
		System.out.println("dateRange = " + dateRange);
		System.out.println("dateRange.isVaild() = " + dateRange.isVaild());
	}
}
