package org.pribetro.soft;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

public class chat {

    private boolean isChecked = false; // 确保数据库至少自检一次
    
    public void doChat(HttpServletRequest request, HttpServletResponse response) throws ServletException,
    		IOException, SQLException {
    	if (isChecked == false) {
		    Connect.check();
		    isChecked = true;
    	}
        int num = 0;
        HttpSession session;
        ServletContext sc;
        String op, message, strOper;
        PrintWriter out;
        session = request.getSession();
        sc = session.getServletContext();
        out = response.getWriter();
        if (request.getParameter("op") != null) {
            op = request.getParameter("op");
            num = Integer.parseInt(op);
        }
        message = "";
        String role = session.getAttribute("Urule").toString();
        synchronized (sc) { // 会场的人数和记录由各用户共用
        switch (num) {
        case 8:
                          String msgStr;
                          String titStr;
                          if (role.compareTo("a") != 0 || !session.getAttribute("id").equals(sc.getAttribute("build"))) {
                              out.println(msgBox("您没有权利保存会议记录！", "网络会议室--提示"));
                              break;
                          }
                          titStr = sc.getAttribute("title").toString().replace('\'', '\"');
                          msgStr = sc.getAttribute("msg").toString().replace('\'', '\"');
                          strOper = "insert into learn(title,ttext,type) values('" + titStr + "','" + msgStr +
                                                      "','43')";
                          sqlcon conn0 = new sqlcon();
                          conn0.executeUpdate(strOper);
                          conn0.close();
                          conn0.release();
                          out.println("<FONT COLOR='red'>会议记录保存完毕!</FONT>");
                          sc.setAttribute("msg", "");
                          sc.setAttribute("title", "");
                          break;
        case 1:
                          if (role.compareTo("a") == 0) { // 超级用户
                              sc.setAttribute("MeetingBegin", "1");
                              sc.setAttribute("title", request.getParameter("MeetingName"));
                              sc.setAttribute("msg", "");
                              sc.setAttribute("num", "1");
                              sc.setAttribute("build", session.getAttribute("id"));
                              session.setAttribute("isin", "1");
                          } else {
                              out.println(msgBox("您没有权利发起会议！", "网络会议室--提示"));
                          }
                          break;
        case 2:
                          if (sc.getAttribute("MeetingBegin") != null &&
                                         sc.getAttribute("MeetingBegin").toString().compareTo("") != 0) {
                              session.setAttribute("isin", "1");
                              sc.setAttribute("num", String.valueOf(Integer.parseInt(
                                                      sc.getAttribute("num").toString()) + 1));
                              sc.setAttribute("msg", new StringBuffer("<font color=blue>").
                                              append(new gb_unicode().HtmlQuote(String.valueOf(session.getAttribute("id")))).append(":").append(
                                                      "</font>").append("加入会议中心。").
                                                      append("<br>").append(sc.getAttribute(
                                                      "msg")).toString());
                              if (sc.getAttribute("msg").toString().length() > 2000) {
                                  sc.setAttribute("msg", sc.getAttribute("msg").toString().substring(0, 1000));
                              }
                              session.setAttribute("sendd", "1");
                          } else {
                              session.setAttribute("isin", "0");
                          }
                          break;
        case 4:
                          if (sc.getAttribute("MeetingBegin") != null &&
                                         sc.getAttribute("MeetingBegin").toString().compareTo("") != 0) {
                              if (request.getParameter("message") != null &&
                                             !request.getParameter("message").equals("")) {
                                  message = request.getParameter("message");
                              } else {
                                  message = "——我保持沉默——";
                              }
                              sc.setAttribute("msg", new StringBuffer("<font color=blue>").
                                              append(new gb_unicode().HtmlQuote(String.valueOf(session.getAttribute("id")))).append(":</font>").
                                              append(new gb_unicode().HtmlQuote(message)).append("<br>").append(sc.getAttribute(
                                                      "msg")).toString());
                              if (sc.getAttribute("msg").toString().length() > 200) {
                                  if (session.getAttribute("id").equals(sc.getAttribute("build"))) {
                                      sc.
                                              setAttribute("msg",
                                                           new StringBuffer("<font color=red size=5><b>").
                                                           append(session.getAttribute("id")).append(":</b>请注意及时保存数据！</font><br>").
                                                           append(sc.getAttribute("msg")).toString());
                                  }
                              }
                              if (sc.getAttribute("msg").toString().length() > 10000) {
                                  sc.setAttribute("msg", sc.getAttribute("msg").toString().substring(0, 1000));
                              }
                              session.setAttribute("sendd", "1");
                          } else {
                              session.setAttribute("isin", "0");
                          }
                          break;
        case 5:
                          int level = Integer.parseInt(session.getAttribute("level").toString());
                          if (!session.getAttribute("id").equals(sc.getAttribute("build")) && level <= 5) {
                              out.println(msgBox("您没有权利清除数据！", "网络会议室--提示"));
                          } else {
                              sc.setAttribute("msg", "");
                              session.setAttribute("sendd", "1");
                          }
                          break;
        case 6:
                          session.setAttribute("isin", "0");
                          sc.setAttribute("num", String.valueOf(Integer.parseInt(
                                          sc.getAttribute("num").toString()) - 1));
                          session.setAttribute("sendd", "0");
                          break;
        case 7:
                          if (session.getAttribute("id").equals(sc.getAttribute("build"))) {
                              sc.setAttribute("MeetingBegin", "");
                              session.setAttribute("isin", "0");
                              sc.setAttribute("num", "0");
                              session.setAttribute("sendd", "0");
                          } else {
                              out.println(msgBox("您没有权利停止会议！", "网络会议室--提示"));
                          }
                          break;
        }
        }
        if (session.getAttribute("sendd") != null &&
                           session.getAttribute("sendd").toString().compareTo("1") == 0) {
            out.println("<body bgcolor='#d6d3ce' leftmargin=0 topmargin=0 onLoad='document.all.form1.message.focus()'>");
        } else {
            out.println("<body bgcolor='#d6d3ce' leftmargin=0 topmargin=0>");
        }
        out.println("<form method='post' name= 'form1' action='chat.jsp'> ");
        if (sc.getAttribute("MeetingBegin") != null &&
                       sc.getAttribute("MeetingBegin").toString().compareTo("") != 0) {
            out.println("<form method='post' action='chat.jsp'>");
            out.println("<input type=hidden name='op' value=2 >");
            if (role.compareTo("a") == 0 &&
                               sc.getAttribute("build").equals(session.getAttribute("id"))) {
                out.println(
                        "<input type=submit name='Submit3' value='保存会议记录'  onclick='this.form.op.value=8'>");
            }
            if (session.getAttribute("isin").toString().compareTo("1") != 0) {
                out.println("<table cellspacing=0 cellpadding=0 border=0 align=center>");
                out.println(
                        "<tr class=header><td bgcolor=#000000 align=left colspan=2><font color=#FFFFFF>会议名称：</font>");
                out.println(String.valueOf(sc.getAttribute("title")) + "</td></tr><tr> ");
                out.println("<td bgcolor=#000000 align=right><font color=#FFFFFF>会议发起人：</font></td>");
                out.println("<td >" + new gb_unicode().HtmlQuote(String.valueOf(sc.getAttribute("build"))) + "</td></tr><tr>");
                out.println(
                        "<td bgcolor=#000000 align=right><font color=#FFFFFF>会场人数：</font></td>");
                out.println("<td >" + sc.getAttribute("num") + "</td></tr><tr> ");
                out.println("<td bgcolor=#000000 align=right><font color=#FFFFFF >你的姓名：</font></td>");
                out.println(
                        "<td> <input type=text name=UserName value='" + session.getAttribute("id") +
                        "'  maxlength=40 size=40 class='css0' >");
                out.println("</td></tr><tr><td colspan=2 align=center> ");
                out.println("<input type=submit name=Submit2 value='进入会场'  class='css0'>");
                out.println("<input type=hidden name='op' value=2 ></td></tr></form></table>");
            } else {
                out.println("<table cellspacing=0 cellpadding=0 border=0 align=center>");
                out.println(
                        "<tr class=header><td  align=left height=20 colspan=2 ><b>会议主题</b>：<font color=#ffffff>" +
                        sc.getAttribute("title"));
                out.println("</font></td></tr><tr><td align=left width=161 height=20   >");
                out.println(
                        "<b>会场人数</b>：<font color=#0000FF>" + sc.getAttribute("num"));
                out.println("</font></td><td  align=left width=157 height=20  >");
                out.println(
                        "<b>发言人</b>：<font color=#0000FF>" + session.getAttribute("id"));
                out.println("</font></td></tr><tr>");
                out.println(
                        "<td  align=right valign=top colspan=3 class='title' height=180> ");
                out.println(
                        "<iframe name=chat frameborder=no  width=100% height=220 src='chattext.jsp'></iframe> ");
                out.println("</td></tr>");
                out.println("<tr valign=top  > ");
                out.println("<td height=24 align=left valign='middle' colspan=3> <b>我要发言</b>： ");
                out.println(
                        "<input type=text name='message' maxlength=400 size=44 class='css0'>");
                out.println("<input type=submit name='Submit' value='发言'  OnClick='this.form.op.value=4'>");
                if (sc.getAttribute("build").equals(session.getAttribute("id"))) {
                    out.println(
                            "<input type=submit name='Submit3' value='清除'   OnClick='this.form.op.value=5'>");
                }
                out.println(
                        "<input type=submit name='Submit3' value='退出'  OnClick='this.form.op.value=6'>");
                if (sc.getAttribute("build").equals(session.getAttribute("id"))) {
                    out.println(
                            "<input type=submit name='Submit3' value='结束会议'  OnClick='this.form.op.value=7'>");
                }
                out.println("</td></tr></form></table>");
            }
        } else {
            if (role.compareTo("a") == 0) {
                // 发起会议表单
                out.println("<br><br><form method='post' action='chat.jsp' id=form1 name=form1>");
                out.println("<table cellspacing=0 cellpadding=0 border=0 width=300 align=center>");
                out.println("<tr><td bgcolor=#000000>");
                out.println("<table border=0 cellspacing=1 cellpadding=3 width='100%' >");
                out.println("<tr class=header><td>网络会议室--提示</td></tr>");
                out.println("<tr><td bgcolor=#eeeef6 align=middle>");
                out.println("<table border=0 width='90%' cellspacing=0 cellpadding=0>");
                out.println("<tr><td width='100%' align=middle><br><br>会议名称：");
                out.println("<input type=text name='MeetingName' ><br>");
                out.println("<input type=hidden name='op' value=1 >");
                out.println("<input type=submit name=Submit2 value='开始会议'>");
                out.println("<br><br><br></td></tr></table></td></tr></table></td></tr></table></form><br>");
            } else {
                out.println(msgBox("现在没有任何会议召开！您没有权限发起会议，只能加入！", "网络会议室--提示"));
            }
        }
    }

    public String rtnfun(String url, int sleepTime) {
        StringBuffer strb = new StringBuffer("\n<SCRIPT language=javascript>\nvar bar=0;\n");
        strb.append("count();\nfunction count(){\n\tbar=bar+2;\n\tif (bar<99)\n\t\tsetTimeout('count()',").append(
                sleepTime).append(");\n").append("\telse\n").append("\t\twindow.location = '").append(url).append("';\n").
                append("}\n</SCRIPT>\n");
        return strb.toString();
    }

    public String msgBox(String msg, String title) {
        StringBuffer strb =
                new StringBuffer(
                        "<table cellspacing=0 cellpadding=0 border=0 width=400 align=center><tr><td bgcolor=#000000><table border=0 cellspacing=1 cellpadding=3 width='100%'><tr class=header><td>").
                        append(title).append("</td></tr><tr><td bgcolor=#eeeef6 align=middle>").
                        append("<table border=0 width=90% cellspacing=0 cellpadding=0><tr><td width=100% align=middle>").
                        append("<br>").append(msg).append("<br>").append(
                        "</td></tr></table></td></tr></table></td></tr></table><br><br>");
        return strb.toString();
    }

    public String showMsg(String url, String msg, String title) {
        StringBuffer strb =
                new StringBuffer(
                        "<table cellspacing=0 cellpadding=0 border=0 width=400 align=center><tr><td bgcolor=#000000><table border=0 cellspacing=1 cellpadding=3 width='100%'><tr class=header><td>").
                        append(title).append("</td></tr><tr><td bgcolor=#eeeef6 align=middle>").
                        append("<table border=0 width='90%' cellspacing=0 cellpadding=0><tr><td width='100%' align=middle>").
                        append("<br>").append(msg).append("<br>[ 正在返回……]<br>").append(
                        "<br><br>").append(rtnfun(url, 100)).append("<A href='").append(url).append(
                        "'>如果您的浏览器没有自动跳转，请点击这里</A>").append(
                        "\n<br><br>\n").append(
                        "</td></tr></table></td></tr></table></td></tr></table><br><br>");
        return strb.toString();
    }
}
