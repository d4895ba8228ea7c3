<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><% new userOnline().Init(request, response); %>
