/*
 * Serves the Ajax calls of a report-server admin page and answers each one with a JSON string
 * written to the JspWriter. getJsonMsg is the entry point. It checks the session and the POST
 * method, copies the request parameters into webInfoParamMap and the current settings into
 * webInfoProMap, then routes on infoKey to a handler. The handlers rebuild and save the properties
 * file, probe viewer URLs, check folders, listener registration and databases, back up module
 * files, or count and delete stored files. The backup methods share webInfoJson, webInfoJarMap and
 * folderPath as scratch state that is reset for each copy step.
 */
package com.valmeto.common.web;

import com.activeintra.manager.AIScriptManager;
import com.alnolio.common.AISetConn;
import com.valmeto.common.sys.CommConfig;
import com.valmeto.common.sys.CommControl;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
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
 * Inherits the request, session, page context, logger and property path fields it uses from
 * CommControl, so the constructor in use decides which of them are set.
 */
public class WebInfomation extends CommControl {
	private com.activeintra.manager.AIScriptManager scriptManager;
	//System 조작 클래스
	private Map<String, String> webInfoParamMap, webInfoProMap, webInfoJarMap;
	//서버관리 데이터 값
	private JSONArray webInfoJson;
	//백업파일 리스트
	private String folderPath;
	//백업폴더 경로
	private Logger logger;
	//로그 처리
	
	public WebInfomation(com.activeintra.manager.AIScriptManager scriptManager, HttpServletRequest commHttpRequest) {
		// commPageContext and commHttpSession are left unset here, so getManagerListener would
		// hand CommConfig a null page context if this constructor is used.
		this.scriptManager = scriptManager;
		this.commHttpRequest = commHttpRequest;
		this.initLogger("WebInformation");
	}
	
	public WebInfomation(com.activeintra.manager.AIScriptManager scriptManager, HttpServletRequest commHttpRequest, PageContext pageContext, HttpSession commHttpSession) {
		// Use this form when the listener check or the session check must see the page context and
		// session.
		this.scriptManager = scriptManager;
		this.commHttpRequest = commHttpRequest;
		this.commPageContext = pageContext;
		this.commHttpSession = commHttpSession;
		this.initLogger("WebInformation");
	}
	
	public void getJsonMsg(JspWriter out) throws IOException {//Ajax 설정값열기 show
		try {
			// The inherited commLog is copied into logger first, so every handler reached through
			// this method logs to the same logger.
			logger = commLog;
			// The single & binds tighter than &&, so this reads initSession() && (setRequest() &
			// isPost). Once the session check passes, the parameters are always parsed before the
			// method is tested. The request is rejected unless all three are true.
			if(!(this.initSession() && this.setRequest() & this.commHttpRequest.getMethod().equals("POST"))) {
				out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "잘못된 접근방식입니다."));
			} else {
				// Properties must be loaded before dispatch, because the handlers read paths and
				// settings from webInfoProMap rather than from the request.
				this.setPropertiesLoad();
				// An infoKey that matches no branch falls through and nothing is written to the
				// response.
				String infoKey = getB(this.webInfoParamMap.get("infoKey"));
				if(infoKey.equals("manager_save")) { //(====Save) 서버설정 저장버튼
					this.getManagerSave(out);
				} else if(infoKey.equals("manager_link") || infoKey.equals("manager_server")) { //(====Link) 뷰어링크 연결확인
					this.getManagerConn(out);
				} else if(infoKey.equals("manager_pdf") || infoKey.equals("manager_temp") || infoKey.equals("manager_log")) { //(====Token) 관리폴더 정상동작 응답확인
					this.getManagerFolder(infoKey, out);
				} else if(infoKey.equals("manager_listener")) { //(====Tabs) 리스너 등록여부 확인
					this.getManagerListener(out);
				} else if(infoKey.equals("manager_db")) { //(====Data) DB확인 (리포트,로그인)
					this.getManagerDatabase(out);
				} else if(infoKey.equals("manager_back")) { //(====Backup) 백업파일 조회
					this.getManagerBackup(out);
				} else if(infoKey.equals("manager_del")) { //(====Storage) 폴더 데이터확인 및 삭제처리
					this.getManagerDirectory(out);
				}
			}
		} catch (Exception e) {
			// Exceptions that reach this point are only logged, and the client gets no JSON for
			// them.
			debugLog(logger, "#getJsonMsg ===> "+e);
		}
	}
	
	/**
	 * The same ten keys are read either way. AIScriptManager.aiProps is used when it is non-null,
	 * otherwise the inherited commProperties. Note the capitalised key "LogPath".
	 */
	private void setPropertiesLoad() {//빠른접근처리를 위한 프로퍼티 로드처리
		this.webInfoProMap = new HashMap<String, String>();
		if(AIScriptManager.aiProps != null) {
			this.webInfoProMap.put("installPath", getB(AIScriptManager.aiProps.getProperties("installPath")));
			this.webInfoProMap.put("modulePath", getB(AIScriptManager.aiProps.getProperties("modulePath")));
			this.webInfoProMap.put("classPath", getB(AIScriptManager.aiProps.getProperties("classPath")));
			this.webInfoProMap.put("dbManager", getB(AIScriptManager.aiProps.getProperties("dbManager")));
			this.webInfoProMap.put("tempPath", getB(AIScriptManager.aiProps.getProperties("tempPath")));
			this.webInfoProMap.put("LogPath", getB(AIScriptManager.aiProps.getProperties("LogPath")));
			this.webInfoProMap.put("pdfPath", getB(AIScriptManager.aiProps.getProperties("pdfPath")));
			this.webInfoProMap.put("managerPw", getB(AIScriptManager.aiProps.getProperties("managerPw")));
			this.webInfoProMap.put("AES128parameter", getB(AIScriptManager.aiProps.getProperties("AES128parameter")));
			this.webInfoProMap.put("protocolLevel", getB(AIScriptManager.aiProps.getProperties("protocolLevel")));
		} else {
			this.webInfoProMap.put("installPath", getB(commProperties.getProperty("installPath")));
			this.webInfoProMap.put("modulePath", getB(commProperties.getProperty("modulePath")));
			this.webInfoProMap.put("classPath", getB(commProperties.getProperty("classPath")));
			this.webInfoProMap.put("dbManager", getB(commProperties.getProperty("dbManager")));
			this.webInfoProMap.put("pdfPath", getB(commProperties.getProperty("pdfPath")));
			this.webInfoProMap.put("tempPath", getB(commProperties.getProperty("tempPath")));
			this.webInfoProMap.put("LogPath", getB(commProperties.getProperty("LogPath")));
			this.webInfoProMap.put("managerPw", getB(commProperties.getProperty("managerPw")));
			this.webInfoProMap.put("AES128parameter", getB(commProperties.getProperty("AES128parameter")));
			this.webInfoProMap.put("protocolLevel", getB(commProperties.getProperty("protocolLevel")));
		}
	}
	
	/**
	 * Reloads the license first and then the properties. Any exception from either call is
	 * answered with the save-error message.
	 */
	public void getInitJsonMsg(JspWriter out) throws IOException { //(====Line) 라이선스 재설정
		try {
			scriptManager.initLicense();
			scriptManager.initProperties();
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "리포트 프로퍼티를 재설정합니다."));
		} catch (Exception e) {
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "저장중 에러가 발생하였습니다."));
		}
	}
	
	/**
	 * Rebuilds the whole properties file from the submitted form. Lines are joined with "<br/>"
	 * and the text is kept in the inherited commProSave. The "<br/>" markers are handed to
	 * getCommRA with "\n" only when the text is written to disk, and after a write the script
	 * manager is reinitialised.
	 */
	private void getManagerSave(JspWriter out) throws IOException {//서버설정 저장
		StringBuffer proBuff = null;
		File proFile = null;
		try {
			proBuff = new StringBuffer();
			proBuff.append("#AIReport Properties<br/>");
			SimpleDateFormat simpledate = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
			proBuff.append("#TIME : ").append(simpledate.format(new Date())).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#ServerInformation<br/>");
			proBuff.append("#Server OS : ").append(CommControl.OS_NAME).append("<br/>");
			proBuff.append("#OS Info : ").append(CommControl.ARCHITECTURE).append(" / ").append(CommControl.OS_VERSION).append("<br/>");
			// getControlNetwork is read for the webHostName and webHostAddr keys; a missing key
			// goes through getB before it is appended.
			Map<String, String> network = this.getControlNetwork();
			proBuff.append("#HostName : ").append(getB(network.get("webHostName"))).append("<br/>");
			proBuff.append("#IPAddress : ").append(getB(network.get("webHostAddr"))).append("<br/>");
			proBuff.append("#Java_version : ").append(CommControl.JVM_VERSION).append("<br/>");
			proBuff.append("#java_path : ").append(CommControl.JAVA_HOME).append("<br/>");
			proBuff.append("#managerVer : 3.0.06_01").append("<br/>");
			// This literal is the fallback if reading the static version field throws. The finally
			// block appends whichever value is held at that point.
			String managerVer = "5.5.0.00";
			try {
				managerVer = AIScriptManager.AIManagerVersion;
			} catch (Exception e) {
				debugLog(logger, "#managerVersion ===> "+e);
			} finally {
				proBuff.append("#modulVer : ").append(managerVer).append("<br/>");
			}
			proBuff.append("<br/>");
			
			// With visible=false an empty value is written as "ServerWas = " rather than commented
			// out; the entries with visible=true become "#name" instead.
			proBuff.append(this.getR(this.webInfoParamMap, "ServerWas", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "domainName", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "ipAddress", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "protocolSSL", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "protocolLevel", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "converterServerIp", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "convertServer", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "convertServerPt", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "convertServerUrl", true)).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#AI Modul Config").append("<br/>");
			// onPathCheck rewrites backslashes, collapses repeated separators and adds a leading
			// "/" when there is no drive colon, before it writes "key = path".
			proBuff.append(onPathCheck(this.webInfoParamMap, "installPath", "", false, false)).append("<br/>");
			proBuff.append("<br/>");
			
			// The form has one savePath field, and it fills both imagePath and pdfPath. This must
			// run before those two keys are written below.
			this.webInfoParamMap.put("imagePath", getB(this.webInfoParamMap.get("savePath")));
			this.webInfoParamMap.put("pdfPath", getB(this.webInfoParamMap.get("savePath")));
			proBuff.append("#HTML Convert Path").append("<br/>");
			// For these tags pathCk strips the trailing slash and visible comments out an empty
			// entry, for example "#printCallTag = ".
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "printCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "flashCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "chainPringCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "chainConvertPdfCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "chainConvertExcelCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "chainConvertAR5Tag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "signatureCallTag", "", true, true)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "imagePath", "", false, false)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "pdfPath", "", false, false)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "tempPath", "", false, false)).append("<br/>");
			proBuff.append("stylePath = ").append("<br/>");
			proBuff.append("#chartPath").append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#Report Backup").append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "modulePath", "", false, false)).append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "classPath", "", false, false)).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#Report Fonts").append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "fontPath", "", true, false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "defaultFont", false)).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#License Code").append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "AIConfigStr", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "ChartDirectorKey", true)).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#Option").append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "framework", true)).append("<br/>");
			// The form field imageType is stored under the property name urlImageToLocalFileImage.
			// convertType and useRequest are renamed the same way further down.
			String imageType = getB(this.webInfoParamMap.get("imageType"));
			this.webInfoParamMap.put("urlImageToLocalFileImage", imageType);
			proBuff.append(this.getR(this.webInfoParamMap, "urlImageToLocalFileImage", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "WYSIWYG", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "imageAbsoluteURL", true)).append("<br/>");
			String convertType = getB(this.webInfoParamMap.get("convertType"));
			this.webInfoParamMap.put("AES128parameter", convertType);
			proBuff.append(this.getR(this.webInfoParamMap, "AES128parameter", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "parameterTranferMethod", true)).append("<br/>");
			// charSetEncoding is written only when the parameter was submitted at all. If it is
			// absent, not even a "#charSetEncoding" line is produced.
			if(this.webInfoParamMap.get("charSetEncoding") != null) {
				proBuff.append(this.getR(this.webInfoParamMap, "charSetEncoding", true)).append("<br/>");
			}
			proBuff.append(this.getR(this.webInfoParamMap, "defaultURIEncoding", true)).append("<br/>");
			String useRequest = getB(this.webInfoParamMap.get("useRequest"));
			this.webInfoParamMap.put("parameterDecoder.useRequest", useRequest);
			proBuff.append(this.getR(this.webInfoParamMap, "parameterDecoder.useRequest", true)).append("<br/>");
			// getR handles ContentCompress on its own: any non-empty value other than "off"
			// becomes "ContentCompress = true".
			proBuff.append(this.getR(this.webInfoParamMap, "ContentCompress", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "TemporaryFileDeleteListenerTime", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "nexacroScheduleTimeZone", true)).append("<br/>");
			proBuff.append("<br/>");
			
			// initDbManager replaces the raw dbManager parameter with the encoded connection list,
			// so it must run before the getR call below writes that key.
			this.initDbManager();
			proBuff.append("#DB Connection").append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "dbManager", false)).append("<br/>");
			proBuff.append("<br/>");
			
			// The single showZoom checkbox drives all three zoom options. getR turns "on" into
			// "true" and anything else into "false" for names that contain "show".
			String showZoom = getB(this.webInfoParamMap.get("showZoom"));
			this.webInfoParamMap.put("showZoomIn", showZoom);
			this.webInfoParamMap.put("showZoomOut", showZoom);
			this.webInfoParamMap.put("showZoomPers", showZoom);
			proBuff.append("#Menu Control").append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showMenuBar", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showPrint", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showPdf", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showExcel", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showHwp", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showMsWord", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showPowerPoint", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showZoom", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showZoomIn", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showZoomOut", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "showZoomPers", false)).append("<br/>");
			proBuff.append("<br/>");
			
			proBuff.append("#AIPackageLog").append("<br/>");
			proBuff.append(this.onPathCheck(this.webInfoParamMap, "managerLogPath", "", false, false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "managerLogName", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "managerLogLevel", false)).append("<br/>");
			proBuff.append("<br/>");
			
			// A checked box ("on") becomes z-index "99". Anything else becomes "", which getR with
			// visible=true writes as "#waterMarkZindex".
			this.webInfoParamMap.put("waterMarkZindex", getB(this.webInfoParamMap.get("waterMarkZindex")).equals("on") ? "99" : "");
			// Each watermark is joined with its size. For example url "mark.png", width "100" and
			// height "50" give "mark.png,100,50", while an empty url gives "".
			this.webInfoParamMap.put("waterMark1", waterMark(this.webInfoParamMap.get("waterMark1"), this.webInfoParamMap.get("waterMark1_w"), this.webInfoParamMap.get("waterMark1_h")));
			this.webInfoParamMap.put("waterMark2", waterMark(this.webInfoParamMap.get("waterMark2"), this.webInfoParamMap.get("waterMark2_w"), this.webInfoParamMap.get("waterMark2_h")));
			this.webInfoParamMap.put("waterMark3", waterMark(this.webInfoParamMap.get("waterMark3"), this.webInfoParamMap.get("waterMark3_w"), this.webInfoParamMap.get("waterMark3_h")));
			this.webInfoParamMap.put("waterMark4", waterMark(this.webInfoParamMap.get("waterMark4"), this.webInfoParamMap.get("waterMark4_w"), this.webInfoParamMap.get("waterMark4_h")));
			proBuff.append("#WaterMark").append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMarkZindex", true)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMarkAttribute", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMark1", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMark2", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMark3", false)).append("<br/>");
			proBuff.append(this.getR(this.webInfoParamMap, "waterMark4", false)).append("<br/>");
			proBuff.append("<br/>");
			
			// A security section is added only for the two exact codes checked below. Any other
			// non-empty code adds just a blank line.
			if(!getB(this.webInfoParamMap.get("securityCode")).equals("")) {
				if(getB(this.webInfoParamMap.get("securityCode")).equals("MarkAny")) {
					proBuff.append("#MarkAny Security BarCode").append("<br/>");
					proBuff.append(this.getR(this.webInfoParamMap, "securityCode", true)).append("<br/>");
					proBuff.append(this.getR(this.webInfoParamMap, "AES128KEY", true)).append("<br/>");
					proBuff.append(this.getR(this.webInfoParamMap, "AES128IV", true)).append("<br/>");
				} else if(getB(this.webInfoParamMap.get("securityCode")).equals("BcQre")) {
					proBuff.append("#BcQre Security BarCode").append("<br/>");
					proBuff.append(this.getR(this.webInfoParamMap, "securityCode", true)).append("<br/>");
					proBuff.append(this.onPathCheck(this.webInfoParamMap, "redbcPLPath", "", true, true)).append("<br/>");
					proBuff.append(this.onPathCheck(this.webInfoParamMap, "bcqreHtmlConfigPath", "", true, true)).append("<br/>");
					proBuff.append(this.onPathCheck(this.webInfoParamMap, "bcqreActiveXConfigPath", "", true, true)).append("<br/>");
				}
				proBuff.append("<br/>");
			}
			
			String saveMsg = "저장되었습니다. (리포트 서비스를 재가동합니다)";
			// The stored ID and password arrive encoded and are decoded with getControlUniCode
			// before they are compared or written.
			String loginID = getControlUniCode(getB(this.webInfoParamMap.get("loginID")), "decode"); 
			String loginPW = getControlUniCode(getB(this.webInfoParamMap.get("loginPW")), "decode");
			String loginPWold = getB(this.webInfoParamMap.get("loginPWold"));
			// An account change happens only when loginPWold is non-empty and equals the current
			// decoded password. The new ID and password are then taken as submitted, without the
			// decode step.
			if(!loginPWold.equals("")) {
				if(loginPW.equals(loginPWold)) {
					loginID = getB(this.webInfoParamMap.get("loginIDnew"));
					loginPW = getB(this.webInfoParamMap.get("loginPWnew"));
					this.webInfoParamMap.put("loginID", loginID);
					this.webInfoParamMap.put("loginPW", loginPW);
					saveMsg += "\\n※ 계정정보가 변경되었습니다.";
				}
			}
			
			// Credential lines are written only when both values are non-blank after trimming.
			// Otherwise the file gets no login entries at all.
			if(!loginID.trim().equals("") && !loginPW.trim().equals("")) {
				this.webInfoParamMap.put("loginID", loginID);
				this.webInfoParamMap.put("loginPW", loginPW);
				proBuff.append(this.getR(this.webInfoParamMap, "loginID", true)).append("<br/>");
				proBuff.append(this.getR(this.webInfoParamMap, "loginPW", true)).append("<br/>");
			}
			
			proBuff.append("propertyFileName = AIReport.properties").append("<br/>");
			proBuff.append("eclipseFlag = true").append("<br/>");
			commProSave = proBuff.toString();
			
			// With no known properties path nothing is written to disk and no reinitialisation
			// runs. The text stays in commProSave and the message reports a temporary save.
			if(commProPath.equals("")) {
				saveMsg = "#404 파일이 존재하지 않아 임시저장 되었습니다.";
			} else {
				proFile = new File(commProPath);
				// A read-only existing file is deleted so it can be rewritten. If the delete
				// fails, the IOException jumps to the outer catch, and that catch prints the
				// generic save error rather than saveMsg.
				if(proFile.isFile() && !proFile.canWrite()) {
					errorLog(logger, "#getAImanagerCk ===> 프로퍼티 쓰기권한이 없으므로, 파일 삭제후 진행합니다.");
					if(proFile.delete()){
						errorLog(logger, "#getAImanagerCk ===> 프로퍼티 파일 삭제 완료, 쓰기를 시작합니다.");
					} else {
						errorLog(logger, "#getAImanagerCk ===> 프로퍼티 파일 삭제가 실패되었습니다.");
						saveMsg = "#403 프로퍼티 쓰기권한이 없습니다.";
						throw new IOException(saveMsg);
					}
				}
				
				// The path is written first and the reload below runs after it, so the script
				// manager reads the new file.
				this.getCommSave(commProPath, getCommRA(commProSave, "<br/>", "\n"));
				
				// A properties path under an IDE ".metadata" workspace or a "target\classes" build
				// output is a copy. The same text is then also written to commEcliPath, but only
				// if that file already exists.
				if((commProPath.indexOf(".metadata") != -1 || commProPath.indexOf("target\\classes") != -1) && !commEcliPath.equals("")) {
					proFile = new File(commEcliPath);
					if(proFile.isFile()) {
						saveMsg += "\\n이클립스 환경이므로, 원본파일도 변경되었습니다.";
						saveMsg += "\\n경로확인 : "+getCommRA(commEcliPath, "\\", "/");
						
						this.getCommSave(commEcliPath, getCommRA(commProSave, "<br/>", "\n"));
				
					}
				} else if(commProPath.toLowerCase().indexOf("c:/var/aireport/aireport.properties") != -1) {
					// The path is lowercased before the match above, so the external-file notice
					// appears whatever the case of the drive letter or folder names.
					saveMsg += "\\n외부 프로퍼티 파일을 변경합니다.";
					saveMsg += "\\n경로확인 : "+getCommRA(commProPath, "\\", "/");
				}
				
				// Order matters here: license, then properties, then database and logger. Only
				// NoSuchMethodError is caught here; any other failure goes to the outer catch and
				// becomes the generic error.
				try {
					scriptManager.initLicense();
					scriptManager.initProperties();
					this.initDatabase();
					this.initLogger("#WebInfomation");
				} catch (NoSuchMethodError e) {
					debugLog(logger, "#initProgram ===> "+e);
				}
				
				debugLog(logger, "#AIManager Success Storage");
			}
			
			// saveMsg contains the two characters backslash and n, written as "\\n" in the source,
			// so the JSON text carries a line-break escape for the client.
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", saveMsg));
		} catch (Exception e) {
			debugLog(logger, "#getMainSave ===> "+e);
			out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "저장중 에러가 발생하였습니다."));
		} finally {
			proFile = null;
		}
	}
	
	/**
	 * Returns "key = normalisedPath". Example: "C:\report\\pdf\" becomes "C:/report//pdf/", then
	 * "C:/report/pdf/" once empty segments are dropped, then "C:/report/pdf" when pathCk is true.
	 * "var//ai" becomes "/var/ai/" because there is no colon. An empty value gives "#key = " when
	 * visible is true, otherwise "key = ".
	 */
	private String onPathCheck(Map<String, String> paramList, String paramKey, String framework, boolean pathCk, boolean visible) {//절대경로 확인.
		String paramValue = getB(paramList.get(paramKey));
		if(!paramValue.equals("")) {
			paramValue = getCommRA(paramValue, "\\", "/").trim();
			
			StringBuffer valueSplit = new StringBuffer();
			String[] dirPath = paramValue.split("/");
			for(int i=0;i<dirPath.length;i++) {
				String directory = dirPath[i].trim();
				if(!"".equals(directory)) {
					valueSplit.append(directory).append("/");
				}
			}
			paramValue = valueSplit.toString();
			valueSplit.setLength(0);
			valueSplit = null;
			
			// A colon is taken to mean a drive-letter path. Paths without one are made absolute by
			// prefixing "/".
			if(paramValue.indexOf(":") == -1) {
				paramValue = "/"+paramValue;
			}
			
			if(pathCk && paramValue.substring(paramValue.length()-1, paramValue.length()).equals("/")) {
				paramValue = paramValue.substring(0, paramValue.length()-1);
			}
			// A non-empty framework string is appended after the trailing slash has been handled.
			if(!framework.equals("")) {
				paramValue += framework;
			}
		} else {
			paramKey = (visible) ? "#"+paramKey : paramKey;
		}
		return paramKey+" = "+paramValue;
	}
	
	/**
	 * Copies every request parameter into a fresh webInfoParamMap. Repeated values are joined with
	 * "|", so a=1&a=2 is stored as "1|2", and initDbManager relies on this when it splits the
	 * dbManager list. Returns false if reading the request throws.
	 */
	private boolean setRequest() {//파라메터 입력
		boolean result = false;
		try {
			webInfoParamMap = new HashMap<String, String>();
			
			Enumeration<String> param = commHttpRequest.getParameterNames();
			while(param.hasMoreElements()) {
				String paramKey = param.nextElement();
				String[] parameterValues = commHttpRequest.getParameterValues(paramKey);
				for(String paramValue : parameterValues) {
					if(webInfoParamMap.get(paramKey) != null) {
						paramValue = getB(webInfoParamMap.get(paramKey))+"|"+paramValue;
					}
					webInfoParamMap.put(paramKey, paramValue);
				}
			}
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}
	
	/**
	 * Turns the "|"-separated JSON entries of the dbManager parameter into "name:@{json}" items
	 * joined with "||". mdb and jndi keep only the SID, and pool is renamed jndi. "off" keeps the
	 * name with an empty object. Other types get host, port, SID and options plus an encoded
	 * password.
	 */
	private void initDbManager() {
		// getAES256KeyLoad is called before the loop, which encodes passwords through convertCode.
		this.getAES256KeyLoad();
		String[] databaseManagerList = getB(this.webInfoParamMap.get("dbManager")).split("\\|");
		StringBuffer dbmanager = new StringBuffer();
		StringBuffer databaseInfo = new StringBuffer();
		boolean nextRun = false;
		try {
			for(int database=0;database<databaseManagerList.length;database++) {
				JSONObject databaseinformation = new JSONObject();
				if(!databaseManagerList[database].equals("")) {
					JSONObject jsonDataBaseObject = this.jsonObject(databaseManagerList[database]);
					// The separator goes before every item except the first, so two entries come
					// out as "a:@{...}||b:@{...}".
					if(nextRun) dbmanager.append("||");
					String databaseType = getB(jsonDataBaseObject.get("dbConnType"));
					if(databaseType.equals("mdb") || databaseType.equals("jndi") || databaseType.equals("pool")) {
						databaseType = (databaseType.equals("pool")) ? "jndi" : databaseType;
						databaseinformation.put("databaseType", databaseType);
						databaseinformation.put("databaseInfo", getB(jsonDataBaseObject.get("dbConnSid")));
					} else if(!databaseType.equals("off")) {
						// connectionInfo supplies the default PORT for the database type when the
						// form left the port empty; an empty IP becomes "localhost".
						JSONObject connectioninfo = this.connectionInfo(databaseType);
						if(getB(jsonDataBaseObject.get("dbConnIp")).equals("")) {
							jsonDataBaseObject.put("dbConnIp", "localhost");
						}
						databaseInfo.append(getB(jsonDataBaseObject.get("dbConnIp"))).append(":");
						if(getB(jsonDataBaseObject.get("dbConnPort")).equals("")) {
							jsonDataBaseObject.put("dbConnPort", getB(connectioninfo.get("PORT")));
						}
						databaseInfo.append(getB(jsonDataBaseObject.get("dbConnPort")));
						if(databaseType.equals("oracle") || databaseType.equals("tibero")) {
							databaseInfo.append(":").append(getB(jsonDataBaseObject.get("dbConnSid")));
						} else if(databaseType.indexOf("mssql") != -1) {
							databaseInfo.append(";DatabaseName=").append(getB(jsonDataBaseObject.get("dbConnSid")));
						} else if(databaseType.equals("teradata")) {
							databaseInfo.append("/database=").append(getB(jsonDataBaseObject.get("dbConnSid")));
						} else if(dbConvertFlag(databaseType)) {
							databaseInfo.append("/").append(getB(jsonDataBaseObject.get("dbConnSid")));
						} else if(databaseType.equals("cubrid")) {
							databaseInfo.append(":").append(getB(jsonDataBaseObject.get("dbConnSid"))).append(":::");
						}
						// Driver options are appended after a "?", as in
						// "host:3306/db?useSSL=false".
						if(!getB(jsonDataBaseObject.get("dbConnOpt")).equals("")) {
							databaseInfo.append("?").append(getB(jsonDataBaseObject.get("dbConnOpt")));
						}
						String databaseId = getB(jsonDataBaseObject.get("dbConnId"));
						// A password that carries the VPD- marker is passed to getCommRA with that
						// marker and "", and is not re-encoded. Any other password is decoded
						// first if it contains ":", then encoded with convertCode.
						String databasePw = getCommRA(getB(jsonDataBaseObject.get("dbConnPw")), "VPD-", "");
						if(getB(jsonDataBaseObject.get("dbConnPw")).indexOf("VPD-") == -1) {
							if(databasePw.indexOf(":") != -1) {
								databasePw = getControlUniCode(databasePw, "decode");
							}
							databasePw = this.convertCode.getEncoder(databasePw);
						}
						databaseinformation.put("databaseType", databaseType);
						databaseinformation.put("databaseInfo", databaseInfo.toString());
						databaseinformation.put("databaseId", databaseId);
						databaseinformation.put("databaseEncry", databasePw);
					}
					dbmanager.append(getB(jsonDataBaseObject.get("dbConnNm"))).append(":@");
					// json-simple escapes "/" as "\/" in toString, and this call hands that
					// sequence to getCommRA with "/" for the stored JDBC text.
					dbmanager.append(getCommRA(databaseinformation.toString(), "\\/", "/"));
					// databaseInfo is shared across iterations and must be emptied here, or the
					// next entry's address would be appended to this one.
					databaseInfo.setLength(0);
					databaseinformation.clear();
					nextRun = true;
				}
			}
		} catch (Exception e) {
			debugLog(logger, "#initDbManager ===> "+e);
			e.printStackTrace();
		} finally {
			// Runs even after an exception, so entries built before a failing one are still saved.
			this.webInfoParamMap.put("dbManager", dbmanager.toString());
		}
	}
	
	/**
	 * The url must be non-null; width and height are joined as given.
	 */
	private String waterMark(String url, String width, String height) {
		if(url.equals("")) return "";
		else return url+","+width+","+height;
	}
	
	private void getManagerConn(JspWriter out) throws IOException { //뷰어 링크 및 서버저장 연결확인
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;
		String jsonCd = "[FAIL]", jsonTitle = "", jsonId = "";
		String urlKey = getB(this.webInfoParamMap.get("urlKey"));
		String infoKey = getB(this.webInfoParamMap.get("infoKey"));
		try {
			if(urlKey.equals("")) {
				StringBuffer fullurl = new StringBuffer();
				if(this.commHttpRequest.isSecure()) {
					fullurl.append("https://");
				} else {
					fullurl.append("http://");
				}
				
				fullurl.append(this.commHttpRequest.getServerName()).append(":").append(this.commHttpRequest.getServerPort());
				fullurl.append(this.webInfoProMap.get("installPath")).append("manager/manager_sample_01.jsp");
				if(infoKey.equals("manager_link")) {
					urlKey = fullurl.toString();
				} else if(infoKey.equals("manager_server")) {
					fullurl.append("?reportMode=PDF&reportParams=serversave:true");
					urlKey = fullurl.toString();
				} else {
					out.print(getCommRA("{\"msg\":\"@MESSAGE\"}", "@MESSAGE", "입력된 URL 이 올바르지 않습니다."));
					return;
				}
				
				jsonId = infoKey;
			} else {
				jsonId = "manager_conn";
				if(urlKey.indexOf("http://") == -1 && urlKey.indexOf("https://") == -1) {
					urlKey = "http://"+urlKey;
				}
			}
			
			// The TLS protocol is set through getCommHTTPS only for https URLs and only when
			// protocolLevel is configured.
			if(urlKey.toLowerCase().indexOf("https://") != -1) {
				String protocol = getB(this.webInfoProMap.get("protocolLevel"));
				if(!protocol.equals("")) {
					this.getCommHTTPS(protocol);
				}
			}
			
			URL connUrl = new URL(urlKey);
			httpUrlConn = (HttpURLConnection) connUrl.openConnection();
			httpUrlConn.setRequestMethod("GET");
			httpUrlConn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			
			// The caller's cookies are forwarded only when the target host equals this request's
			// server name, so the sample page sees the same session.
			String sessionStr = getControlCookie(this.commHttpRequest);
			if(!sessionStr.trim().equals("") && connUrl.getHost().equalsIgnoreCase(this.commHttpRequest.getServerName())) {
				httpUrlConn.setRequestProperty("Cookie", sessionStr);
			}
			
			int resultCode = httpUrlConn.getResponseCode();
			if(resultCode != HttpURLConnection.HTTP_OK) {
				jsonTitle = "#"+resultCode+" Code Error";
				throw new IOException();
			}
			
			StringBuffer xmlRead = new StringBuffer();
			inputReader = new InputStreamReader(httpUrlConn.getInputStream(), "UTF-8");
			buffReader = new BufferedReader(inputReader);
			
			String line = "";
			while((line = buffReader.readLine()) != null) {
				// Empty lines are skipped and the rest are concatenated with no separator; only
				// the presence of "Exception" is tested.
				if(!line.equals("")) {
					xmlRead.append(line);
				}
			}
			
			// For manager_server the body must also be free of the word "Exception". For the other
			// keys an HTTP 200 alone is enough.
			if(infoKey.equals("manager_server")) {
				if(xmlRead.toString().indexOf("Exception") == -1) {
					jsonCd = "[OK]";
				}
			} else {
				jsonCd = "[OK]";
			}
		} catch (UnknownHostException e) {
			
		} finally {
			// Each close and the disconnect are guarded separately, so a failure in one does not
			// skip the others or the response.
			try { if(inputReader != null) inputReader.close(); } catch (IOException e) {}
			try { if(buffReader != null) buffReader.close(); } catch (IOException e) {}
			try { if(httpUrlConn != null) httpUrlConn.disconnect(); } catch (Exception e) {}
			out.print(getCommRA("{\"id\":\"@ID\",\"title\":\"@TITLE\",\"msg\":\"@MESSAGE\"}", "@ID|@TITLE|@MESSAGE", jsonId+"|"+jsonTitle+"|"+jsonCd));
		}
	}
	
	/**
	 * The title holds an HTML-escaped hint showing the listener entry to add. It is cleared only
	 * when CommConfig.initListener returns true, and any exception leaves [FAIL].
	 */
	private void getManagerListener(JspWriter out) throws IOException { //(web.xml)리스너 등록여부 확인
		CommConfig configReader = null;
		String jsonCd = "[FAIL]";
		String jsonTitle = "리스너등록 [WEB-INF/web.xml][&nbsp;&lt;listener&gt;&lt;listener-class&gt;com.activeintra.manager.AIReportContextListener&lt;/listener-class&gt;&lt;/listener&gt;&nbsp;]";
		try {
			configReader = new CommConfig(this.commPageContext);
			if(configReader.initListener()) {
				jsonCd = "[OK]";
				jsonTitle = "";
			}
		} catch (Exception e) {
		} finally {
			out.print(getCommRA("{\"id\":\"manager_listener\",\"title\":\"@TITLE\",\"msg\":\"@MESSAGE\"}", "@TITLE|@MESSAGE", jsonTitle+"|"+jsonCd));
		}
	}
	
	/**
	 * The infoKey picks which configured folder to test. An empty path gives [N/A]. A writable
	 * directory gives [OK], and a read-only one puts the 403 text in msg. A missing directory puts
	 * the 404 text in title and leaves [FAIL].
	 */
	private void getManagerFolder(String pathNm, JspWriter out) throws IOException { //(pdfpath/temp/log)리포트 관리 폴더
		String jsonId = pathNm, jsonCd = "[FAIL]", jsonTitle = "";
		
		if(pathNm.equals("manager_pdf")) {
			pathNm = "pdfPath";
		} else if(pathNm.equals("manager_temp")) {
			pathNm = "tempPath";
		} else if(pathNm.equals("manager_log")) {
			pathNm = "LogPath";
		}
		String filePath = this.webInfoProMap.get(pathNm);
		if(filePath.equals("")) {
			jsonCd = "[N/A]";
		} else {
			File file = new File(filePath);
			if(file.isDirectory()) {
				if(file.canWrite()) {
					jsonCd = "[OK]";
				} else {
					jsonCd = "#403 파일 쓰기권한이 없습니다. [경로:"+filePath+"]";
				}
			} else {
				jsonTitle = "#404 디렉토리가 존재하지 않습니다. [경로:"+filePath+"]";
			}
			file = null;
		}
		out.print(getCommRA("{\"id\":\"@ID\",\"title\":\"@TITLE\",\"msg\":\"@MESSAGE\"}", "@ID|@TITLE|@MESSAGE", jsonId+"|"+jsonTitle+"|"+jsonCd));
	}
	
	/**
	 * The connection map is built from the dbManager property only if it is not already present.
	 * Each entry except the connDb and connPool keys is opened and closed again. Keys whose
	 * connection comes back null are listed in the title and the result becomes [FAIL].
	 */
	private void getManagerDatabase(JspWriter out) throws IOException { //(db)데이터베이스 정상동작
		Connection dbConn = null;
		if(this.commDataBaseMap == null) {
			this.initDatabaseManager(this.webInfoProMap.get("dbManager").trim());
		}
		AISetConn setConn = new AISetConn();
		Set<String> mapKey = this.commDataBaseMap.keySet();
		String jsonCd = "[OK]", jsonTitle = "";
		for(String key : mapKey) {
			if(key.equals("connDb") || key.equals("connPool")) continue;
			try {
				dbConn = setConn.getConn(key);
				if(dbConn == null) {
					jsonCd = "[FAIL]";
					jsonTitle += "[ "+key+" ] ";
				}
			} catch (Exception e) {
			} finally {
				try {
					if(dbConn != null) dbConn.close();
				} catch (SQLException e) {}
			}
		}
		
		// [N/A] is set only for a completely empty map. A map holding only connDb or connPool
		// stays [OK].
		if(mapKey.size() == 0) {
			jsonCd = "[N/A]";
		}
		if(!jsonTitle.equals("")) jsonTitle = "DB접속 오류 항목 "+jsonTitle;
		out.print(getCommRA("{\"id\":\"manager_db\",\"title\":\"@TITLE\",\"msg\":\"@MESSAGE\"}", "@TITLE|@MESSAGE", jsonTitle+"|"+jsonCd));
	}
	
	/**
	 * Copies files into modulePath + "AIBackup/" + a getCommDT stamp, in three steps. The first
	 * step copies the whole viewer folder named by the last segment of installPath, so
	 * "/AIViewer/" gives "AIViewer". The second copies the listed jars from classPath, and the
	 * third copies the listed config files. Each step's file list goes into the response under
	 * module, lib or config.
	 */
	private void getManagerBackup(JspWriter out) throws IOException { //(backup-mod)모듈 백업 (백업결과 리스트 응답)
		String jsonCd = "";
		JSONObject jsonObject = new JSONObject();
		try {
			String modulePath = getB(this.webInfoProMap.get("modulePath"));
			String installPath = getB(this.webInfoProMap.get("installPath"));
			String classPath = getB(this.webInfoProMap.get("classPath"));
			
			if(!modulePath.equals("")) {
				debugLog(logger, "Backup Viewer ====> start");
				this.folderPath = modulePath;
				
				File moduleFile = new File(modulePath);
				if(moduleFile.exists()) {
					String[] moduleNm = installPath.split("/");
					String module = moduleNm[moduleNm.length-1];
					callCopyDirectory(modulePath+module, modulePath+"AIBackup/"+getCommDT("YYYYMMdd")+"/AIViewer", "none");
					jsonObject.put("module", this.webInfoJson);
					debugLog(logger, "Backup Viewer ====> end");
				}
				
				// The jar map is created even when classPath is empty. The config step adds its
				// two file names to it, and any jar names added earlier stay eligible there too.
				this.webInfoJarMap = new HashMap<String, String>();
				if(!classPath.equals("")) {
					debugLog(logger, "Backup Classes ====> start");
					this.folderPath = classPath;
					
					moduleFile = new File(classPath);
					if(moduleFile.exists()) {
						this.webInfoJarMap.put("ai.uds.jar","");
						this.webInfoJarMap.put("com.activeintra.chartdirector.jar","");
						this.webInfoJarMap.put("com.activeintra.common.jar","");
						this.webInfoJarMap.put("com.activeintra.manager.jar","");
						this.webInfoJarMap.put("valmeto.common-3.0.01.jar","");
						callCopyDirectory(classPath, modulePath+"AIBackup/"+getCommDT("YYYYMMdd")+"/lib", "lib");
						jsonObject.put("lib", this.webInfoJson);
						debugLog(logger, "Backup Classes ====> end");
					}
				}
				
				if(!this.commProPath.equals("")) {
					debugLog(logger, "Backup Config ====> start");
					this.webInfoJarMap.put("AIReport.properties","");
					this.webInfoJarMap.put("AIViewer.txt","");
					// Removing the file name leaves the folder that holds the properties file,
					// which becomes both the copy source and folderPath.
					String propertiesPath = this.commProPath.replace("AIReport.properties", ""); 
					this.folderPath = propertiesPath;
					callCopyDirectory(propertiesPath, modulePath+"AIBackup/"+getCommDT("YYYYMMdd")+"/properties", "config");
					jsonObject.put("config", this.webInfoJson);
					debugLog(logger, "Backup Config ====> end");
				}
				jsonCd = "[AIViewer 모듈백업이 완료되었습니다.]";
			} else {
				jsonCd = "[모듈경로설정이 되어있지 않습니다. 등록후 재시도 바랍니다.]";
			}
		} catch (Exception e) {
			jsonCd = "[모듈백업중 에러가 발생하였습니다.]";
			debugLog(logger, "#getManagerBackup ===> "+e);
		} finally {
			// The template puts @MESSAGE without quotes, so msg holds the raw JSON object of
			// copied-file lists and jsonCd goes into title.
			out.print(getCommRA("{\"id\":\"manager_back\",\"title\":\"@TITLE\",\"msg\":@MESSAGE}", "@TITLE|@MESSAGE", jsonCd+"|"+jsonObject.toJSONString()));
		}
	}

	/**
	 * Creates the backup folder tree and resets webInfoJson, so each step reports only its own
	 * files.
	 */
	private void callCopyDirectory(String target, String backup, String loopck) throws IOException {//파일 복사 시작
		File targetFolder = new File(target);
		File backupFolder = new File(backup);
		if(!backupFolder.exists()) {
			backupFolder.mkdirs();
		}
		this.webInfoJson = new JSONArray();
		copyDirectory(targetFolder, backupFolder, "", loopck);
	}
	
	@SuppressWarnings("unchecked")
	private void copyDirectory(File sourcelocation, File targetdirectory, String fileName, String loopck) throws IOException {
		JSONObject jsonData = new JSONObject();
		if (sourcelocation.isDirectory()) {
			if(targetdirectory.exists() == false) {
				targetdirectory.mkdir();
			}
			String[] listfile = sourcelocation.list();
			for(int i=0;i<listfile.length;i++) {
				if(loopck.equals("none") || this.webInfoJarMap.get(listfile[i]) != null) {
					copyDirectory(new File(sourcelocation, listfile[i]), new File(targetdirectory, listfile[i]), listfile[i], loopck);
				}
			}
		} else { //파일일 경우
			// Both paths are passed through getCommRA with patterns that include folderPath before
			// they are recorded. The record is added before copying starts.
			String oldpath = getCommRA(sourcelocation.getPath(), new StringBuilder("\\|").append(this.folderPath).append("|/").toString(), "/||\\");
			String newpath = getCommRA(targetdirectory.getPath(), new StringBuilder("\\|").append(this.folderPath).append("|/").toString(), "/||\\");
			jsonData.put("oldPath", oldpath);
			jsonData.put("newPath", newpath);
			this.webInfoJson.add(jsonData);
			
			InputStream inputStream = new FileInputStream(sourcelocation);
			OutputStream outStream = null;
			try {
				outStream = new FileOutputStream(targetdirectory);
				// Copies in 1024-byte chunks; the streams are closed in finally even if a read or
				// write throws.
				byte[] buf = new byte[1024];
				int len;
				while ((len = inputStream.read(buf)) > 0) {
					outStream.write(buf, 0, len);
				}
			} finally {
				try { if(inputStream != null) inputStream.close(); } catch(Exception e){}
				try { if(outStream != null) outStream.close(); } catch(Exception e){}
			}
		}
	}
	
	/**
	 * Scans the pdf, temp and log folders, using a HashSet so a folder configured twice is read
	 * once. Only top-level files are looked at, grouped by the first of ".pdf", ".prop", ".png"
	 * and ".log" found in the name, else etc. Each counter holds files that were not deleted; with
	 * an empty delKey that is every file.
	 */
	private void getManagerDirectory(JspWriter out) throws IOException { //(storage)리포트 폴더 데이터확인 및 삭제처리
		String delKey = getB(this.webInfoParamMap.get("delKey"));
		List<String> tempDir = new ArrayList<String>();
		List<String> tempMeg = new ArrayList<String>();
		tempDir.add(this.webInfoProMap.get("pdfPath"));
		tempDir.add(this.webInfoProMap.get("tempPath"));
		tempDir.add(this.webInfoProMap.get("LogPath"));
		tempMeg = new ArrayList<String>(new HashSet<String>(tempDir));
		int[] fileCnt = new int[5];
		
		for(String path : tempMeg) {
			if(path.equals("")) continue;
			File fileList = new File(path);
			File[] fileLists = fileList.listFiles();
			if(fileLists == null) continue; //디렉토리가 없거나 읽을 수 없는 경우
			
			for(File listFile : fileLists) {
				if(listFile.isFile()) {
					String getName = listFile.getName();
					if(getName.indexOf(".pdf") != -1) { //파일삭제
						if(!this.getFileCheck(listFile, delKey, "pdf")) fileCnt[0]++;
					} else if(getName.indexOf(".prop") != -1) {
						if(!this.getFileCheck(listFile, delKey, "prop")) fileCnt[1]++;
					} else if(getName.indexOf(".png") != -1) {
						if(!this.getFileCheck(listFile, delKey, "png")) fileCnt[2]++;
					} else if(getName.indexOf(".log") != -1) {
						if(!this.getFileCheck(listFile, delKey, "log")) fileCnt[3]++;
					} else {
						if(!this.getFileCheck(listFile, delKey, "etc")) fileCnt[4]++;
					}
				}
			}
		}
		// Each entry looks like "delete_pdf":"1,234", with the count grouped by
		// String.format("%,d"). The list's brackets are handed to getCommRA before the text is
		// wrapped in braces.
		List<String> jsonCd = new ArrayList<>();
		String[] fileCntNm = new String[]{"delete_pdf", "delete_prop", "delete_png", "delete_log", "delete_etc"};
		for(int i=0;i<fileCnt.length;i++) {
			String formatCnt = String.format("%,d", fileCnt[i]);
			jsonCd.add(new StringBuilder("\"").append(fileCntNm[i]).append("\":\"").append(formatCnt).append("\"").toString());
		}
		out.println(new StringBuilder("{").append(getCommRA(jsonCd.toString(), "[|]", "|")).append("}").toString());
	}
	
	/**
	 * Formats one "name = value" line. For names containing "show", "on" becomes "true" and
	 * anything else "false". For other names "off" counts as empty, and ContentCompress gives
	 * "ContentCompress = true" or "#ContentCompress". An empty value with visible set gives
	 * "#name".
	 */
	private final String getR(Map<String, String> paramList, String name, boolean visible) {
		String value = getB(paramList.get(name)).trim();
		if(name.indexOf("show") != -1) {
			value = (value.equals("on")) ? "true" : "false";
		} else {
			value = (value.equals("off")) ? "" : value;
			if(name.equals("ContentCompress")) {
				return (value.equals("")) ? "#"+name : name+" = true";
			}
		}
		if(value.equals("") && visible) {
			return "#"+name;
		}
		return name+" = "+value;
	}
	
	/**
	 * Deletes the file when delKey contains the extension token, for example "pdf" in
	 * "delete_pdf", or equals "file_delete_all". It returns true only if the delete succeeded.
	 */
	private boolean getFileCheck(File fileInfo, String delKey, String extension) {
		boolean result = false;
		if(delKey.indexOf(extension) != -1 || delKey.equals("file_delete_all")) {
			if(fileInfo.delete()) result = true;
		}
		return result;
	}
}
