/*
 * Renders PageTag through mock servlet objects and checks its form, record summary and navigation
 * links. run() puts a 25-record Page under the attribute name the tag reads, or leaves it out when
 * given 0, and returns what the tag wrote. Further cases cover the English labels from a session
 * attribute, leaving out the form, a custom target URL, and that the tag library descriptor's
 * attributes match the tag's own setters.
 */
package com.rentanex.core.ui.tag;

import static org.junit.Assert.*;

import com.rentanex.core.orm.hibernate.Page;

import java.beans.PropertyDescriptor;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.IOUtils;
import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.BeanUtils;
import org.springframework.mock.web.*;

public class PageTagTest {
	PageTag tag;
	MockHttpServletRequest req;

	@Before
	public void setUp() {
		tag = new PageTag();
		// The tag looks its Page up under this request attribute name.
		tag.setAttribute("pg");
		req = new MockHttpServletRequest("POST", "/app/list.do");
		// The request path and query string together become the form action unless a page URL is
		// set.
		req.setQueryString("a=1");
	}

	String run(int page) throws Exception {
		if (page > 0) {
			Page<Object> p = new Page<Object>();
			p.setRecords(25);
			p.setPage(page);
			req.setAttribute("pg", p);
		}
		MockHttpServletResponse res = new MockHttpServletResponse();
		// UTF-8 is needed so the Chinese labels come back intact from getContentAsString.
		res.setCharacterEncoding("UTF-8");
		tag.setPageContext(new MockPageContext(null, req, res));
		assertEquals(PageTag.EVAL_PAGE, tag.doEndTag());
		return res.getContentAsString();
	}

	static String a(int page, String text) {
		// Expected link HTML: the target page number plus 10, the page size the tag writes into
		// its script calls.
		return "<a href=\"javascript:submitPageForm('pageForm'," + page + ",10)\">[" + text + "]</a>";
	}

	static String bar(int n, int pages, int page) {
		return ">" + n + "</span>条记录 每页<span class=\"txt_emphasis\">10</span>条 分<span class=\"txt_emphasis\">" + pages
				+ "</span>页显示 &nbsp;当前第" + page + "页";
	}

	@Test
	public void chinese() throws Exception {
		String s = run(2);
		assertTrue(s.startsWith("<form id=\"pageForm\" name=\"pageForm\" method=\"post\" action=\"/app/list.do?a=1\">"));
		// Page 2 of 3 links first and prev to page 1 and next and last to page 3; 25 records at 10
		// per page give 3 pages.
		assertTrue(s.contains(bar(25, 3, 2)) && s.trim().endsWith("</form>"));
		assertTrue(s.contains(a(1, "首页")) && s.contains(a(1, "上页")) && s.contains(a(3, "下页")) && s.contains(a(3, "末页")));
		assertTrue(s.contains("document.pageForm.curpage.value,10)\" value='跳转'"));
		// setUp() again gives a new tag and request, so the previous run's Page does not carry
		// over.
		setUp();
		s = run(1);
		// On page 1, first and prev are plain bracketed text with no link.
		assertTrue(s.contains("[首页]&nbsp;[上页]") && s.contains(a(2, "下页")));
		setUp();
		tag.setPageUrl("/other.do");
		s = run(3);
		// A set page URL replaces the request path as the action and drops its query string; on
		// the last page next and last lose their links.
		assertTrue(s.contains("action=\"/other.do\"") && s.contains("[下页]&nbsp;[末页]") && s.contains(a(2, "上页")));
	}

	@Test
	public void english() throws Exception {
		req.getSession().setAttribute(PageTag.PAGE_LANGUAGE, "en");
		// Without the form element the page-number input is still written, and the Go button still
		// refers to document.pageForm.
		tag.setAddForm(false);
		String s = run(2);
		assertTrue(s.contains("All <span class=\"txt_emphasis\">25</span> records"));
		assertTrue(s.contains(a(1, "First page")) && s.contains(a(3, "Last page")) && !s.contains("form"));
		assertTrue(s.contains("document.pageForm.curpage.value,10)\" value='Go'") && s.contains("name=\"curpage\""));
	}

	@Test
	public void noPage() throws Exception {
		String s = run(0);
		// With no Page attribute the tag shows 0 records, 0 pages and page 1, and none of the four
		// labels is a link.
		assertTrue(s.contains(bar(0, 0, 1)) && s.contains("[首页]&nbsp;[上页]") && s.contains("[下页]&nbsp;[末页]"));
	}

	/** The TLD names this class and, as its attributes, exactly the properties it has setters for. */
	@Test
	public void tld() throws Exception {
		String tld = IOUtils.toString(getClass().getResourceAsStream("/META-INF/rentanex.tld"), "UTF-8");
		assertTrue(tld.contains("<name>page</name>") && tld.contains("<tag-class>" + PageTag.class.getName() + "</tag-class>"));
		Set<String> names = new HashSet<String>();
		for (Matcher m = Pattern.compile("<attribute>\\s*<name>(\\w+)</name>").matcher(tld); m.find();) {
			names.add(m.group(1));
		}
		Set<String> setters = new HashSet<String>();
		for (PropertyDescriptor d : BeanUtils.getPropertyDescriptors(PageTag.class)) {
			// Only setters declared on PageTag itself count, so inherited setters are left out of
			// the comparison.
			if (d.getWriteMethod() != null && d.getWriteMethod().getDeclaringClass() == PageTag.class) {
				setters.add(d.getName());
			}
		}
		assertEquals(setters, names);
	}
}
