/*
 * Writes a pagination bar, with an optional wrapping form, for a Page object stored as a request
 * attribute. doEndTag picks Chinese or English text from the shared lanMap by the session's
 * language attribute and works out the form action from the request or pageUrl. It reads page,
 * size, page count and record count from the Page. It then prints a summary line,
 * first/previous/next/last links, a page-size select and a jump box. Every link calls the
 * client-side submitPageForm with the form name, target page and page size.
 */
package com.rentanex.core.ui.tag;

import com.rentanex.core.orm.hibernate.Page;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;

public class PageTag extends TagSupport {
	private static final long serialVersionUID = 1L;
	public static final String PAGE_LANGUAGE = "_PAGE_LANGUAGE_";
	/**
	 * English entries share the Chinese keys with an en- prefix, which doEndTag prepends when the
	 * language is English.
	 */
	private static Map lanMap = new HashMap();
	private String formName = "pageForm";
	private boolean addForm = true;
	private String pageUrl;
	
	// 和该标签配合的属性，一般为page,
	private String attribute;
	
	static{
		lanMap.put("pageBar", "共<span class=\"txt_emphasis\">{0}</span>条记录 每页<span class=\"txt_emphasis\">{1}</span>条 分<span class=\"txt_emphasis\">{2}</span>页显示 &nbsp;当前第{3}页\n");
		lanMap.put("first", "首页");
		lanMap.put("pre", "上页");
		lanMap.put("next", "下页");
		lanMap.put("last", "末页");
		lanMap.put("into", "进入");
		
		lanMap.put("en-pageBar", "All <span class=\"txt_emphasis\">{0}</span> records , <span class=\"txt_emphasis\">{1}</span> records per page, <span class=\"txt_emphasis\">{2}</span> pages &nbsp;current page:{3}\n");
		lanMap.put("en-first", "First page");
		lanMap.put("en-pre", "Previous page");
		lanMap.put("en-next", "Next page");
		lanMap.put("en-last", "Last page");
		lanMap.put("en-into", "Enter");
	}

	/**
	 * The tag body, if any, is never evaluated.
	 */
	public int doStartTag() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		HttpServletRequest request = (HttpServletRequest) super.pageContext.getRequest();
		// Only a session value equal to en, ignoring case, switches to English; null or any other
		// value keeps Chinese.
		String language =(String)request.getSession().getAttribute(PAGE_LANGUAGE);
		String lanMap_prx = "";
		boolean isChinese = true; 
		if( language != null && "en".equalsIgnoreCase(language))
		{
			lanMap_prx = "en-";
			isChinese = false;
		}
		JspWriter out = super.pageContext.getOut();
		String pageURL = request.getRequestURI();
		if(request.getQueryString() != null)
			pageURL = pageURL + "?" + request.getQueryString();
		// A non-blank pageUrl attribute replaces the request URI and query string as the form
		// action.
		if(StringUtils.isNotBlank(pageUrl))
			pageURL = pageUrl;
		
		Page pageModel = (Page) request.getAttribute(attribute);

		int page = 1;
		int pageSize = 10;
		int recordCount = 0;
		int pageCount = 0;
		// Without a Page under the attribute name, the bar shows page 1 of 0 pages, size 10 and 0
		// records.
		if(pageModel != null){
			page = pageModel.getPage();
			pageSize = pageModel.getPageSize();
			pageCount = pageModel.getTotalPages();
			recordCount = pageModel.getRecords();
		}
		
		int prevPage = page-1;
		int nextPage = page+1;
		if(prevPage<1) prevPage = 1;
		// Page 3 of 5 gives previous 2 and next 4. On page 5, next is clamped to 5, and the next
		// link is not printed in that case.
		if(nextPage>pageCount) nextPage = pageCount;

		try {
			if( addForm )
				out.println("<form id=\"" + formName + "\" name=\"" + formName + "\" method=\"post\" action=\"" + StringEscapeUtils.escapeHtml(pageURL) + "\">");
			// Arguments are passed as strings, so MessageFormat inserts them without number
			// grouping.
			MessageFormat form = new MessageFormat((String) lanMap.get(lanMap_prx + "pageBar"));
			out.println(form.format(new Object[] {recordCount + "",pageSize+"",pageCount+"","" + page}));
			if( page > 1)
			{
				out.println("<a href=\"javascript:submitPageForm('" + formName + "',1," + pageSize+ ")\">[" + (String) lanMap.get(lanMap_prx + "first") + "]</a>&nbsp;");
				out.println("<a href=\"javascript:submitPageForm('" + formName + "'," + prevPage + "," + pageSize + ")\">[" + (String) lanMap.get(lanMap_prx + "pre") + "]</a>&nbsp;");
			}
			else
			{
				out.println("[" + (String) lanMap.get(lanMap_prx + "first")+ "]&nbsp;[" + (String) lanMap.get(lanMap_prx + "pre") + "]");
			}

			// When page is equal to or past pageCount, including a pageCount of 0, next and last
			// are printed as plain text.
			if( page < pageCount)
			{
				out.println("<a href=\"javascript:submitPageForm('" + formName + "'," + nextPage + "," + pageSize + ")\">[" + (String) lanMap.get(lanMap_prx + "next") + "]</a>&nbsp;");
				out.println("<a href=\"javascript:submitPageForm('" + formName + "'," + pageCount + "," + pageSize + ")\">[" + (String) lanMap.get(lanMap_prx + "last") + "]</a>&nbsp;");
			}
			else
			{
				out.println("[" + (String) lanMap.get(lanMap_prx + "next") + "]&nbsp;[" + (String) lanMap.get(lanMap_prx + "last") + "]");
			}
			out.println("&nbsp;<SELECT NAME='page_size_change' style='width:40px' onchange=\"javascript:submitPageForm('" + formName + "'," + page + ",this.value)\">");
			// A page size other than 10, 20 or 30 leaves no option marked selected.
			out.println("<OPTION VALUE=\"10\" " + (pageSize==10?"selected":"")+">10" + "</option>");
			out.println("<OPTION VALUE=\"20\" " + (pageSize==20?"selected":"")+">20" + "</option>");
			out.println("<OPTION VALUE=\"30\" " + (pageSize==30?"selected":"")+">30" + "</option>");
			out.println("</SELECT>");
			// The Chinese and English jump boxes differ only in their labels and the width style
			// on the text field.
			if( isChinese )
			{
				out.println("<span>&nbsp;<input type=button onclick=\"javascript:submitPageForm('" + formName + "',document." + formName + ".curpage.value," + pageSize + ")\" value='跳转' size=3 class=\"button01\"><input type=\"text\" style='width:30px' name=\"curpage\" size=\"3\" value=\"" + page + "\" class=\"input\">页</span>");
			}
			else
			{
				out.println("<span>&nbsp;<input type=button onclick=\"javascript:submitPageForm('" + formName + "',document." + formName + ".curpage.value," + pageSize + ")\" value='Go' size=3 class=\"button01\"><input type=\"text\" name=\"curpage\" size=\"3\" value=\"" + page + "\" class=\"input\">page</span>");
			}

			//关闭表单
			if( addForm )
				out.println("</form>");
		} catch (IOException e) {
			// Only the exception message is kept in the JspException.
			throw new JspException(e.getMessage());
		} catch (Exception e) {
			throw new JspException(e.getMessage());
		}

		// Rendering continues with the rest of the page.
		return EVAL_PAGE;
	}

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	public boolean isAddForm() {
		return addForm;
	}

	public void setAddForm(boolean addForm) {
		this.addForm = addForm;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getPageUrl() {
		return pageUrl;
	}

	public void setPageUrl(String pageUrl) {
		this.pageUrl = pageUrl;
	}
}
