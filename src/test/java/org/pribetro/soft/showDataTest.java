/*
 * Renders the list pages through `showData` against the database and checks the HTML for each
 * case. The cases are search filtering by `key1`/`tb1`, extra conditions through `extend` and
 * `key2`, and grade `'a'` showing edit and admin links that grade `'e'` hides. They also cover
 * quotes in search keys and their escaping in the output, and which rows land on the first and
 * second pages. Each test deletes and inserts its own rows under its own name prefix or user id
 * and removes them again at the end.
 */
package org.pribetro.soft;

import static org.junit.Assert.*;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/* 列表页 userchk.jsp, user.jsp, learn.jsp, mail.jsp 的showData; 需要 ./db.sh 建好的数据库 */
public class showDataTest {

  /* 像列表页一样: Init后调用列表方法, 返回页面内容 */
  private String list(String method, String table, String url, int pagesize, char grade, String extend,
                      MockHttpServletRequest req) throws Exception {
    // All lists share the edit page `edit.jsp`; only table, url, page size, grade and `extend`
    // vary between calls.
    showData data = new showData();
    data.Init("list", table, url, "edit.jsp", "title", pagesize, grade, 'a', extend);
    MockHttpServletResponse resp = new MockHttpServletResponse();
    // UTF-8 content type so `getContentAsString` decodes the Chinese column headings.
    resp.setContentType("text/html;charset=UTF-8");
    if (method.equals("show")) {
      data.show(req, resp);
    }
    else if (method.equals("showUser")) {
      data.showUser(req, resp);
    }
    else if (method.equals("showNotice")) {
      data.showNotice(req, resp);
    }
    else {
      // Any method name other than the three above renders the mail list.
      data.showMail(req, resp);
    }
    return resp.getContentAsString();
  }

  private MockHttpServletRequest search(String key, String column) {
    MockHttpServletRequest req = new MockHttpServletRequest();
    req.setParameter("key1", key);
    req.setParameter("tb1", column);
    return req;
  }

  /**
   * Runs the statements in order on one connection and then closes it.
   */
  private void sql(String... updates) throws Exception {
    sqlcon sq = new sqlcon();
    for (String u : updates) {
      sq.executeUpdate(u);
    }
    sq.close();
  }

  @Test
  public void listPages() throws Exception {
    // `lst1` has rule a and shenhe 1, `lst2` rule d and shenhe 0, and `lsx9` must be excluded by
    // the key `lst`.
    sql("delete from myuser where username like 'ls%'", "delete from learn where title like 'lst%'",
        "delete from allmail where userid=9902",
        "insert into myuser(username,name,urule,shenhe) values('lst1','Li','a',1),('lst2','Wang','d',0),('lsx9','Zhao','d',1)",
        "insert into learn(title,type,time) values('lstA',1,now()),('lstB',43,now())",
        "insert into allmail(userid,status,isread,title,stowho,time) values(9902,0,1,'old news','boss',now()),(9902,0,0,'new news','boss',now())");

    String out = list("show", "myuser", "userchk.jsp", 15, 'a', "", search("lst", "username"));
    assertTrue(out, out.contains("<TD ><b>用户名</b></TD>") && out.contains("<TD ><b>所属单位</b></TD>"));
    assertTrue(out.contains(">lst1</a>") && out.contains(">lst2</a>") && !out.contains(">lsx9</a>"));
    assertTrue(out.contains("edit.jsp?op=3&id="));
    // The search bar under the list draws its column choices from `colname`, in `ID` order.
    assertTrue(out.contains("<select name=tb1>\n<option value=ID>编号</option>\n<option value=username>用户名</option>"));
    out = list("show", "myuser", "userchk.jsp", 15, 'e', "", search("Wang", "name"));
    // Searching `Wang` in `name` leaves only `lst2`, and grade `'e'` gets no `op=3` edit links.
    assertTrue(out.contains(">lst2</a>") && !out.contains(">lst1</a>") && !out.contains("edit.jsp?op=3&id="));

    out = list("showUser", "myuser", "user.jsp", 15, 'a', "", search("lst", "username"));
    // The two rules are shown as 超级用户 and 普通用户; the two shenhe values give one 停用 and one 通过 link.
    assertTrue(out, out.contains("lst1</td>") && out.contains("超级用户") && out.contains("普通用户"));
    assertTrue(out.contains("停用</a>") && out.contains("通过</a>") && !out.contains("lsx9</td>"));
    assertTrue(out.contains("userreg.jsp"));
    assertFalse(list("showUser", "myuser", "user.jsp", 15, 'e', "", search("lst", "username")).contains("userreg.jsp"));

    MockHttpServletRequest notice = search("lst", "title");
    notice.setParameter("key2", "43");
    // With page size 1, `extend` `type=1` and `key2`=43, only `lstB` (type 43) is listed and
    // labelled 会议记录 in red.
    out = list("showNotice", "learn", "learn.jsp", 1, 'a', "type=1", notice);
    assertTrue(out, out.contains("<B>lstB</B>") && !out.contains("lstA"));
    assertTrue(out.contains("<FONT COLOR=red>会议记录</FONT>") && out.contains("edit.jsp?id="));
    // Without `key2` the `type=1` condition applies and `lstA` is listed; grade `'e'` gets no edit
    // link.
    out = list("showNotice", "learn", "learn.jsp", 1, 'e', "type=1", search("lst", "title"));
    assertTrue(out.contains("<B>lstA</B>") && !out.contains("edit.jsp?id="));

    // An empty key matches every title of user 9902; the unread mail is bold and the read one
    // plain.
    out = list("showMail", "allmail", "mail.jsp", 15, 'a', "userid=9902 and status=0", search("", "title"));
    assertTrue(out, out.contains("<b>new news</b>") && out.contains("\nold news\n") && out.contains("发件人"));
    assertTrue(out.contains("mailwrite.jsp?op=2&id="));

    MockHttpServletRequest graded = new MockHttpServletRequest();
    graded.getSession().setAttribute("Urule", "b");
    // `userGrade` returns the session's `Urule` as a char.
    assertEquals('b', new checklogin().userGrade(graded));

    sql("delete from myuser where username like 'ls%'", "delete from learn where title like 'lst%'",
        "delete from allmail where userid=9902");
  }
  @Test
  public void searchKeysWithQuotes() throws Exception {
    // Doubled quotes store `o'neil`, `Tom's notes`, `it's done` and `O'Neil`.
    sql("delete from myuser where username like 'lsq%'", "delete from learn where title like 'lsq%'",
        "delete from allmail where userid=9904",
        "insert into myuser(username,name,shenhe) values('lsq o''neil','Tom',1),('lsq2','Ann',1)",
        "insert into learn(title,type,time) values('lsq Tom''s notes',1,now()),('lsq2',1,now())",
        "insert into allmail(userid,status,title,stowho,towho,time) values(9904,0,'lsq it''s done','O''Neil','me',now()),(9904,0,'lsq2','x','me',now())");

    // The raw quote in the key must still match, and user names come out escaped as `&#39;`.
    String out = list("show", "myuser", "userchk.jsp", 15, 'a', "", search("o'neil", "username"));
    assertTrue(out, out.contains(">lsq o&#39;neil</a>") && !out.contains("lsq2"));
    out = list("showUser", "myuser", "user.jsp", 15, 'a', "", search("o'neil", "username"));
    assertTrue(out, out.contains("lsq o&#39;neil</td>") && !out.contains("lsq2"));
    out = list("showNotice", "learn", "learn.jsp", 1, 'a', "type=1", search("Tom's", "title"));
    // Notice titles appear with the quote unescaped.
    assertTrue(out, out.contains("<B>lsq Tom's notes</B>") && !out.contains("lsq2"));
    out = list("showMail", "allmail", "mail.jsp", 15, 'a', "userid=9904 and status=0", search("it's", "title"));
    assertTrue(out, out.contains("<b>lsq it&#39;s done</b>") && out.contains(">O&#39;Neil\n") && !out.contains("lsq2"));
    // The reply link URL-encodes the quote as `%27` and spaces as `+`.
    assertTrue(out.contains("&towho=me&stowho=O%27Neil&subject=lsq+it%27s+done\""));

    sql("delete from myuser where username like 'lsq%'", "delete from learn where title like 'lsq%'",
        "delete from allmail where userid=9904");
  }

  /* 页面里出现的行, 例如 "pgu16 pgu17" */
  private String rows(String out, String prefix, int n) {
    // Builds the zero-padded names `prefix01` to `prefixN` in order and keeps those followed
    // directly by `<`. For example, with prefix `pgu`, n 17 and a page showing `pgu16` and
    // `pgu17`, the result is "pgu16 pgu17".
    StringBuffer found = new StringBuffer();
    for (int i = 1; i <= n; i++) {
      String name = prefix + (i < 10 ? "0" : "") + i;
      if (out.contains(name + "<")) {
        found.append(found.length() > 0 ? " " : "").append(name);
      }
    }
    return found.toString();
  }

  private MockHttpServletRequest page(int curpage, String key, String column) {
    MockHttpServletRequest req = search(key, column);
    req.setParameter("curpage", String.valueOf(curpage));
    return req;
  }

  @Test
  public void secondPagesFollowTheFirst() throws Exception {
    sql("delete from myuser where username like 'pgu%'", "delete from learn where title like 'pgn%'",
        "delete from allmail where userid=9903");
    for (int i = 1; i <= 17; i++) {
      // Seventeen users, `pgu01` to `pgu17`, one insert each.
      sql("insert into myuser(username) values('pgu" + (i < 10 ? "0" : "") + i + "')");
    }
    sql("insert into learn(title,type,time) values('pgn01',1,now() - interval 1 hour),('pgn02',1,now())",
        "insert into allmail(userid,status,title) values(9903,0,'pgm01'),(9903,0,'pgm02'),(9903,0,'pgm03')");

    // With 2 per page, `show` lists the highest-numbered users first: page 1 holds 16–17 and page
    // 2 holds 14–15.
    assertEquals("pgu16 pgu17", rows(list("show", "myuser", "userchk.jsp", 2, 'a', "", page(1, "pgu", "username")), "pgu", 17));
    assertEquals("pgu14 pgu15", rows(list("show", "myuser", "userchk.jsp", 2, 'a', "", page(2, "pgu", "username")), "pgu", 17));
    // `showUser` lists in ascending order: 15 rows, 01 to 15, on page 1, and 16–17 on page 2.
    String first = rows(list("showUser", "myuser", "user.jsp", 15, 'a', "", page(1, "pgu", "username")), "pgu", 17);
    assertTrue(first, first.startsWith("pgu01 ") && first.endsWith(" pgu15") && first.split(" ").length == 15);
    assertEquals("pgu16 pgu17", rows(list("showUser", "myuser", "user.jsp", 15, 'a', "", page(2, "pgu", "username")), "pgu", 17));
    // One notice per page, newest time first: `pgn02` and then `pgn01`.
    assertEquals("pgn02", rows(list("showNotice", "learn", "learn.jsp", 1, 'a', "type=1", page(1, "pgn", "title")), "pgn", 2));
    assertEquals("pgn01", rows(list("showNotice", "learn", "learn.jsp", 1, 'a', "type=1", page(2, "pgn", "title")), "pgn", 2));
    String mail = "userid=9903 and status=0";
    // Three mails at 2 per page: `pgm02` and `pgm03` on page 1, and the remaining `pgm01` on page
    // 2.
    assertEquals("pgm02 pgm03", rows(list("showMail", "allmail", "mail.jsp", 2, 'a', mail, page(1, "", "title")), "pgm", 3));
    assertEquals("pgm01", rows(list("showMail", "allmail", "mail.jsp", 2, 'a', mail, page(2, "", "title")), "pgm", 3));

    sql("delete from myuser where username like 'pgu%'", "delete from learn where title like 'pgn%'",
        "delete from allmail where userid=9903");
  }
}
