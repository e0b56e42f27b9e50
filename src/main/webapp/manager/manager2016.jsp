<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.activeintra.manager.AIScriptManager,com.valmeto.common.web.WebManager2016" %><%
	new WebManager2016(request, response, new AIScriptManager(), pageContext, session).getDrowWeb(out);
%>