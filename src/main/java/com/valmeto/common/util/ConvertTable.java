/*
 * Turns query results into several output forms: nested lists of single-entry maps for chart
 * tables, a SQL script of literal rows joined by UNION ALL, and a styled HTML table with merged
 * cells. It also collects tab-separated rows pushed one cell at a time. A JSON info string passed
 * to setTableData fills convertTableMap, and its "TP" value picks the path: 0 for the table, 1 for
 * the script, 2 for HTML. Each path runs the supplied statement and closes the ResultSet when
 * done. setTableInfo must be called before an HTML conversion, and results are read back through
 * getTable, chartData, getDualTable and getHtmlTable, all sharing instance fields.
 */
package com.valmeto.common.util;

import com.activeintra.manager.AIScriptManager;
import com.activeintra.manager.HttpParameterDecoder;
import com.valmeto.common.sys.CommControl;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class ConvertTable extends CommControl{
	
	private HttpParameterDecoder convertHttpDecoder;
	private Connection convertConn;
	private ResultSet convertTableResult;
	/**
	 * Statement to run. A PreparedStatement is executed as it is; a plain Statement runs the text
	 * of convertDbObject.
	 */
	private Object convertObject;
	private Object convertDbObject;
	
	/*TABLE DATA*/
	private StringBuffer convertDualTable;
	/**
	 * HTML output, created anew by each HTML conversion; getHtmlTable returns "" while it is null.
	 */
	private StringBuffer convertHtmlObject;
	/**
	 * One entry per result row, each a list of single-key maps, filled by the TP 0 path and read
	 * by convertChartData.
	 */
	private List<Object> convertTableList;
	/**
	 * convertColumn collects the cells of the row being built; convertRecord holds finished rows
	 * for getTable.
	 */
	private List<Object> convertColumn;
	private List<Object> convertRecord;
	
	/**
	 * Keys read from the info JSON include TP, DB, CX, CY, DTP, PS, SCT and E.
	 */
	private Map<String, String> convertTableMap;
	/**
	 * Request parameters and attributes, filled during the dual path and read for "udsParams" when
	 * saving.
	 */
	private Map<String, String> convertConfigMap;
	
	private List<String[]> dbTable;
	private JSONParser jsonParser = null;
		
	/**
	 * Number of leading HTML rows styled as header rows, taken from the head option "LINE".
	 */
	private int headerCnt = 0;
	/**
	 * Visible column names, lower-cased, in result-set order once commServiceHtml has built them.
	 */
	private List<String> convertHtmlColumn;
	private Map<String,String> convertHtmlTableMap;
	private Map<String,String> convertHtmlHeadMap;
	private Map<String,String> convertHtmlDataMap;
	
	private Logger logger;
	
	/**
	 * With no connection, commServiceDual returns without producing output.
	 */
	public ConvertTable(){
	}
	
	/**
	 * commHttpRequest is an inherited field, so the request is also visible to CommControl code.
	 */
	public ConvertTable(HttpParameterDecoder commHttpDecoder 
					  , HttpServletRequest commHttpRequest 
					  , Connection convertConn){
		this.convertHttpDecoder = commHttpDecoder;
		this.commHttpRequest = commHttpRequest;
		this.convertConn = convertConn;
	}
	
	/**
	 * Closes the current row by copying the collected cells into convertRecord. It needs at least
	 * one earlier setTableData(Object) call, because convertColumn is only created there.
	 */
	public void setTableData() {
		if(convertRecord == null){
			convertRecord = new ArrayList<Object>();
		}
		// A copy is stored because convertColumn is cleared and reused for the next row.
		convertRecord.add(new ArrayList<Object>(convertColumn));
		convertColumn.clear();
	}
	
	public void setTableData(Object dataValue) {
		if(convertColumn == null){
			convertColumn = new ArrayList<Object>();
		}
		convertColumn.add(dataValue);
	}
	
	/**
	 * Parses the info JSON into convertTableMap and dispatches on TP. A Statement that needs SQL
	 * text uses the three-argument overload instead.
	 */
	public void setTableData(String infos, Object convertObject) throws Exception {
		this.convertObject = convertObject;
		
		JSONObject jsoninfo = jsonString(infos);
		
		// setInfoData returns true on every branch, so the dispatch always runs.
		if( setInfoData(jsoninfo, null) ){
			setConvertService();
		}
	}
	
	/**
	 * convertDbObject's toString becomes the SQL passed to executeQuery when convertObject is a
	 * plain Statement.
	 */
	public void setTableData(String infos, Object convertObject, Object convertDbObject) throws Exception {
		this.convertObject = convertObject;
		this.convertDbObject = convertDbObject;
		
		JSONObject jsoninfo = jsonString(infos);
		
		if( setInfoData(jsoninfo, null) ){
			setConvertService();
		}
	}
	
	/**
	 * Each argument is a JSON object of style options merged over the defaults, for example
	 * {"hide":"2"} or {"line":"1"}.
	 */
	public void setTableInfo(String convertHtmlTable, String convertHtmlHead, String convertHtmlData) {
		JSONObject jsontable = jsonString(convertHtmlTable)
				 , jsonhead = jsonString(convertHtmlHead)
				 , jsondata = jsonString(convertHtmlData);
		
		setHtmlTableData(jsontable, jsonhead, jsondata);
	}
	
	/**
	 * Rebuilds convertTableMap on each call. Keys from jsonoption overwrite same-named keys from
	 * jsoninfo, and both branches report success.
	 */
	private boolean setInfoData(JSONObject jsoninfo, JSONObject jsonoption) {
		convertTableMap = new HashMap<String, String>();
		
		if(jsoninfo != null){
			for(Object key : jsoninfo.keySet()){
				convertTableMap.put(String.valueOf(key), getB(jsoninfo.get(key)));
			}
		}
		
		if(jsonoption != null){
			for(Object key : jsonoption.keySet()){
				convertTableMap.put(String.valueOf(key), getB(jsonoption.get(key)));
			}
		}else{
			return true;
		}
		
		return true;
	}
	
	/**
	 * Default style: white background, 1px black border, empty HIDE and NO lists, normal black
	 * text, and no header rows.
	 */
	private void setHtmlTableData(){
		convertHtmlTableMap = new HashMap<String, String>();
		convertHtmlTableMap.put("BG",		"#FFFFFF");
		convertHtmlTableMap.put("BR", 		"1");
		convertHtmlTableMap.put("BC",	 	"#000000");
		convertHtmlTableMap.put("HIDE", 	"");
		convertHtmlTableMap.put("NO", 		"");
		
		convertHtmlHeadMap = new HashMap<String, String>();
		headerCnt = 0;
		convertHtmlHeadMap.put("BG",		"#FFFFFF");
		convertHtmlHeadMap.put("FS", 		"normal");
		convertHtmlHeadMap.put("FC",	 	"#000000");
		
		convertHtmlDataMap = new HashMap<String, String>();
		convertHtmlDataMap.put("FS", 		"normal");
		convertHtmlDataMap.put("FC",	 	"#000000");
	}
	
	/**
	 * Keys are upper-cased and values lower-cased before merging. For example {"bc":"#FF0000"} is
	 * stored as BC=#ff0000, and HIDE/NO text can then be matched against the lower-cased column
	 * names.
	 */
	private void setHtmlTableData(JSONObject htmlTable, JSONObject htmlHead, JSONObject htmlData){
		setHtmlTableData();
		
		if(htmlTable != null){
			for(Object key : htmlTable.keySet()){
				convertHtmlTableMap.put(String.valueOf(key).toUpperCase(), getB(htmlTable.get(key)).toLowerCase());
			}
		}
		
		if(htmlHead != null){
			for(Object key : htmlHead.keySet()){
				convertHtmlHeadMap.put(String.valueOf(key).toUpperCase(), getB(htmlHead.get(key)).toLowerCase());
			}
			// The header row count is only updated when head options are given; Integer.parseInt
			// throws if LINE holds non-numeric text.
			headerCnt = Integer.parseInt(get0(convertHtmlHeadMap.get("LINE")));
		}
		
		if(htmlData != null){
			for(Object key : htmlData.keySet()){
				convertHtmlDataMap.put(String.valueOf(key).toUpperCase(), getB(htmlData.get(key)).toLowerCase());
			}
		}
	}
	
	private void setConvertService() throws Exception{
		// Any TP value other than 0, 1 or 2 falls through the switch and produces nothing.
		int udsType = Integer.parseInt(get0(convertTableMap.get("TP")));
		
		switch(udsType) {
		case 0: commServiceTable();
			break;
		case 1:	commServiceDual();
			break;
		case 2: commServiceHtml();
			break;
		}
	}
	
	/**
	 * Executes the statement into convertTableResult and returns true whenever a statement object
	 * is set.
	 */
	private boolean convertObject() throws SQLException{
		if(convertObject != null){
			// PreparedStatement is a subtype of Statement, so it must be tested first; otherwise
			// the prepared query would be replaced by the convertDbObject text.
			if((convertObject instanceof PreparedStatement)){
				convertTableResult = ((PreparedStatement)convertObject).executeQuery();
			}else if((convertObject instanceof Statement)){
				convertTableResult = ((Statement)convertObject).executeQuery(convertDbObject.toString());
			}
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds convertTableList, one list per output row. DB "MERGE" groups rows by their first
	 * column, DB "JSON" expands JSON cells into keyed values, and any other value copies each
	 * column as a name/value map.
	 */
	private void commServiceTable() throws SQLException{
		if(convertObject()){
			try{
				ResultSetMetaData metaData = convertTableResult.getMetaData();
				List<Object> datalist = new ArrayList<Object>(), dataNode = new ArrayList<Object>();
				List<String> datahead = null;
				Map<String, String> node = new HashMap<String, String>();
				
				boolean nextRun = false;
				String dataname_buff = "", datavalue_buff = "";
				
				
				String dataType = getB(convertTableMap.get("DB"));
				// Consecutive rows sharing a column-1 value form one group, and column 2 holds
				// "key=value". For example, rows (A,"x=1"), (A,"y=2"), (B,"x=3") give
				// [{x=1},{y=2},{COL=A}] and [{x=3},{COL=B}], with the group key map placed last.
				if(dataType.equals("MERGE")) {
					while(convertTableResult.next()){
						String dataname = getB(metaData.getColumnName(1));
						String datavalue = getB(convertTableResult.getString(1));
						
						// A change in the column-1 value closes the previous group, adding its key
						// map after its entries.
						if(nextRun && !datavalue_buff.equals(datavalue)){
							node.put(dataname, datavalue_buff);
							dataNode.add(new HashMap<String, String>(node));
							node.clear();
							datalist.add(new ArrayList<Object>(dataNode));
							dataNode.clear();
						}
						
						// Column 2 must contain '='; the part before the first '=' is the key and
						// the next part is the value.
						String[] datavalue1 = getB(convertTableResult.getString(2)).split("=");
						node.put(datavalue1[0], datavalue1[1]);
						dataNode.add(new HashMap<String, String>(node));
						node.clear();
						
						dataname_buff = dataname;
						datavalue_buff = datavalue;
						
						nextRun = true;
					}
					
					// Flushes the last group, because the loop only flushes when the key changes.
					node.put(dataname_buff, datavalue_buff);
					dataNode.add(new HashMap<String, String>(node));
					datalist.add(new ArrayList<Object>(dataNode));
		            dataNode.clear();
				}else{
					while(convertTableResult.next()){
						for(int col = 1 ; col <= metaData.getColumnCount() ; col++){
							String dataname = getB(metaData.getColumnName(col));
							String datavalue = getB(convertTableResult.getString(col));
							
							// The column named by CX is kept as a single value, and every other
							// column is parsed as a JSON object with one map per key.
							if(dataType.equals("JSON")){
								if(dataname.equals(getB(convertTableMap.get("CX")))){
									node.put(dataname, datavalue);
									dataNode.add(new HashMap<String, String>(node));
									node.clear();
								}else{
									JSONObject jsondata = jsonString(datavalue);
									// Key order is taken from the first JSON cell and reused for
									// every later row.
									if(datahead == null){
										datahead = convertTableHead(jsondata);
									}
									
									for(String head : datahead) {
										node.put(head, getB(jsondata.get(head)));
										dataNode.add(new HashMap<String, String>(node));
							            node.clear();
									}
									
								}
							}else{
								node.put(dataname, datavalue);
								dataNode.add(new HashMap<String, String>(node));
					            node.clear();
							}
			            }
			            // Each result row becomes one list of single-key maps.
			            datalist.add(new ArrayList<Object>(dataNode));
			            dataNode.clear();
					}
				}
				
				convertTableList = datalist;
			}finally {
				// The result set is closed even when conversion throws.
				getCommClose(null, convertTableResult, null, null, null);
			}
			
		}
	}
	
	/**
	 * Returns the keys in the order they appear in the object's toJSONString text. The text is
	 * split on double quotes and the pieces that are keys are kept. For example, text
	 * {"b":"1","a":"2"} yields [b, a]. On an exception, the list built so far is returned.
	 */
	private List<String> convertTableHead(JSONObject jsonData) {
		Map<String, String> colHeadMap = new HashMap<String, String>();
		List<String> tableColHead = new ArrayList<String>();
		try {
			Set<String> objectKeys = jsonData.keySet();
			for(String colHead : objectKeys) {
				colHeadMap.put(colHead, colHead);
			}
			
			String[] sortColHead = jsonData.toJSONString().split("\"");
			for (int i=0; i<sortColHead.length; i++) {
				if(colHeadMap.get(sortColHead[i]) != null) {
					tableColHead.add(sortColHead[i]);
				}
			}
		} catch (Exception e) {
			errorLog(logger, "#setHeader ===> "+e);
		}
		return tableColHead;
	}
	
	/**
	 * Turns each result row into "SELECT value AS column, ..." lines joined by UNION ALL and
	 * wrapped in "SELECT * FROM ( ... ) AA". The script is appended to convertDualTable, which is
	 * never reset, so repeated calls accumulate text.
	 */
	private void commServiceDual() throws SQLException{
		if(convertConn == null){
			return;
		}
		
		if(convertDualTable == null){
			convertDualTable = new StringBuffer();
		}
		
		getHttpDecoder();
		getHttpRequest();
		
		boolean dualAdd = false;
		// DTP, when given, overrides the driver's product name. "oracle" anywhere in the name, in
		// any case, appends FROM DUAL to every row's select.
		String dbInformation = getB(convertConn.getMetaData().getDatabaseProductName());
		if(convertTableMap != null && !getB(convertTableMap.get("DTP")).equals("")){
			dbInformation = getB(convertTableMap.get("DTP"));
		}
				
		if(dbInformation.toLowerCase().indexOf("oracle") != -1){
			dualAdd = true;
		}
		
		if(convertObject()){
			Map<String, String> columnSkip;
			try{
				// PS is a slash-separated list of column names exempt from masking, for example
				// "NAME/TEL". "none" is always present in the map.
				columnSkip = new HashMap<String, String>();
				columnSkip.put("none","none");
				
				if(!getB(convertTableMap.get("PS")).equals("")){
					String[] passColumns = getB(convertTableMap.get("PS")).split("/");
					for(String column : passColumns){
						columnSkip.put(column, column);
					}
				}
				
				StringBuffer sqlDualTable = new StringBuffer();
				ResultSetMetaData metaData = convertTableResult.getMetaData();
				
				List<String> dualDataList = new ArrayList<String>();
				
				boolean nextRun = false;
				
				sqlDualTable.append("SELECT * FROM ( \r\n");
				while(convertTableResult.next()){
					// The separator is written before every row except the first, so the last row
					// gets the closing text after the loop instead.
					if(nextRun){
						sqlDualTable.append((dualAdd ? " FROM DUAL" : "")).append(" UNION ALL\r\n");
						convertDualTable.append(sqlDualTable.toString());
						
						sqlDualTable.setLength(0);
						dualDataList.clear();
					}
					
					for(int col = 1 ; col <= metaData.getColumnCount() ; col++){
						String column = getB(metaData.getColumnName(col));
						String value = getCommRA(getB(convertTableResult.getString(col)), "\"", "\\\"");
						
						// A column named ROWNUM in any case is aliased ROWCNT, since ROWNUM is a
						// reserved pseudo-column in Oracle.
						if(column.toUpperCase().equals("ROWNUM")){
							column = "ROWCNT";
						}
						
						// Only a type name of exactly "int" is emitted unquoted. Other values
						// become quoted literals with single quotes doubled, and they are masked
						// unless the column is in PS or SCT is "N".
						if(metaData.getColumnTypeName(col).equals("int")){
							dualDataList.add(value+" AS "+column);
						}else if(columnSkip.get(column) == null && !(getB(convertTableMap.get("SCT")).equals("N"))){
							dualDataList.add("'"+getCommRA(getDataSecurity(value), "'", "''")+"' AS "+column);
						}else{
							dualDataList.add("'"+getCommRA(value, "'", "''")+"' AS "+column);
						}
					}
					
					sqlDualTable.append("\tSELECT ");
					// The list's toString form, such as "[1 AS ID, 'ab' AS NM]", supplies the
					// comma-separated select list, with the brackets given to getCommRA.
					sqlDualTable.append(getCommRA(dualDataList.toString(), "[|]", "|"));
					nextRun = true;
				}
				
				// Runs only when at least one row was read, so an empty result adds nothing to
				// convertDualTable.
				if(nextRun){
					sqlDualTable.append((dualAdd ? " FROM DUAL" : "")).append("\r\n");
					sqlDualTable.append(") AA \r\n");
					convertDualTable.append(sqlDualTable.toString());
					
					sqlDualTable.setLength(0);
					dualDataList.clear();
				}
			} catch (Exception e) {
				throw e;
			}finally {
				getCommClose(null, convertTableResult, null, null, null);
			}
		}
	}
	
	/**
	 * Copies the decoder's parameters into a fresh convertConfigMap. getHttpRequest runs after
	 * this, so request values replace decoder values that share a name.
	 */
	private void getHttpDecoder(){
		if(convertHttpDecoder == null) return;
		convertConfigMap = new HashMap<String, String>();
		
		Enumeration<String> param = convertHttpDecoder.getParameterNamesEnum();
		while(param.hasMoreElements()){
			String paramKey = param.nextElement();
			String paramValue = getB(convertHttpDecoder.getParameterB(paramKey));
			convertConfigMap.put(paramKey, paramValue);
		}
	}
	
	/**
	 * Parameter values are decoded as EUC-KR when E says so and otherwise through getCommUTF. If
	 * convertTableMap is null they are stored as "". Attributes are read last and replace
	 * parameters that share a name.
	 */
	private void getHttpRequest(){
		if(convertConfigMap == null) convertConfigMap = new HashMap<String, String>();
		if(commHttpRequest == null) return;
		
		Enumeration<String> param = commHttpRequest.getParameterNames();
		while(param.hasMoreElements()){
			String paramKey = param.nextElement();
			String paramValue = "";
			if(convertTableMap != null){
				if(getB(convertTableMap.get("E")).equals("EUC-KR")){
					paramValue = getCommEUC(commHttpRequest.getParameter(paramKey));
				}else{
					paramValue = getCommUTF(commHttpRequest.getParameter(paramKey));
				}
			}
			convertConfigMap.put(paramKey, paramValue);
		}
		
		param = commHttpRequest.getAttributeNames();
		while(param.hasMoreElements()){
			String paramKey = param.nextElement();
			String paramValue = getB(commHttpRequest.getAttribute(paramKey));
			convertConfigMap.put(paramKey, paramValue);
		}
	}
	
	/**
	 * Reads the result one column at a time, from the last column to the first, rewinding with
	 * beforeFirst for each; the result set must therefore be scrollable. Each visible column
	 * becomes a list of JSON-escaped values, then the lists go through rowspan and colspan merging
	 * into td/tr markup.
	 */
	private void commServiceHtml() throws SQLException{
		if(convertObject()){
			try{
				jsonParser = new JSONParser();
				convertHtmlObject = new StringBuffer();
				convertHtmlColumn = new ArrayList<String>();
				List<Object> convertDataList = new ArrayList<Object>();
				List<String> listData = new ArrayList<String>();
				
				ResultSetMetaData metaData = convertTableResult.getMetaData();
				int col = metaData.getColumnCount();
				while(col>=1){
					convertTableResult.beforeFirst();
					String column = getB(metaData.getColumnName(col)).toLowerCase();
					// HIDE is matched as a substring against both the lower-cased column name and
					// its 1-based column number.
					if(convertHtmlTableMap.get("HIDE").indexOf(column) == -1 && convertHtmlTableMap.get("HIDE").indexOf(String.valueOf(col)) == -1){
						convertHtmlColumn.add(column);
						String value;
						while(convertTableResult.next()){
							// escaped for the JSON text each cell is built into
							value = JSONObject.escape(getB(convertTableResult.getString(col)));
							listData.add(value);
						}
						
						// Reversed so each column list runs from the last row to the first, which
						// is the order convertHtmlRowspan expects.
						Collections.reverse(listData);
						convertDataList.add(new ArrayList<Object>(listData));
						listData.clear();
					}
					col--;
				}
				
				// Restores left-to-right order. Index r of convertDataList, counted from the last
				// column, then maps to convertHtmlColumn.get(size-1-r).
				Collections.reverse(convertHtmlColumn);
				
				convertDataList = convertHtmlRowspan(convertDataList);
				// The rows replace the @HTMLDATA placeholder inside the table tag.
				convertHtmlObject.append(getCommRA(convertHtmlHeader(), "@HTMLDATA", convertHtmlColspan(convertDataList)));
			} catch (Exception e) {
				throw e;
			}finally {
				// The style maps are dropped after every HTML conversion, so setTableInfo must be
				// called again before the next one.
				if(this.convertHtmlColumn != null){
					this.convertHtmlColumn = null;
				}
				if(this.convertHtmlTableMap != null){
					this.convertHtmlTableMap = null;
				}
				if(this.convertHtmlHeadMap != null){
					this.convertHtmlHeadMap = null;
				}
				if(this.convertHtmlDataMap != null){
					this.convertHtmlDataMap = null;
				}
				getCommClose(null, convertTableResult, null, null, null);
			}
		}
	}
	
	private String convertHtmlHeader(){
		StringBuffer tableTag = new StringBuffer();
		
		tableTag.append("<table style='border-collapse:collapse;");
		tableTag.append(" border:").append(convertHtmlTableMap.get("BR")).append("px");
		tableTag.append(" solid ").append(convertHtmlTableMap.get("BC")).append(";");
		tableTag.append(" background: ").append(convertHtmlTableMap.get("BG")).append(";");
		tableTag.append("'>\r\n");
		tableTag.append("@HTMLDATA").append("</table>");
		
		return tableTag.toString();
	}
	
	/**
	 * Merges runs of equal values down each column. Each list arrives bottom-to-top and is
	 * reversed at the end, so the top cell of a run carries the run length and the cells below
	 * carry rowspan 0. For example, top-to-bottom A,A,B arrives as B,A,A and yields
	 * {2,A},{0,A},{1,B}. A column named in NO, or given by its 1-based position, gets rowspan 1
	 * for each value inside the loop.
	 */
	private List<Object> convertHtmlRowspan(List<Object> convertData){
		List<Object> convertDataList = new ArrayList<Object>();
		
		if(convertData == null || convertData.size() == 0){
			return convertDataList;
		}
		
		List<String> listData = new ArrayList<String>();		
		
		for(int row=0 ; row<convertData.size() ; row++){
			int mergeCnt = 0;
			boolean nextRun = false;
			String columnData_Buf = "";
			
			for(String columnData : (List<String>)convertData.get(row)){
				if(nextRun && !columnData_Buf.equals(columnData)){
					if(convertHtmlTableMap.get("NO").indexOf(String.valueOf((convertData.size()-row))) == -1
							&& convertHtmlTableMap.get("NO").indexOf(convertHtmlColumn.get(convertData.size()-row-1)) == -1){
						for(int n=1;n<mergeCnt;n++){
							listData.add("{\"rowspan\":\"0\",\"data\":\""+columnData_Buf+"\"}");
						}
						listData.add("{\"rowspan\":\""+mergeCnt+"\",\"data\":\""+columnData_Buf+"\"}");
						
					}else{
						for(int n=1;n<=mergeCnt;n++){
							listData.add("{\"rowspan\":\"1\",\"data\":\""+columnData_Buf+"\"}");
						}
					}
					mergeCnt = 0;
				}
				columnData_Buf = columnData;
				nextRun = true;
				mergeCnt++;
			}
			
			// Flushes the final run, which has no following value to trigger the flush inside the
			// loop.
			for(int n=1;n<mergeCnt;n++){
				listData.add("{\"rowspan\":\"0\",\"data\":\""+columnData_Buf+"\"}");
			}
			listData.add("{\"rowspan\":\""+mergeCnt+"\",\"data\":\""+columnData_Buf+"\"}");
			Collections.reverse(listData);
			convertDataList.add(new ArrayList<String>(listData));
			listData.clear();
		}
		
		return convertDataList;
	}
	
	/**
	 * For each row index, walks the columns from the last to the first and merges adjacent equal
	 * cell strings, adding the run length as colspan. The list is then reversed into left-to-right
	 * order. For example, cells X,X,Y give X with colspan 2 and Y with colspan 1. Rows below
	 * headerCnt are header rows and skip the NO checks.
	 */
	private String convertHtmlColspan(List<Object> convertData){
		String convertHtmlTag = "";
		if(convertData == null || convertData.size() == 0){
			return convertHtmlTag;
		}
		
		StringBuffer convertHtml = new StringBuffer();
		List<String> listData = new ArrayList<String>();
		boolean nextRun, headYn;
		
		int rowCnt = ((List<String>)convertData.get(0)).size();
		String columnData, columnData_Buf;
		int mergeCnt;
		
		headYn = false;
		for(int i=0;i<rowCnt;i++){
			nextRun = false;
			columnData = columnData_Buf = "";
			mergeCnt = 0;
			
			headYn = i<headerCnt;
			// Stops early for any column list shorter than the current row index.
			for(int col=0;col<convertData.size() && i<((List<String>)convertData.get(col)).size();col++){
				columnData = ((List<String>)convertData.get(col)).get(i);
				
			
				// A column listed in NO by name, or at 578 by position, flushes the run built so
				// far before it is added.
				if(!headYn && convertHtmlTableMap.get("NO").indexOf(convertHtmlColumn.get(convertData.size()-col-1)) != -1){
					listData.add(getCommRA(columnData_Buf, "\",\"", "\",\"colspan\":\""+mergeCnt+"\",\""));
					mergeCnt = 0;
				}
				if(!headYn && convertHtmlTableMap.get("NO").indexOf(String.valueOf((convertData.size()-col))) != -1){
					listData.add(getCommRA(columnData_Buf, "\",\"", "\",\"colspan\":\""+mergeCnt+"\",\""));
					mergeCnt = 0;
				}
				if(nextRun && !columnData_Buf.equals(columnData)){
					listData.add(getCommRA(columnData_Buf, "\",\"", "\",\"colspan\":\""+mergeCnt+"\",\""));
					mergeCnt = 0;
				}
				
				columnData_Buf = columnData;
				nextRun = true;
				mergeCnt++;
			}
			
			listData.add(getCommRA(columnData_Buf, "\",\"", "\",\"colspan\":\""+mergeCnt+"\",\""));
			Collections.reverse(listData);
			convertHtml.append(convertHtmlScript(new ArrayList<String>(listData), headYn));
			listData.clear();
		}
		
		convertHtmlTag = convertHtml.toString();
		// Clears the caller's list once the markup is built.
		convertData.clear();
		
		return convertHtmlTag;
	}
	
	/**
	 * Wraps one row's cell tags in a tr element.
	 */
	private String convertHtmlScript(List<String> listData, boolean headYn){
		StringBuffer htmlTag = new StringBuffer();
		
		htmlTag.append("\t<tr>\r\n");
		
		for(String jsondata : listData){
			htmlTag.append(convertHtmlStyle(jsondata, headYn));
		}
		
		htmlTag.append("\t</tr>\r\n");
		
		return htmlTag.toString();
	}
	
	/**
	 * A cell whose rowspan or colspan is "0" is covered by a merged neighbour and emits no td;
	 * spans of "1" omit the attribute. Header rows use the head map's background and font, while
	 * data rows use the table background and the data font. Any parse failure yields "".
	 */
	private String convertHtmlStyle(String jsondata, boolean headYn) {
		String htmlTag = "";
		try {
			JSONObject jsonTag = (JSONObject)jsonParser.parse(jsondata);
			
			String rowspan 	 = getB(jsonTag.get("rowspan"))
				 , colspan 	 = getB(jsonTag.get("colspan"))
				 , datavalue = getB(jsonTag.get("data"));
			
			StringBuffer styleTag = new StringBuffer("");
			
			
			if (!rowspan.equals("0") && !colspan.equals("0")) {
				styleTag.append("\t\t<td");
				styleTag.append(!rowspan.equals("1") ? " rowspan='"+rowspan+"'" : "");
				styleTag.append(!colspan.equals("1") ? " colspan='"+colspan+"'" : "");
				styleTag.append(" style='border-collapse:collapse;");
				styleTag.append(" border:").append(convertHtmlTableMap.get("BR")).append("px");
				styleTag.append(" solid ").append(convertHtmlTableMap.get("BC")).append(";");
				
				if(headYn) {
					styleTag.append(" background: ").append(convertHtmlHeadMap.get("BG")).append(";");
					styleTag.append(" font-weight: ").append(convertHtmlHeadMap.get("FS")).append(";");
					styleTag.append(" color: ").append(convertHtmlHeadMap.get("FC")).append(";");
				}else {
					styleTag.append(" background: ").append(convertHtmlTableMap.get("BG")).append(";");
					styleTag.append(" font-weight: ").append(convertHtmlDataMap.get("FS")).append(";");
					styleTag.append(" color: ").append(convertHtmlDataMap.get("FC")).append(";");
				}
				
				styleTag.append("'>");
				// The five HTML-special characters are passed to getCommRA together with their
				// entity forms.
				styleTag.append(getCommRA(datavalue, "&|<|>|\"|'", "&amp;|&lt;|&gt;|&quot;|&#39;")).append("</td>\r\n");
			}
			
			htmlTag = styleTag.toString();
		} catch (Exception e) {}
		return htmlTag;
	}
	
	/**
	 * Assigns logger from commLog. Both TP branches are empty, so the result is always "".
	 */
	private String initTableData(){
		logger = commLog;
		String tableData = "";
		
		try {
			if(getB(convertTableMap.get("TP")).equals("json")){
				
			}else if(getB(convertTableMap.get("TP")).equals("merge")){
				
			}
		} catch (Exception e) {
			
		}
		
		return tableData;
	}
	
	/**
	 * Parses one JSON row and returns its values in colHeader order. On a parse failure it logs
	 * the error and returns the list built so far.
	 */
	private List<String> setDataTree(String jsonData, List<String> colHeader){
		if (jsonParser == null) jsonParser = new JSONParser();
		
		List<String> tableRowData = null;
		try {
			tableRowData = new ArrayList<String>();
			
			JSONObject jsonObject = (JSONObject) jsonParser.parse(jsonData);
			for(String colkey : colHeader){
				tableRowData.add(getB(jsonObject.get(colkey)));
			}
			return tableRowData;
		}catch (Exception e) {
			errorLog(logger, "#setDataTree ===> "+e);
		}
		return tableRowData;
	}
	
	/**
	 * Builds tab-separated text: a header line starting with a tab for the corner, then one line
	 * per row head followed by its values, then a blank line. For example, heads [Q1,Q2] with row
	 * A [1,2] give "\tQ1\tQ2\r\nA\t1\t2\r\n\r\n". Rows of data are indexed by row head.
	 */
	private String initTableLoad(List<String> tableRowHead, List<String> tableColHead, List<List<String>> tableRowData){
		// tableRowHead is tested first, so the call with every list null, which happens when
		// convertTableList was never filled, returns "" before the other lists are touched.
		if(tableRowHead == null || tableRowHead.size() == 0 || tableColHead.size() == 0 || tableRowData.size() == 0){
			return "";
		}
		
		StringBuffer tableData = new StringBuffer();
		for (int i = 0; i < tableColHead.size(); i++) {
			tableData.append("\t").append(tableColHead.get(i));
		}
		tableData.append("\r\n");
		
		for (int i = 0; i < tableRowHead.size(); i++) {
			tableData.append(tableRowHead.get(i));
			
			List<String> rowData = tableRowData.get(i);
			
			for (int j = 0; j < rowData.size(); j++) {
				tableData.append("\t").append(rowData.get(j));
			}
			tableData.append("\r\n");
		}
		
		tableData.append("\r\n");
		
		return tableData.toString();
	}
	
	/**
	 * Joins convertRecord rows with a tab between cells and no trailing tab, ending each row with
	 * CRLF. Returns an empty buffer before any row is recorded.
	 */
	public StringBuffer getTable() {
		StringBuffer tableBuff = new StringBuffer("");
		try
		{
			if (convertRecord == null) return tableBuff; 
			List<?> data;
			for (int i = 0; i < convertRecord.size(); i++)
			{
				
				data = (List<?>) convertRecord.get(i);
				for (int j = 0; j < data.size(); j++)
				{
					tableBuff.append(data.get(j));
					
					if(j < data.size() - 1) {
						tableBuff.append("\t");
					}
				}
				
				tableBuff.append("\r\n");
			}
		} catch (Exception e) {
			return tableBuff;
		}
		
		return tableBuff;
	}
	
	/**
	 * Builds chart text from convertTableList, which the TP 0 path fills. Each row's CX value
	 * becomes its row head, and the other keys are its values. CY gives the columns, either "AUTO"
	 * or a list such as "Q1<>Q2".
	 */
	private String convertChartData() throws Exception{
		String convertTable = "";
		List<String> tableColHead = null;
		List<String> tableRowHead = null;
		List<List<String>> tableRowData = null;
		
		/*CX: row header key*/
		/*CY: column headers ("AUTO" or "<>"-separated list)*/
		
		boolean headAuto = false;
		
		if (convertTableList != null) {
			tableColHead = new ArrayList<String>();
			String tableXData = getB(convertTableMap.get("CX"))
					, tableYData = getB(convertTableMap.get("CY"));
					
			if(tableYData.equals("AUTO")) {//header data all include 
				headAuto = true;
			}else if(!tableYData.equals("")) {//header data include
				for(String col : tableYData.split("<>")){
					tableColHead.add(col);
				}
			}
			
			tableRowHead = new ArrayList<String>();
			tableRowData = new ArrayList<List<String>>();
			
			
			for(Object tableList : convertTableList) {// tableList size
				try {
					JSONObject rowData = new JSONObject();
					
					for(Object tableCol : (List<?>)tableList) {// tableCol size
						for(String mapKey : ((Map<String, String>) tableCol).keySet()) {
							
							if(tableXData.equals(mapKey)) {
								tableRowHead.add(getB(((Map<String, String>)tableCol).get(mapKey)));
							}else {
								// With AUTO, key names are collected as column heads in the order
								// met.
								if(headAuto) {
									tableColHead.add(mapKey);
									
								}
								rowData.put(mapKey, getB(((Map<String, String>)tableCol).get(mapKey)));
							}
						}
					}
					
					// Reset after the first row, so only that row supplies the AUTO column heads.
					headAuto = false;
					
					// Values are picked in column-head order through setDataTree; a row that
					// raises NullPointerException is skipped.
					tableRowData.add(new ArrayList<String>(setDataTree(rowData.toJSONString(), tableColHead)));
				} catch(NullPointerException e) {
				}
			}
		}
		
		convertTable = initTableLoad(tableRowHead, tableColHead, tableRowData);
		return convertTable;
	}
	
	/**
	 * Returns the accumulated dual script, or "" when it holds five characters or fewer. When the
	 * udsParams JSON has save "true", the script is also written to pdfPath followed by an
	 * optional "savename_", the product name with spaces as underscores, the DB user name and
	 * ".txt".
	 */
	private String convertDataSave() throws Exception {
		if(convertDualTable == null || convertDualTable.length()<=5) return "";
		StringBuffer saveInfo = new StringBuffer();
		
		// Properties inherited from CommControl take priority over AIScriptManager's settings.
		if(commProperties != null){
			saveInfo.append(getB(commProperties.getProperty("pdfPath")));
		}else{
			saveInfo.append(getB(AIScriptManager.aiProps.getProperties("pdfPath")));
		}
		
		
		// convertConfigMap exists here: a non-empty convertDualTable means commServiceDual ran
		// getHttpRequest, which creates the map.
		if(!getB(convertConfigMap.get("udsParams")).equals("")){
			jsonParser = new JSONParser();
			JSONObject jsonUdsParam = (JSONObject) jsonParser.parse(getB(convertConfigMap.get("udsParams")));
			String save = getB(jsonUdsParam.get("save"));
			if(save.equals("true")){
				String basePath = saveInfo.toString();
				String savename = getB(jsonUdsParam.get("savename"));
				if(!savename.equals("")) saveInfo.append(savename).append("_");
				saveInfo.append(getCommRA(getB(convertConn.getMetaData().getDatabaseProductName())," ", "_")).append(getB(convertConn.getMetaData().getUserName()));
				
				// The file is written only when its path resolves inside the base folder.
				if(isInsideFolder(basePath, saveInfo.toString()+".txt")){
					getCommSave(saveInfo.toString()+".txt", convertDualTable.toString());
				}
			}
		}
		
		return convertDualTable.toString();
	}
	
	/**
	 * Appending "x" and taking the parent turns basePath into its directory part. For example,
	 * "/data/pdf/" becomes /data/pdf, while "/data/pdf" becomes /data. Canonical paths resolve
	 * ".." segments, and the trailing separator keeps /data/pdf2 from counting as inside
	 * /data/pdf.
	 */
	private boolean isInsideFolder(String basePath, String filePath) throws IOException {
		String base = new File(basePath + "x").getAbsoluteFile().getParentFile().getCanonicalPath();
		String target = new File(filePath).getAbsoluteFile().getCanonicalPath();
		return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
	}
	
	/**
	 * Keeps the first length/2 characters and replaces the rest with '*'. For example, "abcdef"
	 * becomes "abc***" and "12345" becomes "12***".
	 */
	private String getDataSecurity(String value){
		if (getSecurityCk(value) ){
			int securityLength;
			StringBuffer valueBuff = new StringBuffer(value);
			securityLength = value.length()/2;
			valueBuff.setLength(securityLength);
			for(int i=securityLength;i<value.length() ;i++ ){
				valueBuff.append("*");
			}
			
			value = valueBuff.toString();
			
			return value;
		}
		
		return value;
	}
	
	/**
	 * Values of length 0 or 1 are not masked, and neither are 10-character values containing '/'
	 * or '-'. Every other value is masked, including values of 30 or more characters.
	 */
	private boolean getSecurityCk(String value) {		
		if (value.length() <= 1) {
			return false;
		}else if (value.length() < 30) {
			// 10-character date-like values (xxxx/xx/xx or xxxx-xx-xx) are not masked
			if (value.length() == 10 && value.split("/").length > 1) {
				return false;
			}else if (value.length() == 10 && value.split( "-" ).length > 1) {
				return false;
			}
			return true;
		}else {
			return true;
		}
	}
	
	public final String getChart() {
		return initTableData();
	}
	
	/**
	 * Also performs the optional file save described in convertDataSave.
	 */
	public final String getDualTable() throws Exception {
		return convertDataSave();
	}
	
	/**
	 * Reads convertTableList, so a TP 0 conversion must have run first; otherwise it returns "".
	 */
	public final String chartData() throws Exception {
		return convertChartData();
	}
	
	/**
	 * Stays "" until a TP 2 conversion has built the HTML.
	 */
	public final String getHtmlTable(){
		return this.convertHtmlObject != null ? this.convertHtmlObject.toString() : "";
	}
}
