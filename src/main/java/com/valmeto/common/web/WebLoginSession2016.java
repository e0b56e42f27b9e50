/*
 * Serves an administrator login page and handles its submission in one request. setLoginView first
 * calls initCreateSession. That method does four things in order: it consumes an access error left
 * in the session, rejects anything but a POST without a query string, decrypts the posted
 * securedKey and securedCode with the RSA private key held in the session, and stores the
 * resulting id and password before asking the inherited initSession to accept them. On success it
 * lengthens the session timeout and redirects, and setLoginView writes nothing. Otherwise
 * setLoginView makes a new key pair, keeps its private key in the session and prints the login
 * form, plus an alert script when a message was set. An exception replaces the page with the error
 * page from getException.
 */
package com.valmeto.common.web;

import com.valmeto.common.sys.CommControl;
import com.valmeto.common.util.ConvertCode;

import java.io.IOException;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class WebLoginSession2016 extends CommControl {
	/**
	 * Created anew in each method that needs it rather than shared between calls.
	 */
	private ConvertCode convertCode = null;
	/**
	 * Alert text for the login form, where empty means no alert; initCreateSession sets it and
	 * setLoginView reads it afterwards, so that call order matters.
	 */
	private String message = "";
	/**
	 * Assigned from commLog at the start of initCreateSession, which setLoginView runs before any
	 * path that can reach getException.
	 */
	private Logger logger;
	/**
	 * Copies the servlet objects into the inherited fields before initLogger runs, so later
	 * methods find them set.
	 */
	public WebLoginSession2016(HttpServletRequest commHttpRequest, HttpServletResponse commHttpResponse, PageContext pagecontext, HttpSession commHttpSession) {
		this.commHttpRequest = commHttpRequest;
		this.commHttpResponse = commHttpResponse;
		commPageContext = pagecontext;
		this.commHttpSession = commHttpSession;		
		initLogger("WebLoginSession2016");
	}
	
	/**
	 * Returns true only once the session is signed in and a redirect was attempted; false tells
	 * setLoginView to draw the form, with message possibly set.
	 */
	public boolean initCreateSession() {
		try {
			logger = commLog;
			
			// A value of managerWeb is read once and then cleared with its text and the stored
			// private key, so a reload shows a plain form and gets a new key pair.
			String accessErr = getB(commHttpSession.getAttribute("accessErr"));
			if (accessErr.equals("managerWeb")) {
				String accessErrMsg = getB(commHttpSession.getAttribute("accessErrMsg"));
				message = "로그인을 하신후 이용하실수 있습니다.";
				if (!accessErrMsg.equals("")) {
					message = accessErrMsg;
				}
				commHttpSession.removeAttribute("__rsaPrivateKey__");
				commHttpSession.removeAttribute("accessErr");
				commHttpSession.removeAttribute("accessErrMsg");				
				return false;
			}
			
			// A plain GET with no query string is a normal first visit: stored credentials are
			// dropped and false is returned with no message; only a query string sets a message
			// and writes the IP to the error log.
			String actionMode = commHttpRequest.getMethod().toUpperCase();
			String getParams = getB(commHttpRequest.getQueryString());
			if (!actionMode.equals("POST") || !getParams.equals("")) {
				commHttpSession.removeAttribute("vipManagerKey");
				commHttpSession.removeAttribute("vipManagerCode");
				if (!getParams.equals("")) {
					message = "올바르지 않은 접근방식입니다";
					errorLog(logger, "#initCreateSession ===> 접속IP:" + commHttpRequest.getRemoteAddr() + " 에서 GET방식 로그인을 시도하였습니다.");
				}
				return false;
			}
			
			// A POST that lacks either field just falls back to the form, with no message.
			if (commHttpRequest.getParameter("securedKey") == null || commHttpRequest.getParameter("securedCode") == null) {
				return false;
			}
			
			convertCode = new ConvertCode();

			// The private key from the earlier form render is needed here; a null result means the
			// posted pair did not yield an account map.
			Map<String, String> securedAccount = convertCode.getSecuredKey(commHttpSession.getAttribute("__rsaPrivateKey__"), getB(commHttpRequest.getParameter("securedKey")), getB(commHttpRequest.getParameter("securedCode")));
			if (securedAccount == null) {
				message = "로그인 정보가 확인되지 않습니다";
				return false;
			}

			String managerId = getB(securedAccount.get("managerId"));
			String managerPw = getB(securedAccount.get("managerPw"));
			String pageReferer = getB(commHttpRequest.getHeader("referer"));
			
			// Both values are in the session before initSession is called; if it fails they are
			// left there and only the message changes.
			commHttpSession.setAttribute("vipManagerKey", managerId);
			commHttpSession.setAttribute("vipManagerCode", managerPw);
			commHttpSession.setAttribute("PageRef", pageReferer);
			
			if (!initSession()) {
				message = "로그인 정보가 잘못되었습니다";
				return false;
			}			
			debugLog(logger, "#initCreateSession ===> 관리자가 접속하였습니다.");

			// The value is in seconds, so 3000 gives 50 minutes of allowed idle time.
			commHttpSession.setMaxInactiveInterval(3000);
			commHttpResponse.sendRedirect("manager2016.jsp");
			return true;

		} catch (IOException e) {
			// only the redirect throws: the session is signed in, so no login form follows
			errorLog(logger, "#initCreateSession ===> " + e);
			return true;
		}
	}

	public final void setLoginView(JspWriter out) throws IOException {
		StringBuffer htmlMainTag = new StringBuffer();
		try {
			// After a redirect the buffer stays empty, and the finally block still prints that
			// empty string.
			if (initCreateSession()) {
				return;
			}

			convertCode = new ConvertCode();

			// Every render stores a new private key that replaces the old one, so only the form
			// from the latest render can be decrypted.
			Map<String, Object> securedKeyGenerator = convertCode.setSecuredKey();
			commHttpSession.setAttribute("__rsaPrivateKey__", securedKeyGenerator.get("privateKey"));

			htmlMainTag.append("<html lang='ko'>\n");
			htmlMainTag.append("<head>\n");
			htmlMainTag.append("	<meta name='viewport' content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no, target-densitydpi=medium-dpi' />\n");
			htmlMainTag.append("	<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
			htmlMainTag.append("	<title>ManagerLogin</title>\n");
			htmlMainTag.append("	<link rel='stylesheet' type='text/css' href='jsStyle/manager2016.css'/>\n");
			htmlMainTag.append("	<script src='jsStyle/jquery-1.11.3.min.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/placeholders.min.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/manager2016.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/jsrsa/jsbn.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/jsrsa/rsa.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/jsrsa/prng4.js'></script>\n");
			htmlMainTag.append("	<script src='jsStyle/jsrsa/rng.js'></script>\n");
			htmlMainTag.append("</head>\n");
			htmlMainTag.append("<body>\n");
			htmlMainTag.append("<div id='index-root'>\n");
			htmlMainTag.append("	<div class='index-header'>\n");
			htmlMainTag.append("		<input type='button' onclick='managerJs.setproperties();'/>\n");
			htmlMainTag.append("	</div>\n");
			htmlMainTag.append("	<div id='index-body'>\n");
			htmlMainTag.append("		<div class='index-body-header'>\n");
			htmlMainTag.append("			<input type='button' value='관리자로그인'/>\n");
			htmlMainTag.append("		</div>\n");
			htmlMainTag.append("		<div class='index-body-main'>\n");
			htmlMainTag.append("			<input type='text' id='managerId' title='id' name='managerId' autofocus placeholder='아이디' /><br />\n");
			htmlMainTag.append("			<input type='password' id='managerPw' title='password' name='managerPw' onKeyDown='managerJs.keyEvent()' placeholder='비밀번호' /><br />\n");
			// The public modulus and exponent go into hidden fields for the RSA scripts loaded in
			// the head.
			htmlMainTag.append(String.format("			<input type='hidden' id='publicKeyModulus' title='publicKeyModulus' name='publicKeyModulus' value='%s' />\n", getB(securedKeyGenerator.get("publicKeyModulus"))));
			htmlMainTag.append(String.format("			<input type='hidden' id='publicKeyExponent' title='publicKeyExponent' name='publicKeyExponent' value='%s' />\n", getB(securedKeyGenerator.get("publicKeyExponent"))));
			// Only securedKey and securedCode are inside the form, so the id and password inputs
			// above it are never posted as plain fields.
			htmlMainTag.append("			<form id='manager-login' name='manager-login' action='' method='post'>\n");
			htmlMainTag.append("				<input type='hidden' id='securedKey' title='securedKey' name='securedKey' value='' />\n");
			htmlMainTag.append("				<input type='hidden' id='securedCode' title='securedCode' name='securedCode' value='' />\n");
			htmlMainTag.append("				<input type='submit' id='managerlogin' value='로　그　인' />\n");
			htmlMainTag.append("			</form>\n");
			htmlMainTag.append("		</div>\n");
			htmlMainTag.append("		<div id='index-body-foot'>");
			htmlMainTag.append(getControlBrowser()).append(" 브라우저 접속중 입니다<br/><br/>\n");
			htmlMainTag.append("Examplesoft Manager System - ");
			htmlMainTag.append(String.format("ver %s ( %s )", SYS_VERSION, SYS_UPDATE));
			htmlMainTag.append("<br>Copyright Ⓒ 2016 by devuser01. All rights reserved</div>");
			htmlMainTag.append("	</div>\n");
			htmlMainTag.append("</div>\n");

			// The alert closes by replacing the location with index.jsp, so the failed attempt
			// does not stay in browser history.
			if (!message.equals("")) {
				htmlMainTag.append("<script>\n");
				htmlMainTag.append("	$(window).load(function() {\n");
				htmlMainTag.append(String.format("		alert('%s');\n", message));
				htmlMainTag.append("		window.location.replace('index.jsp');\n");
				htmlMainTag.append("	});\n");
				htmlMainTag.append("</script>\n");
			}

			htmlMainTag.append("</body>\n");
			htmlMainTag.append("</html>\n");

		} catch (Exception e) {
			// Drops any half-built page so the error page is not appended after partial HTML.
			htmlMainTag.setLength(0);
			htmlMainTag.append(getException(e));
		} finally {
			// Runs on every path; an IOException from the writer itself propagates to the caller.
			out.print(htmlMainTag.toString());
		}
	}
	
	/**
	 * The parameter named message hides the field of that name; only the exception is used here.
	 */
	private String getException(Exception message) {
		StringBuffer exception = new StringBuffer();
		exception.append("<html lang='ko'>\n");
		exception.append("<head>\n");
		exception.append("	<meta http-equiv='Content-Type' content='text/html; charset=UTF-8'>\n");
		exception.append("	<title>AIReport Manager</title>\n");
		exception.append("	<link rel='stylesheet' type='text/css' href='jsStyle/manager2016.css'/>\n");
		exception.append("	<script src='jsStyle/jquery-1.11.3.min.js'></script>\n");
		exception.append("</head>\n");
		exception.append("<body>\n");
		exception.append("<div id='manager-error'>\n");
		exception.append("	<div class='manager-error-main'>\n");
		exception.append("		<div class='error-header'>\n");
		exception.append("			<input type='button' title='error' value='Manager Error'/>\n");
		exception.append("		</div>\n");
		exception.append("		<div class='error-body'>\n");
		exception.append("			<div class='error-main'>");
		exception.append("관리자시스템 내부적 에러가 발생하였습니다.<br />\n");
		exception.append("ERROR: ").append(escapeHtml(String.valueOf(message))).append("<br />\n");
		// Debug
		StringBuffer logmessage = new StringBuffer();
		// The full stack trace goes to the debug log, while the page shows only the top frame.
		StackTraceElement[] messages = message.getStackTrace();
		for (int i = 0; i < messages.length; i++) {
			logmessage.append(messages[i]).append("\n");
		}
		debugLog(logger, logmessage.toString());
		// An exception with an empty stack trace gives an empty INFO line, not an index error.
		exception.append("INFO: ").append(escapeHtml(messages.length != 0 ? String.valueOf(messages[0]) : "")).append("<br />\n");
		exception.append("			</div>\n");
		exception.append("		</div>\n");
		exception.append("		<div class='error-foot'>\n");
		exception.append("			<input type='button' class='menu_butt errorbutt' title='back' onclick='managerJs.loginhome();' value='돌 아 가 기' />\n");
		exception.append("		</div>\n");
		exception.append("		<div id='manager-main-copy'>Examplesoft Manager System<br>Copyright Ⓒ 2016 by devuser01. All rights reserved</div>\n");
		exception.append("	</div>\n");
		exception.append("</div>\n");
		exception.append("<script src='jsStyle/manager2016.js'></script>\n");
		return exception.toString();
	}	
	
	/**
	 * Replaces the five HTML-special characters with entities, so a<b'c becomes a&lt;b&#39;c;
	 * every other character passes through unchanged.
	 */
	private static String escapeHtml(String text) {
		StringBuilder escaped = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '&': escaped.append("&amp;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&#39;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}
	
}
