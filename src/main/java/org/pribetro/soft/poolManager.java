/*
 * Keeps one shared pool of JDBC connections built from connParam settings. getInstance creates the
 * pool and loads the driver, getConnection reuses open idle connections before opening new ones up
 * to the limit, and freeConnection puts them back on the idle list. Every pool method synchronizes
 * on the single instance, so checkedOut and the idle list change together.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Vector;

/**
 * 数据库连接池: 按connParam读到的c:/connection.conf建立连接, 同时最多借出getMaxConn()个.<br>
 * 方法:
 * <br>
 * <li><code> getInstance()</code>           返回唯一的连接池
 * <li><code> getConnection(name)</code>     借出一个连接, 没有可用的连接时返回null
 * <li><code> freeConnection(name,con)</code> 归还连接
 * <li><code> release()</code>               关闭空闲的连接
 */
public class poolManager {
  private static poolManager instance = null;
  private connParam param = null;
  //空闲的连接
  private Vector freeConnections = new Vector();
  //已借出的连接数
  private int checkedOut = 0;

  private poolManager() throws IOException {
    param = new connParam();
    try {
      Class.forName(param.getDriver());
    }
    catch (ClassNotFoundException e) {
      // A missing driver is only reported here; later calls to DriverManager then fail, and
      // getConnection returns null.
      System.err.println("没有找到数据库驱动:" + param.getDriver());
    }
  }

  public static synchronized poolManager getInstance() throws IOException {
    if (instance == null) {
      instance = new poolManager();
    }
    return instance;
  }

  public connParam getParam() {
    return param;
  }

  /*先借出空闲的连接, 没有时在限额内新建一个*/
  public synchronized Connection getConnection(String name) {
    Connection con = null;
    // Closed or unreadable idle connections are dropped, not requeued, so they leave the pool for
    // good.
    while (con == null && freeConnections.size() > 0) {
      con = (Connection) freeConnections.remove(0);
      try {
        if (con.isClosed()) {
          con = null;
        }
      }
      catch (SQLException e) {
        con = null;
      }
    }
    // With a limit of 5 and 5 checked out, an empty idle list yields null.
    if (con == null && checkedOut < param.getMaxConn()) {
      try {
        con = DriverManager.getConnection(param.getURL(), param.getUser(), param.getPass());
      }
      catch (SQLException e) {
        System.err.println("getConnection(" + name + "):" + e.getMessage());
      }
    }
    if (con != null) {
      checkedOut++;
    }
    return con;
  }

  public synchronized void freeConnection(String name, Connection con) {
    // A repeated return is ignored, so a connection is never queued twice and checkedOut never
    // drops twice for it.
    if (con == null || freeConnections.contains(con)) {
      return;
    }
    freeConnections.add(con);
    checkedOut--;
  }

  /**
   * Only idle connections are closed; borrowed ones stay open and can still be returned later.
   */
  public synchronized void release() {
    for (int i = 0; i < freeConnections.size(); i++) {
      try {
        ((Connection) freeConnections.get(i)).close();
      }
      catch (SQLException e) {
        System.err.println("release:" + e.getMessage());
      }
    }
    freeConnections.clear();
  }
}
