<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><% new chat().doChat(request, response); %>
