/*
 * Tests `sqlcon` against the database. It covers queries and updates, cursor state kept per bean,
 * and errors raised from failed updates. It checks the connection pool's limit and its reuse of
 * closed beans. It also covers the text helpers that `gb_unicode` and `sqlcon` both offer, and the
 * message boxes of `chat`.
 */
package org.pribetro.soft;

import static org.junit.Assert.*;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/* 数据库访问(连接池)和文本工具; 需要 ./db.sh 建好的数据库 */
public class sqlconTest {

  @Test
  public void queriesAndUpdatesThroughThePool() throws Exception {
    sqlcon sq = new sqlcon();
    sq.executeUpdate("delete from myuser where username like 'sqt%'");
    sq.executeUpdate("insert into myuser(username,name,times) values('sqt1','a',3),('sqt2','b',4)");
    // A double-quoted string literal is accepted, and `sqt2`'s times goes from 4 to 5.
    sq.executeUpdate("update myuser set times=times+1 where username=\"sqt2\"");
    sq.executeQuery("select * from myuser where username like 'sqt%' order by username");
    // The row count is known right after the query, before any `next()`.
    assertEquals(2, sq.getTotalNum());
    assertTrue(sq.next());
    assertEquals("sqt1", sq.getString("username"));
    assertEquals(3, sq.getInt("times"));
    assertTrue(sq.next());
    // Column 4 by position is `name`, so this depends on the column order of `myuser`.
    assertEquals("b", sq.getString(4));
    assertEquals(5, sq.getInt("times"));
    assertFalse(sq.next());
    assertNotNull(sq.executeQuery("select * from myuser where username like 'sqt%'", 2));

    // Each bean keeps its own result: the query on `other` must not replace the row `sq` is on.
    sqlcon other = new sqlcon();   // 另一个请求的查询不影响这一个
    sq.executeQuery("select username from myuser where username='sqt1'");
    other.executeQuery("select username from myuser where username='sqt2'");
    assertTrue(sq.next() && other.next());
    assertEquals("sqt1", sq.getString("username"));
    other.close();

    sq.executeUpdate("delete from type where ID=991");
    sq.executeUpdate("insert into type(ID,type) values(991,'a')");
    try {
      // A duplicate key must surface as an SQLException mentioning "Duplicate", not as a silent
      // return.
      sq.executeUpdate("insert into type(ID,type) values(991,'b')");
      fail("a failed update looked like success");
    }
    catch (SQLException e) {
      assertTrue(e.getMessage(), e.getMessage().contains("Duplicate"));
    }
    sq.executeUpdate("delete from type where ID=991");
    sq.executeUpdate("delete from myuser where username like 'sqt%'");
    sq.close();
  }

  @Test
  public void poolRefusesPastItsMaximumAndReusesReturnedConnections() throws Exception {
    List<sqlcon> beans = new ArrayList<sqlcon>();
    try {
      // Up to seven beans are requested; the pool must refuse one before the seventh with the
      // message below, and those obtained number at most `getMaxConn`.
      for (int i = 0; i <= 6; i++) {
        beans.add(new sqlcon());
      }
      fail("more connections than the pool's maximum");
    }
    catch (SQLException e) {
      assertEquals("不能获取数据库连接.", e.getMessage());
    }
    assertTrue(beans.size() <= poolManager.getInstance().getParam().getMaxConn());
    for (sqlcon sq : beans) {
      sq.close();
    }
    // After every bean is closed, a new one must get a working connection, so closed connections
    // are reused.
    sqlcon again = new sqlcon();
    assertTrue(again.isOk());
    again.close();
  }

  @Test
  public void textHelpers() throws Exception {
    sqlcon sq = new sqlcon();
    gb_unicode gb = new gb_unicode();
    // Worked example: a double `\r` becomes a paragraph break, a single `\r` becomes `<BR>`, the
    // trailing `\n` is dropped and `<` and `>` are escaped.
    assertEquals("&lt;b&gt;x</P><P>y<BR>z", gb.HtmlEncode("<b>x\r\ry\rz\n"));
    assertEquals("&lt;b&gt;x</P><P>y<BR>z", sq.HtmlEncode("<b>x\r\ry\rz\n"));
    // Each `<p>` or `<br>`, in either case, becomes a newline followed by `<BR>`.
    assertEquals("a\n<BR>\n<BR>b\n<BR>", gb.HtmlDecode("a<p>b<br>"));
    assertEquals("a\n<BR>\n<BR>b\n<BR>", sq.HtmlDecode("a<p>b<br>"));
    String html = "<P>Hi<SCRIPT>x()</script> there<object>o</object>!<script>y()</script><b>!</b><object>p</object>";
    // Script and object elements are removed with their content, whatever the case of the tag;
    // other tags stay.
    assertEquals("<P>Hi there!<b>!</b>", gb.RemoveBadHtml(html));
    assertEquals("<P>Hi there!<b>!</b>", sq.RemoveBadHtml(html));
    assertTrue(gb.msgBox("m", "t").contains(" onclick=\"javascript:history.back()\""));
    assertTrue(sq.msgBox("m", "t").contains(" onclick=\"javascript:history.back()\""));
    assertEquals("x-y-z", gb.Replace("x,y,z", ",", "-"));
    assertEquals("x-y-z", sq.Replace("x,y,z", ",", "-"));
    // A string without the separator comes back unchanged.
    assertEquals("same", sq.Replace("same", ",", "-"));
    assertEquals("会议", gb.toChinese(gb.to_8859_1("会议")));
    sq.setGBbyte(true);   // SQL Server, Oracle: 存入GB2312的字节
    // With the flag set, `to_8859` returns the GB2312 bytes carried as ISO-8859-1 characters; it
    // is switched off again so the database round trip below uses the default conversion.
    assertEquals("会议", new String(sq.to_8859("会议").getBytes("iso-8859-1"), "GB2312"));
    sq.setGBbyte(false);

    sq.executeUpdate("delete from type where ID=990");
    // Stored through `to_8859_1` and read back by `getString` as the same Chinese text.
    sq.executeUpdate("insert into type(ID,type) values(990,'" + sq.to_8859_1("会议记录") + "')");
    sq.executeQuery("select type from type where ID=990");
    assertTrue(sq.next());
    assertEquals("会议记录", sq.getString("type"));
    sq.executeUpdate("delete from type where ID=990");
    sq.close();

    chat ch = new chat();
    String box = ch.showMsg("back.jsp", "已保存", "提示");
    assertTrue(box.contains("已保存") && box.contains("提示"));
    // The box shows the text and title, and a timer sends the window to `back.jsp`.
    assertTrue(box.contains("setTimeout('count()',100)") && box.contains("window.location = 'back.jsp'"));
    assertTrue(ch.msgBox("没有权利", "会议室").contains("<br>没有权利<br>"));
    assertTrue(sq.showMsg("javascript:history.go(-2)", "m", "t").contains("onclick=\"javascript:history.go(-2)\""));
  }
}
