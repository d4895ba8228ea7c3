/*
 * Text helpers for pages and database strings. They cover HTML and JavaScript escaping, removal of
 * script and object blocks, substring replacement, HTML message boxes with an optional timed
 * redirect, and re-reading strings between GB2312, ISO-8859-1 and the platform default charset.
 * Most transforms are chains of Replace calls, ordered so one step's output is not rewritten by a
 * later step. The static isGbByte flag is set by setGBbyte and never cleared in this class. It
 * switches toChinese, to_8859 and to_8859_1 for every instance at once.
 */
package org.pribetro.soft;

import java.io.UnsupportedEncodingException;

//所有到数据库的转换,都在这里进行;
public class gb_unicode {

  //默认转换是 unicode->GB(中文) GB->unicode(数据库)
  private static boolean isGbByte = false;

   
  /**
    * 将文本中的换行符，空格等转换为HTML能识别的标记
    * @param str       String 为要处理的字符
    * @return       String
    */
   public  String HtmlDecode(String str) {
     //将<p>和</p>替换为2个换行,然后把一个换行换为br标签;需要加入对于换行的处理
     String resu = this.Replace(str, "<p>", "\n\r\n\r");
     // Both paragraph tags become two line breaks; the final step turns each "\r" into <BR>, so
     // "<p>" ends up as "\n<BR>\n<BR>".
     resu =  this.Replace(resu, "</p>", "\n\r\n\r");
     resu = this.Replace(resu,"<br>","\n\r");
     return this.Replace(resu,"\r","<BR>");
   }


   /**
    * 将文本中的HTML标记替换为对应的ASCII字符。
    * @param string       String 要处理的字符。
    * @return       String
    */
   public String HtmlEncode(String string) {
    String resu = this.Replace(string, ">", "&gt;");
    resu = this.Replace(resu, "<", "&lt;");
    // Removing "\n" first makes a Windows blank line "\r\n\r\n" collapse to "\r\r", which the next
    // step turns into a paragraph break; any lone "\r" left becomes <BR>.
    resu = this.Replace(resu, "\n", "");
    resu = this.Replace(resu,"\r\r","</P><P>");
    return this.Replace(resu, "\r", "<BR>");
  }

   /**
    * 转义HTML的特殊字符(含引号), 用于页面里的文字和属性值
    * @param str       String
    * @return       String
    */
   public String HtmlQuote(String str) {
    if (str == null) {
      return null;
    }
    // "&" is escaped first so the ampersands added by the later steps are not escaped again; "<"
    // becomes "&lt;", not "&amp;lt;".
    String resu = this.Replace(str, "&", "&amp;");
    resu = this.Replace(resu, "<", "&lt;");
    resu = this.Replace(resu, ">", "&gt;");
    resu = this.Replace(resu, "\"", "&quot;");
    return this.Replace(resu, "'", "&#39;");
  }

   /**
    * 转义JavaScript字符串里的特殊字符, 用于脚本里'...'中的文字
    * @param str       String
    * @return       String
    */
   public String ScriptQuote(String str) {
    if (str == null) {
      return null;
    }
    // Backslashes are doubled first so the backslashes added below are left alone. Turning "<"
    // into \x3c keeps a literal "</script>" from appearing inside the script text.
    String resu = this.Replace(str, "\\", "\\\\");
    resu = this.Replace(resu, "'", "\\'");
    resu = this.Replace(resu, "\n", "\\n");
    resu = this.Replace(resu, "\r", "\\r");
    return this.Replace(resu, "<", "\\x3c");
  }

   /**
    * 删除 HTML中不安全的标签
    * @param str       String
    * @return       String
    */
   public String RemoveBadHtml(String str) {
    int pos1 = 0,pos2 = 0,pos3 = 0,pos4 = 0;
    // Searches run on a lower-case copy, and every cut is applied to both strings with the same
    // indices, so they stay aligned while the original keeps its case.
    String tmpstr = str.toLowerCase();
    pos1 = tmpstr.indexOf("<script");
    pos2 = tmpstr.indexOf("</script>",pos1);
    while(pos1 != -1 && pos2 != -1){
      // 9 is the length of "</script>", so the whole block including the closing tag is removed;
      // an opening tag with no closing tag after it is left in place.
      str = str.substring(0,pos1) + str.substring(pos2 + 9); //删除危险的SCRIPT, 保留原来的大小写
      tmpstr = tmpstr.substring(0,pos1) + tmpstr.substring(pos2 + 9);
      pos1 = tmpstr.indexOf("<script"); //删除后从头再找
      pos2 = tmpstr.indexOf("</script>",pos1);
    }
    pos3 = tmpstr.indexOf("<object");
    pos4 = tmpstr.indexOf("</object>",pos3);
    while(pos3 != -1 && pos4 != -1){
      // "</object>" is also 9 characters long, so the same offset removes the closing tag.
      str = str.substring(0,pos3) + str.substring(pos4 + 9); //删除Object
      tmpstr = tmpstr.substring(0,pos3) + tmpstr.substring(pos4 + 9);
      pos3 = tmpstr.indexOf("<object"); //删除后从头再找
      pos4 = tmpstr.indexOf("</object>",pos3);
    }

    return str;
 }
   /**
    * 对字符串进行替换
    * @param sourseStr       String :传入的字符串
    * @param what       String :要替换的字符串 
    * @param toWhat       String :替换为什么东西 
    * @return       String
    */
  public String Replace (String sourseStr, String what, String toWhat){
      
        String resStr = "" ;
        // With no match the input is returned as is, without building a new string.
        if(sourseStr.indexOf(what) == -1){
          return sourseStr;
        }
        // Matches are found left to right without overlap; for example Replace("aXbX", "X", "-")
        // copies "a", adds "-", copies "b", adds "-", then appends the empty tail, giving "a-b-".
        int from = 0, found = sourseStr.indexOf(what);
        while(found != -1){
          resStr += sourseStr.substring(from, found);
          resStr += toWhat;
          from = found + what.length();
      found = sourseStr.indexOf(what, from);
        }
        resStr += sourseStr.substring (from, sourseStr.length());
        return resStr ;
  }
  
   /**
    * <p>Description: 将加到数据库中的字符串转换为_8859_1码以显示中文</p>
    * @param string
    * @return String
    */
  
  public String from_8859_1(String string) {
    if (string == null) {
      return null;
    }
    try{
        // Each char is taken back as its ISO-8859-1 byte, and the bytes are decoded with the
        // platform default charset; any failure returns null.
        return new String(string.getBytes("iso-8859-1"));
    }
    catch (Exception e ){
        return null;
      }
  }

   /**
    * 红色消息框
    * @param message       String
    * @param title       String
    * @return       String
    */
   public String msgBox(String message, String title) {
    String multi = "";
    multi += "<body bgcolor=#d6d3ce><div  align=center><table border=1 bordercolorlight=#000000 bordercolordark=#FFFFFF cellspacing=0 bgcolor=#E0E0E0>\n";
    multi += "<tr><td><table border=0 bgcolor=#0066CC cellspacing=0 cellpadding=2 width=350><tr>\n";
    // title and message are inserted into the HTML unchanged; the button goes back in browser
    // history.
    multi += "<td width=342><font color=#FFFFFF>\u00a4" + title + "</font></td><td width=18>&nbsp; </td>\n";
    multi += "</tr></table><table border=0 width=350 cellpadding=4><tr><td width=59 align=center valign=top>\n";
    multi += "<font face=Wingdings color=#FF0000 style=\"font-size:32pt\">L</font></td><td width=269>\n";
    multi += "<p align=center>" + message + "</p></td></tr><tr>\n";
    multi += "<td colspan=2 align=center valign=top><input type=button name=ok value=\"\u3000\u786E \u5B9A\u3000\" onclick=\"javascript:history.back()\"></td>\n";
    multi += "</tr>\n</table>\n</td></tr></table></div>\n";
    return multi;
  }

  /**
   * The script adds 2 to bar on each call until it reaches at least 99, then redirects. count runs
   * 50 times with 49 waits of tm milliseconds, so tm=60 gives about 2.9 seconds.
   */
  public String rtnfun(String url,int tm) {
    String tmp = "\n<SCRIPT language=javascript>\n";
    tmp += "var bar=0;\n";
    tmp += "count();\n";
    tmp += "function count(){\n";
    tmp += "\tbar=bar+2;\n";
    tmp += "\tif (bar<99)\n";
    tmp += "\t\tsetTimeout('count()'," + tm + ");\n";
    tmp += "\telse\n";
    tmp += "\t\twindow.location = '" + url + "';\n";
    tmp += "}\n";
    tmp += "</SCRIPT>\n";
    return tmp;
  }
   
 
/*设置该值为true,转换页面里汉字的编码*/
    public void setGBbyte(){
          isGbByte = true;
    }


   /**
    * 用到该脚本,默认是indexa 的提示,其他的为indexb,均为下一页面的提示;
    * @param url : 跳转到页面
    * @param message : 出现的消息
    * @param title : 顶端的标注
    * @return : return a string for jsp response
    */
   public String showMsg(String url,String message, String title){
     //define the url for go back and refresh page
     String tmp = this.rtnfun(url,60);
     // Same box as msgBox, but the page also redirects to url after the rtnfun delay, and the
     // button goes to url instead of back.
     String multi = "";
     multi += tmp;
     multi += "<body bgcolor=#d6d3ce><div  align=center><table border=1 bordercolorlight=#000000 bordercolordark=#FFFFFF cellspacing=0 bgcolor=#E0E0E0>\n";
     multi += "<tr><td><table border=0 bgcolor=#0066CC cellspacing=0 cellpadding=2 width=350><tr>\n";
     multi += "<td width=342><font color=#FFFFFF>\u00a4" + title + "</font></td><td width=18>&nbsp; </td>\n";
     multi += "</tr></table><table border=0 width=350 cellpadding=4><tr><td width=59 align=center valign=top>\n";
     multi += "<font face=Wingdings color=#FF0000 style=\"font-size:32pt\">L</font></td><td width=269>\n";
     multi += "<p align=center>" + message + "</p></td></tr><tr>\n";
     multi += "<td colspan=2 align=center valign=top><input type=button name=ok value=\"\u3000\u786E \u5B9A\u3000\" onclick=\"window.location='" + url + "'\"></td>\n";
     multi += "</tr>\n</table>\n</td></tr></table></div>\n";
     return multi;
   }


 public String toByteString(String val) {
  if(val == null)
   return null;
  if(val.length() == 0)
   return "";
  char[] c = val.toCharArray();
  // Each char yields at most two bytes, so twice the length is enough. Chars above 255 become
  // their GB2312 bytes; all others keep only their low byte.
  byte[] b = new byte[val.length() * 2];
  int i = 0, p = c.length;
  for(int r = 0; r < p && i < p * 2; r++) {
   if(c[r] > 255) {
    try {
     byte[] t = String.valueOf(c[r]).getBytes("GB2312");
     for(int j = 0; j < t.length; j++) {
      b[i] = t[j];
      i++;
     }
    }
    catch(Exception e) {
     // If encoding fails, the char is skipped and conversion goes on with the next one.
     e.printStackTrace();
    }
   }
   else {
    b[i] = (byte) c[r];
    i++;
   }
  }
  // Only the i bytes written are decoded, using the platform default charset.
  return new String(b, 0, i);
 }

/*对从包含汉字的字符串里面取出数据后,转化为汉字*/
  public String toChinese(String old){
    if(old == null)
      return null;
  String newString = null;
    try{
        // With isGbByte set the text is returned unchanged; otherwise its ISO-8859-1 bytes are
        // decoded with the default charset. An encoding error is logged and yields null.
        if (this.isGbByte) {
     return old;
         }
     byte[] tmp = old.getBytes("iso-8859-1");
         newString = new String(tmp);
    }
    catch(java.io.UnsupportedEncodingException e){
        System.err.println(e.toString());
    }
    return newString;
  }

/*对包含汉字的字符串返回字节后存入数据库*/
  public String to_8859(String old){
    if(old == null)
      return null;
    String newString = null;
    try{
       // Converts only when isGbByte is set: GB2312 bytes are read back as ISO-8859-1 chars, one
       // char per byte.
       if (!this.isGbByte) {
        return old;
       }
       byte[] tmp = old.getBytes("GB2312");
       newString = new String(tmp, "iso-8859-1");
    }
    catch(java.io.UnsupportedEncodingException e){
       System.err.println(e.toString());
     }
    return newString;
  }

  public String to_8859_1(String old){
    if(old == null)
      return null;
    try{
        // Converts only when isGbByte is not set, reading default-charset bytes as ISO-8859-1; any
        // exception yields null.
        if (!this.isGbByte) {
         return new String(old.getBytes(),"iso-8859-1");
         }
        return old;
    }
    catch (Exception e){
        return null;
      }
  }
}
