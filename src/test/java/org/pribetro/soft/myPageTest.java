/*
 * Checks the pager's arithmetic and the links it prints. `Init(current, total, size)` sets the
 * page count and the first and last item numbers. On the first page the first/previous links are
 * plain text; on the last page the next/last links are. Each link appends `curpage` to the url,
 * with `?` or with `&` when the url already has a query, followed by the `key1`/`tb1` and
 * `key2`/`tb2` search pairs.
 */
package org.pribetro.soft;

import static org.junit.Assert.*;

import org.junit.Test;

/* 分页条 */
public class myPageTest {

  @Test
  public void pageCountsAndLinks() {
    myPage p = new myPage();
    // 25 items, 10 per page: 3 pages (25/10 rounded up), and page 1 covers items 1 to 10.
    p.Init(1, 25, 10);
    assertEquals(3, p.getTotalpage());
    assertEquals(1, p.getFirst());
    assertEquals(10, p.getLast());
    String first = p.printTable("user.jsp", "username", "li");
    assertTrue(first.contains("[1/3页]") && first.contains("[共25个]"));
    assertTrue(first.contains("<td>[首页]</td>") && first.contains("<td>[上页]</td>"));
    assertTrue(first.contains("user.jsp?curpage=2&key1=li&tb1=username' >下页"));
    assertTrue(first.contains("user.jsp?curpage=3&key1=li&tb1=username' >尾页"));
    String spaced = p.printTable("user.jsp", "name", "Li Wang");
    assertTrue(spaced, spaced.contains("<INPUT TYPE=hidden name=key1 value='Li Wang'><INPUT TYPE=hidden name=tb1 value='name'>"));

    // Setting up a second pager must leave `p`'s totals untouched, so pager state is per instance.
    myPage other = new myPage();   // 另一个列表的分页
    other.Init(4, 40, 10);
    assertEquals(25, p.getTotalnum());
    assertEquals(1, p.getCurrent());

    // The two-argument `Init` keeps the page size of 10 from before: page 3 of 25 covers items 21
    // to 25.
    p.Init(3, 25);
    assertEquals(21, p.getFirst());
    assertEquals(25, p.getLast());
    String last = p.printTable("learn.jsp?key2=1");
    assertTrue(last.contains("learn.jsp?key2=1&curpage=1' >首页"));
    assertTrue(last.contains("learn.jsp?key2=1&curpage=2' >上页"));
    assertTrue(last.contains("<td>[下页]</td>") && last.contains("<td>[尾页]</td>"));

    p.Init(2, 25, 10);
    String middle = p.printTable("mail.jsp?mailbox=1", "title", "a", "type", "b");
    assertTrue(middle.contains("mail.jsp?mailbox=1&curpage=3&key1=a&tb1=title&key2=b&tb2=type' >下页"));
    assertTrue(middle.contains("mail.jsp?mailbox=1&curpage=1&key1=a&tb1=title&key2=b&tb2=type' >上页"));
  }
}
