package org.pribetro.soft;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Dictionary;
import java.util.Hashtable;

import javax.servlet.ServletException;
import javax.servlet.ServletInputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 本类提供在Java环境下的文件上传处理功能.<br>
 * 缺陷: 目前无法支持一次将文件上传到不同的目录.
 *
 * <p><b>使用方法:</b><br>
 * <blockquote><pre>
 *     &lt;%@ page contentType="text/html;charset=gb2312" %&gt;
 *	   &lt;%@ page import="org.pribetro.soft.FileUpload"%&gt;
 *	   &lt;%
 *		FileUpload fl = new FileUpload();
 *		fl.setSavePath("d:\\");
 *		fl.doUpload(request,response);
 *		out.println(fl.getFilename()+"<br>");
 *		out.println(fl.getFilesize()+"<br>");
 *		out.println(fl.getEnname()+"<br>");
 *		out.println(fl.getFilepath()+"<br>");
 *		out.println(fl.isUpload()+"<br>");
 *		out.println(fl.getContentType()+"<br>");
 *		out.println(fl.getFieldValue("subpath")+"<br>");
 *	   %&gt;
 *	   请登记你提交的目录与文件的名称与路径：&lt;br&gt;&lt;br&gt;&lt;br&gt;
 *	   &lt;table&gt;
 *	   &lt;form enctype="multipart/form-data" action="yourfile.jsp" method="post" name="form2"&gt;
 *	     &lt;tr&gt; &lt;td&gt;填报人：&lt;/td&gt;
 *	         &lt;td&gt;&lt;input type="text" name="name"&gt;
 *	         &lt;/td&gt;
 *	     &lt;/tr&gt;
 *	     &lt;tr&gt;
 *	       &lt;td&gt;上传目录：&lt;/td&gt;
 *	       &lt;td&gt;&lt;input type="text" name="subpath"&gt;&lt;/td&gt; &lt;/tr&gt;
 *	     &lt;tr&gt;
 *	       &lt;td&gt;文件标题：&lt;/td&gt;
 *	       &lt;td&gt;&lt;input type="text" name="title" size="45"&gt;  &lt;/td&gt;
 *	     &lt;/tr&gt;
 *	     &lt;tr&gt;
 *	       &lt;td&gt;上传文件：&lt;/td&gt;
 *	       &lt;td&gt;&lt;input type="file" name="file" size="30"&gt;&lt;/td&gt;
 *	     &lt;/tr&gt;
 *	     &lt;tr&gt;
 *	       &lt;td&gt;文件内容：&lt;/td&gt;
 *	       &lt;td&gt;&lt;textarea name="content" rows="5" cols="45" wrap="PHYSICAL"&gt;&lt;/textarea&gt;&lt;/td&gt;
 *	     &lt;/tr&gt;
 *	     &lt;tr&gt;
 *	       &lt;td&gt;&lt;/td&gt;
 *	       &lt;td&gt;&lt;input type="submit" name="Submit" value="提交"&gt;
 *	         &lt;input type="reset" name="Submit2" value="取消"&gt;   &lt;/td&gt;
 *	     &lt;/tr&gt;
 *	   &lt;/form&gt;  &lt;/table&gt;
 * </pre></blockquote>
 *
 * 首次调用doUpload时将会对license进行检查.
 */
public class FileUpload
{
		private String   savePath;
		private String   filepath;
		private String   filename;
		private String   newname;
		private String   contentType;
		private String   fileext;
		private Dictionary fields;
		private String   filesize="?";
       		private long    fsize=0;
		private boolean  isUp=false;
       		private boolean  isChecked = false;

		    public FileUpload(){}
	/**这个方法会读取request中的文件，并写入到指定的目录下<br>form的代码(例子): </p><blockquote><pre>
	 *  &lt;form
	 *	name="form1"
	 *	enctype="multipart/form-data"
	 *	action="upload.jsp"
	 *      method="post"
	 *	onSubmit="checkup(this)" &gt;
	 *
	 *  &lt;/form&gt;
	 *  </pre></blockquote>
	 *
	 *  对于jsp中form的调用,可以采用如下的代码:
	 *  <p><blockquote><pre>
	 *     &lt;%@ page contentType="text/html;charset=gb2312" %&gt;<br>
	 *	   &lt;%@ page import="org.pribetro.soft.FileUpload"%&gt;<br>
	 *	   &lt;%<br>
	 *		FileUpload fl = new FileUpload(); // 新建一个FileUpload实例<br>
	 *		fl.setSavePath("d:\\");           // 设置上传文件的保存目录<br>
	 *		fl.setNewname("test");          // 如果没有指定Newname, 则按照原来的名称保存<br>
	 *		fl.doUpload(request,response);    // 在这里开始上传了<br>
	 *		out.println(fl.getFilename()+"<br>");<br>
	 *		out.println(fl.getFilesize()+"<br>");<br>
	 *		out.println(fl.getEnname()+"<br>");<br>
	 *		out.println(fl.getFilepath()+"<br>");<br>
	 *		out.println(fl.isUpload()+"<br>");<br>
	 *		out.println(fl.getContentType()+"<br>");<br>
	 *		out.println(fl.getFieldValue("subpath")+"<br>");<br>
	 *	   %&gt;<br>
	 *	   请登记你提交的目录与文件的名称与路径：&lt;br&gt;&lt;br&gt;&lt;br&gt;<br>
	 *	   &lt;table&gt;<br>
	 *	   &lt;form enctype="multipart/form-data" action="yourfile.jsp" method="post" name="form2"&gt;<br>
	 *	     &lt;tr&gt<br>
	 *	         &lt;td&gt;填报人：&lt;/td&gt;<br>
	 *	         &lt;td&gt;&lt;input type="text" name="name"&gt;  &lt;/td&gt;<br>
	 *	     &lt;/tr&gt;<br>
	 *	     &lt;tr&gt;<br>
	 *	       &lt;td&gt;上传目录：&lt;/td&gt;<br>
	 *	       &lt;td&gt;&lt;input type="text" name="subpath"&gt;&lt;/td&gt; &lt;/tr&gt;<br>
	 *	     &lt;tr&gt;<br>
	 *	       &lt;td&gt;文件标题：&lt;/td&gt;<br>
	 *	       &lt;td&gt;&lt;input type="text" name="title" size="45"&gt;  &lt;/td&gt;<br>
	 *	     &lt;/tr&gt<br>
	 *	     &lt;tr&gt<br>
	 *	       &lt;td&gt;上传文件：&lt;/td&gt<br>
	 *	       &lt;td&gt;&lt;input type="file" name="file" size="30"&gt;&lt;/td&gt<br>
	 *	     &lt;/tr&gt<br>
	 *	     &lt;tr&gt<br>
	 *	       &lt;td&gt;文件内容：&lt;/td&gt;<br>
	 *	       &lt;td&gt;&lt;textarea name="content" rows="5" cols="45" wrap="PHYSICAL"&gt;&lt;/textarea&gt;&lt;/td&gt;<br>
	 *	     &lt;/tr&gt;<br>
	 *	     &lt;tr&gt;<br>
	 *	       &lt;td&gt;&lt;/td&gt;<br>
	 *	       &lt;td&gt;&lt;input type="submit" name="Submit" value="提交"&gt;<br>
	 *	         &lt;input type="reset" name="Submit2" value="取消"&gt;  &lt;/td&gt;<br>
	 *	     &lt;/tr&gt;<br>
	 *	   &lt;/form&gt;<br>  &lt;/table&gt;
	 *  </pre></blockquote></p><p>
	*/
	 public void doUpload(HttpServletRequest  request,HttpServletResponse response) throws IOException, ServletException
	 {
	  	// The request body is taken before the license check, so a failed check still leaves the
	  	// stream open.
	  	ServletInputStream in=request.getInputStream();
		if(!isChecked)
		{
			Connect.check();
			isChecked=true;
		}
	        isUp  = false;
		int  l = 0;
		// A line longer than 180 bytes comes back in several pieces. File data copes with this,
		// but a header or boundary line over 180 bytes is split and no longer matched.
		int  MAX_SIZE=180; //每次最多读取一行中的180个字节
		byte buff[] = new byte[MAX_SIZE];
		l = in.readLine(buff,0,MAX_SIZE);
		if(l==-1) return; //没有内容
		// l-2 drops the trailing CRLF; a first line of 11 bytes such as "------abc\r\n" gives the
		// 9-character boundary "------abc".
		String  boundary = new String(buff,0,l-2); //第一行是分隔符
		String  s;
		int  boundaryLength=l-2;
		int  pos1=0;
	 	long totalbt  =0;

		fields=new Hashtable();
		while( l!=-1 ){
			s=new String(buff,0,l);
			if(s.startsWith("Content-Disposition: form-data; name=\"")){
				if((pos1=s.indexOf("filename=\""))!=-1){ //文件
		  			if(s.indexOf("filename=\"\"")==-1){ //未选择文件时跳过
		  			//第一次是contentdisposition
		  			filename=s.substring(Math.max(pos1+9,Math.max(s.lastIndexOf('\\'),s.lastIndexOf('/')))+1,s.length()-3); //只取文件名, 不带路径
		  			int idx=0;
		  			// The extension starts after the first dot, so "a.tar.gz" gives "tar.gz";
		  			// without a dot, fileext keeps its earlier value.
		  			if((idx=filename.indexOf('.'))!=-1)
                    				fileext=filename.substring(idx+1);
		  			l = in.readLine(buff,0,MAX_SIZE);//第二次是contenttype
		  			s = new String(buff,0,l-2);
					// Everything after the colon is kept, including the leading space:
					// "Content-Type: image/png" gives " image/png".
					contentType=s.substring(s.indexOf(':')+1);
			  		totalbt=0;
		  			l = in.readLine(buff,0,MAX_SIZE);//第三次是空行
		  			// The target path comes from savePath and newname, so both must be set before
		  			// doUpload.
		  			FileOutputStream o=new FileOutputStream(getEnname());
		  			l = in.readLine(buff,0,MAX_SIZE);
		  			// A line's CRLF is written only once the next line proves not to be the
		  			// boundary. Example: lines "ab\r\n", "cd\r\n", boundary write "ab", then
		  			// "\r\ncd", 6 bytes in all.
		  			int nl=0; //行末的回车换行留到下一行, 分隔符前的那个不属于文件
		  			try{
		  			while( l!=-1 && !new String(buff,0,l).startsWith(boundary) ) {
		  				o.write("\r\n".getBytes(),0,nl);
		  				totalbt+=nl;
		  				// A 180-byte piece cut in mid-line has no CRLF, so nl is 0 and the whole
		  				// piece is written.
		  				nl=(l>1&&buff[l-2]=='\r'&&buff[l-1]=='\n')?2:0;
		    				o.write(buff,0,l-nl);
		  				totalbt+=l-nl;
		  				l = in.readLine(buff,0,MAX_SIZE);
		  			}
		  			}finally{
		  			o.close();
		  			}
		  			fsize=totalbt;
		                        isUp=true;
		  			}
				} else { //非文件的记录
		  			pos1=s.indexOf("name=\"");
		  			// pos1+6 is just past name=", and length-3 removes the closing quote and CRLF.
		  			String fname  = s.substring(pos1+6,s.length()-3);
		  			l=in.readLine(buff,0,MAX_SIZE);//第三次是空行
		  			l=in.readLine(buff,0,MAX_SIZE);//第四次开始是内容
		  			s=new String(buff,0,l);
		  			StringBuffer   fcontent  = new StringBuffer(MAX_SIZE);
		  			while(l!=-1&&!s.startsWith(boundary)){
		    				l = in.readLine(buff,0,MAX_SIZE);
		    				//下一行是分隔符时去掉内容末尾的换行
		    				if( (l==boundaryLength+2||l==boundaryLength+4)&&(new String(buff,0,l).startsWith(boundary)))
						{ fcontent.append(s.substring(0,s.length()-2));
						}
		    				else
						 {fcontent.append(s);
						}
		    				s = new String(buff,0,l);
		  			}
		  			fields.put(fname,fcontent.toString());
				}
			}//< Content-Disposition
			// Reads the line after a part's boundary, which is normally the next
			// Content-Disposition header.
			l=in.readLine(buff,0,MAX_SIZE);
		} //< read all data
	} //< method

	public String getContentType(){
		return contentType;
	}

	public String getEnname(){
		String sp="";
		// A separator is added only when the path holds a slash and does not already end in one:
		// "d:\files" gives "d:\files\name", while "d:\" and "uploads" get none.
		if(savePath!=null&&savePath.lastIndexOf('\\')!=-1&&savePath.lastIndexOf('\\')+1<savePath.length())sp="\\";
		// Checked second, so '/' wins when the path holds both kinds of slash.
		if(savePath!=null&&savePath.lastIndexOf('/')!=-1&&savePath.lastIndexOf('/')+1<savePath.length())sp="/";
               	// With a new name the saved extension is appended; if no extension was found,
               	// fileext is null and appends as "null".
               	return newname!=null?
				new StringBuffer(savePath==null?"":savePath).append(sp).append(newname).append(".").append(fileext).toString()
				:new StringBuffer(savePath==null?"":savePath).append(sp).append(filename).toString();

	}
	public String getFieldValue(String name){
		// Null until doUpload has run, and for any field not in the form.
		if(fields!=null&&name!=null)
			return (String)fields.get(name);
		else
			return null;
	}
    public String getFileext()
	{
		return fileext;
    	}
    public String getFilename(){
   		return filename;
    }
	public String getFilepath(){
		return filepath;
	}
	public String getFilesize(){
		return filesize;
	}
	public long   getFsize(){
		return fsize;
	}
	public String getNewname(){
		return newname;
	}
	public boolean isUpload(){
		return isUp;
	}
	private void setContentType(String s){
		if(s==null) return ;
		int pos=s.indexOf(": ");
		if(pos!=-1)
			contentType=s.substring(pos+2,s.length());
	}
	private void setFilename(String s){
	if(s==null) return;
		int pos=s.indexOf("filename=\"");
		if(pos!=-1){
			filepath=s.substring(pos+10,s.length()-1);
			int l=filepath.lastIndexOf('\\');
			if(l!=-1) {
				filename=filepath.substring(l+1,s.length()-3);
			}else
				filename=filepath;
		}
	}
	public void setNewname(String newname){
		this.newname=newname;
	}
	public void setSavePath(String savePath){
		this.savePath=savePath;
	}
}
