<%--
  Stand-in for the report engine's report page (the engine is not available here). It renders no
  report: it writes a placeholder file of the asked type (reportMode) that lists the parameters it
  received. With "<type>serversave:true" in reportParams it saves the file where the request says
  (savename, else fileDir + fileNm, a fileNm in the "z" uni encoding decoded, else the temp folder) and answers [{"targetURL":"<saved path>"}];
  otherwise it sends the file itself. reportMode=HTML answers a page with the #report and pdfdiv
  markers of the engine's HTML view.
--%><%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="java.io.*,java.util.*" %><%
	request.setCharacterEncoding("UTF-8");
	String mode = request.getParameter("reportMode") == null ? "HTML" : request.getParameter("reportMode").toUpperCase();
	Map<String, String> reportParams = new HashMap<String, String>();
	for (String pair : String.valueOf(request.getParameter("reportParams")).split(",")) {
		int colon = pair.indexOf(':');
		if (colon > 0) reportParams.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
	}
	StringBuilder content = new StringBuilder("placeholder ").append(mode).append(" report\n");
	for (String name : new TreeSet<String>(request.getParameterMap().keySet())) {
		content.append(name).append('=').append(request.getParameter(name)).append('\n');
	}

	if (mode.equals("HTML")) {
		out.print("<html><head>\n<style type=\"text/css\">\n#report {\nwidth: 600px;\n}\n.cell1 {\ncolor: #000000;\n}\n.cell2 {\nfont-weight: bold;\n}\n</style>\n</head>\n<body>\n");
		out.print("<div id=\"report\" name=\"report\">\n<table style=\"border: 0;\"><tr><td class=\"cell1\">placeholder</td><td class=\"cell2\">"
				+ content.toString().replace("&", "&amp;").replace("<", "&lt;").replace("\n", "<br/>") + "</td></tr></table>\n</div>\n");
		out.print("<div id=\"pdfdiv\"></div>\n</body></html>\n");
		return;
	}

	String extension = "." + mode.toLowerCase();
	byte[] file = content.toString().getBytes("UTF-8");
	if ("true".equals(reportParams.get(mode.toLowerCase() + "serversave"))) {
		String target;
		if (reportParams.get("savename") != null) {
			target = reportParams.get("savename").replace("!@", ":") + extension;
		} else if (request.getParameter("fileDir") != null) {
			String fileNm = String.valueOf(request.getParameter("fileNm"));
			if (fileNm.matches("([0-9]+z)+")) {
				StringBuilder decoded = new StringBuilder();
				for (String code : fileNm.split("z")) decoded.append((char) (Integer.parseInt(code) - 99));
				fileNm = decoded.toString();
			}
			target = request.getParameter("fileDir") + File.separator + fileNm + extension;
		} else {
			target = File.createTempFile("report", extension).getPath();
		}
		File saved = new File(target);
		if (saved.getAbsoluteFile().getParentFile() != null) saved.getAbsoluteFile().getParentFile().mkdirs();
		try (OutputStream output = new FileOutputStream(saved)) {
			output.write(file);
		}
		response.setContentType("application/json; charset=UTF-8");
		out.print("[{\"targetURL\":\"" + saved.getPath().replace("\\", "\\\\").replace("\"", "\\\"") + "\"}]");
	} else {
		response.setContentType("application/" + mode.toLowerCase() + "; charset=UTF-8");
		out.print(content);
	}
%>
