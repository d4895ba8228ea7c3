/*
 * Runs page jobs against the database through Spring mock servlet objects. One test checks that
 * each guarded job is refused with an IOException and leaves no trace: no login attribute, no
 * meeting flag, no parsed upload field, no written file and no streamed bytes. The others insert
 * their own users, mails and calendar rows. They then run sign-out, re-login, the online list or
 * the reminder check and compare the HTML and the database rows afterwards. Every database test
 * deletes its rows first, so leftovers from an interrupted run cannot collide, and deletes them
 * again at the end.
 */
package org.pribetro.soft;

import static org.junit.Assert.*;

import java.io.File;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;

/* 各页面的作业: 登录等受授权检查的作业, 退出, 在线人员, 提醒; 需要 ./db.sh 建好的数据库 */
public class jobsTest {

  /**
   * Lets each guarded call be handed to `assertRefused` as an anonymous class; `throws Exception`
   * lets any checked exception pass through.
   */
  interface job {
    void run() throws Exception;
  }

  /**
   * A normal return fails the test. An IOException with another message fails the assertion and
   * shows that message. Any other exception is not caught and fails the test as an error.
   */
  private void assertRefused(job j) throws Exception {
    try {
      j.run();
      fail("passed the expiry check");
    }
    catch (java.io.IOException e) {
      assertTrue(e.getMessage(), e.getMessage().startsWith("expired,please contact: "));
    }
  }

  /**
   * The session is created on the given context, so a page that writes application attributes such
   * as `count` changes an object the test can inspect. `Uid` is the user id the pages read from
   * the session.
   */
  private MockHttpServletRequest request(MockServletContext context, String uid) {
    MockHttpSession session = new MockHttpSession(context);
    session.setAttribute("Uid", uid);
    MockHttpServletRequest req = new MockHttpServletRequest(context);
    req.setSession(session);
    return req;
  }

  /**
   * Reads `ID` from the first row only; callers insert the user just before, so exactly one row is
   * expected.
   */
  private int userId(sqlcon sq, String username) throws Exception {
    sq.executeQuery("select ID from myuser where username='" + username + "'");
    sq.next();
    return sq.getInt("ID");
  }

  /**
   * The query must alias its single value as `n`; only the first row is read.
   */
  private int count(sqlcon sq, String sql) throws Exception {
    sq.executeQuery(sql);
    sq.next();
    return sq.getInt("n");
  }

  private MockHttpServletResponse response() {
    MockHttpServletResponse resp = new MockHttpServletResponse();
    resp.setContentType("text/html;charset=UTF-8");   // 与页面的contentType相同
    return resp;
  }

  /**
   * Decoded explicitly as UTF-8 so the Chinese alert texts compare as characters rather than raw
   * bytes.
   */
  private String content(MockHttpServletResponse resp) throws Exception {
    return new String(resp.getContentAsByteArray(), "UTF-8");
  }

  @Test
  public void signInMeetingRoomUploadAndBinaryDataAreRefused() throws Exception {
    final MockHttpServletRequest login = new MockHttpServletRequest("POST", "/checklogin.jsp");
    login.setParameter("username", "admin");
    login.setParameter("password", "admin");
    assertRefused(new job() { public void run() throws Exception {
      new checklogin().Init(login, new MockHttpServletResponse()); } });
    // A refused sign-in must not have stored `Ulogin` in the session.
    assertNull(login.getSession().getAttribute("Ulogin"));

    final MockHttpServletRequest meeting = new MockHttpServletRequest();
    meeting.getSession().setAttribute("Urule", "a");
    meeting.setParameter("op", "1");
    assertRefused(new job() { public void run() throws Exception {
      new chat().doChat(meeting, new MockHttpServletResponse()); } });
    // After the refusal the servlet context must still have no `MeetingBegin` attribute.
    assertNull(meeting.getSession().getServletContext().getAttribute("MeetingBegin"));

    final MockHttpServletRequest upload = new MockHttpServletRequest("POST", "/upload.jsp");
    // A minimal multipart body with one field, `subpath` = `x`; a null field value afterwards
    // shows the body was never parsed.
    upload.setContent("--b\r\nContent-Disposition: form-data; name=\"subpath\"\r\n\r\nx\r\n--b--\r\n".getBytes());
    final FileUpload fl = new FileUpload();
    assertRefused(new job() { public void run() throws Exception {
      fl.doUpload(upload, new MockHttpServletResponse()); } });
    assertNull(fl.getFieldValue("subpath"));

    final File file = File.createTempFile("pic", ".jpg");
    // Creating and then deleting the temp file yields a fresh path that does not exist, so the
    // `exists()` check below proves `sqlToFile` wrote nothing.
    file.delete();
    assertRefused(new job() { public void run() throws Exception {
      new Binary().sqlToFile(file.getPath(), "pic", "data", 1); } });
    assertFalse(file.exists());
    assertRefused(new job() { public void run() throws Exception {
      new Binary().fileToSql(file.getPath(), "pic", "data", 1); } });
    final MockHttpServletResponse stream = new MockHttpServletResponse();
    assertRefused(new job() { public void run() throws Exception {
      new Binary().sqlToStream("pic", "data", 1, "image/jpg", stream); } });
    assertEquals(0, stream.getContentAsByteArray().length);
  }

  @Test
  public void signOutAndSignInAgain() throws Exception {
    sqlcon sq = new sqlcon();
    sq.executeUpdate("delete from myuser where username='jbout'");
    sq.executeUpdate("insert into myuser(username) values('jbout')");
    int id = userId(sq, "jbout");
    sq.close();
    // The first pass calls `exit`, whose page must close the parent window; the second calls
    // `reLogin`, whose page must send the parent to `login.jsp`.
    String[] scripts = {"parent.close()", "parent.location.href='login.jsp'"};
    for (int i = 0; i < scripts.length; i++) {
      MockServletContext context = new MockServletContext();
      // A new context starts at 3 on each pass, so the expected 2 means each call lowers `count`
      // by exactly one.
      context.setAttribute("count", new Integer(3));
      MockHttpServletRequest req = request(context, String.valueOf(id));
      MockHttpServletResponse resp = new MockHttpServletResponse();
      sq = new sqlcon();
      // Set online before each call so the check that `online` is 0 afterwards shows the call
      // itself cleared it.
      sq.executeUpdate("update myuser set online=1 where ID=" + id);
      sq.close();
      if (i == 0) {
        new checklogin().exit(req, resp);
      }
      else {
        new checklogin().reLogin(req, resp);
      }
      assertEquals(new Integer(2), context.getAttribute("count"));
      // `getSession(false)` returning null means the call invalidated the session.
      assertNull(req.getSession(false));
      assertTrue(resp.getContentAsString().contains("<script>\n" + scripts[i] + "\n</script>"));
      sq = new sqlcon();
      assertEquals(0, count(sq, "select online as n from myuser where ID=" + id));
      sq.close();
    }
    sq = new sqlcon();
    sq.executeUpdate("delete from myuser where username='jbout'");
    sq.close();
  }

  @Test
  public void whoIsOnline() throws Exception {
    sqlcon sq = new sqlcon();
    sq.executeUpdate("delete from myuser where username like 'jbon%'");
    // Three users: `jbon1` offline and seen now, `jbon2` marked online but last seen 10 minutes
    // ago, and `jbon'3` (quote doubled in SQL) offline. The test expects the viewer `jbon1` to
    // become online and `jbon2` to be marked offline.
    sq.executeUpdate("insert into myuser(username,online,Utime) values('jbon1',0,now()),('jbon2',1,now() - interval 10 minute),('jbon''3',0,now() - interval 1 hour)");
    int id = userId(sq, "jbon1");
    sq.close();
    MockHttpServletResponse resp = response();
    new userOnline().Init(request(new MockServletContext(), String.valueOf(id)), resp);
    String out = content(resp);
    sq = new sqlcon();
    assertEquals(1, count(sq, "select online as n from myuser where username='jbon1'"));
    assertEquals(0, count(sq, "select online as n from myuser where username='jbon2'"));
    // Totals are counted after `Init` and over the whole table, because the page heads show counts
    // for every user, not just the test rows.
    int on = count(sq, "select count(*) as n from myuser where online=1");
    int off = count(sq, "select count(*) as n from myuser where online=0");
    sq.executeUpdate("delete from myuser where username like 'jbon%'");
    sq.close();
    int onAt = out.indexOf("<OPTION>----在线" + on + "人----</OPTION>");
    int offAt = out.indexOf("<OPTION>----离线<" + off + ">人----</OPTION>");
    // The online head must come before the offline head; each user is then placed by which head
    // precedes its option.
    assertTrue(out, onAt != -1 && offAt > onAt);
    assertTrue(out.indexOf(">jbon1</OPTION>") > onAt && out.indexOf(">jbon1</OPTION>") < offAt);
    assertTrue(out.indexOf(">jbon2</OPTION>") > offAt);
    // The quote in `jbon'3` must be URL-encoded as `%27` in the link and HTML-escaped as `&#39;`
    // in the label.
    assertTrue(out, out.indexOf("&username=jbon%273'>jbon&#39;3</OPTION>") > offAt);
  }

  @Test
  public void reminders() throws Exception {
    sqlcon sq = new sqlcon();
    sq.executeUpdate("delete from allmail where userid=9901");
    sq.executeUpdate("delete from calendar where userid=9901");
    // Two unread short messages (status 4). The Chinese one goes through `to_8859_1` for storage.
    // In the other, the SQL text `it''s late\nnow` stores a quote and a newline. The alert must
    // show these as `it\'s late\nnow`, with the quote escaped and the newline written back as `\n`
    // inside the JavaScript string.
    sq.executeUpdate("insert into allmail(userid,status,isread,stowho,message,time) values(9901,4,0,'boss','"
        + sq.to_8859_1("三点开会") + "',now()),(9901,4,0,'Tom','it''s late\\nnow',now())");
    // Status-0 mail with two unread and one read, so the new-mail alert must say 2.
    sq.executeUpdate("insert into allmail(userid,status,isread,title,time) values(9901,0,0,'m1',now()),(9901,0,0,'m2',now()),(9901,0,1,'m3',now())");
    // A calendar entry in state '0' whose remind time passed an hour ago must trigger the schedule
    // alert.
    sq.executeUpdate("insert into calendar(userid,title,state,remindtime) values(9901,'report','0',now() - interval 1 hour)");
    // After `Init` no chat row may keep the 2001 end time, while a row with a recent end time must
    // exist.
    sq.executeUpdate("insert into chat(endtime) values('2001-01-01 00:00:00'),(now())");
    sq.close();
    MockServletContext context = new MockServletContext();
    // `MeetingBegin` and `title` in the application context make the page announce the meeting
    // `weekly`.
    context.setAttribute("MeetingBegin", "1");
    context.setAttribute("title", "weekly");
    MockHttpServletRequest req = request(context, "9901");
    req.getSession().setAttribute("isin", "0");
    MockHttpServletResponse resp = response();
    new checkMsg().Init(req, resp);
    String out = content(resp);
    assertTrue(out, out.contains("alert('您有《boss》在：") && out.contains("给您的短信息:\\n三点开会');"));
    assertTrue(out.contains("给您的短信息:\\nit\\'s late\\nnow');"));
    assertTrue(out.contains("alert('您有《2封》新邮件，请及时查看！')"));
    assertTrue(out.contains("alert('您的日程：《report》到期了，请及时安排！')"));
    assertTrue(out.contains("alert('有会议《weekly》正在进行，请及时参加！')"));
    sq = new sqlcon();
    // Both short messages must be marked read once they have been alerted, so `isread` sums to 2.
    assertEquals(2, count(sq, "select sum(isread) as n from allmail where userid=9901 and status=4"));
    assertEquals(0, count(sq, "select count(*) as n from chat where endtime='2001-01-01 00:00:00'"));
    assertTrue(count(sq, "select count(*) as n from chat where endtime > now() - interval 1 day") > 0);
    sq.executeUpdate("delete from allmail where userid=9901");
    sq.executeUpdate("delete from calendar where userid=9901");
    sq.close();
  }
}
