package org.pribetro.soft;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Calendar;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class checkMsg  {
    public void Init(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, SQLException{
        
        HttpSession session = request.getSession(false);
        ServletContext sc = session.getServletContext();
        PrintWriter out = response.getWriter();
        response.setContentType("text/html; charset=gb2312");
        String strOperPerson, strOper;

        //下面检查有无短信未及时阅读
        sqlcon conn = new sqlcon();
        gb_unicode gb = new gb_unicode(); //写入脚本的文字要转义
        strOperPerson = String.valueOf(session.getAttribute("Uid"));
        strOper = "select * from allmail where status=4 and isread=0 and userid=" + strOperPerson;
        conn.executeQuery(strOper);
        int ncount = conn.getTotalNum();
        out.println("<script LANGUAGE='JavaScript'>");
        while (conn.next()) {
          out.println("alert('您有《" + gb.ScriptQuote(conn.getString("stowho")) + "》在：\\n--" +
                      conn.getString("time") + "--\\n" + "给您的短信息:\\n" +
                      gb.ScriptQuote(conn.getString("message")) + "');");
        }
        out.println("</script>");
        strOper = "update allmail set isread=1 where status=4 and userid=" + strOperPerson;
        conn.executeUpdate(strOper);

        //下面检查有无未阅读的新邮件
        strOper = "select * from allmail where status= 0 and isread=0 and userid=" + strOperPerson;
        conn.executeQuery(strOper);
        ncount = conn.getTotalNum();
        if (ncount > 0) {
         out.println("<script LANGUAGE='JavaScript'>");
         out.println("alert('您有《" + ncount + "封》新邮件，请及时查看！')");
         out.println("</script>");
        }

        //下面开始检查个人日程安排是否过期
        Calendar rightNow = Calendar.getInstance(); //---现在的时间
        StringBuffer strBuff = new StringBuffer(String.valueOf(rightNow.get(Calendar.YEAR)))
                  .append("-")
                  .append(rightNow.get(Calendar.MONTH) + 1)
                  .append("-")
                  .append(rightNow.get(Calendar.DATE))
                  .append(" ")
                  .append(rightNow.get(Calendar.HOUR_OF_DAY))
                  .append(":")
                  .append(rightNow.get(Calendar.MINUTE))
                  .append(":")
                  .append(rightNow.get(Calendar.SECOND));
        String endTime = strBuff.toString();
        String strOperlist = "SELECT * FROM calendar where userid=" +
                  session.getAttribute("Uid") +
                  " and state='0' and remindtime<'" + endTime + "' ORDER BY ID DESC";
        conn.executeQuery(strOperlist);
        if (conn.next()) {
          out.println("<script LANGUAGE='JavaScript'>");
          out.println("alert('您的日程：《" + gb.ScriptQuote(conn.getString("title")) + "》到期了，请及时安排！')");
          out.println("</script>");
        }

        // 检查是否有正在进行的会议，有就提醒
        if (sc.getAttribute("MeetingBegin") != null &&
            sc.getAttribute("MeetingBegin").toString().compareTo("") != 0 &&
            session.getAttribute("isin").toString().compareTo("0") == 0) {
            out.println("<script LANGUAGE='JavaScript'>");
            out.println("alert('有会议《" + gb.ScriptQuote(String.valueOf(sc.getAttribute("title"))) + "》正在进行，请及时参加！')");
            out.println("</script>");
        }

        //下面自动删除过期的聊天记录和邮件
        int yy = rightNow.get(Calendar.YEAR);
        int mm = rightNow.get(Calendar.MONTH) + 1;
        int dd = rightNow.get(Calendar.DATE) - 30;
        if (dd <= 0) {
            mm--;
            if (mm <= 0) {
                mm += 12;
                yy--;
            }
            dd += 30;
        }
        endTime = new StringBuffer(String.valueOf(rightNow.get(Calendar.YEAR))).append("-")
                  .append(rightNow.get(Calendar.MONTH))
                  .append("-")
                  .append(rightNow.get(Calendar.DATE))
                  .append(" ")
                  .append(rightNow.get(Calendar.HOUR_OF_DAY))
                  .append(":")
                  .append(rightNow.get(Calendar.MINUTE))
                  .append(":")
                  .append(rightNow.get(Calendar.SECOND))
                  .toString();
        strOper = "delete from chat WHERE endtime <= '" + endTime + "'";
        conn.executeUpdate(strOper);

        endTime = new StringBuffer(String.valueOf(yy)).append("-")
                  .append(mm)
                  .append("-")
                  .append(dd)
                  .append(" ")
                  .append(rightNow.get(Calendar.HOUR_OF_DAY))
                  .append(":")
                  .append(rightNow.get(Calendar.MINUTE))
                  .append(":")
                  .append(rightNow.get(Calendar.SECOND))
                  .toString();
        strOper = "delete from allmail WHERE time <= '" + endTime +"'";
        conn.executeUpdate(strOper);
        
        conn.close();
    }
}
