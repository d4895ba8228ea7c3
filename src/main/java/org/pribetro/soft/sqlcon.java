/*
 * Wraps one pooled JDBC connection, taken from the pool under the name "pribetro", with a
 * scrollable, updatable Statement. Callers run SQL through the execute helpers, which store any
 * result in the public rs field, step through it with next() or absolute(), read columns with
 * getInt/getLong/getString, and then call close() to hand the connection back. Column strings pass
 * through toChinese, whose result depends on the static isGbByte flag that the constructor sets
 * from the pool's URL. The class also carries string helpers for HTML escaping, tag stripping,
 * charset conversion and canned HTML message pages.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class sqlcon{
	 /**
	  * Static, so every instance shares it, and each constructor reassigns it from
	  * poolManager.getInstance().
	  */
	 private static poolManager connMgr = null;
	 private Connection conn=null;
     public ResultSet rs=null;
     public Statement stmt=null;
     private PreparedStatement pstmt=null;
     /**
      * When this is null, run() uses the plain stmt. The executeQuery overloads that take no args
      * reset it to null.
      */
     private String[] args=null;	//查询语句里?的参数
     private int totalnum;
     /**
      * The last SQL text run, after double quotes are turned into single quotes. getTotalNum
      * reuses it.
      */
     private String query;
     /**
      * Static, so Connect.check() runs at most once per loaded class, not once per instance.
      */
     private static boolean isChecked=false;
     /**
      * Static, so a value set through any instance changes how every instance converts strings.
      */
     private static boolean isGbByte=false;
     public sqlcon() throws SQLException,java.io.IOException{
    	 
    	 // Connect.check() is attempted only on the first construction. Its MalformedURLException
    	 // and IOException are swallowed, and isChecked is still set, so a failed check is not
    	 // retried.
    	 if (!isChecked){
    		 try{
			 Connect.check();
			 }
			 catch(MalformedURLException e){}
			 catch(IOException e){}
			 
			 isChecked=true;
    		 
    	 }
    	 
    	 connMgr = poolManager.getInstance();
         conn = connMgr.getConnection("pribetro");
         
         String url=connMgr.getParam().getURL().toLowerCase();
         if(url.indexOf("microsoft")!=-1)
      		setGBbyte(true);
        if(url.indexOf("oracle")!=-1)
     		setGBbyte(true);
        if(url.indexOf("mysql")!=-1)
     		setGBbyte(false);
         
         // Reached only after the URL checks above, so the encoding flag is already updated even
         // when this throws.
         if(conn == null) throw new SQLException("不能获取数据库连接.");
         try{
        	 // A failure here is only logged. stmt stays null, so isOk() returns false and the
        	 // execute methods throw.
        	 stmt=conn.createStatement(ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
         }
         catch(SQLException e){
        	 System.err.println("createStatement Error: "+e.getMessage());
         }
     }
    /**
     * Only lower-case tags match. Because \r is turned into <BR> last, "a<br>b" becomes "a\n\r b"
     * and then "a\n<BR>b", and each <p> or </p> becomes "\n<BR>\n<BR>".
     */
    public String HtmlDecode(String s1){
  	  String s2="";
  	  s2=Replace(s1,"<p>","\n\r\n\r");
  	  s2=Replace(s2,"</p>","\n\r\n\r");
  	  s2=Replace(s2,"<br>","\n\r");
  	  s2=Replace(s2,"\r","<BR>");
  	  return s2;
    }
    /**
     * Every \n is removed first, so "a\r\n\r\nb" becomes "a\r\rb" and then "a</P><P>b", while a
     * single remaining \r becomes <BR>.
     */
    public String HtmlEncode(String s1){
  	  String s2="";
  	  s2=Replace(s1,">","&gt;");
  	  s2=Replace(s2,"<","&lt;");
  	  s2=Replace(s2,"\n","");
  	  s2=Replace(s2,"\r\r","</P><P>");
  	  s2=Replace(s2,"\r","<BR>");
  	  return s2;
    }
    /**
     * Searches a lower-cased copy (temp) and cuts the same span from both strings, so the indexes
     * stay aligned. Each cut runs from "<script" through the end of the next "</script>", which is
     * nine characters long, hence the +9. The loop stops once an opening tag has no closing tag
     * after it, and <object> blocks are then removed the same way.
     */
    public String RemoveBadHtml(String s1){
    	int first_js=0,last_js=0,first_object=0,last_object=0;
    	String temp="";
        temp=s1.toLowerCase();
        first_js=temp.indexOf("<script");
        last_js=temp.indexOf("</script>",first_js);
        while (first_js!=-1&&last_js!=-1){
        	s1=s1.substring(0,first_js)+s1.substring(last_js+9);
        	temp=temp.substring(0,first_js)+temp.substring(last_js+9);
        	first_js=temp.indexOf("<script");
        	last_js=temp.indexOf("</script>",first_js);
        }
        first_object=temp.indexOf("<object");
        last_object=temp.indexOf("</object>",first_object);
        while (first_object!=-1&&last_object!=-1){
        	s1=s1.substring(0,first_object)+s1.substring(last_object+9);
        	temp=temp.substring(0,first_object)+temp.substring(last_object+9);
        	first_object=temp.indexOf("<object");
        	last_object=temp.indexOf("</object>",first_object);
        }
    	return s1;
    }
    /**
     * A literal, non-regex replacement that scans left to right without overlapping matches. For
     * example, Replace("aaa","aa","b") gives "ba", and a string with no match is returned
     * unchanged.
     */
    public String Replace(String s,String s1,String s2){
  	  String temps="";
  	  if (s.indexOf(s1)==-1) return s;
  	  int o_length=s1.length(),FoundAt=0,start=0;
  	  while ((FoundAt=s.indexOf(s1,start))!=-1){
  		  temps+=s.substring(start,FoundAt);
  		  temps+=s2;
  		  start=FoundAt+o_length;
  	  }
  	  temps+=s.substring(start,s.length());
  	  return temps;
    }
    /**
     * Errors are logged and reported as false, which is the same value returned for a row that
     * does not exist.
     */
    public boolean absolute(int row){
        try{
            return(rs.absolute(row));
        }
        catch(SQLException e){
            System.err.println("absolute:"+row+e.getMessage());
            return false;
        }
    }
    /**
     * Only returns conn to the pool. stmt and rs are closed in release(), not here.
     */
    public void close(){
        connMgr.freeConnection("pribetro",conn);
    }
    /**
     * Double quotes are rewritten to single quotes, which also changes any double quote inside the
     * data. Errors are logged and rethrown, and rs is cleared because results are not kept here.
     */
    public boolean execute(String query) throws SQLException{
         rs=null;
         boolean r=false;
         if(conn==null||stmt==null) throw new SQLException("没有数据库连接或者stmt不存在.");
         this.query=query.replace('"','\'');
         try{
             r=stmt.execute(this.query);
         }
         catch(SQLException e){
             System.err.println("executeUpdate error:"+this.query+e.getMessage());
             throw e;
         }
         return r;
     }
     /**
      * Unlike execute(), a failure here is only logged and null is returned. args is cleared so
      * that a later getTotalNum uses the plain statement.
      */
     public ResultSet executeQuery(String query) throws SQLException{
         rs=null;
         if(conn==null||stmt==null) throw new SQLException("没有数据库连接或者stmt不存在.");
         this.query=query.replace('"','\'');
         this.args=null;
         try{
             rs=stmt.executeQuery(this.query);
         }
         catch(SQLException e){
             System.err.println("executeQuery error:"+this.query+e.getMessage());
         }
         return rs;
     }

     public ResultSet executeQuery(String query,int totalnum) throws SQLException{
         rs=null;
         if(conn==null||stmt==null) throw new SQLException("没有数据库连接或者stmt不存在.");
         this.query=query.replace('"','\'');
         this.args=null;
         try{
             rs=stmt.executeQuery(this.query);
         }catch(SQLException e){
             System.err.println("executeQuery error:"+this.query+e.getMessage());
         }
         return rs;
     }

     /*语句里的?依次换成args里的参数*/
     public ResultSet executeQuery(String query,String[] args) throws SQLException{
         rs=null;
         if(conn==null||stmt==null) throw new SQLException("没有数据库连接或者stmt不存在.");
         this.query=query.replace('"','\'');
         // Kept so that run() and a later getTotalNum bind the same values to the count query and
         // to the re-run query.
         this.args=args;
         try{
             rs=run(this.query);
         }catch(SQLException e){
             System.err.println("executeQuery error:"+this.query+e.getMessage());
         }
         return rs;
     }
     /**
      * Preparing a new statement closes the previous one, along with its result set. Values are
      * bound in order to positions 1..n, all as strings.
      */
     private ResultSet run(String sql) throws SQLException{
         if(args==null) return stmt.executeQuery(sql);
         if(pstmt!=null) pstmt.close();
         pstmt=conn.prepareStatement(sql,ResultSet.TYPE_SCROLL_SENSITIVE,ResultSet.CONCUR_UPDATABLE);
         for(int i=0;i<args.length;i++) pstmt.setString(i+1,args[i]);
         return pstmt.executeQuery();
     }
     /**
      * The update count is discarded. Errors are logged and rethrown.
      */
     public void executeUpdate(String query) throws SQLException{
         rs=null;
         if(conn==null||stmt==null)
             throw new SQLException("没有数据库连接或者stmt不存在.");
         this.query=query.replace('"','\'');
         try{
             stmt.executeUpdate(this.query);
         }catch(SQLException e){
             System.err.println("executeUpdate error:"+this.query+e.getMessage());
             throw e;
         }
     }
     /**
      * Encodes to ISO-8859-1 bytes and decodes them with the platform default charset. Returns
      * null on any exception.
      */
     public String from_8859_1(String arg){
         if (arg==null) return null;
  	  	 try{
             return(new String(arg.getBytes("iso-8859-1")));
         }catch(Exception e ) {return null;}	                  
     }
     /**
      * Returns -999999 on error, which cannot be told apart from a stored value of -999999.
      */
     public int getInt(String s){
         try{
        	 return(rs.getInt(s));
         }
         catch(SQLException e){
            System.err.println("getInt("+s+"):"+e.getMessage());
            return -999999;
         }
     }
         public long getLong(String s){
         try{
             return rs.getLong(s);
         }
         catch(SQLException e){
             System.err.println("getLong("+s+"):"+e.getMessage());
             return -999999;
         }
     }
     /**
      * The index is 1-based, as in JDBC.
      */
     public String getString(int index){
         try{
             return(toChinese(rs.getString(index)));
         }catch(SQLException e){
             System.err.println("getString("+index+"):"+e.getMessage());
             return null;
         }
     }
     public String getString(String s){
         try{
             return(toChinese(rs.getString(s)));
         }catch(SQLException e){
             System.err.println("getString("+s+"):"+e.getMessage());
             return null;
         }
     }
     /**
      * The count query is built by dropping the first nine characters, so the query must open with
      * exactly "select * ". For example, "select * from myuser where online=1 order by Utime"
      * becomes "select count(*) from myuser where online=1". Afterwards the original query runs
      * again to restore rs, which leaves the cursor before the first row. The ORDER BY clause is
      * found only when it has a single space on each side.
      */
     public int getTotalNum() throws SQLException{
         if((query.indexOf("select")<0)&&(query.indexOf("SELECT")<0))
             return 0;
         totalnum=0;
         try{
              int order=query.toLowerCase().indexOf(" order by ");
              String countsql="";
              if(order==-1)
                  countsql="select count(*) "+query.substring(9);
              else
                  countsql="select count(*) "+query.substring(9,order);
              rs=run(countsql);
              if(rs.next())
                  totalnum=rs.getInt(1);
              rs=run(query);
         }catch(SQLException e){
             System.err.println("sql error rs.last():"+e.getMessage());
         }
         return this.totalnum;
     }
     public boolean isOk(){
         if(conn!=null&&stmt!=null)
             return true;
         else
             return false;
     }
     /**
      * title and msg are inserted as given. The OK button runs history.back().
      */
     public String msgBox(String msg,String title){
         String str="<body bgcolor=#d6d3ce><div  align=center><table border=1 bordercolorlight=#000000 bordercolordark=#FFFFFF cellspacing=0 bgcolor=#E0E0E0>\n";
           str+="<tr><td><table border=0 bgcolor=#0066CC cellspacing=0 cellpadding=2 width=350><tr>\n";
         str+="<td width=342><font color=#FFFFFF>¤"+title+"</font></td><td width=18>&nbsp; </td>\n";
         str+="</tr></table><table border=0 width=350 cellpadding=4><tr><td width=59 align=center valign=top>\n";
         str+="<font face=Wingdings color=#FF0000 style=\"font-size:32pt\">L</font></td><td width=269>\n";
         str+="<p align=center>"+msg+"</p></td></tr><tr>\n";
         str+="<td colspan=2 align=center valign=top><input type=button name=ok value=\"　确 定　\" onclick=\"javascript:history.back()\"></td>\n";
         str+="</tr>\n</table>\n</td></tr></table></div>\n";
         return str;
     }
     /**
      * Returns false both at the end of the rows and on error.
      */
     public boolean next(){
         boolean r=false;
         try{
             r=(rs.next());
         }
         catch (SQLException e){
             r=false;
             System.err.println("next error:"+e.getMessage());
         }
         return r;
     }
     /**
      * Closes rs and stmt, then calls release() on the shared pool manager rather than
      * freeConnection for this connection.
      */
     public void release(){
         try{
            if(rs!=null) rs.close();
            if(stmt!=null) stmt.close();
            connMgr.release();
          } 
          catch(SQLException e){
            System.err.println("release Error:"+e.getMessage());
          }
     }
     /**
      * bar starts at 0 and rises by 2 per call. Calls with bar 2 through 98 schedule another call,
      * so the redirect happens after 49 delays; with 60 ms, as in showMsg, that is about 2.9
      * seconds.
      */
     public String rtnfun(String toUrl,int sleepTime){
         String s;
         s="\n<SCRIPT language=javascript>\n";
         s+="var bar=0;\n";
         s+="count();\n";
         s+="function count(){\n";
         s+="\tbar=bar+2;\n";
         s+="\tif (bar<99)\n";
         s+="\t\tsetTimeout('count()',"+sleepTime+");\n";
         s+="\telse\n";
         s+="\t\twindow.location = '"+toUrl+"';\n";
         s+="}\n";
         s+="</SCRIPT>\n";
         return s;
     }
          public void setGBbyte(boolean b){
         // Writes the static field through this, so the change applies to all instances.
         this.isGbByte=b;
     }
     /**
      * button is used twice: as the redirect target for rtnfun, and as the onclick handler when it
      * contains "javascript".
      */
     public String showMsg(String button,String msg,String title){
         String str;
         str=rtnfun(button,60);
         str+="<body bgcolor=#d6d3ce><div  align=center><table border=1 bordercolorlight=#000000 bordercolordark=#FFFFFF cellspacing=0 bgcolor=#E0E0E0>\n";
           str+="<tr><td><table border=0 bgcolor=#0066CC cellspacing=0 cellpadding=2 width=350><tr>\n";
         str+="<td width=342><font color=#FFFFFF>¤"+title+"</font></td><td width=18>&nbsp; </td>\n";
         str+="</tr></table><table border=0 width=350 cellpadding=4><tr><td width=59 align=center valign=top>\n";
         str+="<font face=Wingdings color=#FF0000 style=\"font-size:32pt\">L</font></td><td width=269>\n";
         str+="<p align=center>"+msg+"</p></td></tr><tr>\n";
         if(button.indexOf("javascript")!=-1){
             str+="<td colspan=2 align=center valign=top><input type=button name=ok value=\"　确 定　\" onclick=\""+button+"\"></td>\n";
         }
         else{
             str+="<td colspan=2 align=center valign=top><input type=button name=ok value=\"　确 定　\" onclick=\"javascript:history.back()\"></td>\n";
         }
         str+="</tr>\n</table>\n</td></tr></table></div>\n";
         return str;
     }
     /**
      * Characters above 255 are encoded as GB2312, and all others are cut to one byte. The buffer
      * allows two bytes per character, and the result is decoded with the default charset. A
      * character that fails to encode is skipped after its stack trace is printed.
      */
     public String toByteString(String str){
//      	 中文字符→二进制编码
         if (str==null) return null;
  	  	 if(str.length()==0) return "";
  	  	    char[] chars=str.toCharArray();
  	  	    byte[] b=new byte[str.length()*2];
  	  	    int asc=0;
  	  	    int i=0;
  	  	    int len=chars.length;
  	  	    for(int n=0;n<len&&i<len*2;n++){
  	  	    	            asc=chars[n];
  	  	    				if(asc>255){
  	  	    					try{
  	  	    					
  	  	    						byte gb[]=String.valueOf(chars[n]).getBytes("GB2312");
  	  	    						for (int m=0;m<gb.length;m++){b[i]=gb[m];i++;}
  	  	    					
  	  	    					}
  	  	    					catch(Exception ex){
  	  	    						ex.printStackTrace();
  	  	    					}
  	  	    				}
  	  	    				else{    							
  	  	    						b[i]=(byte)chars[n];
  	  	    						i++;
  	  	    				}
  	  	    	}
  	 return new String(b,0,i);
     }
     /**
      * When isGbByte is true, the string is returned unchanged. Otherwise each character is taken
      * as one ISO-8859-1 byte and the bytes are decoded with the platform default charset.
      */
     public String toChinese(String arg){
    	 String str=null;
         if (arg==null) return null;
  	  	 try{
  	  		 if(this.isGbByte) 
  	  			 return arg;
  	  		 byte[] bytes=arg.getBytes("iso-8859-1");
  	  		 str=new String(bytes);
         }catch(UnsupportedEncodingException e ) {System.err.println("toChinese error:"+arg+e.toString());}
         return str;
     }
     /**
      * Works in the opposite direction to toChinese and acts only when isGbByte is true: the
      * GB2312 bytes are read back as ISO-8859-1, one character per byte.
      */
     public String to_8859(String arg){
      	 String str=null;
           if (arg==null) return null;
    	  	 try{
    	  		 if(!this.isGbByte) 
    	  			 return arg;
    	  		 byte[] bytes=arg.getBytes("GB2312");
    	  		 str=new String(bytes,"iso-8859-1");
           }catch(UnsupportedEncodingException e ) {System.err.println(e.toString());}
           return str;
       }
     /**
      * Its condition is the reverse of to_8859: when isGbByte is false, the default-charset bytes
      * are re-read as ISO-8859-1. Returns null on any exception.
      */
     public String to_8859_1(String arg){
//      	 Form字段→iso8859_1
           if (arg==null) return null;
    	  	 try{
    	  		 if(!this.isGbByte) 
    	  			 return new String(arg.getBytes(),"iso-8859-1"); // Form(Chinese)→iso_8859_1 
    	  		 else{
    	  			 return arg;
    	  		 }
           }catch(Exception e ) {return null;}      
       }
}
