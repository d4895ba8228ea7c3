/*
 * Renders HTML listing pages from database rows: a generic paged table, a mailbox list, a notice
 * page with an optional category sidebar, and a user-administration list. Init must run first. It
 * stores the page settings and creates the shared sqlcon, myPage and searchBar helpers once per
 * instance. Each show method reads key1, tb1 and curpage from the request and runs a LIKE query
 * with the search term as a bound parameter. myPage then gives the first row of the requested
 * page, the cursor is moved there, and up to a page of rows is written to the response writer. The
 * sqlcon is closed in a finally block, and only then are the search bar and closing tags written.
 * Several add, edit and delete controls appear only when grade equals dgrade.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Holds per-page settings set by Init plus helper objects that are reused across requests, so one
 * instance carries state from one call to the next.
 */
public class showData {
        /**
         * Table that show, showMail and showNotice query; it is also handed to the search bar,
         * including by showUser, which queries myuser instead.
         */
        private String table = null;
        /**
         * Base URL of the editing page; the code appends op=1 for the add button, op=3 for delete,
         * op=4 for the first-column or subject link and op=5 for the note icon.
         */
        private String eurl = null;
        private String title = null;
        /**
         * Listing page URL; passed to paging and the search bar, and tested for "learn",
         * "learn.jsp" and "userchk.jsp" to switch parts of the output.
         */
        private String url = null;
        /**
         * Default search column for show and showMail when the request has no tb1.
         */
        private String col = null;
        /**
         * Rows per page for show and showMail only; showNotice and showUser use their own local
         * page sizes.
         */
        private int pagesize = 1;
        /**
         * Match count of the latest show or showMail query, kept on the instance after the call.
         */
        private int totalnum = 0;
        private myPage mypage = null;
        /**
         * grade and dgrade are only ever compared for equality; when they match, the add, edit and
         * delete controls are written.
         */
        private char grade = 'd';
        private char dgrade = 'a';
        /**
         * Stays null if its constructor throws in Init, since the exception is only printed.
         */
        private sqlcon sqlbean = null;
        private gb_unicode gb = new gb_unicode();
        private searchBar search = null;
        /**
         * Extra SQL condition joined with AND when it is longer than one character; showNotice may
         * rewrite it in place.
         */
        private String extend = "";



        /**
         * Leaves every helper null, so Init has to be called before any show method dereferences
         * them.
         */
        public showData() {
        }

        /**
         * Overwrites every setting on each call, but creates the helpers only when they are still
         * null. Calling Init again on the same instance therefore reuses the existing sqlcon,
         * myPage and searchBar.
         */
        public void Init(String atitle, String atable, String aurl, String aeurl, String acol, int apagesize, char agrade, char adgrade,String aextend) {
                title = atitle;
                table = atable;
                url = aurl;
                col = acol;
                pagesize = apagesize;
                grade = agrade;
                dgrade = adgrade;
                eurl = aeurl;
                extend = aextend;
                if (search == null)
                        search = new searchBar();
                if (sqlbean == null)
                        try {
                                // Both checked exceptions are reported to stderr and swallowed,
                                // leaving sqlbean null.
                                sqlbean = new sqlcon();
                        } catch (IOException e) {
                                System.err.println("new sqlcon error!" + e.toString());
                        } catch (SQLException e) {
                                System.err.println("new sqlcon error!" + e.toString());
                        }
                if (mypage == null) {
                        mypage = new myPage();
                }
        }

        /**
         * Generic listing. It reads column labels from the colname table, lists up to six indexed
         * columns per row, and adds an edit cell. Paging uses the pagesize field.
         */
        public void show(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException, SQLException {

                PrintWriter out = resp.getWriter();
                try {
                // When the connection is not ready, only a message is printed; the method still
                // goes on to query.
                if (!sqlbean.isOk()) {
                        out.println("没有可用的连接");
                }
                int i;
                // An empty key yields the pattern "%%", so with no key1 the query matches every
                // row whose column value is not null.
                String key = "";
                String col1 = "";
                col1 = this.col;
                if (req.getParameter("key1") != null) {
                        key = req.getParameter("key1");
                }
                if (req.getParameter("tb1") != null) {
                        col1 = req.getParameter("tb1");
                }
                int curpage = 1;
                if (req.getParameter("curpage") != null) {
                        // A non-numeric curpage throws NumberFormatException, which leaves the
                        // method after the finally block closes sqlbean.
                        curpage = Integer.parseInt(req.getParameter("curpage"));
                }
                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
                out.println("<TBODY><TR><TD bgColor=#eaeaea>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce> ");
                out.println("<TBODY><TR bgcolor=#222222><TD class=heading>");
                out.println("<FONT color=#ffffff><B>"+title+"</B></FONT></td>");
                out.println("<td align=right>");
                // Pages whose URL contains "learn" never get the add button; others get it only
                // when the grades match.
                if (url.indexOf("learn") == -1)
                {
                        if (grade == dgrade) {
                                out.println( "<a href=\"#\" onMouseOut=\"MM_swapImgRestore()\" onMouseOver=\"MM_swapImage('Image11','','images/add_on.gif',1)\" onClick=\"MM_openBrWindow('"+eurl+"?op=1','','width=500,height=400')\"><img border=0  name=Image11 src='images/add_off.gif'></a>");
                        }
            		}
                out.println("</td></tr></table>");
                //内容主体表格
                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
                out.println("<tr bgcolor=#bfbfbf>");
                String[] tbcol;
                // Each colname row for this table describes one column. isindex=1 marks it for
                // display, gb2312 holds the header label and tbcol holds the field name.
                String sql = "select * from colname where tbname=\"" + table + "\" order by ID";
                int total = 0;
                sqlbean.executeQuery(sql);
                total = sqlbean.getTotalNum();
                int index = 0;

                // Sized to the number of colname rows; index counts how many of them are actually
                // displayed.
                tbcol = new String[total];
                if (total > 0) {
                        // The first pass reads the current row before any next() call, so it
                        // relies on executeQuery leaving the cursor on the first row. The loop
                        // stops once index passes 5, giving at most six displayed columns; rows
                        // with isindex other than 1 are skipped but still advance the cursor.
                        do {
                                if (sqlbean.getInt("isindex") == 1) {
                                        out.println("<TD ><b>" + sqlbean.getString("gb2312") + "</b></TD>");
                                        tbcol[index] = sqlbean.getString("tbcol");
                                        index++;
                                }
                        } while (index <= 5 && sqlbean.next());
                }
                // Extra header cell for the per-row edit column.
                out.println("<TD ><b>编 辑</b></TD></TR>");
                String sql1 = "";
		// Backticks inside the column name are doubled, so the name cannot end its quoting early.
		// The search key is bound as a parameter: key "abc" becomes "%abc%" after the to_8859_1
		// conversion.
		if(extend.length()>1)
		{
                	sql1 = "select * from " + table + " where `" + col1.replace("`", "``") + "` like ? and "+extend+" ORDER BY ID desc";
		}
		else
		{
                	sql1 = "select * from " + table + " where `" + col1.replace("`", "``") + "` like ? ORDER BY ID desc";
		}
                sqlbean.executeQuery(sql1, new String[] {"%" + sqlbean.to_8859_1(key) + "%"});

                // mypage must be initialised with the new total before getFirst is read.
                // absolute(first - 1) places the cursor one row before the page start, so the
                // loop's first next() lands on it.
                totalnum = sqlbean.getTotalNum();
                mypage.Init(curpage, totalnum, pagesize);
                int first = mypage.getFirst();
                sqlbean.absolute(first - 1);
                String column = "";
                int p = 0;
                if (totalnum > 0) {
			int m=1;
                        // m++ is tested before next(), so the cursor never moves past the page.
                        // With pagesize 10, m takes the values 1 to 10 and the test fails at 11,
                        // giving at most ten rows.
                        while (m++ <= pagesize && sqlbean.next()) {
                                String id = sqlbean.getString("ID");
				out.println("<TR>");
                                for (i = 0; i < index; i++) {
                                        
                                        out.println("<td bgColor=#efefef  align=left>");
                                        String value = "";
                                        value = sqlbean.getString(tbcol[i]);
                                        if(value.startsWith("http://"))
				     {
					column = "<a href='"+gb.HtmlQuote(value)+"' target=blank>";
					p=1;
				     }
				     //第一列加入超链接
				     if(i < 1 && p==0)
				     {
					column = "<a href='#' onClick='MM_openBrWindow(\""+eurl+"?op=4&id="+id+"\",\"\",\"width=400,height=300\")'>";
				     }
				     // Display text is cut to 20 characters after the href was built, so a long
				     // URL links to its full address but shows only its first 20 characters.
				     if(value.length()>20)
				     {
					value = value.substring(0, 20);
				     }
				     // An empty column means no anchor was opened, so no closing tag is added.
				     // column and p are reset so the next cell starts without a link.
				     out.println(column+gb.HtmlQuote(value) + (column.length()<2?"":"</a>")+ "</td>");
				     column = "";
				     p = 0;
                                        if (i > 5) {
                                          break;
                                        }
                                }
                                out.println("<td align='center' bgColor=#efefef width=66>");
                                // With matching grades, the cell holds the op=5 detail link and
                                // the op=3 delete link, which asks cform() for confirmation.
                                // Otherwise the cell holds only spaces.
                                if (grade == dgrade) {
					String purl = eurl+"?op=5&id="+id;					
                    out.println("<a href='#' onClick='MM_openBrWindow(\""+purl+"\",\"\",\"width=400,height=300\")'>");
                    out.println("<img src='images/note1.gif' alt='查看详细信息！' align=middle border=0></a>");
                    out.println("<a href='"+eurl+"?op=3&id="+sqlbean.getInt("ID")+"' onclick='return cform();'>");
                    out.println("<img border=0 src='images/dele_1.gif' alt='删除此条信息！' align='absmiddle' width=15 height=15>");
                                        out.println("</td>");
                                } else {
                                        out.println("&nbsp;&nbsp;");
                                }
                                // The userchk.jsp page gets an extra operations cell in every row.
                                if (url.compareTo("userchk.jsp") == 0) {
                                        out.println("<TD><b>用户操作</b></TD>");
                                }
                                out.println("</td>");
                        }
                } else {
                        // colspan covers the displayed data columns plus the edit column.
                        out.println("<tr><td colspan=" + (index + 1) + "><font color=red>里面没有数据</font></td></tr>");
                }

                out.println("</TBODY></TABLE>");
			
                // Paging links carry the URL, column and key, so later pages keep the same search.
                out.println(mypage.printTable(url, col1, key));
                } finally {
                        // Runs even when a query or parse throws; in that case the search bar and
                        // closing tags below are not written.
                        sqlbean.close();
                }
                out.println(search.Init(url, table));
                // 内容主体结束
                out.println("</td></tr></table>");
        }

		/**
		 * Mailbox listing with fixed columns read from the title, towho, stowho, message, isread
		 * and time fields. The query and paging flow match show.
		 */
		public void showMail(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException, SQLException {

                PrintWriter out = resp.getWriter();
                try {
                if (!sqlbean.isOk()) {
                        out.println("没有可用的连接");
                }
                String key = "";
                String col1 = "";
                col1 = this.col;
                if (req.getParameter("key1") != null) {
                        key = req.getParameter("key1");
                }
                if (req.getParameter("tb1") != null) {
                        col1 = req.getParameter("tb1");
                }
                int curpage = 1;
                if (req.getParameter("curpage") != null) {
                        curpage = Integer.parseInt(req.getParameter("curpage"));
                }
                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
                out.println("<TBODY><TR><TD bgColor=#eaeaea>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce> ");
                out.println("<TBODY><TR bgcolor=#222222><TD class=heading>");
                out.println("<FONT color=#ffffff><B>"+title+"</B></FONT></td>");
                out.println("<td align=right>");
                // The compose button is always shown and opens mailwrite.jsp with op=1, whatever
                // the grades.
                out.println( "<a href=\"#\" onMouseOut=\"MM_swapImgRestore()\" onMouseOver=\"MM_swapImage('Image11','','images/add_on.gif',1)\" onClick=\"MM_openBrWindow('mailwrite.jsp?op=1','','width=500,height=400')\"><img border=0  name=Image11 src='images/add_off.gif'></a>");
                out.println("</td></tr></table>");
                //内容主体表格
                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
                out.println("<tr bgcolor=#bfbfbf>");

                out.println("<TD width='4%'><img src='pics/mail.gif' ></TD>");
		// Only the header label changes with "status=0" in extend; the data cell below always
		// shows stowho.
		if(extend.indexOf("status=0")!=-1)
		{
			out.println("<TD width='11%'>发件人</TD>");
		}else
		{
			out.println("<TD width='11%'>收件人</TD>");
		}
                out.println("<TD width='43%' >主题</TD>");
                out.println("<TD width='8%' >大小</TD>");
                out.println("<TD width='24%'>日期</TD>");
                out.println("<TD width='10%'>编辑</TD>");

                String sql1 = "";
		String towho="",stowho="",message="";
		if(extend.length()>1)
		{
       	        	sql1 = "select * from " + table + " where `" + col1.replace("`", "``") + "` like ? and "+extend+" ORDER BY ID desc";
		}
		else
		{
       	        	sql1 = "select * from " + table + " where `" + col1.replace("`", "``") + "` like ? ORDER BY ID desc";
		}

                 // Same bound LIKE parameter as in show; the column name is backtick-quoted with
                 // backticks doubled.
                 sqlbean.executeQuery(sql1, new String[] {"%" + sqlbean.to_8859_1(key) + "%"});
		
                totalnum = sqlbean.getTotalNum();
                mypage.Init(curpage, totalnum, pagesize);
                int first = mypage.getFirst();
                sqlbean.absolute(first - 1);
                String column = "";
                int p = 0;
                if (totalnum > 0) {
			int m=1;
			String shortSubject = "";

                        // Same page-bounded loop as show: m is checked before next(), so at most
                        // pagesize rows are read.
                        while (m++ <= pagesize && sqlbean.next()) {
                                String id = sqlbean.getString("ID");
				String subject = sqlbean.getString("title");
				towho = sqlbean.getString("towho");
				stowho = sqlbean.getString("stowho");
				message = sqlbean.getString("message");
				out.println("<TR><td bgColor=#efefef>&nbsp;</td>");
				out.println("<td bgColor=#efefef  align=left>" + gb.HtmlQuote(stowho));
				out.println("</td>");
                out.println("<td bgColor=#efefef  align=left>");
                out.println("<a href='#' onClick='MM_openBrWindow(\""+eurl+"?op=4&id="+id+"\",\"\",\"width=500,height=400\")'>");
				shortSubject = subject;
				// Only the displayed subject is shortened to 20 characters; the full subject is
				// still used for the size and the reply link.
				if(shortSubject.length()>20)
				{
					shortSubject = shortSubject.substring(0, 20);
				}
				// Rows whose isread is not 1 get a bold subject.
				if(sqlbean.getInt("isread")==1)
				{
					out.println(gb.HtmlQuote(shortSubject));
				}else
				{
					out.println("<b>"+gb.HtmlQuote(shortSubject)+"</b>");	
				}
				out.println("</a></td>");
				out.println("<td bgColor=#efefef  align=left>");
				// The size is the character count of subject plus message: a 12-character subject
				// and a 300-character message show 312.
				out.println(subject.length() + message.length());
				out.println("</td>");
				out.println("<td bgColor=#efefef  align=left>");
				out.println(sqlbean.getString("time"));
				out.println("</td>");
                                out.println("<td align='center' bgColor=#efefef >");
                                if (grade == dgrade) {
					// towho, stowho and subject are URL-encoded as UTF-8, so characters such as
					// spaces and '&' keep their meaning inside the reply URL's query string.
					String purl = "mailwrite.jsp?op=2&id="+id+"&towho="+URLEncoder.encode(towho, "UTF-8")+"&stowho="+URLEncoder.encode(stowho, "UTF-8")+"&subject="+URLEncoder.encode(subject, "UTF-8")+"";					
                    			out.println("<a href='#' onClick='MM_openBrWindow(\""+purl+"\",\"\",\"width=500,height=400\")'>");
                    			out.println("<img src='pics/reply.gif' alt='回复邮件！' align=middle border=0></a>");
                    			// The current mailbox request parameter is carried into the delete
                    			// link, so the edit page receives it along with the id.
                    			out.println("<a href='"+eurl+"?op=3&id="+sqlbean.getInt("ID")+"&mailbox="+gb.HtmlQuote(req.getParameter("mailbox"))+"' onclick='return cform();'>");
                    			out.println("<img border=0 src='images/dele_1.gif' alt='删除此条信息！' align='absmiddle' width=15 height=15>");
                                } else {
                                        out.println("&nbsp;&nbsp;");
                                }
                                
                                out.println("</td>");
                        }
                } else {
                        // colspan 6 matches the six header cells.
                        out.println("<tr><td colspan=6><font color=red>里面没有数据</font></td></tr>");
                }

                out.println("</TBODY></TABLE>");
			
                out.println(mypage.printTable(url, col1, key));
                } finally {
                        sqlbean.close();
                }
                out.println(search.Init(url, table));
                // 内容主体结束
				out.println("</td></tr></table>");
        }

	/**
	 * Notice page with a category sidebar on learn.jsp. It shows one notice per page with its
	 * body, author line and time.
	 */
	public void showNotice(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException, SQLException {

                PrintWriter out = resp.getWriter();
                try {

                String sql;
                if (!sqlbean.isOk()) {
                        // Unlike the other methods, a connection that is not ready ends the method
                        // with an IOException; the finally block still closes sqlbean.
                        throw new IOException("没有可用的连接");
                }
                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff>");
                out.println("<TBODY><TR><TD bgColor=#eaeaea>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff> ");
                out.println("<TBODY><TR bgcolor=#222222><TD class=heading>");
                out.println("<FONT color=#ffffff><B>"+title+"</B></FONT></td>");
                out.println("<td align=right>");
                if (url.indexOf("learn") == -1)
                {
                        if (grade == dgrade) {
                                out.println( "<a href=\"#\" onMouseOut=\"MM_swapImgRestore()\" onMouseOver=\"MM_swapImage('Image11','','images/add_on.gif',1)\" onClick=\"MM_openBrWindow('"+eurl+"?op=1','','width=500,height=400')\"><img border=0 name=Image11 src='images/add_off.gif'></a>");
                        }
            		}
                out.println("</td></tr></table>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff>");
                out.println("<TR>");
		// The sidebar colour depends only on whether eurl contains the letter "w".
		if(eurl.indexOf("w")==-1)
		{
                	out.println("<TD width=109 valign=top bgcolor=#b2cce5>");
		}else
		{
                	out.println("<TD width=109 valign=top bgcolor=#f2cee5>");
		}
                String key = "";
                // With key2 present, extend is cut after its first '=' and "?" is appended, so the
                // category value is bound as a parameter. Example: "type=3" becomes "type=?". With
                // no '=', indexOf gives -1 and extend becomes just "?". The field stays rewritten
                // for later calls on this instance.
                if (req.getParameter("key2") != null) {
                        key = req.getParameter("key2");
			int i = extend.indexOf('=');
			extend = extend.substring(0,i+1);
			extend += "?"; //key2作为查询的参数
                }
                // On learn.jsp, every row of the type table becomes a sidebar link carrying its ID
                // as key2. The entry matching the current key2 is shown in red.
                if (url.indexOf("learn.jsp") != -1) {
                        out.println("<br>");
                        String insql = "select * from type";
                        sqlbean.executeQuery(insql);
                        int typenum = sqlbean.getTotalNum();

                        String[] types;
                        types = new String[typenum];
                        if (typenum > 0) {
                                int i = 0;
                                while (sqlbean.next()) {
                                        String typeid = sqlbean.getString("ID");                        
                                        out.println("<img src='images/open.gif' align=absmiddle>");

                                        out.println("<a href='learn.jsp?key2=" + typeid + "'>");
                                        types[i] = sqlbean.getString("type");
                                        if (typeid.compareTo(key) == 0) {
                                                out.println("<FONT COLOR=red>" + types[i] + "</FONT></a><BR>");
                                        } else {
                                                out.println(types[i] + "</a><BR>");
                                        }
                                        i++;
                                }
                        } else {
                                out.println("<font class='3dfont'>还没有任何类别</font>");
                        }
                }
                out.println("</td>");
                // key is reused for the key1 search term once the sidebar no longer needs the key2
                // value.
                key = "";
                if (req.getParameter("key1") != null) {
                        key = req.getParameter("key1");
                }
                String col1 = "title";
                if (req.getParameter("tb1") != null) {
                        col1 = req.getParameter("tb1");
                }
                int curpage = 1;
                if (req.getParameter("curpage") != null) {
                        curpage = Integer.parseInt(req.getParameter("curpage"));
                }
                // The local value shadows the field, so this page always shows one notice per
                // page.
                int pagesize = 1;
		// When extend is one character or shorter, it is placed directly before the column. With
		// an empty extend, the condition is just "`title` like ?".
		if(extend.length()>1)
	 	{
                 	sql = "select * from " + table + " where `" + col1.replace("`", "``") + "` like ? and "+extend+" order by time desc";
		}
		else
		{
                	sql = "select * from "+table+" where "+extend +"`" + col1.replace("`", "``") + "` like ? order by time desc";
		}

                // With key2 present, a second bound value is added after the LIKE pattern. It
                // fills the "?" that was appended to extend above.
                sqlbean.executeQuery(sql, req.getParameter("key2") == null ? new String[] {"%" + sqlbean.to_8859_1(key) + "%"} : new String[] {"%" + sqlbean.to_8859_1(key) + "%", req.getParameter("key2")});
                int endline = sqlbean.getTotalNum();
                mypage.Init(curpage, endline, pagesize);
                int first = mypage.getFirst();
                sqlbean.absolute(first - 1);
                out.println("<td>\n<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff>");
                if (endline > 0) {
                        int k = 1;
                        // k is incremented at the end of the body rather than in the test, so
                        // next() is never called once k exceeds pagesize.
                        while (k <= pagesize && sqlbean.next()) {                        
                                out.println("<TR align=center><TD bgcolor=#efefef>");
                                out.println("<a href='#' onClick='MM_openBrWindow(\""+eurl+"?op=4&id=" + sqlbean.getInt("ID") + "\",\"\",\"width=480,height=350,scrollbars=yes\")'>");
                                out.println("<FONT style='font-size:11pt'><B>" + sqlbean.getString("title") + "</B></FONT></a>");
				// With matching grades, the delete icon links to op=3 behind the cform()
				// confirmation; otherwise the icon is shown without a link.
				if (grade == dgrade) {
                                	out.println("<td><a href='" + eurl+ "?id=" + sqlbean.getInt("ID") + "&op=3' onclick='return cform();'>");
				     	out.println("<img border=0 src='images/dele_1.gif' alt='删除此条信息！' align='absmiddle' width=15 height=15>");
				     	out.println("</td>");
					}else
					{
				     	out.println("<img border=0 src='images/dele_1.gif' alt='删除此条信息！' align='absmiddle' width=15 height=15>");
					}
			
                                out.println("</TD></TR><TR>");
                                // The footer row shows the part, tname and time fields of the
                                // notice.
                                out.println("<TD align=right style='font-size:8pt' colspan=2>" + sqlbean.getString("part") + ":" + sqlbean.getString("tname") + " 发布于 " + sqlbean.getString("time") + "</TD>");
                                out.println("</TR><TR><TD bgcolor=#ffffff height=200 valign=top colspan=2>" + sqlbean.getString("ttext") + "</TD></TR>");
                                k++;
                        }
                } else {
                        out.println("<TR align=center><TD bgcolor=#efefef colspan=2>暂无数据！</td></tr>");
                }
                out.println("<tr><td bgcolor=#efefef colspan=2><font color=red>注意：点击标题可以查看详细内容！</font></td></tr>");
                out.println("</TABLE>");
                //设置分页显示
                out.println(mypage.printTable(url, col1, key));
                } finally {
                        sqlbean.close();
                }

                out.println(search.Init(url, table));
                //页面内容结束输出
                out.println("</td></tr></table></td></tr></tbody></table>");
        }


        /**
         * User administration on the fixed myuser table. It uses a default search column of
         * username and 15 rows per page. The query runs before any header is written, so the
         * header row is written only when rows exist.
         */
        public void showUser(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException, SQLException {

                PrintWriter out = resp.getWriter();
                try {

                String sql;
                if (!sqlbean.isOk()) {
                        out.println("没有可用的连接");
                }
                String key = "";
                if (req.getParameter("key1") != null) {
                        key = req.getParameter("key1");
                }
                // The local col shadows the field, so Init's column setting has no effect here.
                String col = "username";
                if (req.getParameter("tb1") != null) {
                        col = req.getParameter("tb1");
                }
                int curpage = 1;
                if (req.getParameter("curpage") != null) {
                        curpage = Integer.parseInt(req.getParameter("curpage"));
                }
                int pagesize = 15;
                sql = "SELECT * FROM myuser WHERE `"+col.replace("`", "``")+"` like ? ORDER BY ID";
                sqlbean.executeQuery(sql, new String[] {"%"+sqlbean.to_8859_1(key)+"%"});
                int endline = sqlbean.getTotalNum();
                mypage.Init(curpage, endline, pagesize);
                int first = mypage.getFirst();
                sqlbean.absolute(first - 1);
                

                out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
                out.println("<TBODY><TR><TD bgColor=#eaeaea>");
                out.println("<table width=100% border=0 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce> ");
                out.println("<TBODY><TR bgcolor=#222222><TD class=heading>");
                out.println("<FONT color=#ffffff><B>"+title+"</B></FONT></td>");
                out.println("<td align=right>");
                if (grade == dgrade) {
                	// The add button opens userreg.jsp and needs matching grades. The per-row
                	// links below are written for every row, whatever the grades.
                	out.println( "<a href=\"#\" onMouseOut=\"MM_swapImgRestore()\" onMouseOver=\"MM_swapImage('Image11','','images/add_on.gif',1)\" onClick=\"MM_openBrWindow('userreg.jsp','','width=500,height=400')\"><img  name=Image11 border=0 src='images/add_off.gif'></a>");
                }
		out.println("</td></tr></table>");
		out.println("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>");
		out.println("<tr bgcolor=#bfbfbf>");
                if (endline > 0) {
                        out.println("<TD width=41><b>姓名</b></TD><TD width=61><b>用户名</b></TD><TD width=81><b>最后修改</b></TD>");
                        out.println("<TD width=79><b>所属单位</b></TD><TD width=66><b>审核</b></TD>");
                        out.println("<TD width=76><b>档案</b></TD><TD width=38><B>修改</B></TD><TD width=42><b>删除</b></TD>");
                        out.println("<TD width=60><b>权限</b></TD></TR>");
                        int k = 1;
                        
                        while (k <= pagesize && sqlbean.next()) {
                        	out.println("<TR> <td height=23 bgColor=#efefef width=41>");
                                out.println("<p align='center'>"+gb.HtmlQuote(sqlbean.getString("Name"))+"</td>");
                                out.println("<td bgColor=#efefef width=61>");
                                out.println("<p align='center'>"+gb.HtmlQuote(sqlbean.getString("username"))+"</td><td bgColor=#efefef width=81> <p align='center'>"+sqlbean.getString("time"));
                                out.println("</td><td bgColor=#efefef width=79> <p align='center'>"+gb.HtmlQuote(sqlbean.getString("part"))+"</td>");
                                out.println("<td align='center' bgColor=#efefef width=66>");
                                String id = sqlbean.getString("ID");
                                // A shenhe value of exactly "1" offers the op=9 link behind
                                // inactive(); any other value offers the op=8 link behind pass().
                                if (sqlbean.getString("shenhe").compareTo("1") == 0) {
                                	out.println("<a href='useredit.jsp?op=9&id="+id+"' onclick='return inactive();'>停用</a>");
                                } else {
                                	out.println("<a href='useredit.jsp?op=8&id="+id+"' onclick='return pass();'>通过</a>");
                                }
                                out.println("</td>");
                                out.println("<td align='center' bgColor=#efefef>");
				out.println("<a href='#' onClick='MM_openBrWindow(\"userinfo.jsp?id="+id+"\",\"\",\"width=500,height=450\")'>查看</a>");
                    out.println(" <a href='useredit.jsp?op=7&id="+id+"' onclick='return pass();'>批准</a></td>");
                                out.println("<td bgColor=#efefef>");
                                out.println("<a href='#' onClick='MM_openBrWindow(\"useredit.jsp?op=2&id="+id+"\",\"\",\"width=500,height=300\")'>修改");
                                out.println("</a> </td><td  bgColor=#efefef> <p align='center'>");
                                out.println("<a href='useredit.jsp?op=3&id="+id+"' onclick='return cform();'>删除</a>");
                                out.println("</td><td bgColor=#efefef>");
                                String urule = "";
                                urule = sqlbean.getString("urule");
                                // The codes "a", "b" and "c" map to the three named roles; any
                                // other value, including an empty string, shows the ordinary-user
                                // label.
                                if (urule.compareTo("a") == 0) {
                                        out.println("超级用户");
                                } else if (urule.compareTo("b") == 0) {
                                        out.println("管理员");
                                } else if (urule.compareTo("c") == 0) {
                                        out.println("贵宾用户");
                                } else {
                                        out.println("普通用户");
                                }
                                out.println("</td></TR>");
                                k++;
                        } //while 循环内容结束
                } else {
                        // colspan 9 matches the nine header cells written when rows exist.
                        out.println("<tr><td colspan=9><font color=red>出错了！里面没有数据</font></td></tr>");
                }
                out.println("<tr><td bgcolor=#efefef colspan=9><font color=red>注意：点击数据列表的第一项可以查看详细内容！</font></td></tr>");
                out.println("</TBODY></TABLE>");
                //设置分页显示
                out.println(mypage.printTable(url, col, key));

                } finally {
                        sqlbean.close();
                }

                // The search bar receives the table field from Init, not myuser.
                out.println(search.Init(url, table));

                //页面内容结束输出
                out.println("</td></tr></table>");
        }

}
