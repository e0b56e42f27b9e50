<%-- Stand-in for the report engine's chart report page: the same placeholder as manager00.jsp. --%><%@ include file="manager00.jsp" %>
