<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><% new Binary().sqlToStream("pic", "data", Integer.parseInt(request.getParameter("id")), "image/jpg", response); %>
