/*
 * Copies binary data between local files, a binary column of a database table, and an HTTP
 * response. Each method finds the row by ID through sqlcon and, on its first call for this
 * instance, runs Connect.check and records that in isChecked. fileToSql loads the whole file into
 * one array and writes it back through the query's result set. sqlToFile and sqlToStream select
 * only the requested column and copy it in 1024-byte chunks.
 */
package org.pribetro.soft;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

/**
 * 本类对二进制对象进行处理, 二进制文件可以存入MySQL的blob字段.
 * 您可以将文件存入到一个Sql数据库,也可以从Sql数据库重新生成文件,或者从Sql数据库输出数据流.
 * 本类在使用时要注意到: 文件必须要有对应的id号, 并且在数据表中预先设置了blob类型的字段.
 * 本类的方法首次被调用时会对授权进行检查.
 */
public class Binary
{
	/**
	 * Kept per instance, so each new Binary object runs Connect.check again on its first call.
	 */
	private boolean isChecked = false;
	/**
	 * 这个方法可以将一个已存在的文件写入到sql数据库中, 目前总长度不得超过MySQL最大字节数
	 * @param filepath  是需要上传文件的完整的路径名
	 * @param table     是sql数据库中的表名
	 * @param sqlof     是sql数据库中的某个二进制字段名称(字段类型最好为blob)
	 * @param id        是文件在sql数据库中的id, 即唯一标示
	 */
	public void fileToSql(String filepath,String table,String sqlof,int id)
		throws IOException,SQLException
	{
		if(!isChecked)
		{
			Connect.check();
			isChecked=true;
		}
		File fl     = new File(filepath);
		FileInputStream is = new FileInputStream(fl);
		int  l      = (int)fl.length();
		byte[] data = new byte[l];
		is.read(data,0,l);
		is.close();
		sqlcon sq = new sqlcon();
		try{
		sq.executeQuery(new StringBuffer("select * from ").append(table).append(" where ID=").append(id).toString());
		// When no row has this ID, nothing is written and no error is reported.
		if(sq.next())
		{
		 	sq.rs.moveToCurrentRow();
		    // The new bytes reach the database only when updateRow runs after this.
		    sq.rs.updateBytes(sqlof,data);
		    sq.rs.updateRow();
		}
		}finally{
		sq.close();
		}
	}

	/**
	 * 这个方法可以将sql数据库中的某个文件二进制字段读出来, 然后生成为真实文件
	 * @param filepath 是需要生成的文件的完整路径
	 * @param table    是sql数据库中的表名
	 * @param sqlof    是sql数据库中的某个二进制字段名称(字段类型最好为blob)
	 * @param id       是文件在sql数据库中的id, 即唯一标示
	 */
	 public void sqlToFile(String filepath,String table,String sqlof,int id)
		throws IOException,SQLException
	 {
		if(!isChecked)
		{
			Connect.check();
			isChecked=true;
		}
		File fl = new File(filepath);
		FileOutputStream os = new FileOutputStream(fl);
		InputStream  inStream=null;
		sqlcon sq = new sqlcon();
		try{
		sq.executeQuery(new StringBuffer("select ").append(sqlof).append(" from ").append(table).append(" where ID=").append(id).toString());
		// The output file is already created before the query, so a missing row leaves an empty
		// file at filepath.
		if(sq.next())
		{
			byte buff[]=new byte[1024];
			// Index 1 is the single column named by sqlof in the select.
			inStream=sq.rs.getBinaryStream(1);
			int readbytes=0;
			while( ( readbytes=inStream.read(buff,0,buff.length) )!=-1  )
				os.write(buff,0,readbytes);
			inStream.close();
		}
		}finally{
		os.close();
		sq.close();
		}
	 }
	/**
	 * 这个方法可以将sql数据库中的某个二进制字段读出来, 然后直接输出为输出流, 即对用户也不可见
	 * @param table    是sql数据库中的表名
	 * @param sqlof    是sql数据库中的某个二进制字段名称(字段类型最好为blob)
	 * @param id       是文件在sql数据库中的id, 即唯一标示
	 * @param filetype 是生成文件的MIME类型
	 * @param resp     是HttpServletResponse
	 * <p>使用例子:
	 * <blockquote><pre>
	 * 	Binary jsp=new Binary();
	 * 	jsp.sqlToStream("pic","data",1,"image/jpg",response);
	 * </pre></blockquote>
	 */
	public void sqlToStream(String table,String sqlof,int id,String filetype,HttpServletResponse resp)
		throws IOException,SQLException,ServletException
	{
		if(!isChecked)
		{
			Connect.check();
			isChecked=true;
		}
		// Set before getOutputStream, so the header is in place before any bytes go out.
		resp.setContentType(filetype);
		OutputStream os = resp.getOutputStream();
		InputStream  inStream=null;
		sqlcon sq = new sqlcon();
		try{
		sq.executeQuery(new StringBuffer("select ").append(sqlof).append(" from ").append(table).append(" where ID=").append(id).toString());
		if(sq.next())
		{
			byte buff[]=new byte[1024];
			inStream=sq.rs.getBinaryStream(1);
			int readbytes=0;
			// If reading or writing fails partway, an error text is sent on the same stream,
			// following any bytes already written.
			try{
				while( ( readbytes=inStream.read(buff,0,buff.length) )!=-1  )
					os.write(buff,0,readbytes);
				os.flush();
			} catch(java.io.IOException e)
			{ //输出失败时改为输出一条错误信息
				PrintWriter out  = new PrintWriter(new java.io.OutputStreamWriter(os,"GB2312")); //已经用了getOutputStream, 不能再getWriter
				resp.setContentType("text/html;charset=gb2312");
				out.write("无法打开二进制数据流!");
				out.close();
			}
		}
		}finally{
		sq.close();
		}
	}
}
