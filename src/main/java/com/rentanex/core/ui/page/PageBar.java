/*
 * Builds the HTML of a pagination bar by filling numbered placeholders in a fixed table template
 * from three fields: total record count, page size and current page. createPageBar, also reached
 * through toString, puts the counts into the hidden input, page-size select and page box. It
 * enables or disables the first, previous, next and last buttons by CSS class. setCurrentPage
 * clamps the page against the page count derived from total and pageSize, so those two must be set
 * first.
 */
package com.rentanex.core.ui.page;

public class PageBar {
	private int total = 0;	    	// 总记录数
	private int pageSize = 10;		// 每页记录数
	private int currentPage = 1; 	// 当前页

	// 分页栏 HTML 模板，{n} 为待替换的占位符
	private static String pageStrs = 
		"   <table cellspacing=\"0\" cellpadding=\"0\" border=\"0\">\n" +
		"<input type=\"hidden\" value=\"{6}\" name=\"total\" id=\"page_total\">\n" +
		"                <tbody>\n" +
		"                <tr>\n" +
		"                    <td>\n" +
		"                        <select class=\"pagination-page-list\" name=\"pageSize\" id=\"page_Size\" changeValue=\"{7}\">\n" +
		"                            <option value=\"10\">10</option>\n" +
		"                            <option value=\"20\">20</option>\n" +
		"                        </select>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <div class=\"pagination-btn-separator\"></div>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <a icon=\"pagination-first\" href=\"javascript:void(0)\" class=\"{10}\" id=\"{1}\">\n" +
		"                            <span class=\"l-btn-left\">\n" +
		"                                <span class=\"l-btn-text\">\n" +
		"                                    <span class=\"l-btn-empty pagination-first\"  onClick=\"pageClick(1)\">&nbsp;</span>\n" +
		"                                </span>\n" +
		"                            </span>\n" +
		"                        </a>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <a icon=\"pagination-prev\" href=\"javascript:void(0)\" class=\"{11}\" id=\"{2}\">\n" +
		"                            <span class=\"l-btn-left\">\n" +
		"                                <span class=\"l-btn-text\">\n" +
		"                                    <span class=\"l-btn-empty pagination-prev\" onClick=\"pageClick(2)\">&nbsp;</span>\n" +
		"                                </span>\n" +
		"                            </span>\n" +
		"                        </a>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <div class=\"pagination-btn-separator\"></div>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <span style=\"padding-left: 6px;\">第</span>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <input type=\"text\" size=\"2\" name=\"currentPage\" value=\"{8}\" class=\"pagination-num\" id=\"current_Page\">\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <span style=\"padding-right: 6px;\">页共{14}页</span>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <div class=\"pagination-btn-separator\">\n" +
		"                        </div>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <a icon=\"pagination-next\" href=\"javascript:void(0)\" class=\"{12}\" id=\"{4}\">\n" +
		"                            <span class=\"l-btn-left\">\n" +
		"                                <span class=\"l-btn-text\">\n" +
		"                                    <span class=\"l-btn-empty pagination-next\" onClick=\"pageClick(3)\">&nbsp;</span>\n" +
		"                                </span>\n" +
		"                            </span>\n" +
		"                        </a>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <a icon=\"pagination-last\" href=\"javascript:void(0)\" class=\"{13}\" id=\"{5}\">\n" +
		"                            <span class=\"l-btn-left\">\n" +
		"                                <span class=\"l-btn-text\">\n" +
		"                                    <span class=\"l-btn-empty pagination-last\" onClick=\"pageClick(4)\">&nbsp;</span>\n" +
		"                                </span>\n" +
		"                            </span>\n" +
		"                        </a>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <div class=\"pagination-btn-separator\"></div>\n" +
		"                    </td>\n" +
		"                    <td>\n" +
		"                        <div>共计{6}条记录</div>\n" +
		"                    </td>\n" +
		"                </tr>\n" +
		"                </tbody>\n" +
		"            </table>";

	
	/**
	 * Each String.replace swaps every occurrence, so {6} fills both the hidden total input and the
	 * record-count text. A pageSize of 0 throws ArithmeticException at the page-count division.
	 */
	public String createPageBar(){
		String pageStr = pageStrs;
		
		String disableClass = "l-btn l-btn-plain l-btn-disabled";
		String enableClass = "l-btn l-btn-plain";
		// A negative total returns early with all four buttons disabled and no counts filled in.
		if(getTotal() < 0){
			// 4个按钮设为不可用状态
			pageStr = pageStr.replace("{10}", disableClass);
			pageStr = pageStr.replace("{11}", disableClass);
			pageStr = pageStr.replace("{12}", disableClass);
			pageStr = pageStr.replace("{13}", disableClass);
			return pageStr;
		}else{
			pageStr = pageStr.replace("{6}", String.valueOf(getTotal()));
			pageStr = pageStr.replace("{7}", String.valueOf(getPageSize()));
			pageStr = pageStr.replace("{8}", String.valueOf(getCurrentPage()));
			// First and previous are enabled only when the current page is past page 1.
			pageStr = pageStr.replace("{10}", getCurrentPage() > 1 ? enableClass : disableClass);
			pageStr = pageStr.replace("{11}", getCurrentPage() > 1 ? enableClass : disableClass);
			// 下一页和末页可用条件是总记录数>当前页大小*当前页号，即本页之后还有记录
			boolean isNext = getTotal() > getPageSize() * getCurrentPage();
			// For total 25 and pageSize 10, page 2 gives 25 > 20, so the buttons are enabled; page
			// 3 gives 25 > 30, so they are disabled.
			pageStr = pageStr.replace("{12}", isNext ? enableClass : disableClass);
			pageStr = pageStr.replace("{13}", isNext ? enableClass : disableClass);
			// The page count is total divided by pageSize, rounded up: 25/10 gives 2 with
			// remainder 5, so 3 pages, while 20/10 gives exactly 2.
			int pages = getTotal()/getPageSize();
			pageStr = pageStr.replace("{14}", String.valueOf(getTotal()%getPageSize() != 0 ? pages+1 : pages));
		}
		return pageStr;
	}
	
	/**
	 * Lets the bar be printed directly, building fresh HTML on every call.
	 */
	@Override
	public String toString() {
		return createPageBar();
	}

	/**
	 * @return Returns the total.
	 */
	public int getTotal() {
		return total;
	}
	/**
	 * @param total The total to set.
	 */
	public void setTotal(int total) {
		// Changing total afterwards does not re-clamp currentPage.
		this.total = total;
	}
	
	/**
	 * @return Returns the pageSize.
	 */
	public int getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize The pageSize to set.
	 */
	public void setPageSize(int pageSize) {
		// Changing pageSize afterwards does not re-clamp currentPage either.
		this.pageSize = pageSize;
	}
	/**
	 * @return Returns the currentPage.
	 */
	public int getCurrentPage() {
		return currentPage;
	}
	/**
	 * @param currentPage The currentPage to set.
	 */
	public void setCurrentPage(int currentPage) {
		// Clamps the page into 1..page count using the current total and pageSize, with the same
		// rounding as createPageBar. For example, with total 25 and size 10, a requested 7 becomes
		// 3 and a requested 0 becomes 1.
		int pages = getTotal()/getPageSize();
		// The upper bound is checked first, so when total is 0 the page count is 0 and any page
		// from 1 up is set to 0, not 1.
		if(currentPage > (getTotal() % getPageSize() != 0 ? pages+1 : pages)){
			currentPage = getTotal() % getPageSize() != 0 ? pages+1 : pages;
		}else if(currentPage < 1){
			currentPage = 1;
		}
		this.currentPage = currentPage;
	}
}
