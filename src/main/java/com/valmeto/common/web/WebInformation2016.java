/*
 * Serves JSON answers to a web admin page for report-module settings. getJsonMsg gathers the
 * request parameters, requires a session and a POST request, copies the current properties into
 * webInfoProMap and dispatches on a number derived from the infoKey parameter. The handlers test
 * HTTP reachability of the manager page, configured folders, the context listener and databases;
 * they also delete files by kind, back up modules, show the log or properties file, or rebuild and
 * write the whole properties file from the submitted form. Handlers answer by printing a JSON
 * object to the JspWriter. webInfoParamMap and webInfoProMap are instance state that the handlers
 * share within one call, and setPropertiesClean drops webInfoProMap afterwards.
 */
package com.valmeto.common.web;

import com.activeintra.manager.AIScriptManager;
import com.alnolio.common.AISetConn;
import com.valmeto.common.sys.CommConfig;
import com.valmeto.common.sys.CommControl;
import com.valmeto.common.util.ConvertCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;

/**
 * Extends CommControl, which supplies commHttpRequest, commProperties, commProPath, convertCode,
 * the logging helpers and the other comm* members used here. The maps below are instance fields
 * that each getJsonMsg call rebuilds, so concurrent calls on one instance would share them.
 */
public class WebInformation2016 extends CommControl {

	private AIScriptManager scriptManager;
	/**
	 * Holds the request parameters by name, with repeated values joined by '|'. The save path then
	 * adds to it and rewrites entries (host, version, the rebuilt dbManager and markManager,
	 * derived flags) before getR and onPathCheck render it.
	 */
	private Map<String, String> webInfoParamMap;
	/**
	 * Snapshot of the active report properties for one dispatch. setPropertiesLoad fills it and
	 * setPropertiesClean sets it to null. The connection, folder, database, delete, backup, log
	 * and properties handlers read their settings from here rather than from the request.
	 */
	private Map<String, String> webInfoProMap;

	/**
	 * Holds HTML lines of copy progress added by getFileCopy during getManagerBackup. It is
	 * created only when a backup path is set, so getFileCopy must not run before that.
	 */
	private List<String> webInfoBackupList;
	/**
	 * Comma-separated names that filter which entries copyDirectory copies; an empty value means
	 * everything is copied. getManagerBackup fills it just before the library copy and does not
	 * reset it.
	 */
	private String webInfoJarList = "";
	/**
	 * Set to commLog at the start of getJsonMsg. Handlers log through this field, so they expect
	 * getJsonMsg to have run first.
	 */
	private Logger logger;

	/**
	 * Builds an instance without page context or session. getInitJsonMsg works with this form, but
	 * getManagerListener needs the commPageContext that only the other constructor assigns here.
	 */
	public WebInformation2016(AIScriptManager scriptManager, HttpServletRequest commHttpRequest) {
		this.scriptManager = scriptManager;
		this.commHttpRequest = commHttpRequest;
		this.initLogger("WebInformation2016");
	}

	/**
	 * Full form for dispatch through getJsonMsg: it stores the request, page context and session
	 * in the inherited fields and starts the inherited logger under this class name.
	 */
	public WebInformation2016(AIScriptManager scriptManager, HttpServletRequest commHttpRequest, PageContext pageContext, HttpSession commHttpSession) {
		this.scriptManager = scriptManager;
		this.commHttpRequest = commHttpRequest;
		this.commPageContext = pageContext;
		this.commHttpSession = commHttpSession;
		this.initLogger("WebInformation2016");
	}

	/**
	 * Entry point. It runs a handler only when initSession() succeeds and the request method is
	 * POST; otherwise it prints a 403 JSON object with infoKey as its id. The handler code is the
	 * integer parsed from get0 of getCommRA(infoKey, "infokey", ""). A value that parseInt rejects
	 * throws into the catch, which only logs, so no JSON is printed. Handlers also compare infoKey
	 * with full strings such as "infokey212", so the key string and its code must agree.
	 */
	public void getJsonMsg(JspWriter out) throws IOException {
		try {
			// Handlers log through the field, so it is bound to the inherited commLog before
			// anything else runs.
			logger = commLog;
			String infoKey = "";
			// If reading the parameters fails, infoKey stays empty. The POST path then dispatches
			// nothing and only clears the property snapshot.
			if (setRequest()) {
				infoKey = getB(webInfoParamMap.get("infoKey"));
			}
			if (initSession() && commHttpRequest.getMethod().equals("POST")) {
				if (!infoKey.equals("")) {
					// The snapshot must exist before the switch, because every handler except
					// getManagerSave and getManagerListener reads its settings from webInfoProMap.
					setPropertiesLoad();
					int infoTp = Integer.parseInt(get0(getCommRA(infoKey, "infokey", "")));
					// Codes: 0 rebuilds and saves the properties file; 211 and 212 test the
					// manager page over HTTP; 221 to 223 check one folder; 230 checks the
					// listener; 240 tests databases; 251 to 255 delete files of one kind; 700
					// backs up; 800 shows the log; 900 shows the properties file. Any other code
					// prints nothing.
					switch (infoTp) {
					case 0:
						getManagerSave(out);
						break;
					case 211:
					case 212:
						getManagerConn(infoKey, out);
						break;
					case 221:
					case 222:
					case 223:
						getManagerFolder(infoKey, out);
						break;
					case 230:
						getManagerListener(infoKey, out);
						break;
					case 240:
						getManagerDatabase(infoKey, out);
						break;
					case 251:
					case 252:
					case 253:
					case 254:
					case 255:
						getManagerDelete(infoKey, out);
						break;
					case 700:
						getManagerBackup(infoKey, out);
						break;
					case 800:
						getManagerLogger(infoKey, out);
						break;
					case 900:
						// openKey comes from the request and is compared inside
						// getManagerProperties with the stored manager password.
						getManagerProperties(infoKey, getB(webInfoParamMap.get("openKey")), out);
						break;
					default:
						break;
					}
				}
				// Runs after any handler that returns normally, and also when infoKey was empty,
				// so the property snapshot does not outlive the request.
				setPropertiesClean();
			} else {
				JSONObject jsonobject = new JSONObject();
				jsonobject.put("id", infoKey);
				jsonobject.put("resultcode", "403");
				jsonobject.put("message", "잘못된 접근방식입니다.");
				out.print(jsonobject.toJSONString());
			}
		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#getJsonMsg ===> ").append(e).toString());
		}
	}

	/**
	 * Copies the live properties into webInfoProMap. When AIScriptManager.aiProps is not loaded,
	 * the inherited commProperties is copied with each value passed through getB; otherwise every
	 * name that aiProps enumerates is copied. If the runtime AIScriptManager lacks propertyNames
	 * or getProperties, the NoSuchMethodError is caught and only the four path keys are copied, so
	 * other keys that handlers read are then absent.
	 */
	private void setPropertiesLoad() {
		webInfoProMap = new HashMap<String, String>();

		if (AIScriptManager.aiProps == null) {
			for (Object propertiesKey : commProperties.keySet()) {
				webInfoProMap.put(propertiesKey.toString(), getB(commProperties.getProperty(propertiesKey.toString())));
			}
		} else {
			try {
				Enumeration<String> propertiesKeys = AIScriptManager.aiProps.propertyNames();
				while (propertiesKeys.hasMoreElements()) {
					String propertiesKey = propertiesKeys.nextElement();
					webInfoProMap.put(propertiesKey, AIScriptManager.aiProps.getProperties(propertiesKey));
				}
			} catch (NoSuchMethodError e) {
				webInfoProMap.put("pdfPath", getB(AIScriptManager.aiProps.getProperties("pdfPath")));
				webInfoProMap.put("imagePath", getB(AIScriptManager.aiProps.getProperties("imagePath")));
				webInfoProMap.put("tempPath", getB(AIScriptManager.aiProps.getProperties("tempPath")));
				webInfoProMap.put("managerLogPath", getB(AIScriptManager.aiProps.getProperties("managerLogPath")));
			}
		}
	}

	/**
	 * Rebuilds webInfoParamMap from all request parameters, joining repeated values in order with
	 * '|'; for example a=1&a=2 gives "1|2". Any exception returns false and leaves the map partly
	 * filled.
	 */
	private boolean setRequest() {
		try {
			webInfoParamMap = new HashMap<String, String>();
			Enumeration<String> param = commHttpRequest.getParameterNames();
			while (param.hasMoreElements()) {
				String paramKey = param.nextElement();
				for (String paramValue : commHttpRequest.getParameterValues(paramKey)) {
					if (webInfoParamMap.get(paramKey) != null) {
						paramValue = new StringBuilder(getB(webInfoParamMap.get(paramKey))).append("|").append(paramValue).toString();
					}
					webInfoParamMap.put(paramKey, paramValue);
				}
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Reinitialises license and properties in scriptManager and prints a one-field JSON message
	 * built by getCommRA from the template. If the reload throws, the error text is printed
	 * instead. Unlike getJsonMsg, it runs no session or POST check and does not touch logger.
	 */
	public void getInitJsonMsg(JspWriter out) throws IOException {
		try {
			scriptManager.initLicense();
			scriptManager.initProperties();
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "리포트 프로퍼티를 재설정합니다."));
		} catch (Exception e) {
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "저장중 에러가 발생하였습니다."));
		}
	}

	/**
	 * Adds host name, IP address, manager version and any entries from trialExpiredCk to
	 * webInfoParamMap for the header of the saved file. The finally block stores the literal
	 * default version unless reading the static succeeded.
	 */
	private void initDefaultLoad() {
		getAES256KeyLoad();
		Map<String, String> network = getControlNetwork();
		webInfoParamMap.put("HOST_NAME", getB(network.get("webHostName")));
		webInfoParamMap.put("IP_ADDRESS", getB(network.get("webHostAddr")));

		String managerVer = "5.5.0.00";
		try {
			managerVer = AIScriptManager.AIManagerVersion;
		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#managerVersion ===> ").append(e).toString());
		} finally {
			webInfoParamMap.put("MANAGER_VER", managerVer);
		}

		// Trial entries are written after the request values, so they overwrite any request
		// parameter with the same key. A failure here is only logged and the save goes on.
		try {
			Map<String, String> trialmap = trialExpiredCk(logger, scriptManager, managerVer);
			if (trialmap != null) {
				for (String key : trialmap.keySet()) {
					webInfoParamMap.put(key, getB(trialmap.get(key)));
				}
			}
		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#trialExp ===> ").append(e).toString());
		}
	}

	/**
	 * Rebuilds the whole properties file from the submitted form and derived values, writes it and
	 * reinitialises the module. Lines are collected in proBuff section by section through getR and
	 * onPathCheck, with "<br/>" ending each line. The admin password is checked before anything is
	 * written, and a missing license setting aborts the save. The code field stays "error" unless
	 * the write completes, when it becomes "sess".
	 */
	private void getManagerSave(JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();
		StringBuffer proBuff = null;
		File proFile = null;
		try {
			jsonobject.put("code", "error");
			// Only a path naming a .properties file is rebuilt; any other path gets the 404
			// message and nothing is written.
			if (commProPath.indexOf(".properties") != -1) {
				// Host, address and version must be in webInfoParamMap before the system section
				// reads them.
				initDefaultLoad();
				proBuff = new StringBuffer();
				proBuff.append("#AIReport Properties<br/>");
				SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
				proBuff.append("#TIME : ").append(simpledate.format(new Date())).append("<br/>");

				proBuff.append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("# >>>>> System Infomation").append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("#OS-NAME : ").append(OS_NAME).append("<br/>");
				proBuff.append("#OS-ARCH/VERSION : ").append(ARCHITECTURE).append(" / ").append(OS_VERSION).append("<br/>");
				proBuff.append("#HOST-NAME : ").append(getB(webInfoParamMap.get("HOST_NAME"))).append("<br/>");
				proBuff.append("#IP-ADDRESS : ").append(getB(webInfoParamMap.get("IP_ADDRESS"))).append("<br/>");
				proBuff.append("#JVM-VENDOR : ").append(JVM_VENDOR).append("<br/>");
				proBuff.append("#JVM-VENDOR_URL : ").append(JVM_VENDOR_URL).append("<br/>");
				proBuff.append("#JVM-VERSION : ").append(JVM_VERSION).append("<br/>");
				proBuff.append("#JAVA-HOME : ").append(JAVA_HOME).append("<br/>");
				proBuff.append("#SYSTEM-VERSION : ").append(String.format("%s/%s", SYS_VERSION, SYS_UPDATE)).append("<br/>");
				proBuff.append("#MANGER-VERSION : ").append(getB(webInfoParamMap.get("MANAGER_VER"))).append("<br/>");

				proBuff.append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("# >>>>> Server Infomation").append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				// With visible set to true, getR writes an empty or "off" value as the commented
				// key "#name". toSingleLine keeps each submitted value on one line.
				proBuff.append(getR(webInfoParamMap, "ServerWas", true)).append("<br/>");

				proBuff.append(getR(webInfoParamMap, "serverControl", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertServer", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertServerPt", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertServerUrl", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertServerLink", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertServerLinkUser", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "protocolSSL", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "protocolLevel", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "domainName", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "ipAddress", true)).append("<br/>");
				proBuff.append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("# >>>>> Admin infomation").append("<br/>");
				proBuff.append("#################################################").append("<br/>");

				// An empty managerPw parameter means first setup, so the submitted id and new
				// password are taken as they are. Otherwise, a managerPwN without the VPD- marker
				// must equal managerPw after getCommRA and getDecoder. On a match, a non-empty
				// managerPwM replaces it only if it has at least 7 characters. A managerPwN
				// carrying the marker is decoded and stored together with the decoded id. Every
				// abort prints its message and returns before the file is touched.
				String managerId = getB(webInfoParamMap.get("managerId"));
				String managerPw = getB(webInfoParamMap.get("managerPw"));
				String managerPwN = getB(webInfoParamMap.get("managerPwN"));
				String managerPwM = getB(webInfoParamMap.get("managerPwM"));

				if (managerPw.equals("")) {
					webInfoParamMap.put("managerId", managerId);
					webInfoParamMap.put("managerPw", managerPwN);
				} else {
					if (managerPwN.indexOf("VPD-") == -1) {
						managerPw = convertCode.getDecoder(getCommRA(managerPw, "VPD-", ""));
						if (managerPw.equals(managerPwN)) {
							if (managerId.indexOf("VPD-") != -1) {
								managerId = convertCode.getDecoder(getCommRA(managerId, "VPD-", ""));
							}
							webInfoParamMap.put("managerId", managerId);
							if (!managerPwM.equals("")) {
								// For example, managerPwM "abc123" has 6 characters and is
								// refused, while "abc1234" is accepted.
								if (managerPwM.length() < 7) {
									jsonobject.put("msg", "패스워드는 7자 이상 입력하셔야 됩니다.");
									out.print(jsonobject.toJSONString());
									proFile = null;
									return;
								} else {
									managerPw = managerPwM;
								}
							}
							webInfoParamMap.put("managerPw", managerPw);
						} else {
							jsonobject.put("msg", "입력된 패스워드가 일치하지 않습니다.");
							out.print(jsonobject.toJSONString());
							proFile = null;
							return;
						}
					} else {
						managerId = convertCode.getDecoder(getCommRA(managerId, "VPD-", ""));
						managerPwN = convertCode.getDecoder(getCommRA(managerPwN, "VPD-", ""));
						webInfoParamMap.put("managerId", managerId);
						webInfoParamMap.put("managerPw", managerPwN);
					}
				}
				proBuff.append(getR(webInfoParamMap, "managerId", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "managerPw", true)).append("<br/>");

				proBuff.append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("# >>>>> Module Infomation").append("<br/>");
				proBuff.append("#################################################").append("<br/>");
				proBuff.append("# HTML Config").append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "installPath", false, false)).append("<br/>");
				proBuff.append("<br/>");
				// Image and PDF output both take the single savePath field, so onPathCheck below
				// renders the same folder twice.
				webInfoParamMap.put("imagePath", getB(webInfoParamMap.get("savePath")));
				webInfoParamMap.put("pdfPath", getB(webInfoParamMap.get("savePath")));
				proBuff.append("# HTML Convert").append("<br/>");
				proBuff.append(getR(webInfoParamMap, "convertControl", true)).append("<br/>");
				// These tag entries pass pathCk true, so a trailing '/' is removed, and visible
				// true, so an empty entry becomes a commented key.
				proBuff.append(onPathCheck(webInfoParamMap, "printCallTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "flashCallTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "partViewTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "chainPringCallTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "chainConvertPdfCallTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "chainConvertExcelCallTag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "chainConvertAR5Tag", true, true)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "signatureCallTag", true, true)).append("<br/>");

				proBuff.append(onPathCheck(webInfoParamMap, "imagePath", false, false)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "pdfPath", false, false)).append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "tempPath", false, false)).append("<br/>");
				proBuff.append("stylePath = ").append("<br/>");
				proBuff.append("#chartPath").append("<br/>");
				proBuff.append("<br/>");
				proBuff.append("# HTML Logger").append("<br/>");
				// A log name is filled in only when logging is not OFF. An empty name becomes the
				// default file name, and a name without ".log" gets it appended, so "manager"
				// becomes "manager.log". With OFF, the name is written as submitted.
				if (!getB(webInfoParamMap.get("managerLogLevel")).equals("OFF")) {
					if (getB(webInfoParamMap.get("managerLogName")).equals("")) {
						webInfoParamMap.put("managerLogName", "manager2016.log");
					} else {
						if (getB(webInfoParamMap.get("managerLogName")).indexOf(".log") == -1) {
							webInfoParamMap.put("managerLogName", new StringBuilder(getB(webInfoParamMap.get("managerLogName"))).append(".log").toString());
						}
					}
				}
				proBuff.append(onPathCheck(webInfoParamMap, "managerLogPath", false, false)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "managerLogName", false)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "managerLogLevel", false)).append("<br/>");

				proBuff.append("<br/>");
				proBuff.append("# HTML JS/CSS").append("<br/>");
				proBuff.append(getR(webInfoParamMap, "externalControl", true)).append("<br/>");
				// Unless externalControl is exactly "on", the JS and CSS entries are emptied, so
				// getR writes them as commented keys.
				if (!getB(webInfoParamMap.get("externalControl")).equals("on")) {
					webInfoParamMap.put("externalJs", "");
					webInfoParamMap.put("externalCss", "");
				}
				proBuff.append(getR(webInfoParamMap, "externalJs", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "externalCss", true)).append("<br/>");
				proBuff.append("<br/>");
				proBuff.append("# HTML Fonts").append("<br/>");
				proBuff.append(onPathCheck(webInfoParamMap, "fontPath", true, false)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "defaultFont", false)).append("<br/>");
				proBuff.append("<br/>");
				proBuff.append("# HTML License").append("<br/>");
				proBuff.append(getR(webInfoParamMap, "AIConfigStr", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "ManagerSystemKey", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "ChartDirectorKey", true)).append("<br/>");
				proBuff.append(getR(webInfoParamMap, "spreadJS", true)).append("<br/>");
				proBuff.append("<br/>");

				// The option sections are written only when AIConfigStr was submitted or a
				// fixed-name text file sits in the folder of the properties file. Otherwise the
				// save stops with a message and the file on disk is left unchanged.
				if (!(getB(webInfoParamMap.get("AIConfigStr")).equals("")) || (new File(new StringBuilder(new File(commProPath).getParent()).append("/AIViewer.txt").toString()).exists())) {
					proBuff.append("#################################################").append("<br/>");
					proBuff.append("# >>>>> Module Options").append("<br/>");
					proBuff.append("#################################################").append("<br/>");

					proBuff.append("# HTML function").append("<br/>");
					String imageAbsoluteURL = getB(webInfoParamMap.get("imageAbsoluteURL"));
					// urlImageToLocalFileImage is "off" unless imageAbsoluteURL is exactly "off";
					// in that case the urltolocalImage field decides. The two keys are therefore
					// never both written as "on".
					String urltolocalImage = "off";
					if (imageAbsoluteURL.equals("off")) {
						urltolocalImage = getB(webInfoParamMap.get("urltolocalImage"));
					}
					webInfoParamMap.put("urlImageToLocalFileImage", urltolocalImage);
					proBuff.append(getR(webInfoParamMap, "urlImageToLocalFileImage", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "WYSIWYG", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "imageAbsoluteURL", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "AES128parameter", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "parameterTranferMethod", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "charSetEncoding", true)).append("<br/>");

					String parameterDecoder = getB(webInfoParamMap.get("parameterDecoder"));
					// The form field parameterDecoder is written under the key
					// parameterDecoder.useRequest.
					webInfoParamMap.put("parameterDecoder.useRequest", parameterDecoder);

					proBuff.append(getR(webInfoParamMap, "parameterDecoder.useRequest", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "ContentCompress", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "TemporaryFileDeleteListenerTime", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "nexacroScheduleTimeZone", true)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "htmlErrorMsg", true)).append("<br/>");
					proBuff.append("<br/>");

					// One showZoom switch drives all three zoom buttons. Because these names
					// contain "show", getR writes "true" only for "on" and "false" for anything
					// else.
					String showZoom = getB(webInfoParamMap.get("showZoom"));
					webInfoParamMap.put("showZoomIn", showZoom);
					webInfoParamMap.put("showZoomOut", showZoom);
					webInfoParamMap.put("showZoomPers", showZoom);

					proBuff.append("# HTML Toolbar").append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showMenuBar", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showPrint", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showPdf", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showExcel", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showHwp", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showMsWord", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showPowerPoint", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showZoom", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showZoomIn", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showZoomOut", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "showZoomPers", false)).append("<br/>");
					proBuff.append("<br/>");

					proBuff.append("#################################################").append("<br/>");
					proBuff.append("# >>>>> Manager Options").append("<br/>");
					proBuff.append("#################################################").append("<br/>");
					proBuff.append("# DataBase Mapper").append("<br/>");

					// initDbManager and initMarkManager rewrite dbManager and markManager in
					// webInfoParamMap into file form, so they must run before those keys are
					// rendered.
					initDbManager();
					proBuff.append(getR(webInfoParamMap, "dbManager", false)).append("<br/>");
					proBuff.append(getR(webInfoParamMap, "dbLinkCount", false)).append("<br/>");

					proBuff.append("<br/>");
					// The returned lines, one "code = url,width,height" per watermark, are written
					// after the markManager and waterMarkAttribute entries.
					List<String> wartermarks = initMarkManager();
					proBuff.append("# WarterMark Mapper").append("<br/>");
					String waterMarkAttribute = getB(webInfoParamMap.get("wartermarkKey"));
					proBuff.append(getR(webInfoParamMap, "markManager", false)).append("<br/>");
					webInfoParamMap.put("waterMarkAttribute", waterMarkAttribute);
					proBuff.append(getR(webInfoParamMap, "waterMarkAttribute", false)).append("<br/>");
					if (!(wartermarks == null || wartermarks.size() == 0)) {
						for (String wartermark : wartermarks) {
							proBuff.append(wartermark).append("<br/>");
						}
					}
					proBuff.append("<br/>");

					proBuff.append("# Report Backup").append("<br/>");
					proBuff.append(onPathCheck(webInfoParamMap, "backupPath", false, false)).append("<br/>");
					proBuff.append(onPathCheck(webInfoParamMap, "backupLibPath", false, false)).append("<br/>");
					proBuff.append("<br/>");
					proBuff.append(getR(webInfoParamMap, "propertiesbackup", true)).append("<br/>");

				} else {
					jsonobject.put("msg", "서버라이선스 파일 또는 정보가 존재하지 않습니다.\n등록후 다시 저장해 주시기 바랍니다.");
					out.print(jsonobject.toJSONString());
					proFile = null;
					return;
				}
				proBuff.append("<br/>");
				proBuff.append("propertyFileName = AIReport.properties").append("<br/>");
				proBuff.append("eclipseFlag = true").append("<br/>");
				// commProSave keeps the "<br/>" form; getCommRA with "<br/>" and "\n" is applied
				// to it at each write below.
				commProSave = proBuff.toString();

				if (!commProPath.equals("")) {
					proFile = new File(commProPath);
					// An existing read-only file is deleted so that the write can create a new
					// one. If the delete fails, the save stops with a 403 message.
					if (proFile.isFile() && !proFile.canWrite()) {
						errorLog(logger, "#getAImanagerCk ===> 프로퍼티 쓰기권한이 없으므로, 파일 삭제후 진행합니다.");
						if (!proFile.delete()) {
							errorLog(logger, "#getAImanagerCk ===> 프로퍼티 파일 삭제가 실패되었습니다.");
							jsonobject.put("msg", "#403 프로퍼티 쓰기/삭제 권한이 없습니다.");
							out.print(jsonobject.toJSONString());
							proFile = null;
							return;
						} else {
							errorLog(logger, "#getAImanagerCk ===> 프로퍼티 파일 삭제 완료, 쓰기를 시작합니다.");
						}
					}
					// Unless propertiesbackup is "off", the current file is copied to a name built
					// from its path and getCommDT of that setting. Because this runs before
					// getCommSave, the copy holds the previous contents.
					if (!getB(webInfoParamMap.get("propertiesbackup")).equals("off")) {
						// Properties backup
						getFileBackup(new File(commProPath), new File(getCommRA(commProPath, "AIReport.properties", new StringBuilder("AIReport.").append(getCommDT(webInfoParamMap.get("propertiesbackup"))).append(".properties").toString())));
					}
					getCommSave(commProPath, getCommRA(commProSave, "<br/>", "\n"));

					jsonobject.put("code", "sess");
					String saveMsg = "설정되었습니다. (설정정보를 다시 로드합니다)";
					// A non-empty commEcliPath that names a file gets the same backup and write,
					// and the message shows that path. Otherwise the message mentions an external
					// file only when the properties path contains the fixed folder fragment.
					if (!commEcliPath.equals("")) {
						// Eclipse
						proFile = new File(commEcliPath);
						if (proFile.isFile()) {
							saveMsg = new StringBuilder(saveMsg).append("\n이클립스 환경이므로, 원본파일도 변경되었습니다.").toString();
							saveMsg = new StringBuilder(saveMsg).append("\n경로확인 : ").append(getCommRA(commEcliPath, "\\", "/")).toString();
							if (!getB(webInfoParamMap.get("propertiesbackup")).equals("off")) {
								// Properties backup
								getFileBackup(new File(commEcliPath), new File(getCommRA(commEcliPath, "AIReport.properties", new StringBuilder("AIReport.").append(getCommDT(webInfoParamMap.get("propertiesbackup"))).append(".properties").toString())));
							}
							getCommSave(commEcliPath, getCommRA(commProSave, "<br/>", "\n"));
						}
					} else {
						if (commProPath.toLowerCase().indexOf("/var/aireport/") != -1) {
							saveMsg = new StringBuilder(saveMsg).append("\n외부 프로퍼티 파일을 변경합니다.").toString();
							saveMsg = new StringBuilder(saveMsg).append("\n경로확인 : ").append(getCommRA(commProPath, "\\", "/")).toString();
						}
					}
					jsonobject.put("msg", saveMsg);

					// License, properties, database and logger are reinitialised after the write.
					// A NoSuchMethodError from a runtime without these methods is only logged, so
					// the save is still reported.
					try {
						scriptManager.initLicense();
						scriptManager.initProperties();
						initDatabase();
						initLogger("#WebInfomation");
					} catch (NoSuchMethodError e) {
						debugLog(logger, new StringBuilder("#initProgram ===> ").append(e).toString());
					}

					debugLog(logger, "#Complete information stored administrator settings");
				}
				out.print(jsonobject.toJSONString());
			} else {
				jsonobject.put("msg", "설정저장에 실패하였습니다.\n#404 프로퍼티 파일을 확인해 주시기 바랍니다.");
				out.print(jsonobject.toJSONString());
			}
		} catch (Exception e) {
			// Any exception prints the generic save error text, together with whatever code field
			// has been set by then.
			debugLog(logger, new StringBuilder("#getMainSave ===> ").append(e).toString());
			jsonobject.put("msg", "저장중 에러가 발생하였습니다.");
			out.print(jsonobject.toJSONString());
		} finally {
			proFile = null;
		}
	}

	/**
	 * Tests whether the manager page answers over HTTP at each candidate base address and reports
	 * the result per address. With no urlKey parameter, the list holds loopback, server-name and
	 * local-address URLs over http, repeated over https for secure requests, plus the user host
	 * when convertServerLink is "userhost". With urlKey set, the list stays empty and the default
	 * Failure result is printed. The request method is parameterTranferMethod upper-cased, or GET
	 * when that is unset.
	 */
	private void getManagerConn(String infokey, JspWriter out) throws IOException {

		JSONObject jsonobject = new JSONObject();

		jsonobject.put("id", infokey);
		jsonobject.put("resultcode", "[Failure]");
		jsonobject.put("color", "#FF007F");

		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;

		String urlKey = getB(webInfoParamMap.get("urlKey"));
		String method = getB(webInfoProMap.get("parameterTranferMethod"));
		method = method.equals("") ? "GET" : method.toUpperCase();

		List<String> connurl = new ArrayList<String>();
		if (urlKey.equals("")) {
			StringBuffer serverurl = new StringBuffer();
			serverurl.append(commHttpRequest.getServerName()).append(":").append(commHttpRequest.getServerPort());

			StringBuffer localurl = new StringBuffer();
			localurl.append(commHttpRequest.getLocalAddr()).append(":").append(commHttpRequest.getLocalPort());

			connurl.add(new StringBuilder("http://127.0.0.1:").append(commHttpRequest.getLocalPort()).toString());
			connurl.add(new StringBuilder("http://").append(serverurl.toString()).toString());
			connurl.add(new StringBuilder("http://").append(localurl.toString()).toString());
			if (commHttpRequest.isSecure()) {
				connurl.add(new StringBuilder("https://127.0.0.1:").append(commHttpRequest.getLocalPort()).toString());
				connurl.add(new StringBuilder("https://").append(serverurl.toString()).toString());
				connurl.add(new StringBuilder("https://").append(localurl.toString()).toString());
			}
			if (getB(webInfoProMap.get("convertServerLink")).equals("userhost")) {
				StringBuffer convertServerLinkUser = new StringBuffer(getB(webInfoProMap.get("convertServerLinkUser")));
				if (convertServerLinkUser.indexOf(":") == -1) {
					convertServerLinkUser.append(":").append(commHttpRequest.getLocalPort());
				}
				if (convertServerLinkUser.toString().indexOf("http") == -1) {
					convertServerLinkUser.insert(0, (commHttpRequest.isSecure()) ? "https://" : "http://");
				}
				connurl.add(convertServerLinkUser.toString());
			}
		}

		// For secure requests, a configured protocolLevel is passed to getCommHTTPS before any
		// connection is opened.
		if (commHttpRequest.isSecure()) {
			String protocol = getB(webInfoProMap.get("protocolLevel"));
			if (!protocol.equals("")) {
				getCommHTTPS(protocol);
			}
		}

		if (connurl.size() != 0) {
			List<String> errorurl = new ArrayList<String>();
			String managerUrl = new StringBuilder(getB(webInfoProMap.get("installPath"))).append("manager/manager00.jsp").toString();

			StringBuffer sample = new StringBuffer();
			// Code 212 asks for a PDF. The sample parameters go into the query string for GET and
			// into the body for POST. The save flag is added only when AES128parameter is not
			// "true".
			if (infokey.equals("infokey212")) {
				sample.append("reportMode=PDF");
				if (!getB(webInfoProMap.get("AES128parameter")).equals("true")) {
					sample.append("&reportParams=pdfserversave:true");
				}

				if (method.equals("GET")) {
					managerUrl = new StringBuilder(managerUrl).append("?").append(sample.toString()).toString();
				}
			}

			JSONArray connTestArrMessage = new JSONArray();
			for (String callurl : connurl) {
				try {
					httpUrlConn = (HttpURLConnection) new URL(new StringBuilder(callurl).append(managerUrl).toString()).openConnection();
					httpUrlConn.setRequestMethod(method);
					httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					httpUrlConn.setUseCaches(false);
					httpUrlConn.setDoOutput(true);
					httpUrlConn.setDoInput(true);

					// The string that getControlCookie builds from the incoming request is sent as
					// the Cookie header when it is not blank.
					if (commHttpRequest.getCookies() != null) {
						String sessionStr = getControlCookie(commHttpRequest);
						if (!sessionStr.trim().equals("")) {
							httpUrlConn.setRequestProperty("Cookie", sessionStr);
						}
					}

					// Only code 212 over POST writes a body; other POST tests send none.
					if (method.equals("POST")) {
						if (infokey.equals("infokey212")) {
							PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(httpUrlConn.getOutputStream(), "UTF-8"));
							printWriter.write(sample.toString());
							printWriter.flush();
							printWriter.close();
						}
					}

					try {
						int resultCode = httpUrlConn.getResponseCode();
						// Only HTTP 200 counts as reached. For 212 without AES, the reply is read
						// as a JSON array and the first element's targetURL must not contain
						// "exception". That path marks Complete but keeps testing the remaining
						// addresses. For 212 with AES, the body is saved as a PDF under pdfPath.
						// Other codes record each address with its status.
						if (resultCode == HttpURLConnection.HTTP_OK) {
							if (infokey.equals("infokey212")) {
								if (!getB(webInfoProMap.get("AES128parameter")).equals("true")) {
									StringBuffer targetPath = new StringBuffer();
									inputReader = new InputStreamReader(httpUrlConn.getInputStream(), "UTF-8");
									buffReader = new BufferedReader(inputReader);

									String httpStr = "";
									while (true) {
										if ((httpStr = buffReader.readLine()) == null) {
											break;
										}
										targetPath.append(httpStr);
									}
									JSONArray array = jsonArray(targetPath.toString());
									JSONObject object = (JSONObject) array.get(0);
									targetPath.setLength(0);
									targetPath.append(object.get("targetURL"));
									if (targetPath.toString().toLowerCase().indexOf("exception") == -1) {
										jsonobject.put("resultcode", "[Complete]");
										jsonobject.put("message", String.format("▶ Server Storage Success (%s)", new StringBuilder(callurl).append(String.format("[%s]", resultCode)).toString()));
										jsonobject.put("color", "#0C68B1");
									}
								} else {
									StringBuffer pdfserversave = new StringBuffer();
									pdfserversave.append(getB(webInfoProMap.get("pdfPath")));
									pdfserversave.append("Valmeto_").append(getCommDT("yyyyMMddHHmmss"));
									// The file name is pdfPath, a fixed prefix, getCommDT's value
									// for the time pattern, then a random integer from 1 to 10
									// (Math.random() * 10 truncates to 0 to 9, plus 1), then
									// ".pdf".
									pdfserversave.append((int) (Math.random() * 10) + 1).append(".pdf");

									// a stored PDF ends the test; a failed save tries the next address
									if (getCommSave(pdfserversave.toString(), httpUrlConn.getInputStream()).toLowerCase().indexOf("exception") == -1) {
										jsonobject.put("resultcode", "[Complete]");
										jsonobject.put("message", String.format("▶ Successful connections (%s)", new StringBuilder(callurl).append(String.format("[%d]", resultCode)).toString()));
										jsonobject.put("color", "#0C68B1");
										break;
									}
								}
							} else {
								connTestArrMessage.add(String.format("(%s)", new StringBuilder(callurl).append(String.format("[%s]", resultCode)).toString()));
								jsonobject.put("resultcode", "[Complete]");
								jsonobject.put("color", "#0C68B1");
							}
						} else {
							// A non-200 status or an exception records the address with its status
							// or message. The colour is overwritten per address, so the last
							// address that sets it decides the colour shown.
							connTestArrMessage.add(String.format("(%s)", new StringBuilder(callurl).append(String.format("[%s]", resultCode)).toString()));
							jsonobject.put("color", "#FF007F");
						}
					} catch (Exception e) {
						connTestArrMessage.add(String.format("(%s)", new StringBuilder(callurl).append(String.format("[%s]", e.getMessage())).toString()));
						jsonobject.put("color", "#FF007F");
					}
				} catch (Exception e) {
					connTestArrMessage.add(String.format("(%s)", new StringBuilder(callurl).append(String.format("[%s]", e.getMessage())).toString()));
					jsonobject.put("color", "#FF007F");
				} finally {
					// Each close is attempted separately and its error ignored, so a failing close
					// does not stop the next address from being tried.
					try {
						if (buffReader != null) {
							buffReader.close();
						}
					} catch (Exception e) {
					}
					try {
						if (inputReader != null) {
							inputReader.close();
						}
					} catch (Exception e) {
					}
					try {
						if (httpUrlConn != null) {
							httpUrlConn.disconnect();
						}
					} catch (Exception e) {
					}
				}
			}

			if (errorurl.size() != 0) {
				jsonobject.put("message", String.format("▶ Connection error (%s)", errorurl.toString()));
			} else {
				// When any address was recorded, the JSON array of entries, passed through
				// getCommRA, replaces the message.
				if (connTestArrMessage.size() != 0) {
					jsonobject.put("message", getCommRA(connTestArrMessage.toJSONString(), "\"|\\", "|"));
				}
			}
		}

		debugLog(logger, "#Confirm the connection test");
		out.print(jsonobject.toJSONString());
	}

	/**
	 * Checks one configured folder, chosen by looking up in webInfoProMap the key that getCommRA
	 * derives from infokey. An empty path reports N/A and an existing writable directory reports
	 * Complete. A directory without write access reports 403, and anything else, including a plain
	 * file, reports 404.
	 */
	private void getManagerFolder(String infokey, JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();

		jsonobject.put("id", infokey);
		jsonobject.put("resultcode", "[Failure]");
		jsonobject.put("color", "#FF007F");

		String folderPath = getB(webInfoProMap.get(getCommRA(infokey, "infokey221|infokey222|infokey223", "pdfPath|tempPath|managerLogPath")));
		if (folderPath.equals("")) {
			jsonobject.put("resultcode", "[N/A]");
			jsonobject.put("message", "▶ No information path");
			jsonobject.put("color", "#000000");
		} else {
			File file = new File(folderPath);
			if (file.isDirectory()) {
				if (file.canWrite()) {
					jsonobject.put("resultcode", "[Complete]");
					jsonobject.put("message", "▶ Write Read complete file path OK");
					jsonobject.put("color", "#0C68B1");
				} else {
					jsonobject.put("message", String.format("▶ #403 No write access to files (Check the file path : %s)", folderPath));
				}
			} else {
				jsonobject.put("message", String.format("#▶ 404 No file Path (Check the file path : %s)", folderPath));
			}
			file = null;
		}

		debugLog(logger, "#Check the file path");
		out.print(jsonobject.toJSONString());
	}

	/**
	 * Reports Complete only when a CommConfig built on commPageContext returns true from
	 * initListener. An exception or a false result keeps the failure text, which names the
	 * required web.xml entry. The JSON is printed in finally, so it goes out in every case.
	 */
	private void getManagerListener(String infokey, JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();

		jsonobject.put("id", infokey);
		jsonobject.put("resultcode", "[Failure]");
		jsonobject.put("message", "▶ Listener check error (/WEB-INF/web.xml) (&nbsp;&lt;listener&gt;&lt;listener-class&gt;com.activeintra.manager.AIReportContextListener&lt;/listener-class&gt;&lt;/listener&gt;&nbsp;)");
		jsonobject.put("color", "#FF007F");
		CommConfig configReader = null;
		try {
			configReader = new CommConfig(commPageContext);
			if (configReader.initListener()) {
				jsonobject.put("resultcode", "[Complete]");
				jsonobject.put("message", "▶ Listener check completed (/WEB-INF/web.xml)");
				jsonobject.put("color", "#0C68B1");
			}
		} catch (Exception e) {
		} finally {
			debugLog(logger, "#Scheduler registration confirmation");
			out.print(jsonobject.toJSONString());
		}
	}

	/**
	 * Opens and closes one connection per configured database key through AISetConn.getConn. It
	 * lists each key for which getConn returned null, together with setConn.getCode(). If the
	 * database map is not yet loaded, it is initialised from the trimmed dbManager property. An
	 * empty map reports N/A.
	 */
	private void getManagerDatabase(String infokey, JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();

		jsonobject.put("id", infokey);
		jsonobject.put("resultcode", "[Complete]");
		jsonobject.put("message", "▶ Complete database connection");
		jsonobject.put("color", "#0C68B1");

		Connection dbConn = null;
		if (commDataBaseMap == null) {
			initDatabaseManager(getB(webInfoProMap.get("dbManager")).trim());
		}

		AISetConn setConn = new AISetConn();
		Set<String> mapKey = commDataBaseMap.keySet();
		List<String> failnames = new ArrayList<String>();
		if (mapKey.size() != 0) {
			for (String dbkey : mapKey) {
				// The connDb and connPool entries are skipped. An exception from getConn is
				// swallowed and does not add the key to failnames.
				if (!dbkey.equals("connDb") && !dbkey.equals("connPool")) {
					try {
						dbConn = setConn.getConn(dbkey);
						if (dbConn == null) {
							failnames.add(String.format("%s(%s)", dbkey, setConn.getCode()));
						}
					} catch (Exception e) {
					} finally {
						try {
							if (dbConn != null)
								dbConn.close();
						} catch (SQLException e) {
						}
					}
				}
			}
			if (failnames.size() != 0) {
				jsonobject.put("resultcode", "[Failure]");
				jsonobject.put("message", String.format("▶ Database errors %s", failnames.toString()));
				jsonobject.put("color", "#FF007F");
			}
		} else {
			jsonobject.put("resultcode", "[N/A]");
			jsonobject.put("message", "▶ No information database server");
			jsonobject.put("color", "#000000");
		}

		debugLog(logger, "#DB connection Tested");
		out.print(jsonobject.toJSONString());
	}

	/**
	 * Deletes files of one kind from the PDF, temp and log folders, looking only at plain files
	 * directly in each folder; subfolders are not entered. The kind comes from getCommRA on
	 * infokey and is matched against getFileextension of each file name.
	 */
	private void getManagerDelete(String infokey, JspWriter out) throws IOException {

		JSONObject jsonobject = new JSONObject();

		jsonobject.put("id", infokey);
		jsonobject.put("resultcode", "[N/A]");
		jsonobject.put("message", "▶ No deleted files");
		jsonobject.put("color", "#000000");

		List<String> dirList = new ArrayList<String>();
		dirList.add(getB(webInfoProMap.get("pdfPath")));
		dirList.add(getB(webInfoProMap.get("tempPath")));
		dirList.add(getB(webInfoProMap.get("managerLogPath")));

		// Passing the paths through a HashSet removes duplicates, so a folder configured for two
		// purposes is scanned once; the resulting order is not fixed.
		List<String> finalList = new ArrayList<String>(new HashSet<String>(dirList));
		dirList.clear();

		String extension = getCommRA(infokey, "infokey251|infokey252|infokey253|infokey254|infokey255", "prop|pdf|img|log|etc");
		int deleteCnt = 0;
		for (String dirpath : finalList) {
			if (dirpath.equals("")) {
				continue;
			}
			// listFiles returns null for a path that is not a readable directory, so such paths
			// are skipped.
			File[] fileLists = new File(dirpath).listFiles();
			if (fileLists == null) {
				continue;
			}
			for (File filePath : fileLists) {
				if (filePath.isFile() && getFileextension(filePath.getName()).equals(extension)) {
					// a file that stays (locked, no rights) is not counted
					if (filePath.delete()) {
						deleteCnt++;
					}
				}
			}
		}
		// With no file deleted, the N/A result stays. The count is formatted with grouping, so
		// 1234 deletions show as "1,234" in an English locale.
		if (deleteCnt > 0) {
			jsonobject.put("resultcode", "[Complete]");
			jsonobject.put("message", String.format("▶ File deleted successfully (*.%s / %,d)", extension.toUpperCase(), deleteCnt));
			jsonobject.put("color", "#0C68B1");
		}

		debugLog(logger, "#File deleted successfully");
		out.print(jsonobject.toJSONString());
	}

	/**
	 * Copies module folders, library files and the properties file into a dated folder under
	 * backupPath and returns the collected copy log as HTML. Each folder section runs only when
	 * its source exists; the properties file is copied whenever commProPath is set. Any exception
	 * prints the error text instead of the log.
	 */
	private void getManagerBackup(String infokey, JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("id", infokey);

		try {
			StringBuffer backupLog = new StringBuffer();
			String backupPath = getB(webInfoProMap.get("backupPath"));
			String backupLibPath = getB(webInfoProMap.get("backupLibPath"));
			// The target is backupPath + "backup-" + getCommDT's value for "yyyyMMdd" + "/". mkdir
			// creates only that last level, so backupPath itself must exist.
			String backupDir = String.format(new StringBuilder(backupPath).append("backup-%s/").toString(), getCommDT("yyyyMMdd"));

			if (!backupPath.equals("")) {
				webInfoBackupList = new ArrayList<String>();
				File backupCheck = new File(backupPath);
				if (backupCheck.exists()) {
					webInfoBackupList.add("================================ MODULE BACKUP START ================================<br/>");
					File backupFile = new File(backupDir);
					if (!backupFile.isDirectory()) {
						backupFile.mkdir();
					}

					// Only the common, manager and support subfolders are copied. On the first
					// backup of an instance webInfoJarList is still empty here, so everything
					// inside them is copied.
					if (backupFile.canWrite()) {
						callCopyDirectory(backupPath, backupDir, "common|manager|support");
					}
					webInfoBackupList.add("================================ MODULE BACKUP END ================================<br/><br/>");
				}

				if (!backupLibPath.equals("")) {
					backupCheck = new File(backupLibPath);
					if (backupCheck.exists()) {
						webInfoBackupList.add("================================ LIB BACKUP START ================================<br/>");
						File backupFile = new File(new StringBuilder(backupDir).append("lib/").toString());
						if (!backupFile.isDirectory()) {
							backupFile.mkdir();
						}

						if (backupFile.canWrite()) {
							// From here on, copyDirectory copies only entries whose name, after
							// getCommRA with ".jar", appears in this list, or that contain the
							// other literal on that line. The list is set before the copy so the
							// filter applies to the library folder.
							webInfoJarList = "ai.uds,com.activeintra.chartdirector,com.activeintra.common,com.activeintra.manager";
							callCopyDirectory(backupLibPath, backupFile.getPath(), "");
						}
						webInfoBackupList.add("================================ LIB BACKUP END ================================<br/><br/>");
					}
				}

				if (!commProPath.equals("")) {
					webInfoBackupList.add("================================ PROPERTIES BACKUP START ================================<br/>");
					// If the properties file is missing, getFileBackup throws; control then
					// reaches the catch and the copy log is not returned.
					getFileCopy(new File(commProPath), new File(backupDir, "AIReport.properties"));
					webInfoBackupList.add("================================ PROPERTIES BACKUP END ================================<br/><br/>");
				}

				if (webInfoBackupList.size() != 0) {
					for (String backupList : webInfoBackupList) {
						backupLog.append(backupList);
					}
				}

				debugLog(logger, "#Complete file backup");
				jsonobject.put("message", backupLog.toString());
			} else {
				debugLog(logger, "#There is no backup information.");
				jsonobject.put("message", "백업정보가 등록되어 있지 않습니다.");
			}

		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#getManagerBackup ===> ").append(e).toString());
			jsonobject.put("message", "모듈백업중 에러가 발생하였습니다.");
		} finally {
			out.print(jsonobject.toJSONString());
		}
	}

	/**
	 * Copies targetFolder into backupFolder. With a '|'-separated list, only the named subfolders
	 * that exist are copied, each to the same name under backupFolder; with an empty list, the
	 * whole folder is copied. Both strings are concatenated directly with the names, so they must
	 * end with a separator; for example "/opt/app/" and "common" give "/opt/app/common/".
	 */
	private void callCopyDirectory(String targetFolder, String backupFolder, String directory) throws IOException {
		if (!directory.equals("")) {
			for (String dir : directory.split("\\|")) {
				File file = new File(new StringBuilder(targetFolder).append(dir).append("/").toString());
				if (file.isDirectory()) {
					copyDirectory(new File(new StringBuilder(targetFolder).append(dir).append("/").toString()), new File(new StringBuilder(backupFolder).append(dir).append("/").toString()));
				}
			}
		} else {
			copyDirectory(new File(targetFolder), new File(backupFolder));
		}
	}

	/**
	 * Recursive copy. A folder is created on the backup side with mkdir if it is missing, and each
	 * entry the webInfoJarList filter accepts is copied; a plain file is handed to getFileCopy.
	 */
	private void copyDirectory(File targetDir, File backupDir) throws IOException {
		if (targetDir.isDirectory()) {
			if (!backupDir.exists()) {
				backupDir.mkdir();
			}
			for (String targetNm : targetDir.list()) {
				// The filter is applied at every depth. With a non-empty list, a subfolder is
				// entered only when its own name also matches, just as a file name must.
				if (webInfoJarList.equals("") || (webInfoJarList.indexOf(getCommRA(targetNm, ".jar", "")) != -1 || targetNm.indexOf("valmeto.common") != -1)) {
					copyDirectory(new File(targetDir, targetNm), new File(backupDir, targetNm));
				}
			}
		} else {
			getFileCopy(targetDir, backupDir);
		}
	}

	/**
	 * Records the source and the target of each file in webInfoBackupList as HTML lines, then
	 * copies the file. webInfoBackupList must already have been created by getManagerBackup.
	 */
	private void getFileCopy(File targetDir, File backupDir) throws IOException {
		webInfoBackupList.add(new StringBuilder("Copy the move ### ").append(targetDir.getPath()).append("<br/>").toString());
		webInfoBackupList.add(new StringBuilder("<font color='blue'>").append(backupDir.getPath()).append("</font><br/>").toString());
		getFileBackup(targetDir, backupDir);
	}

	/**
	 * Copies bytes in 1 KB blocks. A read or write failure during the copy is caught without being
	 * reported. Both streams are closed in finally, and each close error is ignored.
	 */
	private void getFileBackup(File targetDir, File backupDir) throws IOException {
		InputStream backupInpStream = new FileInputStream(targetDir);
		OutputStream backupOutStream;
		try {
			backupOutStream = new FileOutputStream(backupDir);
		} catch (IOException e) {
			// the copy cannot start: the source is closed and the error goes on to the caller
			backupInpStream.close();
			throw e;
		}
		try {
			int len = 0;
			byte[] buf = new byte[1024];
			while ((len = backupInpStream.read(buf)) > 0) {
				backupOutStream.write(buf, 0, len);
			}
		} catch (Exception e) {
		} finally {
			try {
				if (backupInpStream != null)
					backupInpStream.close();
			} catch (IOException e) {
			}
			try {
				if (backupOutStream != null)
					backupOutStream.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Shows the manager log when the level is not OFF. The file is managerLogName inside
	 * managerLogPath, with ".log" appended when missing, and getCommLoads reads it as EUC-KR. An
	 * OFF level or an empty path leads to the "no log" message.
	 */
	private void getManagerLogger(String infokey, JspWriter out) throws IOException {

		JSONObject jsonobject = new JSONObject();
		jsonobject.put("id", infokey);

		try {
			String managerLogLevel = getB(webInfoProMap.get("managerLogLevel"));
			if (!managerLogLevel.equals("OFF")) {
				String managerLogPath = getB(webInfoProMap.get("managerLogPath"));
				String managerLogName = getB(webInfoProMap.get("managerLogName"));
				managerLogName = (managerLogName.indexOf(".log") != -1 ? managerLogName : new StringBuilder(managerLogName).append(".log").toString());

				if (!managerLogPath.equals("")) {
					File logFile = new File(managerLogPath, managerLogName);
					if (logFile.exists()) {
						jsonobject.put("message", getCommLoads("LOG", logFile.getPath(), "EUC-KR").toString());
					} else {
						jsonobject.put("message", "로그파일을 찾을수 없습니다.");
					}
				}
			}
			// This fallback runs inside the try, so an exception from getCommLoads prints a JSON
			// object holding only the id.
			if (jsonobject.get("message") == null) {
				jsonobject.put("message", "생성된 로그가 존재하지 않습니다.");
			}

		} catch (Exception e) {
		} finally {
			debugLog(logger, "#Check server logs");
			out.print(jsonobject.toJSONString());
		}
	}

	/**
	 * Returns the properties file text only if openKey, after uniDecoder, equals the managerPw
	 * property or getWebLoginPw(); otherwise it returns a refusal message. The inherited
	 * convertCode is replaced with a new ConvertCode before decoding. An exception leaves only the
	 * id in the printed JSON.
	 */
	private void getManagerProperties(String infokey, String openKey, JspWriter out) throws IOException {
		JSONObject jsonobject = new JSONObject();
		jsonobject.put("id", infokey);
		try {
			String managerPw = getB(webInfoProMap.get("managerPw"));
			convertCode = new ConvertCode();
			openKey = convertCode.uniDecoder(openKey);
			if (openKey.equals(managerPw) || openKey.equals(getWebLoginPw())) {
				if (!commProPath.equals("")) {
					File logFile = new File(commProPath);
					if (logFile.exists()) {
						jsonobject.put("message", getCommLoads("PRO", logFile.getPath(), "UTF-8").toString());
					} else {
						jsonobject.put("message", "프로퍼티파일을 찾을수 없습니다.");
					}
				}
			} else {
				jsonobject.put("message", "입력된 정보가 올바르지 않습니다.");
			}
		} catch (Exception e) {
		} finally {
			debugLog(logger, "#Check server Properties");
			out.print(jsonobject.toJSONString());
		}
	}

	/**
	 * Removes CR, LF and the "<br/>" marker that proBuff uses as its line end, so a form value
	 * cannot add lines to the generated file; for example "a<br/>b" becomes "ab".
	 */
	private String toSingleLine(String value) {
		return value.replaceAll("\r|\n|<br/>", "");
	}

	/**
	 * Renders one entry. The value is flattened and trimmed. Names containing "show" become "true"
	 * only for "on" and "false" for anything else, including empty. Other values equal to "off"
	 * become empty. An empty result with visible true is written as "#name"; otherwise the output
	 * is "name = value". For example, showPdf empty gives "showPdf = false", and domainName "off"
	 * gives "#domainName" when visible and "domainName = " when not.
	 */
	private final String getR(Map<String, String> paramList, String name, boolean visible) {
		String value = toSingleLine(getB(paramList.get(name))).trim();
		if (name.indexOf("show") != -1) {
			value = (value.equals("on")) ? "true" : "false";
		} else {
			value = (value.equals("off")) ? "" : value;
		}
		return (value.equals("") && visible) ? new StringBuilder("#").append(name).toString() : new StringBuilder(name).append(" = ").append(value).toString();
	}

	/**
	 * Turns the dbManager parameter, JSON entries separated by '|', into the file form
	 * "key:@{...}" joined by "||". Blank tokens are skipped, so input already joined by "||" also
	 * works. Types mdb, jndi and pool (stored as jndi) keep only databaseSid as databaseInfo. Type
	 * off writes an empty object, and every other type gets a connection string and credentials.
	 * The finally block stores whatever was built, so a failing entry drops itself and every later
	 * one.
	 */
	private void initDbManager() {
		getAES256KeyLoad();
		String[] databaseManagerList = getB(webInfoParamMap.get("dbManager")).split("\\|");

		StringBuffer dbmanager = new StringBuffer();
		StringBuffer databaseInfo = new StringBuffer();
		JSONObject databaseinformation;
		JSONObject jsonDataBaseObject;

		boolean nextRun = false;
		try {
			for (int database = 0; database < databaseManagerList.length; database++) {
				databaseinformation = new JSONObject();
				if (databaseManagerList[database].trim().equals("")) {
					continue;
				}
				jsonDataBaseObject = jsonObject(databaseManagerList[database]);
				if (nextRun) {
					dbmanager.append("||");
				}
				String databaseType = getB(jsonDataBaseObject.get("databaseType"));
				if (databaseType.equals("mdb") || databaseType.equals("jndi") || databaseType.equals("pool")) {
					databaseType = databaseType.equals("pool") ? "jndi" : databaseType;
					databaseinformation.put("databaseType", databaseType);
					databaseinformation.put("databaseInfo", getB(jsonDataBaseObject.get("databaseSid")));
				} else if (!databaseType.equals("off")) {
					// The connection string is host, or localhost when blank, then ':' and the
					// port, or the PORT default from connectionInfo when blank. A type-specific
					// suffix and "?options" follow when databaseOpt is set. For example, a blank
					// host, port 5000 and name sales on the first branch give
					// "localhost:5000/sales".
					JSONObject connectioninfo = connectionInfo(databaseType);
					if (getB(jsonDataBaseObject.get("databaseIp")).trim().equals("")) {
						jsonDataBaseObject.put("databaseIp", "localhost");
					}
					databaseInfo.append(getB(jsonDataBaseObject.get("databaseIp")).trim()).append(":");

					if (getB(jsonDataBaseObject.get("databasePort")).equals("")) {
						jsonDataBaseObject.put("databasePort", getB(connectioninfo.get("PORT")).trim());
					}
					databaseInfo.append(getB(jsonDataBaseObject.get("databasePort")));

					String databaseNm = getB(jsonDataBaseObject.get("databaseNm")).trim();
					String databaseSid = getB(jsonDataBaseObject.get("databaseSid")).trim();

					// The suffix depends on the type: "/name" or ":sid" on the first branch, then
					// ";DatabaseName=sid", "/database=sid", "/sid" for types that dbConvertFlag
					// accepts, or ":sid:::". A type that matches none of these adds no suffix.
					if (databaseType.equals("oracle") || databaseType.equals("tibero")) {
						if (databaseType.equals("oracle")) {
							if (!getB(jsonDataBaseObject.get("databaseNm")).trim().equals("")) {
								databaseInfo.append("/").append(databaseNm);
							} else {
								databaseInfo.append(":").append(databaseSid);
							}
						} else {
							databaseInfo.append(":").append(databaseSid);
						}
					} else if (databaseType.indexOf("mssql") != -1) {
						databaseInfo.append(";DatabaseName=").append(databaseSid);
					} else if (databaseType.equals("teradata")) {
						databaseInfo.append("/database=").append(databaseSid);
					} else if (dbConvertFlag(databaseType)) {
						databaseInfo.append("/").append(databaseSid);
					} else if (databaseType.equals("cubrid")) {
						databaseInfo.append(":").append(databaseSid).append(":::");
					}

					if (!getB(jsonDataBaseObject.get("databaseOpt")).equals("")) {
						databaseInfo.append("?").append(getB(jsonDataBaseObject.get("databaseOpt")));
					}

					// A databasePw without the VPD- marker is treated as plain text:
					// getControlUniCode decodes it when it contains ':', then
					// convertCode.getEncoder encodes it. A marked value is kept as getCommRA
					// returns it.
					String databaseId = getB(jsonDataBaseObject.get("databaseId")).trim();
					String databasePw = getCommRA(getB(jsonDataBaseObject.get("databasePw")).trim(), "VPD-", "");
					if (getB(jsonDataBaseObject.get("databasePw")).indexOf("VPD-") == -1) {
						if (databasePw.indexOf(":") != -1) {
							databasePw = getControlUniCode(databasePw, "decode");
						}
						databasePw = convertCode.getEncoder(databasePw);
					}
					databaseinformation.put("databaseType", databaseType);
					databaseinformation.put("databaseInfo", databaseInfo.toString());
					databaseinformation.put("databaseId", databaseId);
					databaseinformation.put("databaseEncry", databasePw);
				}
				// Every non-blank entry adds "databaseKey:@" plus the object text, and nextRun
				// puts "||" only between entries. databaseInfo is shared across iterations, so it
				// is reset after each entry.
				dbmanager.append(getB(jsonDataBaseObject.get("databaseKey"))).append(":@");
				dbmanager.append(getCommRA(databaseinformation.toString(), "\\/", "/"));
				databaseInfo.setLength(0);
				databaseinformation.clear();
				nextRun = true;
			}
		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#initDbManager ===> ").append(e).toString());
		} finally {
			webInfoParamMap.put("dbManager", dbmanager.toString());
		}
	}

	/**
	 * Converts the markManager parameter, JSON entries separated by '|', into a JSON array of
	 * watermark codes stored back under markManager, and returns one "code = url,width,height"
	 * line per entry. Entries for which jsonObject returns null are skipped. The finally block
	 * stores the codes gathered so far even if parsing fails midway. For example, one entry with
	 * code W1, url /m.png, width 100 and height 50 yields ["W1"] and "W1 = /m.png,100,50".
	 */
	private List<String> initMarkManager() {
		List<String> warterMarkList = new ArrayList<String>();
		String[] wartermarkManagerList = getB(webInfoParamMap.get("markManager")).split("\\|");

		JSONArray markmanager = new JSONArray();
		JSONObject jsonWarterMarkObject;

		try {
			for (int wartermark = 0; wartermark < wartermarkManagerList.length; wartermark++) {
				jsonWarterMarkObject = jsonObject(wartermarkManagerList[wartermark]);
				if (jsonWarterMarkObject != null) {
					String wartermarkCode = getB(jsonWarterMarkObject.get("wartermarkCode"));
					markmanager.add(wartermarkCode);
					jsonWarterMarkObject.remove("wartermarkCode");
					String wartermarkUrl = getB(jsonWarterMarkObject.get("wartermarkUrl"));
					String wartermarkWidth = getB(jsonWarterMarkObject.get("wartermarkWidth"));
					String wartermarkHeight = getB(jsonWarterMarkObject.get("wartermarkHeight"));
					warterMarkList.add(toSingleLine(new StringBuilder(wartermarkCode).append(" = ").append(wartermarkUrl).append(",").append(wartermarkWidth).append(",").append(wartermarkHeight).toString()));
				}
			}
		} catch (Exception e) {
			debugLog(logger, new StringBuilder("#initMarkManager ===> ").append(e).toString());
		} finally {
			webInfoParamMap.put("markManager", markmanager.toJSONString());
		}
		return warterMarkList;
	}

	/**
	 * Normalises a path entry. After getCommRA on backslashes, the value is split on '/', blank
	 * parts are dropped and each part is rejoined with a trailing '/'. A leading '/' is added when
	 * the value has no ':', and pathCk removes the final '/'. If getCommRA returns " usr//lib / x
	 * ", the result is "/usr/lib/x/", or "/usr/lib/x" with pathCk. An empty value gives "key = ",
	 * or "#key = " when visible.
	 */
	private String onPathCheck(Map<String, String> paramList, String paramKey, boolean pathCk, boolean visible) {
		String paramValue = toSingleLine(getB(paramList.get(paramKey)));
		if (!paramValue.equals("")) {
			paramValue = getCommRA(paramValue, "\\", "/").trim();
			StringBuffer valueSplit = new StringBuffer();
			for (String directory : paramValue.split("/")) {
				directory = directory.trim();
				if (!"".equals(directory)) {
					valueSplit.append(directory).append("/");
				}
			}
			paramValue = valueSplit.toString();
			valueSplit.setLength(0);
			valueSplit = null;

			if (paramValue.indexOf(":") == -1) {
				paramValue = new StringBuilder("/").append(paramValue).toString();
			}
			// Runs only on a non-empty value; a value made only of slashes or spaces becomes "/"
			// here and then empty when pathCk is set.
			if (pathCk && paramValue.substring(paramValue.length() - 1, paramValue.length()).equals("/")) {
				paramValue = paramValue.substring(0, paramValue.length() - 1);
			}
		} else {
			paramKey = (visible) ? new StringBuilder("#").append(paramKey).toString() : paramKey;
		}
		return new StringBuilder(paramKey).append(" = ").append(paramValue).toString();
	}

	/**
	 * Classifies a name by the first matching rule. ".prop", ".pdf" and ".log" match anywhere in
	 * the name, while image types match only at the end, so the order matters. For example,
	 * "a.pdf.log" is "pdf", "x.properties.png" is "prop" and "scan.png.bak" is "etc".
	 */
	private String getFileextension(String filename) {
		if (filename.indexOf(".prop") != -1) {
			return "prop";
		}
		if (filename.indexOf(".pdf") != -1) {
			return "pdf";
		}
		if (filename.endsWith(".png")) {
			return "img";
		}
		if (filename.endsWith(".jpg")) {
			return "img";
		}
		if (filename.endsWith(".gif")) {
			return "img";
		}
		if (filename.indexOf(".log") != -1) {
			return "log";
		}
		return "etc";
	}

	/**
	 * Clears and drops the snapshot so the next dispatch loads it afresh; errors here are ignored.
	 */
	private void setPropertiesClean() {
		try {
			if (webInfoProMap != null) {
				webInfoProMap.clear();
				webInfoProMap = null;
			}
		} catch (Exception e) {
		}
	}

}
