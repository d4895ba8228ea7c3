/*
 * Renders an online-user list. On each call it stamps the session's user as online with the
 * current time, then marks offline every user whose last stamp is at or before a cutoff five
 * minutes back. It then writes an HTML form whose multi-select lists online users, then offline
 * users, each group headed by a count from getTotalNum. The sqlcon helper is created on first use,
 * and its connection is returned to the pool in the finally block.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class userOnline
{   private sqlcon sqlbean=null;
    public void Init(HttpServletRequest request,HttpServletResponse response) throws ServletException,java.io.IOException,SQLException
    {
        // getSession(false) does not create a session, so an existing one is needed for the Uid
        // lookup below.
        HttpSession session = request.getSession (false);
        PrintWriter out = response.getWriter();
        String sql;
        if (sqlbean==null) sqlbean=new sqlcon();
        try {
        int totaluser=0;
        Calendar date= Calendar.getInstance();
        // Fields are not zero-padded, so 9:07:02 is written as "9:7:2".
        String UTime=date.get(Calendar.YEAR)+"-"+(date.get(Calendar.MONTH)+1)+"-"+date.get(Calendar.DAY_OF_MONTH)+" "+date.get(Calendar.HOUR_OF_DAY)+":"+date.get(Calendar.MINUTE)+":"+date.get(Calendar.SECOND);
        sql="update myuser set Utime='"+UTime+"',online=1 where ID="+session.getAttribute("Uid");
        sqlbean.executeUpdate(sql);
        int day,hour,minute;
        day=date.get(Calendar.DAY_OF_MONTH);
        hour=date.get(Calendar.HOUR_OF_DAY);
        // Borrows an hour when the minute goes negative, and a day when the hour does. For
        // example, 00:03 gives minute -2 → 58 and hour -1 → 23, and date moves back one day, so
        // the year and month below follow it. The seconds are fixed at "01".
        minute=date.get(Calendar.MINUTE)-5;
        if (minute<0) {minute=minute+60;hour=hour-1;if(hour<0){hour=hour+24;date.add(Calendar.DATE,-1);day=date.get(Calendar.DAY_OF_MONTH);}} //已知时间t，求t-m小时（分钟）之间的解决方案
        UTime=date.get(Calendar.YEAR)+"-"+(date.get(Calendar.MONTH)+1)+"-"+day+" "+hour+":"+minute+":"+"01";
        sql="update myuser set online=0 where Utime <= '"+UTime+"'";
        sqlbean.executeUpdate(sql);
        sql="select * from myuser where online=1 order by Utime";
        sqlbean.executeQuery(sql);
        // getTotalNum runs the count query and then re-runs this query, so the loop below starts
        // from the first row.
        totaluser=sqlbean.getTotalNum();
        out.println("<form action='' method=post name=myform>");
        out.println("<TABLE align=center border=0 cellPadding=0 cellSpacing=0 width=100 >");
        out.println("<TBODY><TR align=middle>");
        out.println("<TD><FONT color=#ffffff>在线人员列表</FONT></TD></TR>");
        out.println("<TR align=middle><TD height=5></TD></TR><TR align=middle>");
        out.println("<TD>");
        out.println("<SELECT multiple name=list ondblclick=MM_openBrWindow(this.form.list.options[this.form.list.selectedIndex].value,'','width=400,height=300') size=25 style='BACKGROUND-COLOR: #f9f9f9; FONT-SIZE: 9pt; WIDTH: 100px; HEIGHT:460;'>");
        out.println("<OPTION>----在线"+totaluser+"人----</OPTION> ");
        while (sqlbean.next())
        {
            // Each option links to usershow.jsp with the ID and the UTF-8 URL-encoded username.
            // The displayed name passes through HtmlQuote.
            out.println("<OPTION value='usershow.jsp?id="+sqlbean.getInt("ID")+"&username="+URLEncoder.encode(sqlbean.getString("username"),"UTF-8")+"'>"+new gb_unicode().HtmlQuote(sqlbean.getString("username"))+"</OPTION>");
        }
        sql="select * from myuser where online=0 order by Utime";
        sqlbean.executeQuery(sql);
        totaluser=sqlbean.getTotalNum();
        out.println("<OPTION>----离线<"+totaluser+">人----</OPTION>");
        while (sqlbean.next())
        {
            out.println("<OPTION value='usershow.jsp?id="+sqlbean.getInt("ID")+"&username="+URLEncoder.encode(sqlbean.getString("username"),"UTF-8")+"'>"+new gb_unicode().HtmlQuote(sqlbean.getString("username"))+"</OPTION>");
        }
        out.println("</SELECT></TD></FORM></TR></TBODY></TABLE>");
        } finally {
        // Returns the connection to the pool even when a step above throws.
        sqlbean.close();
        }
    }
}
