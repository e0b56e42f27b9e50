/*
 * Collects data for a report from one of several sources and hands it back as XML or JSON text.
 * Each commService* step fills either commUdsData, a raw result such as a response body, file text
 * or JSON object, or commUdsDataMap, a keyed tree of Strings, Maps and Lists of Maps.
 * commUdsParamMap supplies request values and commUdsConfigMap steers every step. A caller runs
 * one step and then getCommUds or getCommUdsList, which convert between XML and JSON as needed,
 * using a SAX-driven CommUdsParser and json-simple, and may save the result under pdfPath.
 */
package com.valmeto.common.uds;

import org.apache.commons.codec.binary.Base64;

import com.activeintra.manager.AIScriptManager;
import com.activeintra.manager.HttpParameterDecoder;
import com.alnolio.common.AISetConn;
import com.alnolio.common.uds.CommUdsParser;
import com.alnolio.common.uds.UdsDbsql;
import com.alnolio.common.uds.UdsOracle;
import com.valmeto.common.sys.CommControl;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.ServletContext;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.log4j.Logger;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class CommUserSet extends CommControl{
	/**
	 * Request values by name; addParamData fills only absent or empty entries.
	 */
	protected Map<String, Object> commUdsParamMap;     //parameter decoder values
	/**
	 * Keys read here: HP (URL), M (method), C (charset), D (XML or JSON), KEY ('/'-separated
	 * names), UP (a parameter name), P, HD, TP, DP, EX, E64, tableInfo and udsParams;
	 * commHttpdefUrl writes defaults for M and C into it.
	 */
	protected Map<String, String> commUdsConfigMap;    //config property
	/**
	 * Values are Strings, Maps or Lists of Maps, the shapes commCreateDataXml, commCreateDataJson
	 * and their list variants render.
	 */
	protected Map<String, Object> commUdsDataMap;      //commUds-map-data
	protected Map<String, String> commUdsDataFilter;   //Map data-filter
	protected Map<String, Object> commUdsObjMap;       //commUds-set-object
	protected Object commUdsObject;                    //direct-set-object
	protected boolean commUdsEscape;                   //escape-string-search
	
	private CommUdsParser udsParser;
	private CommUdsParser udsBuffParser;
	private JSONParser commUdsParser;                  //parser
	/**
	 * Whole result as one value (String, StringBuffer, JSONObject or the buffer parser's output);
	 * getCommUds prefers it over commUdsDataMap whenever it is set.
	 */
	private Object commUdsData;	                       //uds-data
	private Logger logger;                             //logger
	
	protected CommUserSet(){
		super();
	}
	//==================================================================================
	//===== service-data-create =====
	protected void commServiceWebHttp(){
		initLogger("commServiceWebHttp");
		logger=super.commLog;
		// Without a URL in HP the result is an empty string rather than null, which keeps
		// getCommUds in its raw-data branch when the config map exists.
		if(this.commUdsConfigMap==null||getB(this.commUdsConfigMap.get("HP")).equals("")){
			this.commUdsData="";
		}else{
			this.commUdsData=commServiceHttp();
		}
	}
	
	
	    /**
	     * framework data 연계 
	     */
		protected void commServiceFramework(){
			// KEY lists parameter names separated by '/'. With D=JSON each named parameter is
			// parsed as a JSON object and collected under name+'_framework' in one JSONObject that
			// becomes the raw result; otherwise the request attributes of the same names go into
			// commUdsDataMap. Example: KEY 'a/b' gives a_framework and b_framework.
			initLogger("commServiceFramework");
			logger=super.commLog;
			if(this.commUdsConfigMap==null||this.commUdsConfigMap.get("KEY")==null){
				return;
			}
			
			String[] frameList = getB(this.commUdsConfigMap.get("KEY")).split("/");
			
			if(getB(this.commUdsConfigMap.get("D")).equals("JSON")) {
				
				this.commUdsParser=new JSONParser();
				JSONObject jsonframework = new JSONObject();
				
				for(String frameKey:frameList){
					try {
						// A value that fails to parse, or parses to something other than an
						// object, is stored as an empty string so one bad parameter does not drop
						// the others.
						jsonframework.put(frameKey+"_framework",(JSONObject) this.commUdsParser.parse(getB(this.commUdsParamMap.get(frameKey))));
					} catch (Exception e) {
						jsonframework.put(frameKey+"_framework","");
					}
				}
				this.commUdsData=jsonframework;
				
				} else {
					
					this.commUdsDataMap = new HashMap<String, Object>();
					for(String frameKey:frameList){
						this.commUdsDataMap.put(frameKey+"_framework", this.commHttpRequest.getAttribute(frameKey));
					}
				}
			
		}	
	
	
	protected void commServiceParameter(){
		initLogger("commServiceParameter");
		logger=super.commLog;
		// The map is reset before the null check, so a missing parameter map still leaves an empty
		// map rather than an earlier one.
		this.commUdsDataMap=new HashMap<String,Object>();
		if(this.commUdsParamMap==null){
			return;
		}
		try{
			for(String mainKey:this.commUdsParamMap.keySet()){
				String mainValue=getB(this.commUdsParamMap.get(mainKey));
				try{
					// Only a value holding a brace and a square bracket is parsed as JSON.
					// Example: rows='[{"a":"1"},{"a":"2"}]' becomes rows_param, a list of two
					// maps, while '{"a":"1"}' has no bracket and stays a plain string under rows.
					if((mainValue.indexOf("{")!=-1|mainValue.indexOf("}")!=-1)&&(mainValue.indexOf("[")!=-1|mainValue.indexOf("]")!=-1)){
						Object parameterObject=null;
						Map<String,String> datamap=new HashMap<String,String>();
						this.commUdsParser=new JSONParser();
						Object jsonObjParser=this.commUdsParser.parse(mainValue);
						JSONObject paramObject=new JSONObject();
						if(jsonObjParser instanceof JSONObject){
							paramObject=(JSONObject) jsonObjParser;
							parameterObject=subJsonParamRows(paramObject);
						}else if(jsonObjParser instanceof ArrayList){
							JSONArray paramArray=(JSONArray) jsonObjParser;
							List<Object> groupList=new ArrayList<Object>();
							for(int i=0;i<paramArray.size();i++){
								paramObject=(JSONObject) paramArray.get(i);
								for(Object paramKey:paramObject.keySet()){
									datamap.put(paramKey.toString(), getB(paramObject.get(paramKey)));
								}
								// Rows are copied before datamap is cleared for the next element,
								// and parameterObject is replaced by a fresh copy of all rows so
								// far, so after the loop it holds every row; an empty array leaves
								// it null.
								groupList.add(new HashMap<String,String>(datamap));
								parameterObject=new ArrayList<Object>(groupList);
								datamap.clear();
							}
						}
						this.commUdsDataMap.put(mainKey+"_param",parameterObject);
					}else{
						this.commUdsDataMap.put(mainKey, mainValue);
					}
				}catch(Exception e){
					// Any parse or cast failure falls back to the raw string under the unsuffixed
					// key.
					this.commUdsDataMap.put(mainKey, mainValue);
				}
			}
		}catch(Exception e){
			debugLog(logger,"#commServiceParameter ===> "+e);
		}
	}
	//json-simple-decoder for parameter objects
	private Object subJsonParamRows(Object rowmap){
		Map<String,Object> jsonmap=new HashMap<String,Object>();
		for(Map.Entry<String, Object> dataMapEntry:((Map<String,Object>) rowmap).entrySet()){
			if(dataMapEntry.getValue() instanceof List){
				JSONArray jsonList=new JSONArray();
				for(Object dataList:(List<Object>)dataMapEntry.getValue()){
					jsonList.add(subJsonParamRows(dataList));
				}
				jsonmap.put(getB(dataMapEntry.getKey()), jsonList);
			}else{
				String dataValue=getDataFilter(getB(dataMapEntry.getValue()));
				jsonmap.put(getB(dataMapEntry.getKey()), dataValue);
			}
		}
		return jsonmap;
	}
	
	
	@SuppressWarnings("null")
	protected void commServiceProcedure() throws SQLException{
		initLogger("commServiceProcedure");
		logger=super.commLog;
		AISetConn setConn=null;
		Connection connection=null;
		CallableStatement callablestatement =null;
		ResultSetMetaData resultSetMetaData=null;
		try{
			setConn=new AISetConn();
			// A null commUdsParamMap throws here and ends in the outer catch, which only logs.
			if(this.commUdsParamMap.get("connNm")==null){
				connection=setConn.getConn();
			}else{
				connection=setConn.getConn(getB(this.commUdsParamMap.get("connNm")));
			}
			Map<String,String> udsDataMap=new HashMap<String,String>();
			if(connection!=null){
				if(this.commUdsConfigMap!=null&&this.commUdsConfigMap.get("KEY")!=null){
					String[] procKeyDatas=getB(this.commUdsConfigMap.get("KEY")).split("/");
					for(String procKey:procKeyDatas){
						udsDataMap.put(procKey, getB(this.commUdsParamMap.get(procKey)));
					}
				}else if(this.commUdsObjMap!=null){
					Set<String> procKeyDatas=this.commUdsObjMap.keySet();
					for(Object procKey:procKeyDatas){
						udsDataMap.put(procKey.toString(), getB(this.commUdsObjMap.get(procKey)));
					}
				}
			}
			// commUdsDataMap is replaced only when there is something to run; with no connection
			// or no names the previous map stays.
			if(udsDataMap.size()>0){
				this.commUdsDataMap=new HashMap<String,Object>();
				Set<String> procKeyDatas=udsDataMap.keySet();
				for(String prokey:procKeyDatas){
					ResultSet[] resultset=null;
					// The JDBC product name decides between UdsOracle and UdsDbsql; a failing
					// procedure is logged and leaves resultset null, so the loop goes on with the
					// next name.
					if(connection.getMetaData().getDatabaseProductName().indexOf("Oracle")!=-1){
						try{
							UdsOracle commUdsOracle=new UdsOracle(this.commUdsParamMap, getB(udsDataMap.get(prokey)), logger);
							resultset=commUdsOracle.sqlDataBase(connection, resultset, callablestatement);
						}catch(NullPointerException|SQLException e){
							debugLog(logger,"#commServiceProcedure ===> "+prokey+" "+e);
						}
					}else{
						try{
							UdsDbsql commUdsSql=new UdsDbsql(this.commUdsParamMap, getB(udsDataMap.get(prokey)), logger);
							resultset=commUdsSql.sqlDataBase(connection, resultset, callablestatement);
						}catch(NullPointerException|SQLException e){
							debugLog(logger,"#commServiceProcedure ===> "+prokey+" "+e);
						}
					}
					Map<String,String> column=null;
					List<Map<String,String>> rowdata=null;
					if(resultset!=null){
						rowdata=new ArrayList<Map<String,String>>();
						// Naming of several result sets: for procedure key P1 the first goes under
						// 'P1_procedure', the second under 'P11_procedure', the third under
						// 'P12_procedure'.
						for(int set=0;set<resultset.length;set++){
							try{
								resultSetMetaData=resultset[set].getMetaData();
								while (resultset[set].next()) {
									column = new HashMap<String,String>();
									// JDBC columns are 1-based, hence col+1; every value is read
									// with getString whatever its SQL type.
									for(int col=0;col<resultSetMetaData.getColumnCount();col++){
										String key=getB(resultSetMetaData.getColumnName(col+1));
										String value=getB(resultset[set].getString(col+1));
										column.put(key, value);
									}
									// The row map and row list are reused, so each is copied into
									// the result before being cleared.
									rowdata.add(new HashMap<String,String>(column));
				    		       	column.clear();
								}
								if(set>0){
									this.commUdsDataMap.put(prokey+set+"_procedure",new ArrayList<Map<String,String>>(rowdata));
								}else{
									this.commUdsDataMap.put(prokey+"_procedure",new ArrayList<Map<String,String>>(rowdata));
								}
								rowdata.clear();
							}finally{
								getCommClose(null, resultset[set], callablestatement, null, null);
							}
						}
					}
				}
			}
		}catch(Exception e){
			debugLog(logger,"#commServiceProcedure ===> "+e);
		}finally{
			getCommClose(connection, null, callablestatement, null, null);
		}
	}
	/**
	 * Executes each PreparedStatement held in commUdsObjMap and stores its rows, as maps of column
	 * name to string, under key+'_query', e.g. 'emp' gives 'emp_query'. An error in one query does
	 * not stop the others, and the result set is closed in finally either way.
	 */
	protected void commServiceStatQuery() throws SQLException{
		initLogger("commServiceStatQuery");
		logger=super.commLog;
		this.commUdsDataMap=new HashMap<String,Object>();
		ResultSet resultSet=null;
		if(this.commUdsObjMap!=null){
			Map<String,Object> udsQueryObject=this.commUdsObjMap;
			try{
				ResultSetMetaData resultSetMetaData=null;
				Map<String,String> column=null;
				List<Map<String,String>> rowdata=null;
				for(String queryKey:udsQueryObject.keySet()){
					try{
						rowdata=new ArrayList<Map<String,String>>();
						if(udsQueryObject.get(queryKey) instanceof PreparedStatement){
							resultSet=((PreparedStatement) udsQueryObject.get(queryKey)).executeQuery();
						}
						if(resultSet!=null){
							resultSetMetaData=resultSet.getMetaData();
							while (resultSet.next()) {
								column = new HashMap<String,String>();
								for(int col=0;col<resultSetMetaData.getColumnCount();col++){
									String key=getB(resultSetMetaData.getColumnName(col+1));
									String value=getB(resultSet.getString(col+1));
									column.put(key, value);
								}
								rowdata.add(new HashMap<String,String>(column));
			    		       	column.clear();
							}
							this.commUdsDataMap.put(queryKey+"_query",new ArrayList<Map<String,String>>(rowdata));
							rowdata.clear();
						}
					}catch(Exception e){
						//skip this query and go on with the next one
					}finally{
						getCommClose(null, resultSet, null, null, null);
					}
				}
			}catch(Exception e){
				debugLog(logger,"#commServiceStatQuery ===> "+e);
			}
		}	
	}
	
	//====== SAX parser factory without external entities ======
	private SAXParserFactory newSaxParserFactory() throws Exception{
		// External general and parameter entities and external DTD loading are turned off, so
		// parsing received text does not read files or URLs named in it; a parser that does not
		// recognise one of these features makes setFeature throw, which every caller catches and
		// logs.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}
	
	//====== protected for websquare ======
	protected void commServiceWebsquare(){
		// Source text comes from the HTTP call when HP is set, else from the parameter whose name
		// is in UP. With D=JSON the text is kept as the raw result; otherwise tableInfo, a JSON
		// object with attrType, valueNode and a '/'-separated baseNode, configures a CommUdsParser
		// that turns the XML into commUdsDataMap.
		initLogger("commServiceWebsquare");
		logger=super.commLog;
		if(this.commUdsConfigMap==null){
			return;
		}
		String userData="";
		if(this.commUdsConfigMap.get("HP")!=null){
			userData=commServiceHttp();
		}else if(this.commUdsConfigMap.get("UP")!=null){
			userData=getB(this.commUdsParamMap.get(this.commUdsConfigMap.get("UP")));
		}
		try{
			if(!userData.equals("")){
				if(getB(this.commUdsConfigMap.get("D")).equals("JSON")){
					this.commUdsData=userData;
				}else{
					this.commUdsParser=new JSONParser();
					JSONObject jsonObject=(JSONObject) this.commUdsParser.parse(getB(this.commUdsConfigMap.get("tableInfo")));
					Map<String,String> jsonMap=new HashMap<String,String>();
					String attrType=getB(jsonObject.get("attrType"));
					String valueNode=getB(jsonObject.get("valueNode"));
					String[] baseNodes=getB(jsonObject.get("baseNode")).split("/");
					for(int i=0;i<baseNodes.length;i++){
						// Each base node name is used as both key and value, giving the parser a
						// lookup set.
						jsonMap.put(baseNodes[i], baseNodes[i]);
					}
					SAXParserFactory factory = newSaxParserFactory();
					if(jsonMap!=null&&jsonMap.size()!=0){
						this.udsParser=new CommUdsParser();
						this.udsParser.setWebsquare(jsonMap, attrType, valueNode);
						SAXParser saxParser=factory.newSAXParser();
						// The text is parsed from UTF-8 bytes, matching the UTF-8 declaration
						// commServiceHttp puts in front unless HD is 'N'.
						saxParser.parse(new ByteArrayInputStream(userData.getBytes("UTF-8")), this.udsParser);
						this.commUdsDataMap=this.udsParser.getMapData();
					}
				}
			}
		}catch(Exception e){
			debugLog(logger,"#commServiceWebsquare ===> "+e);
		}
	}
	//====== protected for webbuffer ======
	protected void commServiceWebbuffer(){
		// Fetches text over HTTP (HP required) and runs it through a CommUdsParser in buffer mode.
		// Node settings default to rootNode 'none', listNode 'none' and topNode 'Y|Y' and are
		// overridden one by one from the JSON in tableInfo; an empty tableInfo keeps all defaults.
		initLogger("commServiceWebbuffer");
		logger=super.commLog;
		if(this.commUdsConfigMap!=null){
			String userData="";
			if(this.commUdsConfigMap.get("HP")!=null){
				userData=commServiceHttp();
			}
			if(!userData.equals("")){
				try{
					String jsonOption=getB(this.commUdsConfigMap.get("tableInfo"));
					Map<String,String> nodeInfo=new HashMap<String,String>();
					nodeInfo.put("rootNode", "none");
					nodeInfo.put("listNode","none");
					nodeInfo.put("topNode", "Y|Y");
					if(!jsonOption.equals("")){
						this.commUdsParser=new JSONParser();
						JSONObject jsonObject=(JSONObject) this.commUdsParser.parse(jsonOption);
						if(jsonObject.get("rootNode")!=null){
							nodeInfo.put("rootNode", getB(jsonObject.get("rootNode")));
						}
						if(jsonObject.get("listNode")!=null){
							nodeInfo.put("listNode",getB(jsonObject.get("listNode")));
						}
						if(jsonObject.get("topNode")!=null){
							nodeInfo.put("topNode",getB(jsonObject.get("topNode")));
						}
						
					}
					this.udsBuffParser=new CommUdsParser();
					this.udsBuffParser.setWebbuffer(nodeInfo);
					SAXParserFactory factory = newSaxParserFactory();
					SAXParser saxParser=factory.newSAXParser();
					saxParser.parse(new ByteArrayInputStream(userData.getBytes("UTF-8")), this.udsBuffParser);
					// With no root node configured the parser's string form becomes the raw
					// result, otherwise its array form.
					if(nodeInfo.get("rootNode").equals("none")){
						this.commUdsData=this.udsBuffParser.udsBuffStr();
					}else{
						this.commUdsData=this.udsBuffParser.udsBuffArray();
					}
				}catch(Exception e){
					debugLog(logger,"#CommUdsParser ===> "+e);
				}
			}
		}
	}
	//====== protected for webmap ======
	protected void commServiceWebmap(){
		initLogger("commServiceWebmap");
		logger=super.commLog;
		if(this.commUdsConfigMap!=null){
			String userData="";
			if(this.commUdsConfigMap.get("HP")!=null){
				userData=commServiceHttp();
			}
			if(userData.equals("")){}
		}
	}
	
	//======== protected for file-load ========
	protected void commServiceFileFinder(){
		// With DP set, the file at that path is loaded in charset C as the raw result; otherwise,
		// only when D is XML, each KEY name is loaded and wrapped into one XML document.
		initLogger("commServiceFileFinder");
		logger=super.commLog;
		if(this.commUdsConfigMap!=null){
			if(this.commUdsConfigMap.get("DP")!=null){
				this.commUdsData=getCommLoad(getB(this.commUdsConfigMap.get("DP")), getB(this.commUdsConfigMap.get("C")));
			}else{
				String dataType=getB(this.commUdsConfigMap.get("D"));
				String[] mapKey=getB(this.commUdsConfigMap.get("KEY")).split("/");
				if(mapKey.length>0&&dataType.equals("XML")){
					commFileFinderXml(mapKey);
				}
			}
		}
	}
	private void commFileFinderXml(String[] mapKey){
		// Builds one element per key inside <root>, holding the loaded content unescaped, e.g. KEY
		// 'a/b' gives <root><a>…</a><b>…</b></root>; HD, the parameter value of the key and
		// charset C go to getCommLoads.
		StringBuffer commFileFinder=new StringBuffer();
		commFileFinder.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n<root>\r\n");
		for(String key:mapKey){
			commFileFinder.append("\t<").append(key).append(">\r\n");
			commFileFinder.append("\t\t").append(getCommLoads("XML",getB(this.commUdsConfigMap.get("HD")),
					                                           getB(this.commUdsParamMap.get(key)),
					                                           getB(this.commUdsConfigMap.get("C")))).append("\r\n");
			commFileFinder.append("\t</").append(key).append(">\r\n");
		}
		commFileFinder.append("</root>");
		this.commUdsData=commFileFinder;
	}
	//====== protected for common-load-save-data ======
	public void commServiceLoadData(HttpParameterDecoder httpDecoder){
		// The parameter named by UP must hold a JSON object mapping parameter names to file names
		// under pdfPath, taken from commProperties or else AIScriptManager. Each file is read as
		// UTF-8 and set on the decoder under the same name. Example: pdfPath '/data/pdf/' and
		// {"body":"a.xml"} set body to the text of /data/pdf/a.xml.
		String dataLoadPath="";
		if(this.commUdsParamMap!=null){
			String udsParam=getB(this.commUdsConfigMap.get("UP"));
			try{
				this.commUdsParser=new JSONParser();
				JSONObject jsonUdsParam=(JSONObject) this.commUdsParser.parse(getB(this.commUdsParamMap.get(udsParam)));
				if(this.commProperties!=null){
					dataLoadPath=getB(this.commProperties.getProperty("pdfPath"));
				}else{
					dataLoadPath=getB(AIScriptManager.aiProps.getProperties("pdfPath"));
				}
				StringBuffer loadDataBuff=new StringBuffer();
				for(Object key:jsonUdsParam.keySet()){
					String loadName=getB(jsonUdsParam.get(key));
					// Names that resolve outside the base directory, such as '../x', are skipped
					// without loading.
					if(!isWithinBasePath(dataLoadPath, loadName)){
						continue;
					}
					loadDataBuff.append(getCommLoad(dataLoadPath+loadName,"UTF-8"));
					httpDecoder.setParameter(key.toString(), loadDataBuff.toString());
					// The buffer is emptied after each key so every parameter gets only its own
					// file.
					loadDataBuff.setLength(0);
				}
			}catch(Exception e){
				// This method does not call initLogger, so it logs through whatever logger an
				// earlier service call left in the field.
				debugLog(logger,"#commServiceLoadData ===> "+e);
				return;
			}
		}
	}
	/**
	 * Checks that basePath+fileName, once canonicalised, still lies in the base directory. That
	 * directory is basePath itself when it is empty ('.') or ends in a separator, else its parent,
	 * since the name is appended to basePath as plain text. Example: '/data/pdf/' with '../etc/x'
	 * resolves to '/data/etc/x' and gives false.
	 */
	private boolean isWithinBasePath(String basePath, String fileName) throws IOException{
		File baseDir;
		if(basePath.equals("")||basePath.endsWith("/")||basePath.endsWith("\\")){
			baseDir=new File(basePath.equals("")?".":basePath);
		}else{
			baseDir=new File(basePath).getAbsoluteFile().getParentFile();
		}
		if(baseDir==null){
			return false;
		}
		String basePrefix=baseDir.getCanonicalPath();
		// Without the trailing separator, base '/data/pdf' would also accept '/data/pdf2/x'.
		if(!basePrefix.endsWith(File.separator)){
			basePrefix=basePrefix+File.separator;
		}
		String target=new File(basePath+fileName).getCanonicalPath();
		return target.startsWith(basePrefix);
	}
	/**
	 * Writes the value of the parameter named by KEY to a new file under pdfPath and keeps that
	 * path as the raw result. The name is a yyyyMMddHHmmssSSS timestamp, a random number from 0 to
	 * 998 and the EX extension in lower case, e.g. timestamp+'417.pdf' for EX 'PDF'.
	 */
	public void commServiceSavePath(){
		StringBuffer dataSavePath=null;
		if(this.commUdsParamMap!=null){
			String paramKey=getB(this.commUdsConfigMap.get("KEY"));
			String paramValue=getB(this.commUdsParamMap.get(paramKey));
			if(getB(this.commUdsConfigMap.get("E64")).equals("Y")){
				// Base64 uses '+', which form decoding of a request parameter turns into a space,
				// so spaces are mapped back before decoding.
				paramValue=getCommRA(paramValue, " ", "+");
				paramValue=new String(Base64.decodeBase64(paramValue));
			}
			if(this.commProperties!=null){
				dataSavePath=new StringBuffer(this.commProperties.getProperty("pdfPath"));
			}else{
				dataSavePath=new StringBuffer(AIScriptManager.aiProps.getProperties("pdfPath"));
			}
			dataSavePath.append(getCommDT("yyyyMMddHHmmssSSS")+(int)(Math.random()*999));
			dataSavePath.append(".").append(getB(this.commUdsConfigMap.get("EX")).toLowerCase());
			this.commUdsData=dataSavePath;
			getCommSave(this.commUdsData.toString(), paramValue);
		}
	}
	//====== protected for json-to-xml-data ======
	protected void commServiceJsonToXml(){
		// Parses the text of commUdsObject as a JSON object into commUdsDataMap, the shape
		// commCreateDataXml renders: objects become nested HashMaps, arrays become lists of maps,
		// anything else its toString text. Blank input leaves an empty map.
		initLogger("commServiceJsonToXml");
		logger=super.commLog;
		if(this.commUdsObject!=null){
			this.commUdsDataMap=new HashMap<String,Object>();
			String jsonstream=this.commUdsObject.toString();
			if(jsonstream.trim().equals("")){
				return;
			}
			try{
				this.commUdsParser=new JSONParser();
				JSONObject jsonMainData=(JSONObject) this.commUdsParser.parse(jsonstream);
				for(Object key:jsonMainData.keySet()){
					Object jsonObject=jsonMainData.get(key);
					Map<String,Object> jsonMap=new HashMap<String,Object>();
					if(jsonObject instanceof JSONObject){
						jsonMap=subJsonObject(key, (JSONObject)jsonObject);
						// A copy is stored because jsonMap is cleared right after.
						this.commUdsDataMap.put(key.toString(), new HashMap<String,Object>(jsonMap));
						jsonMap.clear();
					}else if(jsonObject instanceof ArrayList){
						this.commUdsDataMap.put(key.toString(), new ArrayList<Object>(subJsonArray(key, (JSONArray)jsonObject)));
					}else{
						this.commUdsDataMap.put(key.toString(), jsonObject.toString());
					}
				}
			}catch(Exception e){
				debugLog(logger,"#commServiceJsonToXml ===> "+e);
			}
		}
	}
	//====== protected for xml-to-json-data ======
	protected void commServiceXmlToJson(){
		// Parses the text of commUdsObject as XML and stores the parser's map under the single key
		// 'root'; blank input leaves an empty map.
		initLogger("commServiceXmlToJson");
		logger=super.commLog;
		if(this.commUdsObject!=null){
			this.commUdsDataMap=new HashMap<String,Object>();
			String xmlstream=this.commUdsObject.toString();
			if(xmlstream.trim().equals("")){
				return;
			}
			try{
				SAXParserFactory factory = newSaxParserFactory();
				this.udsParser=new CommUdsParser();
				SAXParser saxParser=factory.newSAXParser();
				saxParser.parse(new ByteArrayInputStream(xmlstream.getBytes("UTF-8")), this.udsParser);
				this.commUdsDataMap.put("root", this.udsParser.getJsonDataMap());
			}catch(Exception e){
				debugLog(logger,"#commServiceXmlToJson ===> "+e);
			}
		}
	}
	
	protected void commServiceCustomize(String key){
		initLogger("commServiceCustomize");
		
	}
	
	
	/**
	 * Sends one request and returns the response body as one string, lines joined without breaks
	 * and blank lines dropped. Any failure, a status other than 200 included, is logged and
	 * whatever was read so far is returned, usually an empty string.
	 */
	private String commServiceHttp(){
		StringBuffer dataStrBuffer = new StringBuffer("");
		HttpURLConnection httpUrlConn = null;
		InputStreamReader inputReader = null;
		BufferedReader buffReader = null;
		try{
			// commHttpdefUrl must run first: it also writes the defaults M=GET and C=UTF-8 into
			// the config map, which the method, content type and charsets below read.
			String commUrl=commHttpdefUrl();
			String commParam=commHttpParameter();
			
			debugLog(logger,"#commUrl ===> "+commUrl);
			debugLog(logger,"#commParam ===> "+commParam);
			if(this.commUdsConfigMap!=null){
				debugLog(logger,"commServiceHttp ===> "+
						 getB(this.commUdsConfigMap.get("M"))+
						 "/"+getB(this.commUdsConfigMap.get("C")));
			}
			// For GET the parameters go into the query string unless the URL has one already, e.g.
			// '…/a.jsp' with a=1 becomes '…/a.jsp?a=1&'.
			if(this.commUdsConfigMap!=null&&getB(this.commUdsConfigMap.get("M")).equals("GET")&&commUrl.indexOf("?")==-1){
				commUrl=commUrl+"?"+commParam;
			}
			URL udsURL = new URL(commUrl);
			httpUrlConn = (HttpURLConnection)udsURL.openConnection();
			httpUrlConn.setRequestMethod(getB(this.commUdsConfigMap.get("M")));
			// Content type is 'application/' plus D in lower case, e.g. 'application/xml;
			// charset=UTF-8'.
			httpUrlConn.setRequestProperty("Content-Type", "application/"+getB(this.commUdsConfigMap.get("D")).toLowerCase()+"; charset=" + getB(this.commUdsConfigMap.get("C")));
			httpUrlConn.setUseCaches(false);
			httpUrlConn.setDoOutput(true);
			httpUrlConn.setDoInput(true);
			if(this.commHttpRequest!=null){
				String sessionStr=getControlCookie(this.commHttpRequest);
				if(!sessionStr.trim().equals("")){
					httpUrlConn.setRequestProperty( "Cookie" , sessionStr );
				}
			}
			// For POST the parameters form the body, written in charset C.
			if(this.commUdsConfigMap!=null&&getB(this.commUdsConfigMap.get("M")).equals("POST")){
				PrintWriter printWriter = new PrintWriter(new OutputStreamWriter(httpUrlConn.getOutputStream(),getB(this.commUdsConfigMap.get("C"))));
	    		printWriter.write(commParam);
	    		printWriter.flush();
			}
            int resultCode = httpUrlConn.getResponseCode();
	       	if (resultCode != HttpURLConnection.HTTP_OK){
	    		debugLog(logger,getControlResultCode(resultCode));
	    		// Throwing sends a non-200 response to the catch below, so the caller gets an
	    		// empty string.
	    		throw new IOException();
	       	}
	       	
	       	inputReader = new InputStreamReader(httpUrlConn.getInputStream(), getB(this.commUdsConfigMap.get("C")));
	        buffReader = new BufferedReader(inputReader);
	        String line = "";
	        String headYn="";
	        // HD defaults to 'Y'; only 'N' drops the declaration.
	        if(this.commUdsConfigMap!=null){
				headYn=getB(this.commUdsConfigMap.get("HD"));
				headYn=(headYn.equals("")?"Y":headYn);
	        }
	        while((line = buffReader.readLine()) != null){
	        	// Any XML declaration in the response is replaced by a fixed UTF-8 one, because
	        	// callers parse the text from its UTF-8 bytes. Example: '<?xml version="1.0"
	        	// encoding="ISO-8859-1"?><root>' becomes '<?xml version="1.0"
	        	// encoding="UTF-8"?><root>'.
	        	if(line.indexOf("<?xml")!=-1){
					if(!headYn.equals("N")){
						dataStrBuffer.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
					}
					// the data that follows the declaration on its line is kept
					if(line.indexOf("?>")!=-1){
						dataStrBuffer.append(line.substring(line.indexOf("?>")+2));
					}
				}else if(!line.trim().equals("")){
					dataStrBuffer.append(line);  
				}
	        }
		}catch(Exception e){
			debugLog(logger,"#commServiceHttp ===> "+e);
	    }finally{
	    	try {if(buffReader != null) buffReader.close();} catch (IOException ex){}
	       	try {if(inputReader != null) inputReader.close();} catch (IOException ex) {}
	       	try{if(httpUrlConn != null) httpUrlConn.disconnect();}catch(Exception e){}
	    }
		return dataStrBuffer.toString();
    }




	private String commHttpdefUrl() {
		String httpUrl="";
		if(this.commUdsConfigMap!=null){
			httpUrl=getB(this.commUdsConfigMap.get("HP")).replaceAll("##", ":");
			if(this.commUdsConfigMap.get("M")==null||this.commUdsConfigMap.get("M").equals("")){
				this.commUdsConfigMap.put("M", "GET");
			}
			if(this.commUdsConfigMap.get("C")==null||this.commUdsConfigMap.get("C").equals("")){
				this.commUdsConfigMap.put("C", "UTF-8");
			}
		}
		// The scheme is copied from the current request URL; the host part comes from one of the
		// three branches below.
		if(httpUrl.indexOf("http://")==-1&&httpUrl.indexOf("https://")==-1&&this.commHttpRequest!=null){
			StringBuffer serverUrl=new StringBuffer();
			String protocol=this.commHttpRequest.getRequestURL().toString();
			ServletContext context=this.commPageContext.getServletContext();
			// With convertServer=true, the local host name or address is matched against each
			// comma-separated convertServerPt entry, and the convertServerUrl at the same position
			// is used.
			if(this.commProperties!=null&&getB(this.commProperties.get("convertServer")).equals("true")){
				if(!getB(this.commProperties.get("convertServerPt")).equals("")){
					String convertLocalNm=this.commHttpRequest.getLocalName();
					String convertLocalAddr=this.commHttpRequest.getLocalAddr();
					String[] convertServerPt=getB(this.commProperties.get("convertServerPt")).split(",");
					String[] convertServerUrl=getB(this.commProperties.get("convertServerUrl")).split(",");
					serverUrl.append((protocol.indexOf("http://")!=-1?"http://":"https://"));
					for(int i=0;i<convertServerPt.length;i++){
						if(convertLocalNm.indexOf(convertServerPt[i])!=-1){
							serverUrl.append(convertServerUrl[i]); break;
						}else if(convertLocalAddr.indexOf(convertServerPt[i])!=-1){
							serverUrl.append(convertServerUrl[i]); break;
						}
					}
					if(serverUrl.length()<9){
						serverUrl.append(this.commHttpRequest.getLocalName()).append(":").append(this.commHttpRequest.getLocalPort());
					}
				}
			}else if(this.commProperties!=null&&!getB(this.commProperties.get("convertServerUrl")).equals("")){
				String convertServerUrl=getB(this.commProperties.get("convertServerUrl"));
				if(convertServerUrl.indexOf("http://")==-1&&convertServerUrl.indexOf("https://")==-1){
					serverUrl.append((protocol.indexOf("http://")!=-1?"http://":"https://"));
				}
				serverUrl.append(convertServerUrl);
			}else{
				serverUrl.append((protocol.indexOf("http://")!=-1?"http://":"https://"));
				// For localhost the server name and port from the request are used; otherwise the
				// local name and port of the interface that received the request.
				if(this.commHttpRequest.getServerName().indexOf("localhost")!=-1){
					serverUrl.append(this.commHttpRequest.getServerName()).append(":").append(this.commHttpRequest.getServerPort());
				}else{
					serverUrl.append(this.commHttpRequest.getLocalName()).append(":").append(this.commHttpRequest.getLocalPort());
				}
			}
	    	serverUrl.append(context.getContextPath());
			serverUrl.append(httpUrl);
			return serverUrl.toString();
		}
		return httpUrl;
	}
	
	//=======================================================
	private String commHttpParameter() {
		String parametertree="";
		StringBuffer parameter = new StringBuffer("");
		if(this.commUdsParamMap==null){
			return parameter.toString();
		}
		if(this.commUdsConfigMap!=null&&getB(this.commUdsConfigMap.get("P")).equals("OBJ")){
			parametertree=getB(this.commUdsParamMap.get(getB(this.commUdsConfigMap.get("UP"))));
		}else{
			parametertree="@DATA";
			String parameterForm="@KEY=@VALUE&";
			boolean mapForm=getB(this.commUdsConfigMap.get("P")).equals("M");
			if(mapForm){
				parametertree="<map>@DATA</map>";
				parameterForm="<@KEY>@VALUE</@KEY>";
			}
			Set<String> paramList= this.commUdsParamMap.keySet();
			for(String param:paramList) {
				if(!param.equals("XML")&&!param.equals("JSON")&&!param.equals("tableInfo")){
					String value=getB(this.commUdsParamMap.get(param));
					if(!mapForm) value=URLEncoder.encode(value, StandardCharsets.UTF_8);
					parameter.append(getCommRA(parameterForm, "@KEY|@VALUE", param+"|"+value));
				}
			}
			parametertree=getCommRA(parametertree, "@DATA", parameter.toString());
		}
		return parametertree;
	}
	//====== xml-stream method ======
	private String commCreateDataXml() throws Exception{
		StringBuffer xmlStream= new StringBuffer();
		String[] setNode={"\t<@NODE>\r\n","\t</@NODE>\r\n"};
		String mainNode="\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n";
		
		// The declaration is written unless the config map is absent or HD is 'N'.
		if(this.commUdsConfigMap!=null&&!getB(this.commUdsConfigMap.get("HD")).equals("N")){
			xmlStream.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		}
		xmlStream.append("<root>\r\n");
		if(this.commUdsDataMap!=null){
			try{
				for(Map.Entry<String, Object> udsMap : this.commUdsDataMap.entrySet()) {
					if(udsMap.getValue() instanceof List){
						xmlStream.append(getCommRA(setNode[0],"@NODE", getB(udsMap.getKey())));
						for(Object dataList:(List<Object>)udsMap.getValue()){
							xmlStream.append("\t\t<row>\r\n");
							xmlStream.append(subXmlRows(dataList,""));
							xmlStream.append("\t\t</row>\r\n");
						}
						xmlStream.append(getCommRA(setNode[1], "@NODE", getB(udsMap.getKey())));
					}else if(udsMap.getValue() instanceof Map){
						xmlStream.append(getCommRA(setNode[0],"@NODE", getB(udsMap.getKey())));
						xmlStream.append(subXmlRows(udsMap.getValue(),""));
						xmlStream.append(getCommRA(setNode[1], "@NODE", getB(udsMap.getKey())));
					}else{
						//plain value node
						String dataValue=getDataFilter(getB(udsMap.getValue()));
						// A '|' in the value would split the '@NODE|@DATA' pair handed to
						// getCommRA, so it is swapped for '[/]' during substitution and swapped
						// back afterwards.
						if(dataValue.indexOf("|")!=-1){
							dataValue=getCommRA(mainNode, "@NODE|@DATA", getB(udsMap.getKey())+"|"+getEscapeString(dataValue).replaceAll("\\|", "[/]"));
							xmlStream.append(dataValue.replaceAll("\\[/\\]", "\\|"));
						}else{
							xmlStream.append(getCommRA(mainNode,"@NODE|@DATA", getB(udsMap.getKey())+"|"+getEscapeString(dataValue)));
						}
					}
				}
			}catch(Exception e){
				debugLog(logger,"#initXmlSet ===> "+e);
			}
		}
		xmlStream.append("</root>");
		return xmlStream.toString();
	}
	//=== xml-list method ===
	private List<String> commCreateDataXmlList() throws Exception{
		List<String> xmlStreamList=new ArrayList<String>();
		StringBuffer xmlStream= new StringBuffer();
		String[] setNode={"\t<@NODE>\r\n","\t</@NODE>\r\n"};
		if(this.commUdsDataMap!=null){
			try{
				for(Map.Entry<String, Object> udsMap : this.commUdsDataMap.entrySet()){
					if(udsMap.getValue() instanceof List){
						for(Object dataList:(List<Object>)udsMap.getValue()){
							// The buffer is reused, so it is emptied at the start of each
							// document.
							xmlStream.setLength(0);
							if(this.commUdsConfigMap!=null&&getB(this.commUdsConfigMap.get("TP")).indexOf("OUT")==-1){
								xmlStream.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
							}
							xmlStream.append("<root>\r\n");
							xmlStream.append(getCommRA(setNode[0],"@NODE", getB(udsMap.getKey())));
							xmlStream.append("\t\t<row>\r\n");
							xmlStream.append(subXmlRows(dataList,""));
							xmlStream.append("\t\t</row>\r\n");
							xmlStream.append(getCommRA(setNode[1], "@NODE", getB(udsMap.getKey())));
							xmlStream.append("</root>");
							xmlStreamList.add(xmlStream.toString());
						}
					}
				}
			}catch(Exception e){
				debugLog(logger,"#initXmlSet ===> "+e);
			}
		}
		return xmlStreamList;
	}
	
	/**
	 * Renders one Map as child elements with depth as extra indentation: list values get one <row>
	 * per item and recurse two tabs deeper, map values one tab deeper, and scalars become CDATA
	 * elements treated as in commCreateDataXml.
	 */
	private String subXmlRows(Object rowmap,String depth){
		String[] subNode={depth+"\t\t\t<@NODE>\r\n",depth+"\t\t\t</@NODE>\r\n"};
		String[] xmlNode={depth+"\t\t\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n",depth+"\t\t\t\t\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n"};
		StringBuffer xmlStream= new StringBuffer();
		for(Map.Entry<String, Object> dataMap:((Map<String,Object>)rowmap).entrySet()){
			if(dataMap.getValue() instanceof List){
				xmlStream.append(getCommRA(subNode[0],"@NODE", getB(dataMap.getKey())));
				for(Object dataList:(List<Object>)dataMap.getValue()){
					xmlStream.append(depth).append("\t\t\t\t<row>\r\n");
					xmlStream.append(subXmlRows(dataList,depth+"\t\t"));
					xmlStream.append(depth).append("\t\t\t\t</row>\r\n");
				}
				xmlStream.append(getCommRA(subNode[1], "@NODE", getB(dataMap.getKey())));
			}else if(dataMap.getValue() instanceof Map){
				xmlStream.append(getCommRA(subNode[0],"@NODE", getB(dataMap.getKey())));
				xmlStream.append(subXmlRows(dataMap.getValue(),depth+"\t"));
				xmlStream.append(getCommRA(subNode[1], "@NODE", getB(dataMap.getKey())));
			}else{
				//plain value node
				String dataValue=getDataFilter(getB(dataMap.getValue()));
				if(dataValue.indexOf("|")!=-1){
					dataValue=getCommRA(xmlNode[0], "@NODE|@DATA", getB(dataMap.getKey())+"|"+getEscapeString(dataValue).replaceAll("\\|", "[/]"));
					xmlStream.append(dataValue.replaceAll("\\[/\\]", "\\|"));
				}else{
					xmlStream.append(getCommRA(xmlNode[0],"@NODE|@DATA", getB(dataMap.getKey())+"|"+getEscapeString(dataValue)));
				}	
			}
		}
		return xmlStream.toString();
	}
	
	
	//====== json-stream method ======
	private String commCreateDataJson() throws Exception{
		JSONObject jsonStream= new JSONObject();
		if(this.commUdsDataMap!=null){
			try{
				for(Map.Entry<String, Object> udsMap : this.commUdsDataMap.entrySet()){
					if(udsMap.getValue() instanceof List){
						JSONArray jsonList=new JSONArray();
						for(Object dataList:(List<Object>)udsMap.getValue()){
							jsonList.add(subJsonRows(dataList));
						}
						jsonStream.put(getB(udsMap.getKey()), jsonList);
					}else if(udsMap.getValue() instanceof Map){
						jsonStream.put(getB(udsMap.getKey()), subJsonRows(udsMap.getValue()));
					}
				}
			}catch(Exception e){
				debugLog(logger,"#initJsonSet ===> "+e);
			}
		}
		return jsonStream.toJSONString();
	}
	//=== json-list method: one text a row, as commCreateDataXmlList ===
	private List<String> commCreateDataJsonList() throws Exception{
		List<String> jsonStreamList=new ArrayList<String>();
		for(Map.Entry<String, Object> udsMap : this.commUdsDataMap.entrySet()){
			if(udsMap.getValue() instanceof List){
				for(Object dataList:(List<Object>)udsMap.getValue()){
					JSONArray jsonList=new JSONArray();
					jsonList.add(subJsonRows(dataList));
					JSONObject jsonStream=new JSONObject();
					jsonStream.put(getB(udsMap.getKey()), jsonList);
					jsonStreamList.add(jsonStream.toJSONString());
				}
			}
		}
		return jsonStreamList;
	}
	/**
	 * Recurses into lists and nested maps; every other value becomes a filtered string, so numbers
	 * come out as JSON strings.
	 */
	private Object subJsonRows(Object rowmap){
		JSONObject jsonObject=new JSONObject();
		for(Map.Entry<String, Object> dataMapEntry:((Map<String,Object>) rowmap).entrySet()){
			if(dataMapEntry.getValue() instanceof List){
				JSONArray jsonList=new JSONArray();
				for(Object dataList:(List<Object>)dataMapEntry.getValue()){
					jsonList.add(subJsonRows(dataList));
				}
				jsonObject.put(getB(dataMapEntry.getKey()), jsonList);
			}else if(dataMapEntry.getValue() instanceof Map){
				jsonObject.put(getB(dataMapEntry.getKey()), subJsonRows(dataMapEntry.getValue()));
			}else{
				String dataValue=getDataFilter(getB(dataMapEntry.getValue()));
				jsonObject.put(getB(dataMapEntry.getKey()), dataValue);
			}
		}
		return jsonObject;
	}
	/**
	 * Copies a json-simple object into plain HashMaps and ArrayLists, recursing through nested
	 * objects and arrays; other values become strings.
	 */
	private Map<String,Object> subJsonObject(Object key,JSONObject jsonobject){
		List<Object> jsonList=new ArrayList<Object>();
		Map<String,Object> jsonMap=new HashMap<String,Object>();
		for(Object nodename:jsonobject.keySet()){
			if(jsonobject.get(nodename) instanceof ArrayList){
				jsonList=subJsonArray(nodename,(JSONArray)jsonobject.get(nodename));
				jsonMap.put(nodename.toString(),new ArrayList<Object>(jsonList));
				jsonList.clear();
			}else if(jsonobject.get(nodename) instanceof JSONObject){
				jsonMap.put(nodename.toString(),subJsonObject(nodename,(JSONObject) jsonobject.get(nodename)));
			}else{
				jsonMap.put(nodename.toString(),getB(jsonobject.get(nodename)));
			}
		}
		return jsonMap;
	}
	/**
	 * Every array element must be a JSON object; each is converted and copied into the result.
	 */
	private List<Object> subJsonArray(Object key,JSONArray jsonarray) {
		List<Object> jsonList=new ArrayList<Object>();
		Map<String,Object> jsonMap=new HashMap<String,Object>();
		for(Object list:jsonarray){
			jsonMap=subJsonObject(key,(JSONObject) list);
			jsonList.add(new HashMap<String,Object>(jsonMap));
			jsonMap.clear();
		}
		return jsonList;
	}

	/**
	 * Saves the rendered text under pdfPath when udsParams is a JSON object with save 'true' in
	 * any case. The name is savename, or 'xmlTemp' when empty, plus '.' and the type in lower
	 * case, e.g. savename 'out' and type XML write pdfPath+'out.xml'. Empty text is never saved.
	 */
	private void createServerSave(String type,String xmlData){
		if(xmlData.equals("")){
			return;
		}
		if(this.commUdsConfigMap!=null){
			try{
				StringBuffer saveInfo=new StringBuffer();
				if(!getB(this.commUdsConfigMap.get("udsParams")).equals("")){
					if(this.commProperties!=null){
						saveInfo.append(getB(this.commProperties.getProperty("pdfPath")));
					}else{
						saveInfo.append(getB(AIScriptManager.aiProps.getProperties("pdfPath")));
					}
					this.commUdsParser=new JSONParser();
					JSONObject jsonUdsParam=(JSONObject) this.commUdsParser.parse(getB(this.commUdsConfigMap.get("udsParams")));
					String saveflag=getB(jsonUdsParam.get("save"));
					if(saveflag.toLowerCase().equals("true")){
						String savename=getB(jsonUdsParam.get("savename"));
						String saveBase=saveInfo.toString();
						if(!savename.equals("")){
							saveInfo.append(savename);
						}else{
							saveInfo.append("xmlTemp");
						}
						saveInfo.append(".").append(type.toLowerCase());
						// A savename such as '../x' that leaves pdfPath stops the save.
						if(!isWithinBasePath(saveBase, saveInfo.substring(saveBase.length()))){
							return;
						}
						getCommSave(saveInfo.toString(), xmlData);
					}
				}
			}catch(Exception e){
				debugLog(logger,"#createServerSave ===> "+e);
			}
		}
	}
	/**
	 * Each filter entry goes through getCommRA with the key as search text and the value as
	 * replacement, in the map's iteration order, so overlapping keys can give order-dependent
	 * results.
	 */
	private String getDataFilter(String data){
		if(this.commUdsDataFilter!=null){
			for(String key:this.commUdsDataFilter.keySet()){
				data=getCommRA(data, key, getB(this.commUdsDataFilter.get(key)));
			}
		}
		return data;
	}
	/**
	 * The key is filtered first; a value is stored only when the key is absent or holds empty
	 * text, so a non-empty parameter is never overwritten. The Object overload keeps the same
	 * rule.
	 */
	protected void addParamData(String key,String value){
		key=getParamDataFilter(key);
		if(this.commUdsParamMap.get(key)==null||this.commUdsParamMap.get(key).toString().equals("")){
			this.commUdsParamMap.put(key,value);
		}
	}
	protected void addParamData(String key,Object value){
		key=getParamDataFilter(key);
		if(this.commUdsParamMap.get(key)==null||this.commUdsParamMap.get(key).toString().equals("")){
			this.commUdsParamMap.put(key,value);
		}
	}
	/**
	 * '&' is replaced first so the ampersands of entities added later are not escaped again, e.g.
	 * 'a<b&c' becomes 'a&lt;b&amp;c'.
	 */
	private String getEscapeString(String str){
		if(this.commUdsEscape==false){
			return str;
		}
		str=str.replaceAll("&", "&amp;");
		str=str.replaceAll("\"","&quot;");
		str=str.replaceAll("'", "&apos;");
		str=str.replaceAll("<", "&lt;");
		str=str.replaceAll(">", "&gt;");
		return str;
	}
	/**
	 * Removes percent-encoded brackets and parentheses from a parameter name, e.g. 'list%5B0%5D'
	 * becomes 'list0'; only the upper-case hex forms listed are matched.
	 */
	protected String getParamDataFilter(String key){
		List<String> filterParam=new ArrayList<String>();
		filterParam.add("%5B");//[ 
		filterParam.add("%5D");//]
		filterParam.add("%3C");//<
		filterParam.add("%3E");//>
		filterParam.add("%28");//(
		filterParam.add("%29");//)
		for(String str:filterParam){
			if(key.indexOf(str)!=-1){
				key=getCommRA(key, str, "");
			}
		}
		return key;
	}
	/**
	 * False for the five reserved names below and true for any other key, e.g. 'udsParams' gives
	 * false and 'empNo' true.
	 */
	protected boolean getParamFilter(String key){
		Map<String,String> filterParam=new HashMap<String,String>();
		filterParam.put("reportMode", "");
		filterParam.put("reportParams", "");
		filterParam.put("clientURIEncoding", "");
		filterParam.put("udsParams", "");
		filterParam.put("tableInfo", "");
		if(filterParam.get(key)==null){
			return true;
		}
		return false;
	}
	/**
	 * False when the key contains 'javax.', 'org.' or '__spring' anywhere, not only at the start,
	 * so 'my.org.value' is rejected too.
	 */
	protected boolean getAttributeFilter(String key){
		Map<String,String> filterParam=new HashMap<String,String>();
		filterParam.put("javax.", "");        //filter
		filterParam.put("org.", "");
		filterParam.put("__spring", "");
		for(String filterDb:filterParam.keySet()){
			if(key.indexOf(filterDb)!=-1){
				return false;
			}
		}
		return true;
	}
	//---- default tree when there is no data
	private String defaultTree(String type) {
		// Any type other than XML or JSON gives an empty string.
		if(type.equals("XML")){
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><root></root>";
		}else if(type.equals("JSON")){
			return "{\"root\":\"none\"}";
		}else{
			return "";
		}
	}
	//---- result ----
	protected String getCommUds(String type) throws Exception{
		String udsString="";
		if(this.commUdsData!=null&&this.commUdsConfigMap!=null){
			String outType=getB(this.commUdsConfigMap.get("D"));
			if(outType.equals(type)){
				udsString=this.commUdsData.toString();
			}else{
				// The converters read their input from commUdsObject and replace commUdsDataMap,
				// so this assignment must come first.
				this.commUdsObject=this.commUdsData;
				if(outType.equals("XML")){
					commServiceXmlToJson();
					udsString=commCreateDataJson();
				}else if(outType.equals("JSON")){
					commServiceJsonToXml();
					udsString=commCreateDataXml();
				}
			}
		}else if(this.commUdsDataMap!=null){
			if(type.equals("XML")){
				udsString=commCreateDataXml();
			}else if(type.equals("JSON")){
				udsString=commCreateDataJson();
			}
		}else if(this.commUdsObject!=null){
			// commUdsObject must be a Map here, or the cast throws to the caller.
			this.commUdsDataMap=(Map<String,Object>) this.commUdsObject;
			if(type.equals("XML")){
				udsString=commCreateDataXml();
			}else if(type.equals("JSON")){
				udsString=commCreateDataJson();
			}
		}else{
			udsString=defaultTree(type);
		}
		createServerSave(type, udsString);
		return udsString;
	}
	protected List<String> getCommUdsList(String type) throws Exception{
		List<String> udsArray=null;
		// Raw data whose D equals the type becomes a list, a List as it is and a String as one
		// item; a non-null commUdsDataMap then takes precedence with one document per row. Null is
		// returned when neither applies.
		if(this.commUdsData!=null&&this.commUdsConfigMap!=null&&getB(this.commUdsConfigMap.get("D")).equals(type)){
			if(this.commUdsData instanceof List){
				udsArray=(List<String>) this.commUdsData;
			}else if(this.commUdsData instanceof String){
				udsArray=new ArrayList<String>();
				udsArray.add(this.commUdsData.toString());
			}
		}
		if(this.commUdsDataMap!=null){
			if(type.equals("XML")){
				udsArray=commCreateDataXmlList();
			}else if(type.equals("JSON")){
				udsArray=commCreateDataJsonList();
			}
		}
		return udsArray;
	}
	protected String getCommUdsStream() throws Exception{
		// Both text getters throw NullPointerException if no service step set commUdsData.
		return this.commUdsData.toString();
	}
	protected String getCommUdsString() throws Exception{
		return this.commUdsData.toString();
	}
}
