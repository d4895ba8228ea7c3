<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><%
showData data = new showData();
char grade = session.getAttribute("Urule") != null ? new checklogin().userGrade(request) : 'e';
data.Init("用户管理", "myuser", "user.jsp", "useredit.jsp", "username", 15, grade, 'a', "");
data.showUser(request, response);
%>
