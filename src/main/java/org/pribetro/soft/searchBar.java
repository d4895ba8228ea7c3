/*
 * Builds the HTML search form that sits under a list: a text box `key1`, a drop-down `tb1` and a
 * submit button, posted to `url`. The options come from the `colname` rows whose `tbname` equals
 * `table`, in `ID` order. Each option uses `tbcol` as its value and the `gb2312` column as its
 * label. Connection or query errors go to stderr and the form is still returned, holding whatever
 * options were read before the failure.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.sql.SQLException;

/**
 * 列表下方的查询表单: 按关键字key1在字段tb1中查找, 可选的字段取自colname表.
 */
public class searchBar {

        public String Init(String url, String table) {
                StringBuffer str = new StringBuffer();
                str.append("<form method=post action='").append(url).append("'>\n");
                str.append("<table width=100% border=1 cellspacing=0 cellpadding=0 bordercolorlight=#666666 bordercolordark=#ffffff bgcolor=#d6d3ce>\n");
                str.append("<tr bgColor=#bfbfbf><td>查询：<input type=text name=key1 size=20>\n");
                str.append("<select name=tb1>\n");
                try {
                        sqlcon sqlbean = new sqlcon();
                        try {
                                sqlbean.executeQuery("select * from colname where tbname=\"" + table + "\" order by ID");
                                while (sqlbean.next()) {
                                        str.append("<option value=").append(sqlbean.getString("tbcol")).append(">");
                                        str.append(sqlbean.getString("gb2312")).append("</option>\n");
                                }
                        } finally {
                                // Closing in `finally` releases the connection even when the query
                                // or a read throws; the catch blocks below only log.
                                sqlbean.close();
                        }
                } catch (IOException e) {
                        System.err.println("searchBar error!" + e.toString());
                } catch (SQLException e) {
                        System.err.println("searchBar error!" + e.toString());
                }
                // The closing tags sit outside the try, so the form stays well-formed even when no
                // option could be loaded.
                str.append("</select>\n<input type=submit value=' 查询 '></td></tr></table></form>");
                return str.toString();
        }
}
