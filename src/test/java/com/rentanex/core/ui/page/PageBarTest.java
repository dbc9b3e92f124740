/*
 * Drives PageBar through a helper that sets the total and then the current page, and reduces the
 * rendered HTML to a string: one digit per navigation button, then the page-count text. The tests
 * check which buttons are enabled at each end of the page range and that out-of-range pages are
 * clamped.
 */
package com.rentanex.core.ui.page;

import static org.junit.Assert.*;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class PageBarTest {

	/**
	 * The total goes in before the page because the current page is clamped against the page count
	 * taken from it.
	 */
	static PageBar bar(int total, int page) {
		PageBar b = new PageBar();
		b.setTotal(total);
		b.setCurrentPage(page);
		return b;
	}

	// first, prev, next, last (1 enabled), then the page count
	static String state(PageBar b) {
		String html = b.createPageBar(), s = "";
		Matcher m = Pattern.compile("class=\"l-btn l-btn-plain( l-btn-disabled)?\"").matcher(html);
		while (m.find()) {
			s += m.group(1) == null ? "1" : "0";
		}
		m = Pattern.compile("页共(.*)页").matcher(html);
		return s + (m.find() ? m.group(1) : "");
	}

	@Test
	public void buttons() {
		// 25 records make 3 pages: on page 1 first and prev are disabled, on page 3 next and last,
		// and on page 2 all four are enabled.
		assertEquals("00113", state(bar(25, 1)));
		assertEquals("11113", state(bar(25, 2)));
		assertEquals("11003", state(bar(25, 3)));
		assertEquals("00112", state(bar(20, 1)));
		assertEquals("11002", state(bar(20, 2)));
		// A negative total disables all four buttons, and the page-count text is captured as it
		// stands.
		assertEquals("0000{14}", state(bar(-1, 1)));
		String html = bar(25, 2).toString();
		assertTrue(html.contains("value=\"2\" class=\"pagination-num\"") && html.contains("共计25条记录"));
	}

	@Test
	public void clamp() {
		PageBar b = bar(25, 9);
		// 9 is beyond the 3 pages of 25 records, so it clamps to the last page; 0 clamps to page 1
		// and a valid 2 is kept.
		assertEquals(3, b.getCurrentPage());
		b.setCurrentPage(0);
		assertEquals(1, b.getCurrentPage());
		b.setCurrentPage(2);
		assertEquals(2, b.getCurrentPage());
	}
}
