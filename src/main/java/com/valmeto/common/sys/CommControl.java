/*
 * Serves as the shared base for manager pages and the JDBC manager, on top of CommFunc, whose
 * helpers such as getB and getCommRA are used throughout. It checks a session against three
 * accepted credential pairs, builds a log4j logger from either the web properties or
 * AIScriptManager's properties, and renders that logger's file back as coloured HTML. It also
 * turns the configured database and watermark strings into maps, and reports network, browser,
 * license-trial and HTTP-error details. The properties, logger, root logger and database map are
 * static, so every instance in the JVM shares them and a reload by one request replaces them for
 * all. commProperties must be loaded by propertiesReader before code reads it, and convertCode
 * must be loaded by getAES256KeyLoad before anything decodes or encodes with it.
 */
package com.valmeto.common.sys;

import com.activeintra.manager.AIScriptManager;
import com.valmeto.common.util.ConvertCode;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.DailyRollingFileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CommControl extends CommFunc {

	/**
	 * The servlet objects for the current request; none of them is assigned in this class, so they
	 * must be set before initSession, propertiesReader or getControlBrowser runs.
	 */
	protected HttpSession commHttpSession;
	protected HttpServletRequest commHttpRequest;
	protected HttpServletResponse commHttpResponse;
	protected PageContext commPageContext;
	/**
	 * Replaced by a fresh instance on every getAES256KeyLoad call; initSession and
	 * initDatabaseManager call that first.
	 */
	protected ConvertCode convertCode;
	protected static final String SYS_VERSION = "17.07.V02";
	protected static final String SYS_UPDATE = "2017.10.23";
	/**
	 * Read once when the class loads; each is null if the JVM does not define that property.
	 */
	protected static final String JVM_VERSION = System.getProperty("java.runtime.version");
	protected static final String JVM_VENDOR = System.getProperty("java.vendor");
	protected static final String JVM_VENDOR_URL = System.getProperty("java.vendor.url");
	protected static final String JAVA_HOME = System.getProperty("java.home");
	protected static final String OS_NAME = System.getProperty("os.name");
	protected static final String OS_VERSION = System.getProperty("os.version");
	protected static final String ARCHITECTURE = System.getProperty("os.arch");
	/**
	 * Rebuilt by initDatabaseManager and emptied and nulled by initDatabase. Key "connPool" holds
	 * the key of the first pool, jndi or mdb entry and "connDb" the key of the first other entry;
	 * every other key maps to that database's JSONObject.
	 */
	protected static Map<String, Map<String, String>> commDataBaseMap;
	/**
	 * Replaced only when CommConfig.initProperties returns a non-null table; may stay null if no
	 * load has succeeded.
	 */
	protected static Properties commProperties;
	protected static String commProPath = "";
	protected static String commEcliPath = "";
	protected static String commClassPath = "";
	protected static String commProSave = "";
	/**
	 * Stays null when no log path or level is configured, or when the logger setup fails; infoLog,
	 * errorLog and debugLog then do nothing.
	 */
	protected static Logger commLog;
	protected static boolean notProFile;
	protected Map<String, Object> dbConnMap;
	/**
	 * Holds the first database entry's fields plus the lists databaseKeys and databaseVals; filled
	 * by initDatabaseManager.
	 */
	protected Map<String, Object> commDatabase;
	protected Map<String, Object> commWartermark;
	protected String commOutLog = "";
	/**
	 * Replaced by a new parser on every jsonObject, jsonArray or jsonString call.
	 */
	protected JSONParser commJsonParser;
	/**
	 * Kept so the next setLogOption call can strip the console appender the previous call added to
	 * the root logger.
	 */
	private static Logger commRootLogger;
	/**
	 * initSession requires this substring in the session's PageRef attribute.
	 */
	private static final String WEB_LOGIN_PAGE = "/manager/";
	/**
	 * Stored encoded; initSession decodes both values with convertCode after loading its key.
	 */
	private static final String WEB_LOGIN_ID = "7cUBXGinAxxp0Tvwy0Zekw==";
	private static final String WEB_LOGIN_PW = "nNm80n0dqr3Bwd9MntnCCw==";
	/**
	 * Empty until an initSession call gets past its decoding step.
	 */
	private String webLoginPw = "";
	
	/**
	 * Protected, so only subclasses create instances.
	 */
	protected CommControl (){}

	/**
	 * <p>
	 * 세션체크 메서드
	 * (vipManagerKey : 로그인 아이디, vipManagerCode : 로그인 패스워드, PageRef : 로그인 페이지)
	 * </p>
	 *
	 * @return 인증 여부
	 */
	
	protected final boolean initSession() {

		String sessionLoginId = "";
		String sessionLoginPw = "";
		String sessionLoginPg = "";

		// All three values come from session attributes that the login flow must have stored.
		sessionLoginId = getB(commHttpSession.getAttribute("vipManagerKey"));
		sessionLoginPw = getB(commHttpSession.getAttribute("vipManagerCode"));
		sessionLoginPg = getB(commHttpSession.getAttribute("PageRef"));

		// A missing id or password ends the check before the key is loaded or anything is decoded.
		if (sessionLoginId.equals("") || sessionLoginPw.equals("")) {
			return false;
		} else {
			String webLoginId = "";

			try {
				// The key must be loaded before decoding; both built-in values are decoded on
				// every check.
				getAES256KeyLoad();
				webLoginId = convertCode.getDecoder(WEB_LOGIN_ID);
				webLoginPw = convertCode.getDecoder(WEB_LOGIN_PW);

				// A session whose stored page is not under the manager path is rejected even when
				// its credentials match.
				if (sessionLoginPg.indexOf(WEB_LOGIN_PAGE) == -1) {
					return false;
				} else {
					// Three pairs are tried in order: the decoded built-in pair, then
					// loginID/loginPW, then managerId/managerPw from commProperties.
					if (sessionLoginId.equals(webLoginId) && sessionLoginPw.equals(webLoginPw)) {
						return true;
					} else {
						// If commProperties was never loaded, this throws a NullPointerException,
						// which the catch below turns into a denial.
						if (getB(commProperties.getProperty("loginID")).equals(sessionLoginId) && getB(commProperties.getProperty("loginPW")).equals(sessionLoginPw)) {
							return true;
						} else {
							if (getB(commProperties.getProperty("managerId")).equals(sessionLoginId) && getB(commProperties.getProperty("managerPw")).equals(sessionLoginPw)) {
								return true;
							} else {
								return false;
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure here, in decoding or in a property lookup, counts as not
				// authenticated.
				return false;
			}
		}
	}

	/**
	 * <p>
	 * 설정 프로퍼티 유틸
	 * </p>
	 *
	 */

	protected final void propertiesReader() {

		CommConfig configReader = null;

		try {

			// CommConfig is given the page context, which is null for the JDBC manager path.
			configReader = new CommConfig(commPageContext);

			// The table initProperties returns replaces the old one, which is never cleared, so
			// other requests read a whole table; a load that fails keeps the old one.
			Properties loadedProperties = configReader.initProperties();
			if (loadedProperties == null) {
				return;
			}
			commProperties = loadedProperties;

			// The three paths are updated only after a non-null table has been stored.
			commClassPath = configReader.getConfigInfo("CONFIG_CLASS_PATH");
			commProPath = configReader.getConfigInfo("CONFIG_PROPERTIES_PATH");
			commEcliPath = configReader.getConfigInfo("CONFIG_PROGRAM_PATH");

		} catch (NullPointerException e) {

			// A NullPointerException ends the load, so any static field not yet assigned keeps its
			// previous value.
			return;

		} finally {
			if (configReader != null) {
				configReader = null;
			}
		}
	}

	/**
	 * <p>
	 * log4j.properties init
	 *
	 * @param javaNm : 로그 그룹명
	 * </p>
	 */

	protected void initLogger(String javaNm) {

		// Clearing commLog first is what lets getLogger rebuild, because getLogger does nothing
		// while commLog is non-null.
		try {

			if (commLog != null) {

				commLog.removeAllAppenders();

				commLog = null;
			}

			getLogger(javaNm);

		} catch (Exception e) {

			// commLog is null at this point if it was cleared above, so this debugLog call then
			// writes nothing.
			propertiesReader();

			debugLog(commLog, "removeAllAppenders unsupport");

		}
	}

	/**
	 * <p>
	 * 로거 초기화 
	 * (managerLogName : 로그 파일명, managerLogPath : 로그 파일경로, managerLogLevel : 로그 레벨)
	 * </p>
	 * @param javaNm 			: 로그 그룹명
	 */
	
	private void getLogger(String javaNm) {
		
		Map<String, String> loggerInfoMap = null;
		

		// Builds only once; later calls leave the existing logger untouched until initLogger
		// clears it.
		if (commLog == null) {

			try {
				
				loggerInfoMap = new HashMap<String, String>();
				loggerInfoMap.put("managerClassName", javaNm);

				// Without a page context and with AIScriptManager properties loaded, settings come
				// from those properties; otherwise the web properties are reloaded and read.
				if (commPageContext == null && AIScriptManager.aiProps != null ) { // jdbc manager

					loggerInfoMap.put("managerLogPath", getB(AIScriptManager.aiProps.getProperties("managerLogPath")));
					loggerInfoMap.put("managerLogLevel", getB(AIScriptManager.aiProps.getProperties("managerLogLevel")));
					loggerInfoMap.put("managerLogName", getB(AIScriptManager.aiProps.getProperties("managerLogName")));
				
				}  else { // web manager

					// If no properties table was ever loaded, the next line throws a
					// NullPointerException, which the catch below absorbs, leaving commLog null.
					propertiesReader();
					loggerInfoMap.put("managerLogPath", getB(commProperties.getProperty("managerLogPath")));
					loggerInfoMap.put("managerLogLevel", getB(commProperties.getProperty("managerLogLevel")));
					loggerInfoMap.put("managerLogName", getB(commProperties.getProperty("managerLogName")));

				}

				// An empty log path disables logging: setLogOption is skipped and commLog stays
				// null.
				if (getB(loggerInfoMap.get("managerLogPath")).equals("")) {
					return;
				}

				// The "OFF" test is case-sensitive, so "off" reaches setLogOption, where it is
				// upper-cased and becomes Level.OFF.
				if (getB(loggerInfoMap.get("managerLogLevel")).equals("") || getB(loggerInfoMap.get("managerLogLevel")).equals("OFF")) {
					return;
				}
				
				setLogOption(loggerInfoMap);

			} catch (NullPointerException e) {
				
				// commLog is still null on this path, so the message is not written anywhere.
				debugLog(commLog, "#createLog ===> " + e);
				
			} 

		}

	}

	/**
	 * <p>
	 * 로그 정책설정
	 * </p>
	 *
	 * @param loggerInfoMap  : 로그 그룹명, 로그레벨, 로그 파일 경로 및 파일명
	 */

	private static void setLogOption(Map<String, String> loggerInfoMap) {

		String logpath = "";

		PatternLayout consolePattern = null;
		PatternLayout dailyRollingPattern = null;
		
		ConsoleAppender consoleAppender = null;
		DailyRollingFileAppender dailyRollingFileAppender = null;

		try {

			// Removing the previous root appenders stops each rebuild from adding one more console
			// appender to the root logger.
			if( commRootLogger != null ) {

				commRootLogger.removeAllAppenders();

				commRootLogger = null;
			
			}

			// The file name is appended to whatever getCommDirCk returns for the configured path.
			logpath = getCommDirCk(loggerInfoMap.get("managerLogPath"), "", false, true) + loggerInfoMap.get("managerLogName");
			// The root logger gets a console appender that passes only FATAL. The named logger
			// keeps log4j's default additivity, so its FATAL events reach this appender as well as
			// its own.
			commRootLogger = Logger.getRootLogger(); 
			consolePattern = new PatternLayout("%d %-17c{2} [%p][%m]%n");
			dailyRollingPattern = new PatternLayout("[%p][%d]%nMessage : %-17c %m #ENDLOG#%n");

			consoleAppender = new ConsoleAppender();
			consoleAppender.setThreshold(Level.FATAL);
			consoleAppender.setLayout(consolePattern);
			consoleAppender.activateOptions();
			
			commRootLogger.addAppender(consoleAppender);
			
			
			// A second console appender, named after the log group, passes events at or above the
			// configured level.
			consoleAppender = new ConsoleAppender();
			consoleAppender.setName(loggerInfoMap.get("managerClassName"));
			consoleAppender.setThreshold(setLevel(loggerInfoMap.get("managerLogLevel").toUpperCase() ));
			consoleAppender.setLayout(consolePattern);
			consoleAppender.activateOptions();
	
	
			// The appender writes to the base file name; on each new day it renames the old file
			// with a '.yyyy-MM-dd' suffix.
			dailyRollingFileAppender = new DailyRollingFileAppender();
			dailyRollingFileAppender.setName(loggerInfoMap.get("managerClassName"));
			dailyRollingFileAppender.setFile(logpath);
			dailyRollingFileAppender.setLayout(dailyRollingPattern);
			// Appending keeps the existing file content across restarts.
			dailyRollingFileAppender.setAppend(true);
			// The console reads the log back as EUC-KR (getControlViewLog, infokey800).
			dailyRollingFileAppender.setEncoding("EUC-KR");
			dailyRollingFileAppender.setDatePattern("\'.\'yyyy-MM-dd");
			dailyRollingFileAppender.activateOptions();
	
			// log4j returns the same Logger for the same name, so the appenders are added to that
			// shared instance; initLogger removes its old appenders before a rebuild.
			commLog = Logger.getLogger(loggerInfoMap.get("managerClassName"));
			commLog.addAppender(consoleAppender);
			commLog.addAppender(dailyRollingFileAppender);
			// The logger's level and the console appender's threshold both come from the same
			// configured value.
			commLog.setLevel(setLevel(loggerInfoMap.get("managerLogLevel").toUpperCase()));

		} catch (Exception e) {}

	}

	/**
	 * <p>
	 * 로그 레벨설정
	 * </p>
	 *
	 * @param level  : 로그레벨
	 */
	
	private static Level setLevel(String level) {

		// The caller upper-cases the name first. getLogger filters out "" and "OFF" before
		// calling, so the empty-string branch is reached only from other callers.
		if (level.equals("FATAL")) {
			
			return Level.FATAL;
			
		} else if (level.equals("ERROR")) {
			
			return Level.ERROR;
			
		} else if (level.equals("") || level.equals("INFO")) {
			
			return Level.INFO;
			
		} else if (level.equals("DEBUG")) {
			
			return Level.DEBUG;

		} else {
			
			// Other names go to log4j's parser: "WARN" gives WARN, while an unknown name such as
			// "VERBOSE" gives OFF.
			return Level.toLevel(level, Level.OFF);
			
		}
		
	}

	/**
	 * <p>
	 * AES256 KEY 등록 ( 로그인 계정 인증시 필요)
	 * </p>
	 */

	protected void getAES256KeyLoad() {

		// Every call discards the previous ConvertCode and builds a new one.
		convertCode = new ConvertCode();

		try {

			// An encoding failure is swallowed, leaving convertCode created but without
			// setConvertCode having completed.
			convertCode.setConvertCode();

		} catch (UnsupportedEncodingException e) {}

	}

	/**
	 * <p>
	 * 문서 루틴내역 & 서버로그  로드
	 * (서버로그 파일경로는 공통프로퍼티에 설정되어 있는 경로, #FF0000 / red  :  에러 , #0054FF / blue  :  디버그)
	 * </p>
	 */

	protected String getControlViewLog() {

		FileInputStream fileInputStream = null;
		InputStreamReader inputStreamReader = null;
		BufferedReader bufferedReader = null;
		StringBuffer content = new StringBuffer("");
		String logPath = null;
		String logUserNm = "";
		String logSubject = "";
		String logFont = "";
		// The template for coloured lines: @COLOR and @LOG are replaced, and the template's own
		// trailing newline is kept.
		String fontLine = "<font color=\"@COLOR\">@LOG</font>\n";
		// Only the last 2000 rendered lines are returned.
		int maxLog = 2000;
		boolean firstDb = true;
		List<String> logCntDb = null;

		// The properties are loaded on demand; if they still cannot be loaded, an empty string is
		// returned.
		if (commProperties == null) {

			propertiesReader();

		}

		if (commProperties != null) {

			try {

				if (commProperties != null) {

					logUserNm = getB(commProperties.getProperty("managerLogName"));

				} else if (AIScriptManager.aiProps != null) {

					logUserNm =  AIScriptManager.aiProps.getProperties("managerLogName");

				}

				// Reads only the base log file that the daily appender is writing now; files
				// already rolled over with a date suffix are not shown.
				logPath = this.getB(commProperties.getProperty("managerLogPath")) + logUserNm;

				// A missing file raises FileNotFoundException, an IOException, so firstDb stays
				// true and the no-log message is returned.
				fileInputStream = new FileInputStream(logPath);
				// The log is read as EUC-KR, the encoding setLogOption's file appender writes.
				inputStreamReader = new InputStreamReader(fileInputStream, "EUC-KR");
				bufferedReader = new BufferedReader(inputStreamReader);

				logCntDb = new ArrayList<String>();

				while ((logSubject = bufferedReader.readLine()) != null) {

					// A first line shorter than 10 characters is taken to mean the log is empty;
					// shorter lines after it are kept.
					if ( firstDb && logSubject.length() < 10) break;

					// Markup characters and spaces are swapped for HTML entities, so log text
					// cannot add tags to the page.
					logSubject = getCommRA(logSubject, "<|>| ", "&lt|&gt|&nbsp;");
					logSubject = getCommRA(logSubject, "\t", "&nbsp;");

					// logFont carries over from line to line. setLogOption's layout puts
					// "[LEVEL][date]" on one line and the message on the next, so untagged message
					// lines keep the colour of the tag line above them.
					if (logSubject.indexOf("[ERROR]") != -1) {
						logFont = "[ERROR]";
					} else if (logSubject.indexOf("[DEBUG]") != -1) {
						logFont = "[DEBUG]";
					} else if (logSubject.indexOf("[INFO]") != -1 || logSubject.indexOf("[FATAL]") != -1) {
						// INFO and FATAL lines reset the colour, so their message lines are shown
						// plain.
						logFont = "";
					}

					if (logFont.indexOf("[ERROR]") != -1) {

						// ERROR lines are shown in red and DEBUG lines in blue.
						logSubject = getCommRA(fontLine, "@COLOR|@LOG", "#FF0000|" + logSubject);

					} else if (logFont.indexOf("[DEBUG]") != -1) {

						logSubject = getCommRA(fontLine, "@COLOR|@LOG", "#0054FF|" + logSubject);

					}

					content.append(logSubject);

					// Blank lines get no extra break.
					if (!logSubject.replaceAll(" ", "").equals("")) {

						content.append("<br>");

					}

					// content is only a scratch buffer for one line; the finished lines collect in
					// logCntDb.
					logCntDb.add(content.toString() + "\n");
					content.setLength(0);

					firstDb = false;

				}

				if (!firstDb) {

					if (logCntDb.size() > maxLog) {

						maxLog = logCntDb.size() - maxLog;

					} else {

						maxLog = 0;

					}

					for (int i = maxLog; i < logCntDb.size(); i++) {
						
						content.append(logCntDb.get(i));

					}

				}

			} catch (IOException e) {

				// The failure goes to the debug log only; the caller gets no error text apart from
				// the no-log message when nothing had been read.
				debugLog(commLog, "#logViewLoad ===> Log Fail");


			} finally {

				// Added whenever no line was accepted: the file is missing, empty, or starts with
				// a short line.
				if (firstDb) content.append("서버내 발생한 로그내역이 없습니다.");
				
				// The readers and stream are handed to getCommClose whether or not the read
				// succeeded.
				getCommClose(null, bufferedReader, null, inputStreamReader, null, fileInputStream, null);

			}
		}
		return content.toString();
	}
	
	/**
	 * <p>
	 * JSONObject
	 * </p>
	 *
	 * @param str 
	 * @return jsonobject 
	 */

	protected final JSONObject jsonObject(String str) {
		
		commJsonParser = new JSONParser();
		
		try {
			
			// Returns null on a parse error, and also when the text is valid JSON but not an
			// object, because the failed cast is caught.
			return (JSONObject) commJsonParser.parse(str);
			
		} catch (Exception e) {}
		
		return null;
		
	}
	
	/**
	 * <p>
	 * JSONArray  
	 * </p>
	 *
	 * @param str 
	 * @return jsonarray  
	 */

	protected final JSONArray jsonArray(String str) {
		
		commJsonParser = new JSONParser();
		
		try {
			
			// Returns null on a parse error, and also when the text parses to something other than
			// an array.
			return (JSONArray) commJsonParser.parse(str);
			
		} catch (Exception e) {}
		
		return null;
		
	}	
	/**
	 * <p>
	 * JSONObject
	 * </p>
	 *
	 * @param str 
	 * @return jsonobject 
	 */

	protected final JSONObject jsonString(String str) {
		
		commJsonParser = new JSONParser();
			
		try {
				
			// Rewrites "K=V,K2=V2" as {"K":"V","K2":"V2"}, so every value becomes a string. A
			// value holding its own '=', ',' or quote breaks the JSON and gives null.
			return (JSONObject) commJsonParser.parse("{\""+getCommRA(str, "=|,", "\":\"|\",\"")+"\"}");
				
		} catch (Exception e) {}
		
		return null;
		
	}
	
	/**
	 * <p>
	 * 파일삭제
	 * </p>
	 *
	 * @param path 삭제하고자 하는 파일경로
	 */

	protected void getControlFileDel(Logger logger , String path) throws IOException {

		File file = new File(path);

		// A path that does not exist is ignored without any log line.
		if (file.exists()) {

			if (file.delete()) {

				debugLog(logger, "#setFileClean : file delete success");

			} else {

				debugLog(logger, "#setFileClean : file delete failure");

			}

		}

		file = null;

	}

	/**
	 * <p>
	 * 유니코드 변환
	 * </p>
	 *
	 * @param str  문자열
	 * @param type encode  인코딩 / decode  디코딩
	 * @return
	 */

	protected String getControlUniCode(String str, String type) {

		StringBuffer unicode = new StringBuffer();

		// Encoding adds 99 to each character and ends each number with ':'; for example "AB" (65,
		// 66) becomes "164:165:".
		if (type.equals("encode")) {

			if (!str.equals("")) {

				for (int j = 0; j < str.length(); j++) {

					unicode.append((str.charAt(j) + 99) + ":");

				}
				str = unicode.toString();
			}
		} else if (type.equals("decode")) {

			// Decoding splits on ':' and drops the trailing empty piece, so "164:165:" gives back
			// "AB". A piece that is not a number throws NumberFormatException.
			if (!str.equals("") && str.indexOf(":") != -1) {

				String[] pw = str.split(":");

				for (int i = 0; i < pw.length; i++) {

					unicode.append((char) (Integer.parseInt(pw[i]) - 99));

				}
				str = unicode.toString();
			}
		}
		unicode.setLength(0);
		// Any type other than "encode" or "decode", an empty string, or decode input without ':'
		// is returned unchanged.
		return str;
	}

	/**
	 * <p>
	 * DatabaseManager (접속정보 저장)
	 * </p>
	 *
	 * @param  dbManager 설정 프로퍼티  managerProperties의 databaseManager 값
	 */

	protected void initDatabaseManager(String dbManager) {
		
		// The key is loaded first because database passwords are encoded with convertCode further
		// down.
		getAES256KeyLoad();
		
		String databaseKey = "";
		String databaseVal = "";
		
		String[] databaseKeyToValue = null;
		JSONObject databaseinformation = null;
		JSONObject jsonDataBaseObject = null;
		
		String[] databaseinfos = null;
		
		String[] databaseInfoOpt = null;
		String[] databaseIdPw = null;
		
		String databaseType = "";
		String databaseInfo = "";
		
		String[] databaseManagerList = null;
		
		boolean serviceName = false;
		boolean nextRun = false;
		
		// Both maps are rebuilt from scratch on each call; because commDataBaseMap is static, this
		// replaces it for every instance.
		commDataBaseMap = new HashMap<String, Map<String, String>>();
		
		commDatabase = new HashMap<String, Object>();
		
		Map<String, String> datakeyMap = null;
		
		// Entries are separated by "||" and each entry is "key:@json"; for example
		// "db1:@{...}||db2:@{...}".
		databaseManagerList = dbManager.split("\\|\\|");
		
		List<String> databaseKeys = new ArrayList<String>() ;
		List<String> databaseVals = new ArrayList<String>() ;
		
		for (int database = 0; database < databaseManagerList.length; database++) {

			// Only the text between the first and second ":@" is used as the value.
			databaseKeyToValue = databaseManagerList[database].split(":@");

			// Entries without ":@" are skipped and do not count as attempted.
			if ( databaseKeyToValue.length > 1 ) {

				serviceName = false;
				databaseKey = databaseKeyToValue[0];
				databaseVal = databaseKeyToValue[1];
				
				try{
				
					datakeyMap = new HashMap<String, String>();
		
					databaseinformation = new JSONObject();
	
					// Invalid JSON gives null here, so the next line throws; the catch below logs
					// the key and skips the entry.
					jsonDataBaseObject = jsonObject(databaseVal);
	
					// The older dbConnType/dbConnInfo pair is copied into the
					// databaseType/databaseInfo keys read below.
					if (jsonDataBaseObject.get("dbConnType") != null) {
	
						jsonDataBaseObject.put("databaseType", getB(jsonDataBaseObject.get("dbConnType")));
						jsonDataBaseObject.put("databaseInfo", getB(jsonDataBaseObject.get("dbConnInfo")));
	
					}
	
					databaseType = getB(jsonDataBaseObject.get("databaseType"));
					databaseInfo = getB(jsonDataBaseObject.get("databaseInfo"));
	
					// Every field starts as "", so each stored entry carries all keys even when
					// the connection text cannot be split.
					databaseinformation.put("databaseType", databaseType);
					databaseinformation.put("databaseKey", databaseKey);
					databaseinformation.put("databaseIp", "");
					databaseinformation.put("databasePort", "");
					databaseinformation.put("databaseSid", "");
					databaseinformation.put("databaseNm", "");
					databaseinformation.put("databaseOpt", "");
					databaseinformation.put("databaseId", "");
					databaseinformation.put("databasePw", "");
	
					// For pool, jndi and mdb types, the connection text is stored as-is in
					// databaseSid and no host, port or credentials are split out.
					if (databaseType.equals("mdb") || databaseType.equals("jndi")  || databaseType.equals("pool")  ) {
	
						if (commDataBaseMap.get("connPool") == null) {
	
							datakeyMap.put("key", databaseKey);
							commDataBaseMap.put("connPool", new HashMap<String, String>(datakeyMap));
	
							datakeyMap.clear();
	
						}
						databaseinformation.put("databaseSid", databaseInfo);
	
					} else {
	
						if (commDataBaseMap.get("connDb") == null) {
	
							datakeyMap.put("key", databaseKey);
							commDataBaseMap.put("connDb", new HashMap<String, String>(datakeyMap));
	
							datakeyMap.clear();
	
						}
	
						// Each type is rewritten toward "host:port:name". The mssql test uses
						// indexOf, so mssql2005 and mssqljtds also match. Teradata is handled here
						// before the dbConvertFlag test, which also lists it.
						if (databaseType.indexOf("mssql") != -1) {
	
							databaseInfo = getCommRA(databaseInfo, ";DatabaseName=", ":");
	
						} else if (databaseType.equals("teradata")) {
	
							databaseInfo = getCommRA(databaseInfo, "/database=", ":");
	
						} else if (dbConvertFlag(databaseType)) {
	
							// Only the first '/' is replaced; for example mysql
							// "dbhost:3306/shop|user|pw" becomes "dbhost:3306:shop|user|pw".
							databaseInfo = databaseInfo.replaceFirst("/", ":");
	
						} else if (databaseType.equals("cubrid")) {
	
							databaseInfo = getCommRA(databaseInfo, ":::", "");
	
						} else if (databaseType.equals("oracle") && databaseInfo.indexOf("/") != -1) {
	
							/* serviceName */
							databaseInfo = getCommRA(databaseInfo, "/", ":");
							serviceName = true;
	
						}
	
						// Text after the first '?' is split off as options before the credentials,
						// so '|' parts that come after a '?' end up in databaseOpt.
						if ( databaseInfo.split("\\?").length > 1 ) {
	
							databaseInfoOpt = databaseInfo.split("\\?");
							databaseInfo = databaseInfoOpt[0];
							databaseinformation.put("databaseOpt", databaseInfoOpt[1]);
	
						}
	
						// Without at least three ':' parts, host, port and name stay empty and no
						// credentials are split out. Continuing the example: id "user", the
						// encoded "pw", host "dbhost", port "3306" and sid "shop".
						if (databaseInfo.split(":").length > 2) {
	
							if (databaseInfo.indexOf("|") != -1) {
	
								databaseIdPw = databaseInfo.split("\\|");
								databaseInfo = databaseIdPw[0];
								jsonDataBaseObject.put("databaseId", databaseIdPw[1]);
	
								// A missing third '|' part encodes an empty string.
								jsonDataBaseObject.put("databaseEncry", convertCode.getEncoder(databaseIdPw.length > 2 ? databaseIdPw[2] : ""));
	
							}
	
							databaseinfos = databaseInfo.split(":");
							databaseinformation.put("databaseIp", databaseinfos[0]);
							databaseinformation.put("databasePort", databaseinfos[1]);
	
							if (serviceName) {
	
								/* SERVICE NAME */
								databaseinformation.put("databaseNm", databaseinfos[2]);
	
							} else {
	
								/* SID */
								databaseinformation.put("databaseSid", databaseinfos[2]);
	
							}
						}
	
						// The id may come from the JSON itself or from the '|' split above. The
						// stored password is "VPD-" followed by the encoded value.
						if (!getB(jsonDataBaseObject.get("databaseId")).equals("")) {
	
							databaseinformation.put("databaseId", getB(jsonDataBaseObject.get("databaseId")));
							databaseinformation.put("databasePw", "VPD-" + getB(jsonDataBaseObject.get("databaseEncry")));
	
						}
	
					}
	
					// The top-level fields come from the first entry only. A first entry that
					// throws still sets nextRun, so later entries never fill these fields.
					if (!nextRun) {
	
						commDatabase.put("databaseType", getB(databaseinformation.get("databaseType")));
						commDatabase.put("databaseKey", getB(databaseinformation.get("databaseKey")));
						commDatabase.put("databaseIp", getB(databaseinformation.get("databaseIp")));
						commDatabase.put("databasePort", getB(databaseinformation.get("databasePort")));
						commDatabase.put("databaseSid", getB(databaseinformation.get("databaseSid")));
						commDatabase.put("databaseNm", getB(databaseinformation.get("databaseNm")));
						commDatabase.put("databaseOpt", getB(databaseinformation.get("databaseOpt")));
						commDatabase.put("databaseId", getB(databaseinformation.get("databaseId")));
						commDatabase.put("databasePw", getB(databaseinformation.get("databasePw")));
	
					}
	
					// The two lists keep input order and include only entries that completed
					// without an exception.
					databaseKeys.add(databaseKey);
	
					//JSONSIMPLE  "\\/"  ==> "/"
					databaseVals.add(getCommRA(databaseinformation.toJSONString(), "\\/", "/"));
	
					// databaseInfo is added after the JSON string was taken, so it appears in
					// commDataBaseMap but not in databaseVals.
					databaseinformation.put("databaseInfo", getB(jsonDataBaseObject.get("databaseInfo")));
					commDataBaseMap.put(databaseKey, databaseinformation);
					nextRun = true;
					
				}catch(Exception e ) {
					nextRun = true;
					debugLog(commLog, "#initDatabaseManager ===> " + databaseKey + " " + e);
				}
				
			}

		}
		
		// The lists are attached only if at least one entry was attempted; copies are stored, so
		// clearing the locals leaves them intact.
		if (nextRun) {

			commDatabase.put("databaseKeys", new ArrayList<String>(databaseKeys));
			commDatabase.put("databaseVals", new ArrayList<String>(databaseVals));

			databaseKeys.clear();
			databaseVals.clear();

		}


	}
	/**
	 * Reads "markManager" as a JSON array of codes and looks up each code in the same map as
	 * "url,width,height". The first entry's values and two lists, wartermarkCodes and
	 * wartermarkVals, are stored in commWartermark.
	 */
	protected void initWartermarkManager(Map<String, String> webManagerProMap) {
		
		String wartermarkCode = "";
		
		commWartermark = new HashMap<String, Object>();
		
		List<String> wartermarkCodes = new ArrayList<String>() ;
		List<String> wartermarkVals = new ArrayList<String>() ;

		JSONArray wartermarkManagerList = jsonArray(getB( webManagerProMap.get("markManager") ));

		// A missing or invalid array leaves commWartermark as a new, empty map.
		if ( wartermarkManagerList == null ) return;

		boolean nextRun = false;
		JSONObject jsonWarterMarkObject = null;
		String[] warterMarkArray = null;
		String wartermarkVal = "";
		
		for( Object wartermark : wartermarkManagerList ) {
			
			wartermarkCode = wartermark.toString();

			wartermarkVal = getB(webManagerProMap.get( wartermarkCode ));
			
			try {
				
				warterMarkArray = wartermarkVal.split(",");

				jsonWarterMarkObject = new JSONObject();
					
				// A value with fewer than three comma parts is skipped, and parts after the third
				// are ignored. For example "img/mark.png,120,40" gives url "img/mark.png", width
				// "120" and height "40".
				if (warterMarkArray.length > 2 ) {
					
					jsonWarterMarkObject.put("wartermarkCode",  wartermarkCode );
					jsonWarterMarkObject.put("wartermarkUrl",  warterMarkArray[0] );
					jsonWarterMarkObject.put("wartermarkWidth", warterMarkArray[1]);
					jsonWarterMarkObject.put("wartermarkHeight",  warterMarkArray[2]);
					
					if (!nextRun ) {
						
						commWartermark.put("wartermarkCode", getB(jsonWarterMarkObject.get("wartermarkCode")));
						commWartermark.put("wartermarkUrl", getB(jsonWarterMarkObject.get("wartermarkUrl")));
						commWartermark.put("wartermarkWidth", getB(jsonWarterMarkObject.get("wartermarkWidth")));
						commWartermark.put("wartermarkHeight", getB(jsonWarterMarkObject.get("wartermarkHeight")));
						
					}
					wartermarkCodes.add(wartermarkCode);
					
					//JSONSIMPLE  "\\/"  ==> "/"
					wartermarkVals.add(getCommRA(jsonWarterMarkObject.toJSONString(), "\\/", "/"));
					
				}
				
				// nextRun is set even for skipped codes, so a malformed first code leaves the
				// top-level fields unset.
				nextRun = true;
				
			} catch (Exception e ) {
				
				nextRun = true;
			}
			
			
		}
		
		if (nextRun) {

			commWartermark.put("wartermarkCodes", new ArrayList<String>(wartermarkCodes));
			commWartermark.put("wartermarkVals", new ArrayList<String>(wartermarkVals));

			wartermarkCodes.clear();
			wartermarkVals.clear();

		}
 
	}
	/**
	 * 최신연동기 release 체크
	 * <p>
	 * <br> 1. release 가 없으면 null
	 * <br> 2. 정식라이선스는 trialRelease, trialExpiration 없음 ("-")
	 * <br> 3. 개발라이선스는 trialRelease가 있고 trialExpiration는 설정된 일자(남은 일수)
	 * @param  logger         로거
	 * @param  aiscript       AIScriptManager
	 * @param  versionDate    version/release 
	 * @return trialRelease, trialExpiration, trialCheck
	 * </p>
	 */
	
	protected Map<String, String> trialExpiredCk( Logger logger, AIScriptManager aiscript, String versionDate) {

		Map<String, String> trialObject = new HashMap<String, String>();
		
		// An empty versionDate returns an empty map, not null.
		if (! versionDate.equals("")) {
			
			String[] release = versionDate.split("/");
			
			/* 5.5 이전버전은 release(이클립스제외) 없음 */
			if ( release.length == 1 ) return null;
			
			// The version is compared as a number with its dots removed.
			int version = Integer.parseInt(get0(getCommRA(release[0], ".", "")));
			long releaseDt = getCommDateCP("20150113", release[1]);
				
			// Returns null when getCommDateCP against the fixed reference gives a negative result
			// and the dotless version is at most 55003.
			if ( releaseDt < 0 && version <= 55003  ) return null;

			// The trial text is read as "expiry/release"; two or more parts mark a development
			// license, anything else a full license.
			String[] trialDt = getB(aiscript.getTrialExpiredDate()).split("/");
			
			if (trialDt.length > 1 ) {
				
				trialObject.put("trialRelease", getCodeNum(trialDt[1],"0000.00.00"));
				// The remaining days come from getCommDateCP between today's yyyyMMdd and the
				// expiry.
				long remain = getCommDateCP(getCommDT("yyyyMMdd"), trialDt[0]);
				trialObject.put("trialExpiration", getCodeNum(trialDt[0],"0000.00.00") +  "(" + remain + "일)");
				trialObject.put("trialCheck", "개발라이선스");
				
			} else {
				
				trialObject.put("trialRelease", "-");
				trialObject.put("trialExpiration", "-");
				trialObject.put("trialCheck", "정식라이선스");
				
			}
			
		}
	
		return trialObject;
		
	}
	/* Manager -  Database 연결 */

	protected JSONObject connectionInfo(String connDbType) {
		
		Map<String, String> connectionInfo = new HashMap<String, String>();
		
		// Each value is "PORT=…,JDBC=…,DRIVER=…" for jsonString to parse. @JDBC_INFO in the URL is
		// a placeholder left for the caller to fill.
		connectionInfo.put("informix","PORT=1567,DRIVER=com.informix.jdbc.IfxDriver" );
		connectionInfo.put("oracle","PORT=1521,JDBC=jdbc:oracle:thin:@@JDBC_INFO,DRIVER=oracle.jdbc.driver.OracleDriver");
		connectionInfo.put("kairos","PORT=5000,JDBC=jdbc:kairos://@JDBC_INFO,DRIVER=kr.co.realtimetech.kairos.jdbc.kairosDriver");
		connectionInfo.put("mssql","PORT=1433,JDBC=jdbc:microsoft:sqlserver://@JDBC_INFO,DRIVER=com.microsoft.jdbc.sqlserver.SQLServerDriver");
		connectionInfo.put("mssql2005","PORT=1433,JDBC=jdbc:sqlserver://@JDBC_INFO,DRIVER=com.microsoft.sqlserver.jdbc.SQLServerDriver");
		connectionInfo.put("mssqljtds","PORT=0000,JDBC=jdbc:jtds:sqlserver://@JDBC_INFO,DRIVER=net.sourceforge.jtds.jdbc.Driver");
		connectionInfo.put("mysql","PORT=3306,JDBC=jdbc:mysql://@JDBC_INFO,DRIVER=com.mysql.jdbc.Driver");
		connectionInfo.put("maria","PORT=3306,JDBC=jdbc:mariadb://@JDBC_INFO,DRIVER=org.mariadb.jdbc.Driver");
		connectionInfo.put("postgresql","PORT=5432,JDBC=jdbc:postgresql://@JDBC_INFO,DRIVER=org.postgresql.Driver");
		connectionInfo.put("sybase1","PORT=2638,JDBC=jdbc:sybase:Tds:@JDBC_INFO,DRIVER=com.sybase.jdbc.SybDriver");
		connectionInfo.put("sybase2","PORT=2638,JDBC=jdbc:sybase:Tds:@JDBC_INFO,DRIVER=com.sybase.jdbc2.jdbc.SybDriver");
		connectionInfo.put("sybase3","PORT=2638,JDBC=jdbc:sybase:Tds:@JDBC_INFO,DRIVER=com.sybase.jdbc3.jdbc.SybDriver");
		connectionInfo.put("sybase4","PORT=2638,JDBC=jdbc:sybase:Tds:@JDBC_INFO,DRIVER=com.sybase.jdbc4.jdbc.SybDriver");
		connectionInfo.put("ibmdb2","PORT=50000,JDBC=jdbc:db2://@JDBC_INFO,DRIVER=com.ibm.db2.jcc.DB2Driver");
		connectionInfo.put("altibase","PORT=20300,JDBC=jdbc:Altibase://@JDBC_INFO,DRIVER=Altibase.jdbc.driver.AltibaseDriver");
		connectionInfo.put("tibero","PORT=8629,JDBC=jdbc:tibero:thin:@@JDBC_INFO,DRIVER=com.tmax.tibero.jdbc.TbDriver");
		connectionInfo.put("mdb","PORT=,JDBC=jdbc:odbc:@JDBC_INFO,DRIVER=sun.jdbc.odbc.JdbcOdbcDriver");
		connectionInfo.put("cubrid","PORT=33000,JDBC=jdbc:cubrid:@JDBC_INFO,DRIVER=cubrid.jdbc.driver.CUBRIDDriver");
		connectionInfo.put("cassandra","PORT=9160,JDBC=jdbc:cassandra://@JDBC_INFO,DRIVER=org.apache.cassandra.cql.jdbc.CassandraDriver");
		connectionInfo.put("mongodb","PORT=29847,JDBC=jdbc:mongo://@JDBC_INFO,DRIVER=mongodb.jdbc.MongoDriver");
		connectionInfo.put("hana","PORT=30015,JDBC=jdbc:sap://@JDBC_INFO,DRIVER=com.sap.db.jdbc.Driver");
		connectionInfo.put("teradata","PORT=1025,JDBC=jdbc:teradata://@JDBC_INFO,DRIVER=com.teradata.jdbc.TeraDriver");
		connectionInfo.put("h2","PORT=9092,JDBC=jdbc:h2:@JDBC_INFO,DRIVER=org.h2.Driver");

		// An unknown type is looked up as null and passed through getB before parsing.
		JSONObject jsonobject = jsonString(getB(connectionInfo.get(connDbType)));

		// The informix URL holds '=' of its own, which jsonString cannot keep in a value.
		if (connDbType.equals("informix")) {
			// This adds the JDBC key that the informix entry lacks, with @USER_INFO and @PASS_INFO
			// placeholders besides @JDBC_INFO.
			jsonobject.put("JDBC", "jdbc:informix-sqli://@JDBC_INFO;user=@USER_INFO;password=@PASS_INFO");
		}

		return jsonobject;
		
	}
	/* 접속정보의 "/" 구분자를 ":" 로 변환하는 DB 여부 */
	protected boolean dbConvertFlag(String connectionNm) {
		
		// Lists the types whose first '/' in the connection text becomes ':' in
		// initDatabaseManager; mssql, oracle, cubrid, tibero and mdb are not listed.
		Map<String, String> dblists = new HashMap<String, String>();
       
		dblists.put("kairos", "");
		dblists.put("mysql", "");
		dblists.put("informix", "");
		dblists.put("sybase1", "");
		dblists.put("sybase2", "");
		dblists.put("sybase3", "");
		dblists.put("sybase4", "");
		dblists.put("ibmdb2", "");
		dblists.put("altibase", "");
		dblists.put("maria", "");
		dblists.put("postgresql", "");
		dblists.put("cassandra", "");
		dblists.put("mongodb", "");
		dblists.put("hana", "");
		dblists.put("teradata", "");
		dblists.put("h2", "");

		if (dblists.get(connectionNm) == null) {
			return false;
		} else {
			return true;
		}
	
	}
	
	protected void initDatabase() {
		
		// Clears the static map shared by all instances; it stays null until initDatabaseManager
		// runs again.
		if (commDataBaseMap != null){
			
			commDataBaseMap.clear();
			commDataBaseMap = null;
			
		}
		
	}
	
	protected final InetAddress getControlHostIp() {

		InetAddress iphost = null;

		try {

			// Returns null when the local host name cannot be resolved.
			iphost = InetAddress.getLocalHost();

		} catch (UnknownHostException e) { }
		
		return iphost;

	}
	protected final List<String> getControlAddressIp() {
		
		List<String> ipAddr = new ArrayList<String>();
		
		try {

			Enumeration<NetworkInterface> enumeration = NetworkInterface.getNetworkInterfaces();

			while (enumeration.hasMoreElements()) {

				NetworkInterface intf = enumeration.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();

				while (enumIpAddr.hasMoreElements()) {

					InetAddress inetAddress = enumIpAddr.nextElement();

					// Keeps only site-local addresses, so loopback, link-local and public
					// addresses are left out.
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress() && inetAddress.isSiteLocalAddress()) {

						ipAddr.add(inetAddress.getHostAddress().toString());

					}
				}
			}

			// On a SocketException, the addresses gathered so far are returned.
			return ipAddr;
			
		} catch (SocketException e) {
		}

		return ipAddr;
	}
	/**
	 * <p>
	 * 네트워크정보
	 * </p>
	 * @return webHostName 	: 매니저명
	 * @return webHostAddr 	: 매니저IP
	 */
	protected final Map<String, String> getControlNetwork() {
		
		Map<String, String> networkMap = new HashMap<String, String>();
		List<String> ipaddress = null;
		
		try {

			// Each getControlHostIp call resolves the local host again.
			if (getControlHostIp() != null) {

				networkMap.put("webHostName", getControlHostIp().getHostName());
			}

			if (getControlAddressIp() != null) {

				ipaddress = getControlAddressIp();

				if (ipaddress.size() != 0) {

					// The list's toString form, such as "[a, b]", is stored.
					networkMap.put("webHostAddr", getB(ipaddress.toString()));

				} else if ( getControlHostIp() != null ) {

					// With no site-local address, the resolved host address is used in the same
					// bracketed form.
					ipaddress = new ArrayList<String>();
					ipaddress.add(getControlHostIp().getHostAddress());
					networkMap.put("webHostAddr", ipaddress.toString());

				}
			}
			
		} catch (Exception e) {}
		
		// Keys are left out when their lookup fails; any exception returns the map as filled so
		// far.
		return networkMap;

	}
	/**
	 * <p>
	 * http 쿠키 추출
	 * </p>
	 *
	 * @param request  요청파라메터
	 * @return
	 */
	protected String getControlCookie(HttpServletRequest request) {

		Iterator<Cookie> iHeader = null;
		Cookie cookie = null;
		StringBuffer cookieBuff = new StringBuffer();

		if (request.getCookies() != null) {

			iHeader = Arrays.asList(request.getCookies()).iterator();

			while (iHeader.hasNext()) { 

				cookie = iHeader.next();

				// Cookies with empty values are dropped. Each kept cookie adds "name=value; ", so
				// cookies a=1 and b="" give "a=1; ".
				if (!cookie.getValue().equals("")) {

					cookieBuff.append(cookie.getName());
					cookieBuff.append("=");
					cookieBuff.append(cookie.getValue());
					cookieBuff.append("; ");

				}

			}
		}

		return cookieBuff.toString();
	}
	/**
	 * <p>
	 * Browser 버전 비교
	 * </p>
	 *
	 * @return Browser   	종류
	 */
	protected String getControlBrowser() {

		String userBrs = getB(commHttpRequest.getHeader("User-Agent"));

		// Order matters: Swing is checked first, and IE is found through either "MSIE" or
		// "Trident". Any case that matches no test returns the raw User-Agent text.
		if (userBrs.indexOf("Swing") != -1) { userBrs = "Swing"; 

		} else if (userBrs.indexOf("MSIE") != -1 || userBrs.indexOf("Trident") != -1) {

			if (userBrs.indexOf("Mozilla/5.0") != -1) { 

				if (userBrs.indexOf("rv:11.0") != -1) { userBrs = "Internet Explorer 11";
				} else if (userBrs.indexOf("MSIE 10.0") != -1) { userBrs = "Internet Explorer 10";
				} else if (userBrs.indexOf("MSIE 9.0") != -1) { userBrs = "Internet Explorer 9"; }

			} else if (userBrs.indexOf("MSIE 8.0") != -1) {

				userBrs = "Internet Explorer 8";

			} else if (userBrs.indexOf("MSIE 7.0") != -1) {

				// "MSIE 7.0" together with a newer Trident token marks a newer IE in compatibility
				// view.
				if (userBrs.indexOf("Trident/7.0") != -1 || (userBrs.indexOf("NT 10.0;") != -1 && userBrs.indexOf("Trident/8.0") != -1) ) {

					userBrs = "Internet Explorer 11 (호환성보기)";

				} else if (userBrs.indexOf("Trident/6.0") != -1) {

					userBrs = "Internet Explorer 10 (호환성보기)";

				} else if (userBrs.indexOf("Trident/5.0") != -1) {

					userBrs = "Internet Explorer 9 (호환성보기)";

				} else {

					userBrs = "Internet Explorer 7";

				}

			} else if (userBrs.indexOf("MSIE 6.0") != -1) {

				userBrs = "Internet Explorer 6";

			} else if (userBrs.indexOf("MSIE 5.5") != -1) {

				userBrs = "Internet Explorer 5.5";

			} else if (userBrs.indexOf("MSIE 5.2") != -1) {

				userBrs = "Internet Explorer 5.2";

			} else if (userBrs.indexOf("MSIE 5.1") != -1) {

				userBrs = "Internet Explorer 5.1";

			} else if (userBrs.indexOf("MSIE 5.0") != -1) {

				userBrs = "Internet Explorer 5";

			}

		} else {

			if (userBrs.indexOf("Android") != -1) {

				userBrs = "Android"; 

			} else if (userBrs.indexOf("iPhone") != -1) {

				userBrs = "iPhone"; 

			} else if (userBrs.indexOf("Edge") != -1) {

				userBrs = "Edge"; 

			} else if (userBrs.indexOf("Chrome") != -1) {

				userBrs = "Chrome"; 

			} else if (userBrs.indexOf("Firefox") != -1) {

				userBrs = "Firefox"; 

			} else if (userBrs.indexOf("Safari") != -1) {

				userBrs = "Safari"; 

			} else if (userBrs.indexOf("Opera") != -1) {

				userBrs = "Opera"; 

			}

		}

		return userBrs;

	}
	/**
	 * <p>
	 * HTTP 결과코드별 오류 메시지
	 * </p> 
	 *
	 */
	protected final String getControlResultCode(int resultCode) {

		String codeCont = "";

		// Cases fall through in groups: 403 and 401 share a message, 500, 501 and 503 share one,
		// 400 and 404 share one, and any other code gets the default.
		switch (resultCode) {

			case HttpServletResponse.SC_FORBIDDEN:

			case HttpServletResponse.SC_UNAUTHORIZED:

				codeCont = "URL 에 대한 접근권한이 없습니다.";

				break;
			case HttpServletResponse.SC_INTERNAL_SERVER_ERROR:

			case HttpServletResponse.SC_NOT_IMPLEMENTED:

			case HttpServletResponse.SC_SERVICE_UNAVAILABLE:

				codeCont = "서버소스상 로직에러가 발생하였습니다.";

				break;
			case HttpServletResponse.SC_BAD_REQUEST:

			case HttpServletResponse.SC_NOT_FOUND:

				codeCont = "URL 에 대한 경로를 찾지 못하였습니다.";

				break;
			default:

				codeCont = "서버내 오류가 발생하였습니다.";

				break;

		}

		// For example, 404 yields "#ERROR 404 : " followed by the not-found message.
		codeCont = "#ERROR " +  resultCode + " : " + codeCont;

		return codeCont;

	}
	/**
	 * @param message       info 로그 output
	 */
	protected void infoLog(Logger logger, String message) {
		
		// A null logger, as commLog is when logging is off, makes this a no-op; log4j then filters
		// by level.
		if (logger != null) {
			
			logger.info(message);
			
		}
		
	}
	/**
	 * @param message       에러 로그 output
	 */
	protected void errorLog(Logger logger, String message) {
		
		if (logger != null) {
			
			logger.error(message);
			
		}
		
	}
	/**
	 * @param message       debug 로그 output
	 */
	protected void debugLog(Logger logger, String message) {

		if (logger != null) {
			
			logger.debug(message);
			
		}
		
	}
	/**
	 * Returns the value decoded from WEB_LOGIN_PW, or an empty string if initSession has not
	 * reached its decoding step on this instance.
	 */
	protected String getWebLoginPw() {
		
		return this.webLoginPw;
		
	}
	
}
