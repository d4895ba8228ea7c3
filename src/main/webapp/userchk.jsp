<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><%
showData data = new showData();
char grade = session.getAttribute("Urule") != null ? new checklogin().userGrade(request) : 'e';
data.Init("用户审核", "myuser", "userchk.jsp", "useredit.jsp", "username", 15, grade, 'a', "");
data.show(request, response);
%>
