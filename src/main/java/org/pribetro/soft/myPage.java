package org.pribetro.soft;

public class myPage {
	 private int l_start= 0;		//当前页的起始序数
	 private int l_end = 0;		//当前页的结束序数
	 /**
	  * Starts at 1, so the getters and printTable report page 1 even before Init is called.
	  */
	 private int l_curpage = 1;	//当前页
	 private int l_totalnum = 0;	//总记录数
	 /**
	  * Default size 10; both Init overloads overwrite it.
	  */
	 private int l_pagesize = 10;	//每页的大小
	 /**
	  * Set only by Init; while it stays 0, getNext returns 0 for page 1.
	  */
	 private int l_totalpage = 0;	//总页数
	 /**
	  * Holds the HTML built by the most recent printTable call of any overload; each call replaces
	  * it rather than appending, and returns the same string.
	  */
	 public String output= "";
	    //初始化分页参数(每页10条)
	    public void Init(int Current,int TotalNumber) {
			l_curpage = Current;
			l_totalnum = TotalNumber;
			// Resets the size to 10 on every call, so a size set earlier by the three-argument
			// Init does not carry over.
			l_pagesize = 10;
			// Any page number below 2, including 0 or negative values, becomes page 1; no upper
			// bound is applied, so a page past the last one is kept as given.
			if (Current >1) l_curpage = Current;
			else l_curpage = 1;
			// Example: Init(3, 25) gives l_start = 2*10+1 = 21 and l_end = 30, which the check
			// below cuts to 25; total pages = (25+9)/10 = 3, a ceiling division.
			l_start = (l_curpage -1) * l_pagesize + 1;
			l_end = l_start + l_pagesize - 1;
			// Only the last page is shortened this way; with TotalNumber 0, l_end becomes 0 while
			// l_start stays 1, and Init(5, 25) gives l_start 41 with l_end cut to 25.
			if (l_end > l_totalnum) 
				l_end = l_totalnum ;
			//总共的页数
			l_totalpage = (l_totalnum + l_pagesize - 1) / l_pagesize;
		}

	    //初始化分页参数(指定每页大小)
	    public void Init(int Current,int TotalNumber,int PageSize) {
			l_curpage = Current;
			l_totalnum = TotalNumber;
			// A PageSize of 0 makes the page-count division below throw ArithmeticException after
			// the earlier fields have already been assigned.
			l_pagesize = PageSize;
			if (Current >1) l_curpage = Current;
			else l_curpage = 1;
			l_start = (l_curpage -1)*l_pagesize + 1;
			l_end = l_start + l_pagesize - 1;
			if (l_end > l_totalnum) 
				l_end = l_totalnum ;
			//总共的页数
			l_totalpage = (l_totalnum + l_pagesize -1) / l_pagesize;
		}
	
	    //返回当前页
		public int getCurrent()	{
			return l_curpage ;
		}
		//返回当前一页的开始序数
		public int getFirst()	{	
			return l_start ;
		}
		
		//返回当前一页的结束序数
		public int getLast(){	
			return l_end ;
		}
		
		//返回下一页
		public int getNext(){
			// Never goes past the last page: on page 3 of 3 it returns 3 rather than 4.
			if (l_curpage +1 <=l_totalpage)
				return l_curpage + 1;
			else
				return l_totalpage;
		}
		
		//返回前一页
		public int getPrevious(){
			// Clamped to 1, so on page 1 the previous page is page 1 again.
			if (l_curpage -1 >=1) 
				return l_curpage -1;
			else
				return 1;
		}
		
		//返回总的记录数
		public int getTotalnum() {	
			return l_totalnum ;
		}
		
		//返回总的页数
		public int getTotalpage() {
			return l_totalpage ;
		}
		
		
		//打印翻页的表格
		public String printTable(String CallerPage)	{
			// Starts a fresh string on each call; the form posts back to CallerPage, and the
			// header cells show current/total pages and the record count.
			output = ""
			+ " <form method=post action='" + CallerPage + "'>\n"
							
			+"<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>"  

			+ "<tr  bgColor=#bfbfbf><td>"
			+ "[" + l_curpage + "/" + l_totalpage +  "页]</td>\n"
			+ "<td>[共" + l_totalnum +  "个]</td>\n "

			;
				// On page 1 the first and previous entries are plain text with no link.
				if(l_curpage<2)
				{
					output+= "<td>[首页]</td>\n"
							+ "<td>[上页]</td>\n"
							;
				}
				else if (CallerPage.indexOf('?')==-1){
					output+= "<td>[<a href='" + CallerPage + "?" + "curpage=1" +  "' >首页</a>]\n</td>\n"
							;
					output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage-1) +  "' >上页</a>]\n</td>\n"
							;
				}
				else
				{
					output+= "<td>[<a href='" + CallerPage +  "&curpage=1" + "' >首页</a>]\n</td>\n"
							;
					output+= "<td>[<a href='" + CallerPage + "&"+ "curpage=" + (l_curpage-1) +  "' >上页</a>]\n</td>\n"
							;
				}

				// True on the last page and also when there are no pages: page 3 of 3 gives 3 > 2,
				// so next and last are plain text; with 0 pages, page 1 gives 1 > -1.
				if(l_curpage > l_totalpage - 1)
				{ 
					output+= "<td>[下页]</td>\n"
					+ "<td>[尾页]</td>\n"
					;
				}
				else if (CallerPage.indexOf('?')==-1)
				{
					output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage+1) +  "' >下页</a>]\n</td>\n"
							;
					output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + l_totalpage +  "' >尾页</a>]\n</FONT></td>\n"
							;
				}
				
				else
				{
					output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + (l_curpage+1) +  "' >下页</a>]\n</td>\n"
							;
					output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + l_totalpage +  "' >尾页</a>]\n</FONT></td>\n"
							;
				}
				
				// The text box is named curpage, the same parameter the links use, and starts at
				// the current page, so pressing Goto posts the typed page number back to
				// CallerPage.
				output+= "<td><input type=text name=curpage size=2 maxlength=10 style='font-size:9pt;color:#FFFFFF;background-color:#666666;border-left: 1px solid #000000; border-right: 1px solid #000000; border-top: 1px solid #000000; border-bottom: 1px solid #000000'value=" + l_curpage +" align=center>\n"
				+ "<input style='border:1 solid black;FONT-SIZE: 9pt; FONT-STYLE: normal; FONT-VARIANT: normal; FONT-WEIGHT: normal; HEIGHT: 18px; LINE-HEIGHT: normal' type=submit  value=' Goto '   size=2>\n</td>\n"
				+"</td>\n</tr></table></form>"
				;
				// Returns the string now also stored in output.
				return output;
		}
		
		
		//打印翻页的表格(带变量的页面)
		public String printTable(String CallerPage,String TB1,String KEY1)	{
			// The HtmlQuote results replace the parameters, so every link and hidden field below
			// uses the returned form.
			TB1 = new gb_unicode().HtmlQuote(TB1); //写入页面前转义
			KEY1 = new gb_unicode().HtmlQuote(KEY1);
			// Same layout as the one-argument overload, but each link appends key1 and tb1 after
			// curpage, so these values follow the visitor from page to page.
			output = "<form method=post action='"+ CallerPage + "'>"
			+"<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>" 
			+ "<tr  bgColor=#bfbfbf><td>"
			+ "[" + l_curpage + "/" + l_totalpage +  "页]</td>\n"
			+ "<td>[共" + l_totalnum +  "个]</td>\n "
			;
			if(l_curpage<2)
			{				
				output+= "<td>[首页]</td>\n"
						+ "<td>[上页]</td>\n"
						;
			}
			else if (CallerPage.indexOf('?')==-1)
			{
				// For list.jsp on page 2 with returned values a and b, this link is
				// list.jsp?curpage=1&key1=a&tb1=b.
				output+= "<td>[<a href='" + CallerPage +  "?curpage=1" 
						+  "&key1=" + KEY1 + "&tb1=" + TB1+ "' >首页</a>]</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage-1) + "&key1=" + KEY1 + "&tb1=" + TB1 + "' >上页</a>]</td>\n"
						;
			}
			else
			{
				output+= "<td>[<a href='" + CallerPage +  "&curpage=1" 
						+   "&key1=" + KEY1 + "&tb1=" + TB1+"' >首页</a>]</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "&"+ "curpage=" + (l_curpage-1) + "&key1=" + KEY1 + "&tb1=" + TB1 + "' >上页</a>]</td>\n"
						;
			}
			if(l_curpage > l_totalpage - 1)
			{ 
				output+= "<td>[下页]</td>\n"
						+ "<td>[尾页]</td>\n"
						;
			}
			else if (CallerPage.indexOf('?')==-1)
			{
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage+1) 
						+  "&key1=" + KEY1 + "&tb1=" + TB1+ "' >下页</a>]\n</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + l_totalpage 
						+ "&key1=" + KEY1 + "&tb1=" + TB1+ "' >尾页</a>]\n</FONT></td>\n"
						;
			}
			else
			{
				output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + (l_curpage+1)
						+ "&key1=" + KEY1 + "&tb1=" + TB1+ "' >下页</a>]\n</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + l_totalpage 
						+  "&key1=" + KEY1 + "&tb1=" + TB1+  "' >尾页</a>]\n</FONT></td>\n"
						;
			}
			// Hidden inputs key1 and tb1 post the same values alongside curpage when Goto is used,
			// matching what the links send.
			output+= "<td><input type=text name=curpage size=2 maxlength=10 style='font-size:9pt;color:#FFFFFF;background-color:#666666;border-left: 1px solid #000000; border-right: 1px solid #000000; border-top: 1px solid #000000; border-bottom: 1px solid #000000'value=" + l_curpage +" align=center>"
					+"<INPUT TYPE=hidden name=key1 value='" +KEY1+ "'>"
					+"<INPUT TYPE=hidden name=tb1 value='" +TB1+ "'>"
			    	+ "<input style='border:1 solid black;FONT-SIZE: 9pt; FONT-STYLE: normal; FONT-VARIANT: normal; FONT-WEIGHT: normal; HEIGHT: 18px; LINE-HEIGHT: normal' type=submit  value=' Goto '   size=2></td>\n" 
			    	+ "</td>\n</tr></table></form>"
			    	;
			return output;
		}
		
		
		//打印翻页的表格(带变量的页面)
		public String printTable(String CallerPage,String TB1,String KEY1,String TB2,String KEY2)	{
			// All four values are replaced by their HtmlQuote results before any of them is
			// written into the HTML.
			TB1 = new gb_unicode().HtmlQuote(TB1); //写入页面前转义
			KEY1 = new gb_unicode().HtmlQuote(KEY1);
			TB2 = new gb_unicode().HtmlQuote(TB2);
			KEY2 = new gb_unicode().HtmlQuote(KEY2);
			// Extends the two-value overload: key2 and tb2 follow key1 and tb1 in every link, and
			// all four are also posted as hidden fields.
			output = "<form method=post action='"+ CallerPage + "'>\n"
			+"<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>\n" 
			+ "<tr  bgColor=#bfbfbf><td>\n"
			+ "[" + l_curpage + "/" + l_totalpage +  "页]</td>\n"
			+ "<td>[共" + l_totalnum +  "个]</td>\n \n"
			;
			// As in the other overloads, page 1 shows first and previous without links.
			if(l_curpage<2)
			{
				output+= "<td>[首页]</td>\n"
						+ "<td>[上页]</td>\n"
						;
			}
			else if (CallerPage.indexOf('?')==-1)
			{
				output+= "<td>[<a href='" + CallerPage +  "?curpage=1" 
						+  "&key1=" + KEY1 + "&tb1=" + TB1 
						+"&key2=" + KEY2 + "&tb2=" + TB2+ "' >首页</a>]</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage-1) 
						+  "&key1=" + KEY1 + "&tb1=" + TB1 
						+ "&key2=" + KEY2 + "&tb2=" + TB2 + "' >上页</a>]</td>\n"
								;
			}
			else
			{
				output+= "<td>[<a href='" + CallerPage +  "&curpage=1" 
						+ "&key1=" + KEY1 + "&tb1=" + TB1 
						+ "&key2=" + KEY2 + "&tb2=" + TB2+"' >首页</a>]\n</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "&"+ "curpage=" + (l_curpage-1) 
						+"&key1=" + KEY1 + "&tb1=" + TB1 
						+"&key2="+KEY2+"&tb2=" + TB2+ "' >上页</a>]\n</td>\n\n"
						;
			}
			// The last page, or a table with 0 pages, shows next and last as plain text.
			if(l_curpage > l_totalpage - 1)
			{				
				output+= "<td>[下页]</td>\n"
						+ "<td>[尾页]</td>\n"
						;
			}
			else if (CallerPage.indexOf('?')==-1)
			{
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + (l_curpage+1) 
						+ "&key1=" + KEY1 + "&tb1=" + TB1 
						+ "&key2=" + KEY2 + "&tb2=" + TB2+ "' >下页</a>]\n</td>"
				;
				output+= "<td>[<a href='" + CallerPage + "?" + "curpage=" + l_totalpage 
						+  "&key1=" + KEY1 + "&tb1=" + TB1 
						+ "&key2=" + KEY2 + "&tb2=" + TB2+ "' >尾页</a>]\n</FONT></td>\n\n"
						;
			}
			else
			{
				output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + (l_curpage+1) 
						+ "&key1=" + KEY1 + "&tb1=" + TB1 
						+"&key2=" + KEY2 + "&tb2=" + TB2+ "' >下页</a>]\n</td>\n"
						;
				output+= "<td>[<a href='" + CallerPage + "&" + "curpage=" + l_totalpage 
						+  "&key1=" + KEY1 + "&tb1=" + TB1 
						+"&key2="+KEY2+"&tb2=" + TB2+ "' >尾页</a>]\n</FONT></td>\n\n"
						;
			}
			// The hidden fields are ordered key1, key2, tb1, tb2 here, unlike the links, but each
			// value is posted under its own name.
			output+= "<td><input type=text name=curpage size=2 maxlength=10 style='font-size:9pt;color:#FFFFFF;background-color:#666666;border-left: 1px solid #000000; border-right: 1px solid #000000; border-top: 1px solid #000000; border-bottom: 1px solid #000000'value=" + l_curpage +" align=center>\n"
					+"<INPUT TYPE=hidden name=key1 value='" +KEY1+ "'>\n"
					+"<INPUT TYPE=hidden name=key2 value='" +KEY2+ "'>\n"			    
					+"<INPUT TYPE=hidden name=tb1 value='" +TB1+ "'>\n"
					+"<INPUT TYPE=hidden name=tb2 value='" +TB2+ "'>\n"
					+ "<input style='border:1 solid black;FONT-SIZE: 9pt; FONT-STYLE: normal; FONT-VARIANT: normal; FONT-WEIGHT: normal; HEIGHT: 18px; LINE-HEIGHT: normal' type=submit  value=' Goto '   size=2></td>\n" 
					+ "</td>\n</tr></table></form>"
					;
			return output;
		}
}
