/*
 * Holds database connection settings for a pool named oapool, with at most 6 and at least 1
 * connection. The constructor runs Connect.check and then fills driver, URL, user and password by
 * scanning c:/connection.conf. The setters can replace those values afterwards.
 */
package org.pribetro.soft;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.Serializable;
import java.net.MalformedURLException;

public class connParam implements Serializable {

  private String driver = null;
  private String url = null;
  private String user = null;
  private String password = null;
  //默认最多6个连接
  private int maxConn = 6;
  private int minConn = 1;

  private String poolName = "oapool";
  
  //默认配置文件路径;
  private String confile = "c:/connection.conf";
  
/*只做一次检查*/
  private boolean isChecked = false;
  
  /**
   * The fields are still null when this body runs, so init always executes, and its IOException
   * reaches the caller.
   */
  public connParam() throws IOException {
    if(driver == null || url == null || user == null || password == null) {
    init();
    } 
  }

  public String getDriver() {
    return driver;
  }

  public int getMaxConn() {
    return maxConn;
  }

  public int getMinConn() {
    return minConn;
  }

  public String getPass() {
    return password;
  }

  public String getPoolName() {
    return poolName;
  }

  public String getURL() {
    return url;
  }

  public String getUser() {
    return user;
  }

  private void init() throws IOException {

    if(confile == null)
      throw new IOException("没有找到c:/connection.conf文件");
    
    // The flag belongs to the instance, so each new object runs the check once; URL and IO
    // failures from it are ignored.
    if(!isChecked){
      try{
        Connect.check();
      }
      catch(MalformedURLException e){
      
      }
      catch(IOException e){
      
      }
      isChecked = true;
    }
    //找到相关的配置信息;
    BufferedReader bfr = new BufferedReader(new FileReader(confile));
    String data = null;
    int index = -1;
    while((data = bfr.readLine()) != null){
      // A key may sit anywhere in a line, and the offset skips the key plus one separator, so
      // "DBDriver=x" yields "x" (0 + 9). Later matches overwrite earlier ones, and a key that is
      // never found leaves its field null.
      if((index = data.indexOf("DBDriver")) != -1){
        this.driver = data.substring(index + 9);
      }
      if((index = data.indexOf("URL")) != -1){
        this.url = data.substring(index + 4);
      }
      if((index = data.indexOf("username")) != -1){
        this.user = data.substring(index + 9);
      }
      if((index = data.indexOf("password")) != -1){
        this.password = data.substring(index + 9);
      }
    }
    bfr.close();
    
  }

  public void setDriver(String driver) {
    this.driver = driver;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setUser(String user) {
    this.user = user;
  }
}
