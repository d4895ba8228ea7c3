<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><%
showData data = new showData();
char grade = session.getAttribute("Urule") != null ? new checklogin().userGrade(request) : 'e';
data.Init("学习园地", "learn", "learn.jsp", "learnedit.jsp", "title", 1, grade, 'a', "type=1");
data.showNotice(request, response);
%>
