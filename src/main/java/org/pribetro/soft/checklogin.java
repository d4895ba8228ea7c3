/*
 * Handles login, logout and re-login for a servlet application, working on the HTTP session, the
 * shared servlet context and the myuser table through sqlcon. Init matches the posted username and
 * password against myuser and turns away accounts that are unapproved or already online. For an
 * accepted account it fills the session with the user's fields, counts the login in the context
 * attribute "count" (capped at five), marks the row online and writes a frameset page. exit and
 * reLogin undo this: they decrement "count", set online=0 for the session's Uid and invalidate the
 * session.
 */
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

public class checklogin{
  /**
   * Init, exit and reLogin each assign a fresh sqlcon here; exit and reLogin release it and set
   * the field back to null.
   */
  public sqlcon sqlbean = null;
  /**
   * Static, so Connect.check runs on the first Init call in this class loader rather than once per
   * instance.
   */
  private static boolean isChecked = false;

  public void Init(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException, SQLException {
    HttpSession session = request.getSession(true);//会话
    ServletContext context = session.getServletContext(); //应用级别
    PrintWriter out = response.getWriter();
    String user = request.getParameter("username");
    String passwd = request.getParameter("password");
    if (!isChecked){
      Connect.check();
      isChecked = true;
    }
    // Only a missing parameter (null) is rejected here; empty strings go on to the query and
    // simply find no row.
    if (user == null || passwd == null) {
      session.setAttribute("Ulogin", "no");
      try {
        response.sendRedirect("login.jsp?id=nodata");
      }
      catch (IOException ioe) {
        System.err.println(ioe.toString());
      }
      return;
    }
    //到数据库去查找用户的名字
    String IP = request.getRemoteAddr();
    Calendar rightNow = Calendar.getInstance();
    // Fields are not zero-padded, so a minute of 5 is written "5", not "05"; MONTH is shifted by
    // one because Calendar counts months from 0.
    String time = new StringBuffer().append(rightNow.get(Calendar.YEAR)).append("-").append(rightNow.get(Calendar.MONTH) + 1). //注意月份是从0开始的
        append("-").append(rightNow.get(Calendar.DATE)).append(" "). //注意用那个DATE
        append(rightNow.get(Calendar.HOUR_OF_DAY)). //注意用那个24小时的变量
        append(":").append(rightNow.get(Calendar.MINUTE)).
        append(":").append(rightNow.get(Calendar.SECOND)).
        toString();
    String user_name = "0", part = "", query = "";
    int id = 0;
    sqlbean = new sqlcon();
    // If sqlcon reports it is not ready, Init returns without redirecting or writing anything.
    if (!sqlbean.isOk())
      return;
    //单引号加倍,防止SQL注入
    query = new StringBuffer().append("select * from myuser where username='").
        append(user.replace("'", "''")).append("' and pwd='").append(passwd.replace("'", "''")).
        append("'").toString();
    // A failed query is only logged, and control falls through to sqlbean.next() below.
    try {
      sqlbean.executeQuery(query);
    }
    catch (SQLException sqle) {
      System.err.println(new StringBuffer().append("execute sql error:").
                         append(sqle.toString()).toString());
    }
    // A row means both username and pwd matched; with no row the else branch redirects with
    // id=error.
    if (sqlbean.next()) {
  //判断是否通过审核
      if (sqlbean.getInt("shenhe") == 0) {
        try {
          response.sendRedirect("login.jsp?id=pass");
        }
        catch (IOException ioe) {
          System.err.println(ioe.toString());
        }
        sqlbean.close();
        return;
      }      
      // online is set to 1 by the update below and cleared by exit or reLogin, so a second login
      // for the same account is refused with id=line until then.
      if (sqlbean.getInt("online") == 1){
        try{
          response.sendRedirect("login.jsp?id=line");
        }
        catch(IOException e){
          System.err.println(e.toString());
        }
        sqlbean.close();
        return;
      }
      user_name = sqlbean.getString("name");
      if (user_name == null) {
        user_name = "还没登记";
      }
      id = sqlbean.getInt("ID");
      //OA方面的信息
     
      session.setAttribute("Uid", String.valueOf(id));
      session.setAttribute("Uname", user);
      session.setAttribute("Rname", user_name);
      session.setAttribute("Upass", sqlbean.getString("pwd"));
      part = sqlbean.getString("part");
      if (part == null) {
        part = "还没有录入";
      }
      session.setAttribute("Upart", part);
      session.setAttribute("Urule", sqlbean.getString("urule"));
      session.setAttribute("page", sqlbean.getString("pagesize"));//保存页面大小的信息
      session.setAttribute("IP", IP);
      session.setAttribute("Ulogin", "yes");
      session.setAttribute("Utime", time);
      session.setAttribute("isin", "0");
      session.setAttribute("id", user); //问候的id
      session.setAttribute("towho"," ");
      session.setAttribute("stowho"," ");
      session.setAttribute("title"," ");
      // 999999 seconds is about 11.6 days of inactivity before the session expires.
      session.setMaxInactiveInterval(999999);// 根据申请人数,来确定这里的大小控制Session失效;
      /**  here to setattr for context*/
      synchronized (context) {
      if (context.getAttribute("count") == null) {
        context.setAttribute("count", new Integer(1));
      }
      else {
        Integer nums = (Integer) context.getAttribute("count");
        int count = nums.intValue();
        nums = new Integer(count + 1);
        context.setAttribute("count", nums);
        // Example: with count at 5, nums becomes 6, which is over 5, so count is put back to 5,
        // the session is marked not logged in and the user is redirected with id=full.
        if (nums.intValue() > 5) {
          context.setAttribute("count", new Integer(count));
          session.setAttribute("Ulogin", "no");
          // No try here, so an IOException from this redirect propagates to the caller.
          response.sendRedirect("login.jsp?id=full");
          sqlbean.close();
          return;
        }

      }
      }
      //更新用户的资料
      String sql = new StringBuffer().append("update myuser set logIP='").
          append(IP).append("', Utime='").append(time).append("',times=").
          append(sqlbean.getInt("times") + 1).
          append(", online=1 where ID=").append(id).toString();
      // times is read from the current row before close, so this update must stay ahead of
      // sqlbean.close().
      sqlbean.executeUpdate(sql);
      sqlbean.close();
/*      这里用级联方式组织页面*/
      response.setContentType("text/html; charset=gb2312");
      out.println("<HTML><HEAD><TITLE>Gjm-OA网络办公软件</TITLE>");
      out.println("<meta http-equiv='Cache-Control' content='no-cache, must-revalidate'>");
      out.println("<meta http-equiv='expires' content='wed, 26 Feb 2003 06:21:57 GMT'>");  //设置页面不缓存;
      out.println("<META content='Microsoft FrontPage 4.0' name=GENERATOR></HEAD>");
      // Outer frameset rows are 54 pixels for the button bar, the rest for the body and 1 pixel at
      // the bottom. The body is split into a 140-pixel left column (menu tree above a 20-pixel
      // button row) and a right part. The right part is divided into the main display, a 12-pixel
      // strip and a 100-pixel online list.
      out.println("<FRAMESET frameBorder=0 frameSpacing=0 rows='54,*,1'" +
                  " id=tparent style='BORDER-BOTTOM: 0px; BORDER-LEFT: " +
                  "0px; BORDER-RIGHT: 0px; BORDER-TOP: 0px'>");
      out.println("<FRAME frameBorder=yes name=top_button scrolling=no src='coolbutton.jsp'>");
      out.println("<FRAMESET border=1 cols='140, *'" +
                  " frameBorder=1 frameSpacing=2 id=main_frame" +
                  " MARGINWIDTH=0 MARGINHEIGHT=0 LEFTMARGIN=0 TOPMARGIN=0>");
      out.println("<FRAMESET border=1 frameBorder=1 frameSpacing=2" +
                  " id=layer_left name=layer_left rows=*,20 MARGINWIDTH=0" +
                  " MARGINHEIGHT=0 LEFTMARGIN=0 TOPMARGIN=0>");
      out.println("<FRAME border=1 frameBorder=1 name=left_menu" +
                  " src='lefttree.jsp'>");
      out.println("<FRAME border=0 borderColor=buttonface frameBorder=no" +
                  " name=left_check src='updownbtn.jsp'></FRAMESET>");
      out.println("<FRAMESET border=1 frameBorder=1 frameSpacing=2" +
                  " id=main_display name=main_display cols=*,12,100" +
                  " MARGINWIDTH=0 MARGINHEIGHT=0 LEFTMARGIN=0 TOPMARGIN=0>");
      out.println("<FRAME border=0 frameBorder=0 name=display src='tongzhi.jsp'>");
      out.println("<FRAME border=0 frameBorder=0 name=layer_right" +
                  " scrolling=no src='left_t.jsp'>");
      out.println("<FRAME border=0 borderColor=buttonface frameBorder=no" +
                  " scrolling=no name=online src='list.jsp'>");
      out.println("</FRAMESET></FRAMESET><NOFRAMES>");
      out.println("<body><p>no frame page</p></body>");
      out.println("</NOFRAMES></FRAMESET></HTML>");
    }
    else {
      // Wrong username or password: the session is marked not logged in.
      session.setAttribute("Ulogin", "no");
      try {
        response.sendRedirect("login.jsp?id=error");
      }
      catch (IOException ioe) {
        System.err.println(ioe.toString());
      }
    }
  }

/*  退出系统*/
  public void exit(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException, SQLException {
    HttpSession session = request.getSession(true); //绑定会话
    ServletContext context = session.getServletContext(); //应用级别
    PrintWriter out = response.getWriter();
    // The decrement is skipped when "count" was never set, for example if no login happened since
    // the application started.
    synchronized (context) {
    if (context.getAttribute("count") != null) {
      Integer nums = (Integer) context.getAttribute("count");
      int count = nums.intValue();
      context.setAttribute("count", new Integer(count - 1));
    }
    }
    // Uid must be read before session.invalidate() below, which drops all session attributes.
    String sql = new StringBuffer().append(
        "update myuser set online=0 where ID=").append(session.getAttribute(
        "Uid")).toString();
    sqlbean = new sqlcon();
    sqlbean.executeUpdate(sql);
    sqlbean.close();
    sqlbean.release();
    sqlbean = null;
    /**  session close here */
    session.invalidate();
    // The script closes the parent window instead of returning to the login page; reLogin differs
    // only there.
    out.println("<script>");
    out.println("parent.close()");
    out.println("</script>");
  }
/*重新登陆*/
  public void reLogin(HttpServletRequest request, HttpServletResponse response) throws
      ServletException, IOException, SQLException {
    HttpSession session = request.getSession();
    ServletContext context = session.getServletContext();
    PrintWriter out = response.getWriter();
    synchronized (context) {
    if (context.getAttribute("count") != null) {
      Integer nums = (Integer) context.getAttribute("count");
      int count = nums.intValue();
      context.setAttribute("count", new Integer(count - 1));
    }
    }
    String sql = new StringBuffer().append(
        "update myuser set online=0 where ID=").append(session.getAttribute(
        "Uid")).toString();
    sqlbean = new sqlcon();
    sqlbean.executeUpdate(sql);
    sqlbean.close();
    sqlbean.release();
    sqlbean = null;
    session.invalidate();
    out.println("<script>");
    // Sends the parent frame back to login.jsp so the user can sign in again.
    out.println("parent.location.href='login.jsp'");
    out.println("</script>");
  }
/*返回用户权限*/
  public char userGrade(HttpServletRequest request) throws ServletException,
      IOException {
    // getSession(false) avoids creating a session just to check rights; no session or no Urule
    // yields 'e', otherwise the first character of Urule is returned.
    HttpSession session = request.getSession(false);
    if (session == null || session.getAttribute("Urule") == null)
      return 'e';
    else
      return session.getAttribute("Urule").toString().charAt(0);
  }
}
