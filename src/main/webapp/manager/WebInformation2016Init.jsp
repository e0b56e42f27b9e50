<%@ page contentType="application/json; charset=UTF-8" pageEncoding="UTF-8" import="com.activeintra.manager.AIScriptManager,com.valmeto.common.web.WebInformation2016" %><%
	new WebInformation2016(new AIScriptManager(), request, pageContext, session).getInitJsonMsg(out);
%>