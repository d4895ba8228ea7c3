<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.FileUpload" %>
<%
if ("POST".equals(request.getMethod())) {
	FileUpload fl = new FileUpload();
	fl.setSavePath(System.getProperty("java.io.tmpdir"));
	fl.doUpload(request,response);
	out.println(fl.getFilename()+"<br>");
	out.println(fl.getFsize()+"<br>");
	out.println(fl.getEnname()+"<br>");
	out.println(fl.isUpload()+"<br>");
	out.println(fl.getContentType()+"<br>");
	out.println(fl.getFieldValue("subpath")+"<br>");
}
%>
请登记你提交的目录与文件的名称与路径：<br><br><br>
<table>
<form enctype="multipart/form-data" action="upload.jsp" method="post" name="form2">
  <tr> <td>填报人：</td>
      <td><input type="text" name="name"></td>
  </tr>
  <tr>
    <td>上传目录：</td>
    <td><input type="text" name="subpath"></td> </tr>
  <tr>
    <td>文件标题：</td>
    <td><input type="text" name="title" size="45"></td>
  </tr>
  <tr>
    <td>上传文件：</td>
    <td><input type="file" name="file" size="30"></td>
  </tr>
  <tr>
    <td>文件内容：</td>
    <td><textarea name="content" rows="5" cols="45" wrap="PHYSICAL"></textarea></td>
  </tr>
  <tr>
    <td></td>
    <td><input type="submit" name="Submit" value="提交">
      <input type="reset" name="Submit2" value="取消"></td>
  </tr>
</form></table>
