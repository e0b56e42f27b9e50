/*
 * Drives a report server over HTTP to render or save reports, in three flows that share this
 * instance's fields. setConvert parses its JSON arguments into convertConfigMap and, for each item
 * of the convert object, builds a request with convertConnInfo and sends it through the map-based
 * serverConnection, collecting the saved paths in convertFilePaths; getHtmlTag instead fetches an
 * HTML rendering and inlines its stylesheet. The setAiControl forms build per-report parameter
 * strings, from a jspURL query or from XML made of data sets, and send each through the
 * three-argument serverConnection, which sets the exception flag that getMessage reports. The
 * getFolder, getList and initZip methods first set methodType and returnType, then aiServerService
 * collects result paths into fileList and aiCompressionService zips the output directory,
 * optionally streams it to the response and deletes it.
 */
package com.valmeto.common.util;

import com.valmeto.common.sys.CommControl;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

/**
 * <PRE>
 * 서비스간  인터페이스 화면 처리 및 간소화를 위하여 만들어졌으며
 * XML 형태의 데이터를 생성하여 문서 서버에 전송하는 데이터 전송서버 처리 모듈
 * </PRE>
 */
@SuppressWarnings( { "rawtypes", "unchecked" })
public class ConvertServer extends CommControl {
	// Only the four-argument constructor sets this; aiCompressionService streams the zip to the
	// client only when it is non-null.
	private HttpServletResponse response;
	// Report mode sent to the server, raw or upper-cased, and, lower-cased, the prefix of the
	// serversave flag and the local file extension; the URL-driven initService overwrites it with
	// the Type value.
	private String fileType = "";
	// Base URL of the report page for the setAiControl flows; initService replaces it with the
	// jspURL value and blanks it when that points at another server.
	private String jspUrl = "";
	// Output directory, built by aiServerService as the pdfPath property plus rptDir;
	// aiCompressionService rewrites it to the zip file path afterwards.
	private String crtDirectory = "";
	private String crtFolderNm = "";
	// Set by failed connections and by a refused jspURL and never reset, so one failure makes
	// getMessage show the failure text for the rest of this instance's life.
	private boolean exception = false;
	private Map<String, String> paramMap = null;
	// Merged settings from the JSON given to setConvert or setConverter; keys read elsewhere are
	// TP, M, C, P, UP, E, HP, STG, EDIT, OVR and FOLD, plus udsParams and tableInfo copied in from
	// the request.
	private Map<String, String> convertConfigMap;
	// Request parameters and attributes gathered by getHttpRequest, with percent-encoded brackets
	// stripped from the keys; the first non-empty value for a key is kept.
	private Map<String, String> convertParamMap;
	// One entry per convert item, in item order: the saved path or targetURL, an empty string
	// after an I/O failure, or a single none when there is no convert object.
	private List<String> convertFilePaths;
	// Expected to be a List of Maps with url, params and name keys; commServiceConvert casts it
	// unchecked.
	private Object convertObject;
	// Last fallback source for getParameter, filled by setConvert(String, Object).
	private Map<String, Object> objectMap;
	// Collected file paths or raw JSON lines; aiServerService replaces it with a new list on each
	// run that gets past parameter parsing.
	private List<String> fileList;
	// GET or POST for the three-argument serverConnection; null there is treated as GET.
	private String methodType;
	// STRING adds the first targetURL of the matching response line to fileList, JSON adds the
	// whole line; null is treated as STRING.
	private String returnType;
	private Logger logger;	
	/**
	 * 압축의 수준을 설정한다.
	 */
	private static final int COMPRESSION_LEVEL = 8;

	/**
	 * Zip 파일의 Buffer Size.
	 */
	private static final int BUFFER_SIZE = 2048;

	// Leaves every field at its default: no request, logger, URL or settings.
	protected ConvertServer() {

	}
	/**
	 * <pre>
	 * J-Connect 컨버팅 모듈 생성자
	 * </pre>
	 * 
	 * @param convertObject (convertFile을 수행하고 리턴된 변수)
	 */
	public ConvertServer ( Object convertObject) {
		this.convertObject = convertObject;
	}
	/**
	 * <pre>
	 * J-Connect 컨버팅 모듈 생성자
	 * </pre>
	 * 
	 * @param pageContext (페이지 서블릿)
	 */
	public ConvertServer( HttpServletRequest commHttpRequest, PageContext pageContext) {
		// This constructor sets no logger; only the data-set form of setAiControl assigns one
		// later.
		this.commHttpRequest = commHttpRequest;
		this.commPageContext = pageContext;
	}
	/**
	 * <pre>
	 * J-Connect 컨버팅 수행
	 * </pre> 
	 * @param infos 데이터전송 비지니스정보
	 * @param options 서버전송 및 파라메터 정보
	 * @throws Exception 
	 */
	public void setConvert(String infos, String options) throws Exception {
		
		// setInfoData skips either parsed object when it is null.
		JSONObject jsoninfo = jsonString(infos);
		JSONObject jsonoption = jsonString(options);
		
		// setInfoData always returns true, so the conversion always runs; without a convert object
		// from the Object constructor or setConverter only none is recorded.
		if ( setInfoData(jsoninfo, jsonoption) ) {
			commServiceConvert();
		}
	}
	
	private boolean setInfoData ( JSONObject jsoninfo,  JSONObject jsonoption ) {
		
		// A new map on each call, so settings from an earlier setConvert or setConverter are
		// dropped; option keys are written after info keys and win on a duplicate key.
		convertConfigMap = new HashMap<String , String>();
		
		if ( jsoninfo != null ) {
			for ( Object key : jsoninfo.keySet() ){
				convertConfigMap.put( String.valueOf(key), getB(jsoninfo.get(key)));			
			}
		}

		if ( jsonoption != null ) {
			for ( Object key : jsonoption.keySet() ) {
				convertConfigMap.put(String.valueOf(key), getB(jsonoption.get(key)));
			}			
		} else {
			return true;
		}

		return true;
	}
	
	private void commServiceConvert( ) throws Exception {
		// The list is replaced before any request is made, so getFilePaths never mixes the results
		// of two calls.
		convertFilePaths = new ArrayList<String>();
		if ( convertConfigMap != null ) {
			if ( convertObject != null ) {
				
				// Each element is cast to a Map with url, params and name; any other element type
				// throws ClassCastException out of setConvert.
				List<Object> convertList = (List<Object>) convertObject;
				
				for ( Object convert : convertList ) {
					// Requests run one after another; a failed one adds an empty string and the
					// loop goes on with the next item.
					convertFilePaths.add(serverConnection ((Map<String, String>) convert));
				}
				
			} else {
				convertFilePaths.add("none");
			}			
		}
		
	}
	
	// Sends one convert item and returns where the result went: the targetURL of the server's JSON
	// answer when the server stores the file, or what getCommSave returns for the streamed body
	// when STG is N. An I/O failure or a non-200 status sets exception and yields an empty string;
	// other exceptions, such as a failed cast of the answer, propagate to the caller.
	private String serverConnection(  Map<String, String> convertInfo ) throws Exception  {
		StringBuffer targetPath = new StringBuffer();
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;

		try {
			
			Map<String, String> connInfo = convertConnInfo ( convertInfo );
			
			//HTTPS 처리
			String protocol = getB(connInfo.get("protocol"));
			
			if ( !protocol.equals("") ) {
				// A non-empty P value is handed to getCommHTTPS before the connection is opened.
				getCommHTTPS(protocol);
			}
			
			httpUrlConn = (HttpURLConnection) new URL( getB(connInfo.get("url")) ).openConnection();

			// The method is the M setting; for anything but POST, convertConnInfo has already put
			// the parameters in the URL's query.
			httpUrlConn.setRequestMethod(getB(connInfo.get("method")));
			httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setDoOutput(true); 
			httpUrlConn.setDoInput(true);
			
			// 세션 전송 셋팅	
			if ( commHttpRequest != null ) {
				// The caller's cookies are forwarded so the report server sees the same session.
				String sessionStr = getControlCookie(commHttpRequest);		
				if (!sessionStr.trim().equals("")) {
					httpUrlConn.setRequestProperty("Cookie",sessionStr);
				}	
			}
			
			// Only POST writes a body, encoded as UTF-8 to match the Content-Type header above.
			if ( getB(connInfo.get("method")).equals("POST")) {
				
				PrintWriter printWriter = new PrintWriter( new OutputStreamWriter( httpUrlConn.getOutputStream(), StandardCharsets.UTF_8));
				printWriter.write ( getB(connInfo.get("parameter")) );
				printWriter.flush();
			}

			int resultCode = httpUrlConn.getResponseCode();
			
			// Any status other than 200, redirects included, counts as failure; the IOException is
			// caught below.
			if (resultCode != HttpURLConnection.HTTP_OK) {
				debugLog(logger , "Report Server responded with code[" + resultCode + "]");
				throw new IOException("Report Server responded with code[" + resultCode + "]");
			}
			
			//STG에 저장된 경우 작업
			if ( !getB(convertConfigMap.get("STG")).equals("N") ) {
				// With STG missing or anything but N, the server saved the file and answers with a
				// JSON array; the body is joined without line breaks and the targetURL of its
				// first object is returned.
				inputReader = new InputStreamReader ( httpUrlConn.getInputStream(), "UTF-8" );
				buffReader = new BufferedReader( inputReader );
				String httpStr = "";
				
				while ( (httpStr=buffReader.readLine()) != null ) {
					targetPath.append(httpStr);
				}
				
				JSONArray array = jsonArray( targetPath.toString() );
				JSONObject object = (JSONObject) array.get(0);
				
				// The buffer is reused: the raw body is cleared before the targetURL is stored in
				// it.
				targetPath.setLength(0);
				targetPath.append( object.get("targetURL") );
			} 
			
			//STG에 저장하지 않고 클라이언트에 전송
			else {
				targetPath.setLength(0);
				// savename is put into connInfo by convertConnInfo only when a name or DATE was
				// given.
				targetPath.append( getCommSave ( getB(connInfo.get("savename")) , httpUrlConn.getInputStream() ));				
			}
			
			
		} catch ( IOException e) {
			// Clearing the buffer makes a failed request appear as an empty entry in
			// convertFilePaths.
			exception = true;
			targetPath.setLength(0);
			debugLog(logger , "#serverConnection ===> " + e);
		} finally {
			
			// Each close has its own try so a failure in one does not skip the rest.
			try {
				if (buffReader != null) {
					buffReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if (inputReader != null) {
					inputReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if ( httpUrlConn != null ) httpUrlConn.disconnect(); 
			} catch (Exception e) {
			}		
		}
		
		return targetPath.toString();
	}
	
	// Fetches the report rendered as HTML and returns only its report div, with the stylesheet's
	// class and id rules copied into inline style attributes. The URL comes from commHttpdefUrl
	// and the parameters from commHttpParameter, with HTML mode and a menu-less simple view added.
	// Any exception is logged and whatever body was built so far is returned, an empty string when
	// the request itself fails.
	private String convertHtmlTag ( ) {
		StringBuffer styletag = new StringBuffer();
		StringBuffer bodytag = new StringBuffer();
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;
		
		try {
			// commHttpdefUrl must run before M and C are read below, because it stores GET and
			// UTF-8 for them when they are empty.
			String commUrl = commHttpdefUrl();
			StringBuffer commParam = new StringBuffer( commHttpParameter() );
			// The extra pairs are appended right after the collected ones; in the default
			// key=value& form the collected text already ends with &, so a=1& becomes
			// a=1&reportMode=HTML&....
			commParam.append("reportMode=HTML&reportParams=showMenuBar:false,simpleMode:true&");
			
			debugLog(logger , "#commUrl ===> " + commUrl);
			debugLog(logger , "#commParam ===> " + commParam);

			if ( convertConfigMap!=null ) debugLog(logger , "commServiceHttp ===> " + getB(convertConfigMap.get("M")) + "/" + getB(convertConfigMap.get("C")));
			
			//GET 방식 시 
			if ( convertConfigMap != null && getB(convertConfigMap.get("M")).equals("GET") ) {				
				// Parameters are added to a GET URL only when it has no query yet, so a URL that
				// already carries one is sent without the collected parameters.
				if ( commUrl.indexOf("?") == -1 ) {
					commUrl += ("?" + commParam.toString());
				}
			}
			
			httpUrlConn = (HttpURLConnection) new URL( commUrl ).openConnection();

			httpUrlConn.setRequestMethod(getB(convertConfigMap.get("M")));
			httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset="+getB(convertConfigMap.get("C")));
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setDoOutput(true); 
			httpUrlConn.setDoInput(true);
			
			// 세션 전송 셋팅	
			if ( commHttpRequest != null ) {
				String sessionStr = getControlCookie(commHttpRequest);		
				if (!sessionStr.trim().equals("")) {
					httpUrlConn.setRequestProperty("Cookie",sessionStr);
				}	
			}
			
			//POST 방식 시
			if (convertConfigMap!=null && getB(convertConfigMap.get("M")).equals("POST")) {
				
				// The body is encoded with the C charset, the same one named in the Content-Type
				// header.
				PrintWriter printWriter = new PrintWriter( new OutputStreamWriter( httpUrlConn.getOutputStream(), getB(convertConfigMap.get("C")) ));
				printWriter.write(commParam.toString());
				printWriter.flush();
			}

			int resultCode = httpUrlConn.getResponseCode();
			
			if (resultCode != HttpURLConnection.HTTP_OK) {
				debugLog(logger ,  getControlResultCode( resultCode ));
				throw new IOException();
			}
			
			// The answer is decoded with the same C charset as the request.
			inputReader = new InputStreamReader ( httpUrlConn.getInputStream(),  getB(convertConfigMap.get("C")) );
			buffReader = new BufferedReader( inputReader );
			
			// styleMap maps a selector line to its declaration lines joined by spaces; style and
			// body track which section of the page the loop is in.
			Map<String, String> styleMap = new HashMap<String, String>();
			String styleKey = "";			
			boolean body = false;
			boolean style = false;
			
			String line = "";
			while ( (line=buffReader.readLine()) != null ) {
				// Script and link includes, comment markers, lone braces, @page and closing style
				// tags are dropped before any section logic runs.
				if (getHtmlDataFilter(line.trim())) {
					continue;	
				}
				
				//STYLE 구성시작
				if (line.trim().indexOf("<style type=\"text/css\"") != -1) {
					// Lines after the stylesheet tag are gathered until the closing head tag.
					style = true;
					continue;
				}
				
				//STYLE 구성종료
				if (line.trim().indexOf("</head>") != -1) {
					// The declarations of the last selector are stored only here, since no later
					// selector line flushes them; four characters or fewer counts as empty.
					if (style && styletag.length() > 3) styleMap.put(styleKey, styletag.toString());
					style = false;
					continue;				
				}
				
				if ( style ) {
					//style 종료
					if (line.trim().indexOf(".cell") != -1 || line.trim().startsWith("#")) {
						// A line with .cell or starting with # opens a new selector: the previous
						// selector's declarations are stored and cleared, and the line, after
						// getCommRA with the opening brace, becomes the next key.
						if (styletag.length() > 3 ) {
							styleMap.put(styleKey, styletag.toString());
							styletag.setLength(0);
						}
						styleKey = getCommRA( line.trim(), "{", "" );
					} else {
						// Any other line inside the stylesheet is a declaration of the current
						// selector.
						styletag.append(line.trim()).append(" ");
					}
				}
				
				//BODY 구성시작
				if (line.trim().indexOf("<div id=\"report\" name=\"report\"") != -1) {
					// The report div starts the body, which is wrapped in minimal html and body
					// tags.
					body = true;
					bodytag.append("<html><body>\r\n");
					bodytag.append(line.trim()).append("\r\n");
					continue;
				}
				
				
				//BODY 종료
				if ( line.trim().indexOf("<div id=\"pdfdiv\"") != -1 ) {
					// The pdfdiv marks the end of the report; without it the loop reads to the end
					// of the answer and no closing tags are added.
					bodytag.append("</body></html>").append("\r\n");
					break;
				}
				
				if ( body ) {
					bodytag.append(line.trim()).append("\r\n");
				}
			}
			
			// Each class selector key, such as .cell1, is turned into the search text
			// class="cell1" and passed to getCommRA with the inline style built from its
			// declarations; keys without a dot, the # selectors, are passed with an empty
			// replacement.
			Iterator<String> iterator = styleMap.keySet().iterator();
			while ( iterator.hasNext() ) {
				String key = iterator.next();
				String value = "";		
					
				if (key.indexOf(".") != -1) {
					value = String.format("style='%s'", styleMap.get(key));
					key = String.format("class=\"%s\"", getCommRA(key, ".", "").trim());
				}
				
				bodytag = new StringBuffer ( getCommRA ( bodytag.toString(), key, value ) );
			}
			
			// The report, subreport and table rules are looked up by selector text that ends in a
			// space.
			bodytag = new StringBuffer(getCommRA(bodytag.toString(), "id=\"report\"", String.format("style=\"%s\"", getB(styleMap.get("#report ")))));
			bodytag = new StringBuffer(getCommRA(bodytag.toString(), "id=\"subreport\"", String.format("style=\"%s\"", getB(styleMap.get("#subreport>div ")))));

			bodytag = new StringBuffer(getCommRA(bodytag.toString(), "<table style=\"", String.format("<table style=\"%s ", getB(styleMap.get("#report table ")))));
		
		} catch ( Exception e) {
			debugLog(logger , "#commServiceHttp ===> " + e);
			e.printStackTrace();
		} finally {
			
			try {
				if (buffReader != null) {
					buffReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if (inputReader != null) {
					inputReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if ( httpUrlConn != null ) httpUrlConn.disconnect(); 
			} catch (Exception e) {
			}		
		}
		
		return bodytag.toString();
	}
	
	// Builds the URL, method and parameter string for one convert item from its url, params and
	// name and the TP, M, STG, EDIT, OVR and FOLD settings. Report options are gathered in a list
	// and joined into one reportParams value; with POST the parameters go in the parameter entry,
	// otherwise they follow the URL after a question mark.
	private Map<String, String> convertConnInfo ( Map<String, String> convertInfo ){
		//컨버터 에 전송할 서버 파라메터 조합
		Map<String, String> connInfo = new HashMap<String, String> ();		
		String type = getB(convertConfigMap.get("TP"));
		String method = getB(convertConfigMap.get("M"));
		String url = getB(convertInfo.get("url"));
		String params = getB(convertInfo.get("params"));
		String name = getB(convertInfo.get("name"));
		StringBuffer parameter = new StringBuffer();
		List<String> reportparams = new ArrayList<String>();
		
		// EDIT=Y asks the server for an editable PDF.
		if ( getB(convertConfigMap.get("EDIT")).equals("Y") ) {
			reportparams.add("pdfEditable:true");
		}
		
		// Unless STG is N the server is asked to store the file, e.g. pdfserversave:true when TP
		// is PDF; serverConnection reads the answer to match.
		if ( !getB(convertConfigMap.get("STG")).equals("N") ) reportparams.add( type.toLowerCase() + "serversave:true");
		
		// DATE is reserved: it asks for a timestamp name instead of a given one.
		if ( !name.equals("") && !name.equals("DATE") ) {
			// The name sent to the server goes through getCommRA with space and colon patterns;
			// the local savename goes through the space pattern only and gets the lower-cased type
			// as extension.
			reportparams.add("savename:" + getCommRA( name, " |:", "_|!@" ));
			connInfo.put("savename", getCommRA( name, " ", "_" ) + "." + type.toLowerCase());
			
			// OVR=Y deletes an existing local file of the same name and extension, but only when
			// the name contains a slash and so names a path.
			if ( getB(convertConfigMap.get("OVR")).equals("Y") ) {
				if ( name.indexOf("/") != -1 ) {
					File file = new File(name + "." + type.toLowerCase());
					
					//파일 존재 시 삭제
					if ( file.isFile() ) {
						file.delete();
					}
				}
			}
			
			// FOLD=Y creates the missing parent directories of a name that contains a slash.
			if ( getB(convertConfigMap.get("FOLD")).equals("Y") ) {
				if ( name.indexOf("/") != -1 ) {
					File file = new File(name).getParentFile();
					
					if ( !file.isDirectory() ) {
						file.mkdirs();
					}
				}
			}
		} else {
			if ( name.equals("DATE") ) {
				// In the DATE case the local savename gets no extension, unlike the named case.
				reportparams.add("savename:" + getCommDT("yyyyMMddHHmmss"));
				connInfo.put("savename", getCommDT("yyyyMMddHHmmss"));
			}
		}
		
		// P is passed on as the protocol that serverConnection gives to getCommHTTPS.
		connInfo.put("protocol", getB(convertConfigMap.get("P")));
		parameter.append(params);
		parameter.append("&").append("reportMode=").append(type);
		// The option list prints as bracketed text with comma-space separators, e.g.
		// [pdfEditable:true, pdfserversave:true], and getCommRA is applied to that text to form
		// the reportParams value.
		parameter.append("&").append("reportParams=").append(getCommRA(reportparams.toString(), "[|]| ", "||"));
		connInfo.put("method", method);
		
		// Example: GET, url u, params a=1 and TP PDF give u?a=1&reportMode=PDF&reportParams=...;
		// an empty params makes the string start with &.
		if ( method.equals("POST") ) {
			connInfo.put("url", url);
			connInfo.put("parameter", parameter.toString());
		} else {
			connInfo.put("url", url + "?" + ( parameter.toString()));
		}
		return connInfo;
	}
	
	/**
	 * <pre>
	 * J-Connect 컨버팅 모듈 생성자
	 * </pre>
	 * 
	 * @param jspUrl (jspServer 주소)
	 */
	public ConvertServer ( String jspUrl ) {
		this.jspUrl = jspUrl;
	}

	/**
	 * <pre>
	 * J-Connect 컨버팅 모듈 생성자
	 * </pre>
	 * 
	 * @param request (jsp request)
	 * @param pageContext (jsp 서블릿)
	 * @param fileType (파일형태)
	 */
	public ConvertServer ( HttpServletRequest request, PageContext pageContext, String fileType ) {
		this.commHttpRequest = request;
		this.commPageContext = pageContext;
		this.fileType = fileType;
		// initLogger must run first, because logger is copied from the commLog it fills.
		initLogger("ConvertServer");
		logger = commLog;		
	}

	/**
	 * <pre>
	 * J-Connect 컨버팅 모듈 생성자
	 * </pre>
	 * 
	 * @param request (jsp request)
	 * @param response (jsp response)
	 * @param pageContext (jsp 서블릿)
	 * @param fileType (파일형태)
	 */
	public ConvertServer ( HttpServletRequest request, HttpServletResponse response, PageContext pageContext, String fileType ) {
		this.commHttpRequest = request;
		this.response = response;
		this.commPageContext = pageContext;
		this.fileType = fileType;
		initLogger("ConvertServer");
		logger = commLog;
	}
	/**
	 * <pre>
	 * J-Connect 컨버팅 정보 설정
	 * </pre>
	 * 
	 * @param convertObject (convertFile 결과값)
	 * @param options (서버전송 및 파라메터 정보)
	 */
	public void setConverter ( Object convertObject, String options ) {
		// Nothing is sent here: options fill convertConfigMap alone, and convertObject is kept for
		// a later setConvert(infos, options), which rebuilds the settings.
		JSONObject jsoninfo = jsonString(options);
		if ( setInfoData(jsoninfo, null) ) {
			this.convertObject = convertObject;
		}
	}
	
	/**
	 * <pre>
	 * J-Connect aiControl 컨버팅 수행
	 * </pre>
	 * 
	 */
	public void setAiControl ( ) {
		initService ( );
	}
	
	/**
	 * <pre>
	 * J-Connect aiControl 컨버팅 데이터 설정
	 * </pre>
	 * 
	 * @param mapKey
	 * @param mapvalue
	 */
	public void setConvert ( String mapKey, Object mapvalue ) {
		// The map is created on first use; a later value for the same key replaces the earlier
		// one.
		if (objectMap == null) {
			objectMap = new HashMap<String, Object>();
		}		
		objectMap.put(mapKey, mapvalue);
	}
	
	/**
	 * <pre>
	 * J-Connect aiControl 컨버팅 수행
	 * </pre>
	 * 
	 * @param rptParam (report 파라메터)
	 * @param svType (저장파일형식)
	 * @param attriNm (레포트파일명)
	 * @param fileNp (저장파일)
	 * @param dataSet (데이터)
	 * @param delYn (삭제여부)
	 */
	public void setAiControl ( String rptParam, String svType, String attriNm, Map<String, List<String>> fileNp, List<Object> dataSet, boolean delYn ) {
		initService ( rptParam, svType, attriNm, fileNp, dataSet, delYn );
	}
	
	private String getParameter ( final String paramNm ) {
		// Lookup order is request parameter, then request attribute, then a value given to
		// setConvert; an empty value falls through to the next source, and commHttpRequest must be
		// set.
		String paramValue = getB( commHttpRequest.getParameter(paramNm) );
		if (paramValue.equals("")) paramValue = getB( commHttpRequest.getAttribute(paramNm) );
		if (paramValue.equals("") && objectMap != null) paramValue = getB( objectMap.get(paramNm) );
		return paramValue;
	}
	
	//AiControl 데이터 전송처리
	private void initService ( String rptParam, String svType, String attriNm, Map<String, List<String>> fileNp, List<Object> dataSet, boolean delYn ) {
		// Builds one XML document per data-set entry and sends each to jspUrl through the
		// three-argument serverConnection, saving it under the fileNm entry of the same index. The
		// logger falls back to a named log4j logger when no commLog was set. fileNm and filePw,
		// when present, must have at least as many entries as dataSet, because they are read by
		// the same index. Send results are not checked here; failures show only through the
		// exception flag.
		logger = commLog != null?commLog:Logger.getLogger("ConvertServer");
		Map<String, Object> xmlObjMap = null;
		List<String> fileNm = null;	
		List<String> filePw = null;
		StringBuffer xmlSb = null;

		try {
			debugLog(logger , "#initService ===> Server Storage Start");
			// setNode holds the opening and closing tag templates; xmlNode puts each value in a
			// CDATA section.
			String[] setNode = { "<@NODE>", "</@NODE>" };
			String xmlNode = "<@NODE><![CDATA[@DATA]]></@NODE>";
			
			if ( fileNp != null ) {
				fileNm = fileNp.get("fileNm");
				filePw = fileNp.get("filePw");
			}
			
			try {
				xmlSb = new StringBuffer();
				xmlObjMap = new HashMap<String, Object>();
				
				// Each dataSet entry is itself a list of row maps; the builder is cleared after
				// each pass so every request carries one document.
				for (int rpt = 0; rpt < dataSet.size(); rpt++) {
					// xmlObjMap only ever holds the DATA key, so the entry loop runs once and the
					// outer element is always named attriNm.
					xmlObjMap.put("DATA", dataSet.get(rpt));
					xmlSb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					xmlSb.append("<root>");				
					
					for ( Map.Entry<String, Object> mpEntry : xmlObjMap.entrySet()) {
						xmlSb.append(getCommRA(setNode[0], "@NODE", attriNm));
					
						// Each row map becomes a list element and each of its values a child
						// element named after the key.
						for (Object dataList : (List<Object>) mpEntry.getValue()) {
							xmlSb.append("<list>");
							
							for (Map.Entry<String, Object> dataMapEntry : ((Map<String, Object>) dataList).entrySet()) {							
								//List인지 확인
								if ( dataMapEntry.getValue() instanceof List<?> ) {
									// A List value is treated as nested rows: one element named
									// after the key, holding a subList element for each map.
									xmlSb.append(getCommRA(setNode[0], "@NODE", getB(dataMapEntry.getKey())));
									
									for (Object subDataList : (List<Object>) dataMapEntry.getValue()) {
										xmlSb.append("<subList>");
										for (Map.Entry<String, Object> subDataMapEntry : ((Map<String, Object>) subDataList).entrySet()) {
											String dataValue = getB(subDataMapEntry.getValue());
											xmlSb.append(getCommRA(xmlNode, "@NODE|@DATA", getB(subDataMapEntry.getKey()) + "|" + dataValue ));
										}
										xmlSb.append("</subList>");
									}							
									xmlSb.append(getCommRA(setNode[1], "@NODE", getB(dataMapEntry.getKey())));
								} else {
									String dataValue = getB(dataMapEntry.getValue());
									// For example the row {a=1} gives a list element holding an a
									// element with 1 in CDATA.
									xmlSb.append(getCommRA(xmlNode, "@NODE|@DATA", getB(dataMapEntry.getKey()) + "|" + dataValue ));
								}
							}
							
							xmlSb.append("</list>");
						}
						xmlSb.append(getCommRA(setNode[1], "@NODE", attriNm));
					}
				
					xmlSb.append("</root>");
					
					// Example: svType pdf and attriNm rows give rows=<URL-encoded
					// XML>&reportMode=PDF&reportParams=pdfserversave:true, and further options are
					// appended after commas.
					String reportParams = "@NAME=@PARAM&reportMode=@TYPE&reportParams=@SAVEserversave:true";
					reportParams = getCommRA(reportParams, "@TYPE|@SAVE", svType.toUpperCase() + "|" + svType.toLowerCase());
					// The XML is URL-encoded as UTF-8 because it travels as one form value, in the
					// query or the body depending on methodType.
					reportParams = getCommRA(reportParams, "@NAME|@PARAM", attriNm + "|" + URLEncoder.encode(xmlSb.toString(), StandardCharsets.UTF_8));			
					
					// rptParam is joined as further reportParams options and must not be null.
					if (!rptParam.equals(""))  reportParams += "," + rptParam;
					
					if ( fileNm != null ) {
						String savename = ",savename:@FILE";
						String savepath = getB(fileNm.get(rpt));
						
						// The save path, after getCommRA with !@ and a colon, is checked locally
						// with getCommDirCk using the extension and delYn; the server receives the
						// path without that change.
						getCommDirCk( getCommRA( savepath, "!@", ":"), "." + svType , true, delYn );					
						reportParams += getCommRA(savename, "@FILE", savepath );
					}
					
					if ( filePw != null ) {
						String savepass = ",userPassword:@PASS";					
						// An empty password adds nothing, so that entry's file is saved without
						// userPassword.
						if ( !getB(filePw.get(rpt)).equals("") ) {
							reportParams += getCommRA(savepass, "@PASS", getB(filePw.get(rpt)));
						}
					}			
					// dataSave is false, so the answer is only checked, not collected into
					// fileList.
					serverConnection(jspUrl, reportParams, false);
					xmlSb.setLength(0);	
				}
				
					debugLog(logger , "#initService ===> Server Storage Success");
				
			} catch (NullPointerException e) {
				debugLog(logger , "#initService ===> Server Storage Failed");
				debugLog(logger , "#initService ===> " + e);
				
			} finally {
				try {
					if (xmlObjMap!=null)
						xmlObjMap.clear();
				} catch (NullPointerException e) {
				}
				if ( xmlSb != null ) {
					xmlSb = null;
				}
			}
		} catch (NullPointerException e) {
		}
	}
	
	// Runs the URL-driven form of setAiControl: jspURL is split at its question mark, arrayParams
	// expands the query into one parameter string per report, each gets the matching entry of the
	// comma-separated files value as savename, and the strings are sent in order.
	private void initService () {
		List<String> rptUrlList = null;
		String[] urlParam = null;
		StringBuffer createUrl = null;
		List<String> rptParam = null;
		String fileNm = "";
		
		try {
			debugLog(logger , "#initService ===> Server Storage Start");
			jspUrl = getB(getParameter("jspURL"));
			fileType = getB(getParameter("Type"));
			fileNm = getB(getParameter("files"));
			
			//요청받은 서버 외의 주소로는 연결하지 않음 (세션 쿠키가 함께 전송됨)
			if ( !jspUrl.equals("") && !isOwnServer(jspUrl) ) {
				// A refusal sets exception, and the blanked URL makes the block below send
				// nothing.
				exception = true;
				debugLog(logger , "#initService ===> jspURL is not this server: " + jspUrl);
				jspUrl = "";
			}
			
			if ( !jspUrl.equals("") ) {
				urlParam = jspUrl.split("\\?");
				
				String[] fileNms = null;

				try {
					// With an empty files value fileNms stays null and the loop's
					// NullPointerException is caught at once, so no directories are checked and no
					// savename is added.
					if (!fileNm.equals("") )
						fileNms = fileNm.split(",");
					for ( int n=0; n < fileNms.length; n++ ) {
						// Each file name goes through getCommRA with !@ and a colon before the
						// local directory check; the server receives the unchanged name.
						getCommDirCk ( getCommRA( fileNms[n], "!@", ":"), "." + fileType.toLowerCase(), true, false );
					}
				} catch (NullPointerException e) {
				}				
				
				// Without a query string nothing is sent.
				if (urlParam.length > 1) {
					createUrl = new StringBuffer();
					rptUrlList = new ArrayList<String>();
					rptParam = arrayParams(urlParam[1]);

					for (int i = 0; i < rptParam.size(); i++) {
						createUrl.append(rptParam.get(i));
						// Files are matched to reports by position, e.g. three reports and files
						// a,b give a savename only to the first two.
						if ( fileNms != null && i < fileNms.length ) {
							createUrl.append(getCommRA(",savename:@FILE", "@FILE", fileNms[i]));						
						}
						rptUrlList.add(String.valueOf(createUrl));
						createUrl.setLength(0);
					}
					
					if (rptUrlList != null ) {
						for (int i = 0; i < rptUrlList.size(); i++) {
							// Sending stops at the first failure; later reports are not tried.
							if ( !serverConnection(urlParam[0], rptUrlList.get(i), false) ) break;
						}	
					}
				}
			}
			debugLog(logger , "#initService ===> Server Storage Success");
		} catch ( NullPointerException e ) {			
			debugLog(logger , "#initService ===> Server Storage Failed");
			debugLog(logger , "#initService ===> " + e);
		}
	}
	
	//jspURL 의 호스트와 포트가 요청받은 서버(요청 주소 또는 로컬 주소)인지 확인
	private boolean isOwnServer ( String url ) {
		try {
			URL target = new URL( url.split("\\?")[0] );
			int port = target.getPort() == -1 ? target.getDefaultPort() : target.getPort();
			String host = target.getHost();
			return ( host.equalsIgnoreCase(commHttpRequest.getServerName()) && port == commHttpRequest.getServerPort() )
					|| ( ( host.equalsIgnoreCase(commHttpRequest.getLocalName()) || host.equals(commHttpRequest.getLocalAddr()) ) && port == commHttpRequest.getLocalPort() );
		} catch ( MalformedURLException e ) {
			return false;
		}
	}
	
	// Expands a query of name=value pairs separated by !@ into one parameter string per report. A
	// comma-separated value supplies one item per report when its count equals the largest count;
	// any other value is repeated whole in every row. Example with fileType pdf: a=1,2!@b=x gives
	// a=1&b=x&reportMode=PDF&reportParams=pdfserversave:true and the same with a=2. Each pair must
	// contain =, and text after a second = is dropped.
	private List<String> arrayParams ( String param ) {	
		List<String> listParam = null;
		
		String[] params = param.split("!@");
		int maxLoop = 0;
		
		for ( int i = 0; i < params.length; i++ ) {
			String[] paValue = params[i].split("=");
			int num = paValue[1].split(",").length;
			if ( num > maxLoop ) maxLoop = num;
		}
		
		StringBuffer value = new StringBuffer();
		for ( int i = 0; i < maxLoop; i++ ) {
			for ( int j = 0; j < params.length; j++ ) {
				String[] paValue = params[j].split("=");
				value.append(paValue[0]).append("=");
				
				String[] data = paValue[1].split(",");
				if (data.length == maxLoop) {
					value.append(data[i]);
				} else {
					value.append(paValue[1]);
				}
				value.append("&");
			}
			
			// A pipe ends each report's row; the rows are split apart on it below.
			value.append("|");
		}

		if (value != null ) {
			listParam = new ArrayList<String>();
			String[] valuePa = value.toString().split("\\|");

			for (int i = 0; i < valuePa.length; i++) {
				String rptOption = "reportMode=@TYPE&reportParams=@SAVEserversave:true";		
				// The mode is upper-cased and the serversave prefix lower-cased, e.g. PDF and
				// pdfserversave:true; each row already ends with &, so the options follow
				// directly.
				rptOption = getCommRA(rptOption, "@TYPE|@SAVE", fileType.toUpperCase() +"|"+ fileType.toLowerCase());				
				listParam.add(valuePa[i] + rptOption);					
			}	
			return listParam;
		}
		
		return listParam;
	}
	
	// Sends one report request with the shared methodType and reports whether the server answered
	// 200 with a line containing targetURL and no Exception text. Lines before that line are
	// skipped, and with dataSave the line goes to setFilePathType. Any I/O failure sets exception
	// and returns false.
	private boolean serverConnection( String reportUrl, String reportParam, boolean dataSave ) {
		boolean connCheck = false;
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;
	
		try {
			//GET or POST 방식  유무
			methodType = methodType==null?"GET":methodType;
			
			//GET 방식 시 
			if ( methodType.equals("GET") ) {
				// GET joins the parameters to the URL with a question mark.
				reportUrl += ( "?" + reportParam );
			}
			
			httpUrlConn = (HttpURLConnection) new URL( reportUrl ).openConnection();
			httpUrlConn.setRequestMethod(methodType);
			httpUrlConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setDoOutput(true); 
			httpUrlConn.setDoInput(true);
			
			//세션 전송 셋팅			
			String sessionStr = commHttpRequest == null ? "" : getControlCookie(commHttpRequest);
			
			// Without a request the cookie string is empty and no Cookie header is sent.
			if (!sessionStr.trim().equals("")) {
				httpUrlConn.setRequestProperty("Cookie",sessionStr);
			}
			
			//POST 방식 시
			if ( methodType.equals("POST") ) {
				PrintWriter printWriter = new PrintWriter( new OutputStreamWriter( httpUrlConn.getOutputStream(), StandardCharsets.UTF_8 ));
				printWriter.write (reportParam);
				printWriter.flush();
			}		
			
			int resultCode = httpUrlConn.getResponseCode();
			
			if (resultCode != HttpURLConnection.HTTP_OK) {
				// The flag is set before throwing, and the catch below sets it again.
				exception = true;
				debugLog(logger , "Report Server responded with code[" + resultCode + "]");
				throw new IOException("Report Server responded with code[" + resultCode + "]");
			}
			
			inputReader = new InputStreamReader(httpUrlConn.getInputStream(), "UTF-8");
			buffReader = new BufferedReader(inputReader);
			String httpStr = "";
			
			boolean targetCk = false;
			
			//targetURL 이 포함된 첫 줄까지 읽음
			while ( (httpStr=buffReader.readLine()) != null ) {
				// Only the first line that contains targetURL is used; the rest of the answer is
				// not read.
				if ( httpStr.indexOf("targetURL") == -1 ) continue;
				targetCk = true;
				break;
			}

			// With dataSave the matching line is parsed into fileList.
			if ( dataSave && targetCk ) {
				if (!httpStr.trim().equals("")) {
					setFilePathType( httpStr );						
				}
			}

			//파라메터 Exception 발생 시, 또는 targetURL 이 없는 응답 ...
			if (httpStr == null || httpStr.indexOf("Exception") != -1) {
				// This check runs after the line was collected, so with dataSave a line that also
				// mentions Exception is still added to fileList while the call reports failure.
				throw new IOException("Report Server answered no saved file");
			}

			if (buffReader != null) {
				buffReader.close();
			}
			connCheck = true;
		} catch ( IOException e) {
			exception = true;
			debugLog(logger , "#serverConnection ===> " + e);
		} finally {
			
			try {
				if (buffReader != null) {
					buffReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if (inputReader != null) {
					inputReader.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if ( httpUrlConn != null ) httpUrlConn.disconnect(); 
			} catch (Exception e) {
			}		
		}
		return connCheck;
	}
	
	// Builds one conversion request from the current request's parameters and sends it to rptUrl
	// on this server with dataSave, so fileList receives the saved paths. It also sets
	// crtDirectory to the pdfPath property plus rptDir and crtFolderNm to rptDir, which
	// getFolderGet and aiCompressionService read. Exceptions are only logged, so a failure still
	// returns the fileList field, which is null if no earlier call created it.
	private List<String> aiServerService() {
		String rptUrl = "";
		String[] rptPa = null;
		StringBuffer defUrl = null;
		
		try {
			paramMap = new HashMap<String, String>();
			Enumeration<String> param = commHttpRequest.getParameterNames();	
			ConvertCode code = new ConvertCode();	
			
			while (param.hasMoreElements()) {
				String paramKey = param.nextElement();
				// For a repeated parameter only its last value is kept; rptNm values first pass
				// through ConvertCode.getUniEncode with z.
				for (String paramValue : this.commHttpRequest.getParameterValues(paramKey)) {
					if (paramKey.equals("rptNm")) paramValue = code.getUniEncode(paramValue, "z");
					paramMap.put(paramKey, paramValue);
				}
			}
			
			if ( paramMap != null ) {	
				rptUrl = getUrlRequest(getB(paramMap.get("rptUrl")));
				// rptPa holds comma-separated name:value pairs, e.g. a:1,b:2 becomes a=1&b=2&; a
				// pair without a colon throws, and so does an empty rptPa, since splitting it
				// gives one empty pair.
				rptPa = getB(paramMap.get("rptPa")).split(",");				
				String reportparam = "";
				for (int i = 0; i < rptPa.length; i++) {
					String[] pavalue = rptPa[i].split(":");
					reportparam += (pavalue[0] + "=" + pavalue[1] + "&");
				}
				
				// Example with fileType PDF, rptPa a:1, rptNm r and rptDir d:
				// reportMode=PDF&a=1&reportParams=pdfserversave:true&fileNm=r&fileDir=<pdfPath>d.
				defUrl = new StringBuffer();				
				defUrl.append("reportMode=").append(fileType);
				defUrl.append("&").append(reportparam);
				defUrl.append("reportParams=").append(fileType.toLowerCase()).append("serversave:true");
				String rptdir = getB(paramMap.get("rptDir"));
				String rptnm = getB(paramMap.get("rptNm"));
				
				// DATE asks for a timestamp folder; the same name is used for crtDirectory and for
				// the fileDir sent to the server.
				if ( rptdir.equals("DATE") ) {
					rptdir = getCommDT("yyyyMMddHHmmss");
				} 
				crtDirectory = getB(commProperties.getProperty("pdfPath")) + rptdir;
				crtFolderNm = rptdir;
				
				if ( rptnm.equals("") ) {					
				} 
				
				defUrl.append("&").append("fileNm=").append(rptnm);
				defUrl.append("&").append("fileDir=").append(getB(commProperties.getProperty("pdfPath"))).append(rptdir);
				debugLog(logger , "#Parameter : " + defUrl.toString());
				fileList = new ArrayList<String>();
				
				// A false result becomes an exception so it is logged like other failures;
				// fileList keeps whatever setFilePathType added.
				if ( !serverConnection(rptUrl, defUrl.toString(), true) ) {
					throw new IOException("URLConnection Error");
				}
			}
		} catch( Exception e) {
			debugLog(logger , "#aiServerService() ===> " + e);
			e.printStackTrace();
		}		
		return fileList;
	}
	
	//http Path 처리
	private String getUrlRequest( String rptPath ) {
		StringBuffer serverUrl = new StringBuffer();
		String protocol = commHttpRequest.getRequestURL().toString();
		
		serverUrl.append(protocol.indexOf("http://")!=-1?"http://":"https://");
		if ( commHttpRequest.getServerName().indexOf("localhost")!=-1 ) {
			serverUrl.append(commHttpRequest.getServerName()).append(":").append(commHttpRequest.getServerPort());
		}else {
			serverUrl.append(commHttpRequest.getLocalName()).append(":").append(commHttpRequest.getLocalPort());		
		}
		
		serverUrl.append("/").append(rptPath);
		debugLog(logger , "#getUrlRequest : " + serverUrl.toString());
		return serverUrl.toString();
	}
	
	//json Parser 파일 경로 수집
	private boolean setFilePathType ( String jsonData ){
		// STRING parses the line as a JSON array and adds the targetURL of its first element,
		// skipping an empty array; JSON adds the raw line. A JSON value that is not an array, or
		// an element that is not an object, is logged and ignored.
		try {
			String returnType = this.returnType==null?"STRING":this.returnType;
			if ( returnType.equals("STRING") ) {
				JSONArray jsonArray = (JSONArray) JSONValue.parse(jsonData);
				
				if ( jsonArray.size() != 0 ) {
					JSONObject jsonObj = (JSONObject) jsonArray.get(0);
					fileList.add(jsonObj.get("targetURL").toString());
				}
				
			} else if ( returnType.equals("JSON") ) {
				fileList.add(jsonData);
			}
		} catch ( ClassCastException e ) {
			debugLog(logger, "setFilePathType : No Json Type");
		}		
		return true;		
	}
	
	//Zip 압축 모듈  
	private boolean aiCompressionService ( ) throws Exception {
		// Runs aiServerService, zips the directory it names into the same path plus .zip, deletes
		// the directory and, with a response, sends the zip and deletes it too. Returns false only
		// when zipping or the directory deletion throws; a missing folder name or directory throws
		// to the caller instead.
		boolean runFlag = true;
		// This local shadows the field, which keeps the directory path until the finally block
		// rewrites it.
		String crtDirectory = "";
		String zipFolderNm = "";
		
		// A null fileList, left when the first service call fails early, skips all zipping and
		// returns true.
		if ( aiServerService()!= null ) {
			
			if( this.crtDirectory != null && crtFolderNm != null ) {
				//압축 대상 디렉토리 값 가져오기
				crtDirectory = this.crtDirectory;
				zipFolderNm = crtFolderNm + ".zip";
				
				// An empty folder name would make the target the pdfPath directory itself, so it
				// is rejected.
				if( crtFolderNm.equals("") ) {
					throw new Exception("압축 대상의 디렉토리 정의가 필요합니다.");	
				}
				
				File zipDirectory = new File(crtDirectory);
				// The path must exist as a file or a directory.
				if( !zipDirectory.isFile() && !zipDirectory.isDirectory() ) {				
					throw new Exception("압축 대상의 파일을 찾을 수가 없습니다.");	
				}				

				FileOutputStream fileOutStream = null;
				BufferedOutputStream buffOutStream = null;
				ZipOutputStream zipOutStream = null;
				try{
					// The zip is written beside the directory, e.g. /out/d becomes /out/d.zip, so
					// it is not inside the tree being zipped.
					fileOutStream = new FileOutputStream( crtDirectory + ".zip" );
					buffOutStream = new BufferedOutputStream( fileOutStream );
					zipOutStream = new ZipOutputStream( buffOutStream );
					zipOutStream.setLevel( COMPRESSION_LEVEL );
					
					// Entry names are taken relative to crtDirectory.
					zipEntry( zipDirectory, crtDirectory, zipOutStream );

					// Zip Out Stream 을 종료
					zipOutStream.finish();

					//디렉토리 삭제 처리
					try {
						// Only the directory's direct entries are deleted before the directory
						// itself; a subdirectory that still has files is not removed, and then
						// neither is the directory, which is only logged.
						File zipFile = new File( crtDirectory );
						if (zipFile.exists()) {
							File[] files = zipFile.listFiles();
							for (File file : files)  {
								file.delete();
							}
							
							if (zipFile.delete()) {  
									debugLog(logger , "#aiCompressionService : directory delete success");
							} else {
									debugLog(logger , "#aiCompressionService : directory delete failure");
							}
						}
					} catch (Exception e) {
						runFlag=false;
						debugLog(logger , "#aiCompressionService : directory delete failure");
					}
				}catch (Exception e) {
					runFlag = false;
					debugLog(logger , "#aiCompressionService ===> " + e);
				}finally{
					try{
						if(zipOutStream != null)
							zipOutStream.close();
					}catch(IOException ignored) { 
					}
					
					try{
						if( buffOutStream != null)
							buffOutStream.close();
					}catch(IOException ignored) { 
					}
					
					try{
						if( fileOutStream != null)
							fileOutStream.close();
					}catch(IOException ignored) { 
					}

					// This runs after a failure too, so getZipFilePath and getZipFileNm name the
					// zip whether or not it was written.
					this.crtDirectory =  crtDirectory+ ".zip";
					crtFolderNm = zipFolderNm;
					
					// With a response, the zip is streamed to the client and then deleted by
					// setZipDownload.
					if (response != null ) {
						setZipDownload(this.crtDirectory, crtFolderNm);
					}
				}				
			}
		}
				
		return runFlag;
	}

	/**
	 * <pre>
	 * Entry를 이용하여 Zip 파일을 생성한다.
	 * </pre>
	 * 
	 * @description 재귀 호출을 이용하여 디렉토리 구조가 있는 압축 생성 가능
	 * 
	 * @param sourceFile 원본 파일 또는 디렉토리
	 * @param sourcePath 압축 대상의 원본 경로
	 * @param zipOutStream ZipOutStream
	 * @exception Exception
	 */
	private void zipEntry( File sourceFile, String sourcePath, ZipOutputStream zipOutStream )
			throws Exception{

		// sourceFile 이 디렉토리인 경우 하위 파일 리스트 가져와 재귀호출
		if( sourceFile.isDirectory() ) {
			// Directories named .metadata, in any case, are left out with everything below them.
			if( sourceFile.getName().equalsIgnoreCase( ".metadata" ) ) { return; }
			
			File[] fileArray = sourceFile.listFiles(); // sourceFile 의 하위 파일 리스트
			for( int i = 0; i < fileArray.length; i++ ) {
				zipEntry( fileArray[i] , sourcePath , zipOutStream );
			} // end of for

		} else { // sourceFile 이 디렉토리가 아닌 경우

			BufferedInputStream buffInpStream = null;

			try {
				String sFilePath = sourceFile.getPath();
				// The entry name is the path after sourcePath and its separator, e.g. sourcePath
				// /out/d and file /out/d/sub/a.pdf give sub/a.pdf; directories get no entries of
				// their own.
				String zipEntryName = sFilePath.substring( sourcePath.length() + 1 , sFilePath.length() );

				buffInpStream = new BufferedInputStream( new FileInputStream( sourceFile ) );

				// Entry 명(sourcePath 이하 파일과 디렉토리 리스트)이 포함된 entry 를 zip out stream 에 등록
				ZipEntry zentry = new ZipEntry( zipEntryName );
				// The file's modification time is kept in the entry.
				zentry.setTime( sourceFile.lastModified() );
				zipOutStream.putNextEntry( zentry );

				// 등록된 entry 를 buffered In -> buffered out 으로 전달
				byte[] buffer = new byte[BUFFER_SIZE];
				int cnt = 0;
				// Copies in BUFFER_SIZE chunks until read returns -1.
				while( ( cnt = buffInpStream.read( buffer, 0, BUFFER_SIZE ) ) != -1 ) {
					zipOutStream.write( buffer, 0, cnt );
				}
				zipOutStream.closeEntry();
			} catch(Exception e) {
				debugLog(logger , "#zipEntry ===> " + e);
				// The error is rethrown, so one unreadable file aborts the whole zip.
				throw e;
			} finally {
				// Stream close
				if ( buffInpStream != null )
					buffInpStream.close();
			}
		} // end of if
	}
	
	/**
	 * <pre>
	 * ZIP파일 다운로드
	 * </pre>
	 * @param zipPath
	 * @param zipNm
	 * @exception IOException
	 */
	private void setZipDownload( String zipPath , String zipNm ) throws IOException {
		// Streams the zip to the response as an attachment named zipNm, then deletes the file on
		// every path. The response is reset first, so anything already buffered is discarded.
		// Errors are logged rather than thrown, so the caller cannot tell whether the download
		// succeeded.
		InputStream inputStream = null;
		OutputStream outputStream = null;
		File zipFile = null;
		String client = "";

		try {
			zipFile = new File(zipPath);
			inputStream = new FileInputStream( zipFile );
			client = commHttpRequest.getHeader("User-Agent");

			response.reset();			
			response.setContentType("application/octet-stream");
			response.setHeader("Content-Description", "JSP Generated Data");

			// User agents containing MSIE get the name's KSC5601 bytes read as ISO-8859-1 and
			// unquoted; others get its UTF-8 bytes read the same way inside quotes. A missing
			// User-Agent header leaves client null and the exception is logged.
			if( client.indexOf("MSIE") != -1 ) {
				response.setHeader("Content-Disposition", "attachment; filename="
						+new String(zipNm.getBytes("KSC5601"),"ISO8859_1"));
			} else {
				zipNm = new String(zipNm.getBytes("utf-8"), "iso-8859-1");
				response.setHeader("Content-Disposition", "attachment; filename=\"" + zipNm + "\"");
				response.setHeader("Content-Type", "application/octet-stream; charset=utf-8");
			}

			response.setHeader("Content-Length", "" + zipFile.length());
			outputStream = response.getOutputStream();

			// The buffer is sized to the whole file, so the copy normally finishes in one read.
			byte[] byteData = new byte[(int) zipFile.length()];
			int leng = 0;
			while( (leng = inputStream.read(byteData) ) > 0  ) {
				outputStream.write(byteData,0,leng);
			}

		} catch ( Exception e ) {
			debugLog(logger , "#setZipDownload ===> " + e);
		} finally {
			
			try {
				if (inputStream != null) {
					inputStream.close(); 
				}
			} catch (IOException e) {
			}
			
			try {
				if (outputStream != null) {
					outputStream.close(); 
				}
			} catch (IOException e) {
			}
			
			// The zip is deleted even when sending failed.
			getControlFileDel ( logger , zipPath );
		}
	}
	
	/**
	 * <pre>
	 * 조건에 맞는 메세지 박스 출력
	 * </pre>
	 * @param  success (정상 처리메세지)
	 * @param failure   (비정상 처리메세지)
	 * @param  popYn (보고서팝업처리)
	 * @return html 태그
	 * 
	 */
	public String getMessage(String success, String failure, boolean popYn) {
		//Java Script 태그에 alert 처리
		StringBuffer tag = new StringBuffer();
		// The alert text is the failure message when any earlier step set exception, else the
		// success message; with popYn false the result is an empty string.
		if ( popYn) {
		tag.append("<script type=\"text/javascript\"> function cellBack() { ");
		tag.append("alert('");
		tag.append(exception?failure:success);
		tag.append("');");
		tag.append(" } </script>\n");
		// cellBack() is called while the ready argument is built, so the alert shows as soon as
		// this script runs; the page must provide the $ function.
		tag.append("<script type=\"text/javascript\"> $(document).ready(cellBack()); </script>\n");
		} else {
			tag.append("");
		}
		return tag.toString();
	}

	// Collects the request's parameters, then its attributes, into convertParamMap for
	// commHttpParameter; udsParams and tableInfo parameters go into convertConfigMap instead. Does
	// nothing without a request. Because addParamData keeps the first non-empty value, a parameter
	// wins over an attribute of the same name.
	private void getHttpRequest() {
		if ( commHttpRequest == null ) {
			return ;
		}
		
		if ( convertParamMap == null ) {
			convertParamMap = new HashMap<String, String>();
		} 
		
		Enumeration<String> param = commHttpRequest.getParameterNames();	
		
		while (param.hasMoreElements()) {
			String paramKey = param.nextElement();
			String paramValue = "";

			// Values are decoded with getCommUTF when E is UTF-8 and with getCommEUC otherwise;
			// without settings every value stays empty.
			if ( convertConfigMap != null ) {
				if ( getB(convertConfigMap.get("E")).equals("UTF-8") ) {
					paramValue = getCommUTF( commHttpRequest.getParameter(paramKey) );
				} else {
					paramValue = getCommEUC( commHttpRequest.getParameter(paramKey) );
				}
			}			
			
			// Report control keys such as reportMode are not forwarded as data; of them only
			// udsParams and tableInfo are kept, as settings.
			if ( getParamFilter ( paramKey ) ) {
				addParamData ( paramKey, paramValue );
			} else if ( paramKey.equals("udsParams")||paramKey.equals("tableInfo") ) {
				convertConfigMap.put(paramKey, paramValue);
			}
		}
		
		param = commHttpRequest.getAttributeNames();	
		
		while (param.hasMoreElements()) {
			String paramKey = param.nextElement();
			String paramValue = getB(commHttpRequest.getAttribute(paramKey));
			
			// Attribute names containing javax., org. or __spring are skipped.
			if ( getAttributeFilter ( paramKey ) ) {
					addParamData ( paramKey, paramValue );
			} else if ( paramKey.equals("udsParams")||paramKey.equals("tableInfo") ) {
					convertConfigMap.put(paramKey, paramValue);
			}
		}
	}
	
	private void addParamData ( String key, String value ) {
		//예외 키 제거
		key = getParamDataFilter(key);
		
		// A key that already holds a non-empty value is not overwritten; an empty one is.
		if ( convertParamMap.get(key) == null || convertParamMap.get(key).equals("") ) {
			convertParamMap.put(key, value);		
		}
	}
	
	// Removes the percent-encoded forms of [, ], <, >, ( and ) from a key, e.g. list%5B0%5D
	// becomes list0.
	private String getParamDataFilter ( String key ) {
		//key 예외처리 수집
		List<String> filterParam = new ArrayList<String>();
		filterParam.add("%5B");
		filterParam.add("%5D");
		filterParam.add("%3C");
		filterParam.add("%3E");
		filterParam.add("%28");
		filterParam.add("%29");
		
		for (String str : filterParam ) {
			if ( key.indexOf(str) != -1 ) {
				key = getCommRA( key, str, "" );
			}
		}
		
		return key;
	}
	
	// Returns true for template lines convertHtmlTag drops: script lines naming a js file, css
	// link lines, any line with a comment marker, lone braces, @page rules and closing style tags.
	private boolean getHtmlDataFilter ( String data ) {
		//탬플릿 html 처리
		if (data.indexOf("<script") != -1 && data.indexOf("js\"") != -1 ) {
			return true;
		}
		
		if (data.indexOf("<link") != -1 && data.indexOf("css\"") != -1 ) {
			return true;
		}
		
		if (data.indexOf("<!--") != -1 || data.indexOf("-->") != -1 || data.equals("{") || data.equals("}")) {
			return true;
		}
		
		if (data.indexOf("@page") != -1 || data.indexOf("</style>") != -1  ) {
			return true;
		}
		
		return false;		
	}

	// Returns true when the key is not one of the five report control names; the map only serves
	// as a lookup set.
	private boolean getParamFilter ( String key ) {
		//key 예외처리 수집
		Map<String, String> filterParam = new HashMap<String, String>(); 		
		filterParam.put("reportMode", "");
		filterParam.put("reportParams", "");
		filterParam.put("clientURIEncoding", "");
		filterParam.put("udsParams", "");
		filterParam.put("tableInfo", "");
		
		if ( filterParam.get(key)==null ) return true;		
		return false;
	}
	
	// Matches by substring, not prefix, so a name with org. anywhere in it is filtered too.
	private boolean getAttributeFilter ( String key ) {
		//key 예외처리 수집
		Map<String, String> filterParam = new HashMap<String, String>(); 		
		filterParam.put("javax.", "");
		filterParam.put("org.", "");
		filterParam.put("__spring", "");
		
		for ( String filterDb : filterParam.keySet()) {
			if ( key.indexOf(filterDb) != -1 ) return false;	
		}
		
		return true;
	}
	
	// Resolves the page to render: the HP setting with ## turned into a colon, used as is when it
	// already has a scheme, otherwise joined after a server base and the context path. It also
	// stores GET for M and UTF-8 for C when they are missing.
	private String commHttpdefUrl () {
		//HTTP 기본 Url 처리		
		String httpUrl = "";
		
		if ( convertConfigMap != null ) {
			httpUrl = getB(convertConfigMap.get("HP")).replaceAll("##", ":");
			if ( convertConfigMap.get("M") == null || convertConfigMap.get("M").equals("") ) convertConfigMap.put("M", "GET");
			if ( convertConfigMap.get("C") == null || convertConfigMap.get("C").equals("") ) convertConfigMap.put("C","UTF-8");
		}
		
		if ( httpUrl.indexOf("http://") == -1 && httpUrl.indexOf("https://") == -1 && commHttpRequest!=null ) {
			StringBuffer serverUrl = new StringBuffer();
			String protocol = commHttpRequest.getRequestURL().toString();
			
			// With convertServer true, each convertServerPt entry is matched as a substring of the
			// local host name, then of the local address, and the first hit picks the
			// convertServerUrl at the same index, so the two lists must line up.
			if ( commProperties != null && getB(commProperties.get("convertServer")).equals("true") ) {
				// When convertServerPt is empty no base is added and the result starts with the
				// context path.
				if ( !getB(commProperties.get("convertServerPt")).equals("") ) {
					String convertLocalNm = commHttpRequest.getLocalName();
					String convertLocalAddr = commHttpRequest.getLocalAddr();					
					String[] convertServerPt = getB(commProperties.get("convertServerPt")).split(",");
					String[] convertServerUrl = getB(commProperties.get("convertServerUrl")).split(",");
					
					serverUrl.append(protocol.indexOf("http://")!=-1?"http://":"https://");
					
					for ( int i=0; i < convertServerPt.length; i++ ) {
						if ( convertLocalNm.indexOf(convertServerPt[i]) != -1 ) {
							serverUrl.append( convertServerUrl[i] );
							break;
						} else if ( convertLocalAddr.indexOf(convertServerPt[i]) != -1 ) {
							serverUrl.append( convertServerUrl[i] );
							break;
						}
					}
					
					if ( serverUrl.length() < 9 ) {
						serverUrl.append(commHttpRequest.getLocalName()).append(":").append(commHttpRequest.getLocalPort());	
					}
				} 
			} else if ( commProperties != null && !getB(commProperties.get("convertServerUrl")).equals("") ) {
				String convertServerUrl = getB(commProperties.get("convertServerUrl"));
				
				// A convertServerUrl without a scheme takes the scheme of the current request.
				if ( convertServerUrl.indexOf("http://") == -1 && convertServerUrl.indexOf("https://") == -1 ) {
					serverUrl.append(protocol.indexOf("http://")!=-1?"http://":"https://");
				}
				
				serverUrl.append(convertServerUrl);
			} else {
				serverUrl.append(protocol.indexOf("http://")!=-1?"http://":"https://");
				// localhost requests keep the server name and port, others use the local name and
				// port, as in getUrlRequest.
				if ( commHttpRequest.getServerName().indexOf("localhost")!=-1 ) {
					serverUrl.append(commHttpRequest.getServerName()).append(":").append(commHttpRequest.getServerPort());
				}else {
					serverUrl.append(commHttpRequest.getLocalName()).append(":").append(commHttpRequest.getLocalPort());		
				}
			}
			
			serverUrl.append(commHttpRequest.getContextPath());
			serverUrl.append(httpUrl);
			return serverUrl.toString();
		}
		
		return httpUrl;
	}
	
	
	// Builds the parameter payload for convertHtmlTag from the collected request data. With P=OBJ
	// it is the raw setting named by UP, e.g. UP=udsParams sends the udsParams value; otherwise
	// each key except XML, JSON and tableInfo becomes key=value&, or <key>value</key> inside a map
	// element when P is M. Key order follows the HashMap and is not fixed.
	private String commHttpParameter () {
		//HTTP 전송 파라메터 파싱 처리
		getHttpRequest();
		StringBuffer parameter = new StringBuffer("");
		String parametertree = "";

		// Without a request convertParamMap stays null and the payload is empty.
		if ( convertParamMap != null ) {
			//OBJ(JSON 데이터) 파싱 처리				
			if ( convertConfigMap!=null && getB(convertConfigMap.get("P")).equals("OBJ") ) {
				parametertree = getB(convertConfigMap.get(getB(convertConfigMap.get("UP"))));				
			} else {
				//나머지 파라메터 처리		
				parametertree = "@DATA";
				String parameterForm = "@KEY=@VALUE&";

				if ( getB(convertConfigMap.get("P")).equals("M") ) {
					parametertree = "<map>@DATA</map>";
					parameterForm = "<@KEY>@VALUE</@KEY>";
				}

				Set<String> paramList = convertParamMap.keySet();
				
				for ( String param : paramList ) {
					if (!param.equals("XML") && !param.equals("JSON") && !param.equals("tableInfo")) {												
						parameter.append(getCommRA(parameterForm, "@KEY|@VALUE", param + "|" + getB(convertParamMap.get(param))));
					}
				}

				parametertree = getCommRA(parametertree, "@DATA", parameter.toString());
			}
		}
		
		return parametertree;
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 Get방식으로 컨버팅수행(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return String 디렉토리 경로
	 */
	public String getFolderGet ( ) {
		// Only the directory is returned; returnType keeps its earlier value, or STRING when it
		// was never set.
		methodType = "GET";
		aiServerService();
		return crtDirectory;
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 Post방식으로 컨버팅수행(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return String 디렉토리 경로
	 */
	public String getFolderPost ( ) {
		methodType = "POST";
		aiServerService();
		return crtDirectory;
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 Get방식으로 컨버팅수행(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return List<String> (파일리스트)
	 */
	public List<String> getListStrGet () {
		// returnType is set before the call because setFilePathType reads it while the answer is
		// parsed.
		returnType = "STRING";
		methodType = "GET";
		return aiServerService();
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 Post방식으로 컨버팅수행(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return List<String> (파일리스트)
	 */
	public List<String> getListStrPost () {
		returnType = "STRING";
		methodType = "POST";		
		return aiServerService();
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버 Get방식으로 컨버팅수행(Return Type JSON)(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return List<String> (json)
	 */
	public List<String> getListJsonGet () {
		returnType = "JSON";
		methodType = "GET";
		return aiServerService();
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버 Post방식으로 컨버팅수행(Return Type JSON)(파일 다운로드 없음)
	 * </pre>
	 * 
	 * @return List<String> (json)
	 */
	public List<String> getListJsonPost () {
		returnType = "JSON";
		methodType = "POST";
		return aiServerService();
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버의 zip 파일 생성(response 가 있으면 파일 다운로드)
	 * </pre> 
	 * @return boolean Get방식으로 생성된 zip 파일 처리 결과
	 * @exception Exception
	 */
	public boolean initZipGet ( ) throws Exception {
		// methodType must be set before aiCompressionService, whose first step sends the request.
		methodType = "GET";
		return aiCompressionService();
	}
	
	/**
	 * <pre> 
	 * 해당 UDC 서버의 zip 파일 생성(response 가 있으면 파일 다운로드)
	 * </pre>
	 * @return boolean Post 방식으로 생성된 zip 파일 처리 결과
	 * @exception Exception
	 */
	public boolean initZipPost ( ) throws Exception {
		methodType = "POST";
		return aiCompressionService();
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 생성된 압축 파일의 디렉토리 패스
	 * </pre>
	 * @return String 디렉토리 패스
	 */
	public String getZipFilePath ( ) {
		// After initZipGet or initZipPost this is the zip path, already deleted if it was
		// downloaded; after getFolderGet it is the plain directory.
		return crtDirectory;
	}
	
	/**
	 * <pre>
	 * 해당 UDC 서버에 생성된 압축 파일의 이름
	 * </pre>
	 * @return String 압축 파일 이름
	 */
	public String getZipFileNm ( ) {
		// This is rptDir, with .zip added after a zip run.
		return crtFolderNm;
	}
	
	/**
	 * <pre>
	 *   서버에 생성된 Html 태그를 반환
	 * </pre>
	 * @return String Html 태그
	 */
	public String getHtmlTag( ) {
		// Each call sends a new request; nothing is cached.
		return convertHtmlTag() ;
	}
	
	
	/**
	 * <pre>
	 *  서버에 생성된 파일들의 파일패스를 반환
	 * </pre>
	 * @return List String
	 */
	public List<String> getFilePaths( ) {
		// Null until setConvert(infos, options) has run.
		return convertFilePaths ;
	}

}
