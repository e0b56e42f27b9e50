<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.valmeto.common.web.WebLoginSession2016" %><%
	new WebLoginSession2016(request, response, pageContext, session).setLoginView(out);
%>