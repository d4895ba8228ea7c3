<%@ page contentType="text/html;charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<html><head><title>网络办公软件</title></head><body>
<form method="post" action="checklogin.jsp">
<p><c:out value="${param.id}"/></p>
用户名：<input type="text" name="username"><br>
密　码：<input type="password" name="password"><br>
<input type="submit" value="登 录">
</form>
</body></html>
