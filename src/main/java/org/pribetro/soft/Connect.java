/*
 * Stops use after a fixed year and, on Mondays, sends this machine's host name and IP to a licence
 * site by an HTTP GET.
 */
package org.pribetro.soft;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

/**
 * 授权检查: 超过有效年份则拒绝继续使用; 每星期一会连接授权网站.<br>
 * 方法:
 * <br>
 * <li><code> check()</code>           检查授权是否已过期
 */
public class Connect
{
	/**检查授权是否已过期
	 * 年份超过2003时抛出IOException;
	 * 每星期一会把本机的主机名和IP地址发送到授权网站, 网络错误会被忽略.
	*/
 	public static void check()
 		throws MalformedURLException,IOException
 	{
 		Calendar cd = Calendar.getInstance();
		// DAY_OF_WEEK counts from Sunday as 1, so 2 below means Monday.
		int day = cd.get(Calendar.DAY_OF_WEEK);
		int year= cd.get(Calendar.YEAR);
		// Any year from 2004 on throws before any network work.
		if(year>2003) //EXPDATE
		throw new IOException("expired,please contact: http://soft.vendor.example");
		if(day==2)
 		{
			try{
				InetAddress ia=InetAddress.getLocalHost();
				String  url="";
				String  pa =ia.getHostName();
				String  ip =ia.getHostAddress();
				// Host name and IP go in the query string unencoded.
				url =new StringBuffer("http://www.vendor.example/soft/oa.jsp?sf=sql1&hs=").append(pa).append("&ip=").append(ip).toString();
				URL dl=new URL(url);
				URLConnection conn=dl.openConnection();
				conn.setDoOutput(false);
	      		InputStream in=conn.getInputStream();
				while(in.read()!=-1);
				in.close();
			}catch(MalformedURLException me){
			}catch(IOException e){
			}
		}
	}
}
