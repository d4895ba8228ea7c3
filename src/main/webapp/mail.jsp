<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><%
showData data = new showData();
char grade = session.getAttribute("Urule") != null ? new checklogin().userGrade(request) : 'e';
data.Init("邮件", "allmail", "mail.jsp", "mailedit.jsp", "title", 15, grade, 'a', "userid=" + session.getAttribute("Uid") + " and status=" + (request.getParameter("mailbox") == null ? 0 : Integer.parseInt(request.getParameter("mailbox"))));
data.showMail(request, response);
%>
