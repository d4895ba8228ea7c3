<%@ page contentType="text/html;charset=UTF-8" import="org.pribetro.soft.*" %><% new checkMsg().Init(request, response); %>
