/*
 * Turns JDBC query results, or column values pushed in by the caller, into named data sets, and
 * answers later queries on them through a local SQLite connection. setSqlRun and setSqldb store
 * each data set in commDataMap as a Map holding DATASQL (one literal SELECT per row joined by
 * UNION ALL, wrapped as subquery VIP_SQL), COUNT, COLUMN and COLUMN_COUNT. resultStr, resultMap,
 * resultList, resultSet and resultCount run that text, with caller WHERE or GROUP BY text
 * appended, on jdbc:sqlite:dataset.db. setMergeData joins two stored sets into a MERGE entry, and
 * setPlanRun folds dated rows into per-day slots under PLAN_TABLE. setPlanXml renders all of
 * commDataMap as XML, and setCols, setRows and setTable fill a separate table map that isTable
 * checks. The JDBC handle fields are shared and reused by every query, and both close methods do
 * nothing when the config key CLOSE is "N".
 */
package com.valmeto.common.uds;

import com.valmeto.common.sys.CommControl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * DESC    xml, sql, table 데이터셋 생성
 */
public class CommDataSet extends CommControl {
	
	// 사용 변수
	private List<Object> tablerows;
	/**
	 * Columns of the row being built by setCols; setRows copies them into tablerows and then
	 * clears this map.
	 */
	private Map<String, String> tablecols;
	/**
	 * Node name to list of row maps, filled by setTable and read by isTable.
	 */
	private Map<String, Object> tablemap;
	
	// sql union sql|xel|uds
	private Map<String, Object> datasetSQL_map;
	/**
	 * "'value' AS key" fragments for the row now being built by setSqldb(key, value).
	 */
	private List<String> datasetSQL_cols;
	/**
	 * Finished one-row SELECT strings, one per setSqldb() call, joined by setSqldb(key).
	 */
	private List<String> datasetSQL_rows;
	/**
	 * Column names, recorded only while the first row of a set is built, so each name appears once
	 * per set.
	 */
	private List<String> datasetSQL_keys = new ArrayList<String>();
	private List<Object> commDataList;	
	/**
	 * Key to either a data-set Map (COUNT, COLUMN, COLUMN_COUNT, DATASQL) or, for PLAN_TABLE, a
	 * List of row maps.
	 */
	private Map<String, Object> commDataMap;
	/**
	 * Settings parsed from the JSON infos: IF, DAY, TEXT and DATE drive setPlanRun, and CLOSE "N"
	 * turns off both close methods.
	 */
	private Map<String, String> commDataConfigMap;
	
	/**
	 * Opened only by getSqlRun and getSqlCount, and released by close().
	 */
	private Connection commDataConnection = null;
	private PreparedStatement commDataPreStatement;
	private Statement commDataStatement;
	private ResultSet commDataResultSet;
	/**
	 * The caller-supplied statement or result set from the last setSqlRun or setPlanRun, closed by
	 * the four-argument close.
	 */
	private Object commDataObject;
	
	private Logger logger;
	
	/*********************************************************
	 * UDS 생성
	 *********************************************************/
	public CommDataSet() {};
	public CommDataSet(Logger log) 
	{
		logger = log;
	}
	
	// XML,SQL UDS CommDataMap 셋팅
	public CommDataSet(PageContext pageContext) {
		
		commPageContext = pageContext;
		initLogger("CommDataSet");
	}
	
	// XML,SQL UDS CommDataMap 셋팅
	public CommDataSet(PageContext pageContext, String infos) {
		
		commPageContext = pageContext;
		// Without this constructor commDataConfigMap stays null, so close never skips and
		// setPlanRun has no settings to read.
		setInfoData(infos);
		initLogger("CommDataSet");
	}
	
	/*********************************************************
	 * 설정 관련 start
	 *********************************************************/
	private void setInfoData(String infos)
	{
		// A fresh map, so settings from an earlier call are not kept; every JSON key is stored as
		// a string.
		commDataConfigMap = new HashMap<String, String>();
		JSONObject jsoninfo = jsonString(infos);
		if(jsoninfo != null) {
			for(Object key:jsoninfo.keySet()) {
				commDataConfigMap.put(String.valueOf(key), getB(jsoninfo.get(key)));
			}
		}		
	}
	
	/*********************************************************
	 * 머지 관련 start
	 *********************************************************/
	public void setMergeData(String infos)
	{
		initMergerData(jsonString(infos));
	}
	
	private void initMergerData(JSONObject jsoninfo)
	{		
		// Unparsable or empty JSON leaves commDataMap unchanged.
		if(jsoninfo == null) return;
		
		// KEY1 and KEY2 name two stored data sets, and MGOUT names the column both share; if any
		// of the three is missing, nothing is merged.
		if(jsoninfo.get("KEY1") != null && jsoninfo.get("KEY2") != null && jsoninfo.get("MGOUT") != null) {
			StringBuffer mergeSql = new StringBuffer();
			if(commDataMap != null) {
				Map<String, String> datamap1 = (Map<String, String>) commDataMap.get(getB(jsoninfo.get("KEY1")));
				Map<String, String> datamap2 = (Map<String, String>) commDataMap.get(getB(jsoninfo.get("KEY2")));
				// a query with no rows stored no data set: there is nothing to merge
				if(datamap1 == null || datamap2 == null) return;
				// COLUMN holds names already qualified by their set key (e.g. "A.X,A.Y"), which
				// resolve because each subquery below is aliased by that same key.
				mergeSql.append(String.format("SELECT %s, %s FROM (\r\n", getB(datamap1.get("COLUMN")), getB(datamap2.get("COLUMN"))));
				
				// The set with the larger COUNT goes on the left of the LEFT OUTER JOIN so all its
				// rows are kept; e.g. KEY1 with 5 rows and KEY2 with 3 puts KEY1 on the left, and
				// equal counts put KEY2 on the left.
				if(Integer.parseInt(get0(datamap1.get("COUNT"))) > Integer.parseInt(get0(datamap2.get("COUNT")))) {
					mergeSql.append(String.format("%s ) %s LEFT OUTER JOIN \r\n( %s ) %s\r\n",
							getB(datamap1.get("DATASQL")), getB(jsoninfo.get("KEY1")), getB(datamap2.get("DATASQL")), getB(jsoninfo.get("KEY2"))));
				}else {
					mergeSql.append(String.format("%s ) %s LEFT OUTER JOIN \r\n( %s ) %s\r\n",
							getB(datamap2.get("DATASQL")), getB(jsoninfo.get("KEY2")), getB(datamap1.get("DATASQL")), getB(jsoninfo.get("KEY1"))));
				}
				
				mergeSql.append(String.format(" ON %s.%s = %s.%s", getB(jsoninfo.get("KEY1")), getB(jsoninfo.get("MGOUT"))
						, getB(jsoninfo.get("KEY2")), getB(jsoninfo.get("MGOUT"))));
				
				Map<String, String> dataResultMap = new HashMap<String, String>();
				dataResultMap.put("DATASQL", String.valueOf(mergeSql));				
				// Stored under the fixed key MERGE with only DATASQL, replacing any earlier merge,
				// so it can be read through the result methods.
				commDataMap.put("MERGE", new HashMap<String, String>(dataResultMap));
				dataResultMap.clear();
			}
		}
	}
	
	/*********************************************************
	 * SQL 데이터셋 생성 start
	 *********************************************************/
	public void setSqlRun(String commDataKey, Object commDataObject) throws SQLException
	{
		try {				
			initSqlObject(commDataObject);			
			// The first "/" part is the storage key and column alias; an optional second part is
			// "NUM" or a "GB:" part, e.g. "SALES/GB:," splits each value on ",".
			String commDatakeys[] = commDataKey.split("/");	
			if(commDataResultSet != null) {
				
				if(commDataMap == null) commDataMap = new HashMap<String, Object>();
				
				// False while the first row is read, so column names and commas are gathered from
				// that row only.
				boolean nextRun = false;
				ResultSetMetaData resultSetMetaData = commDataResultSet.getMetaData();
				StringBuffer dualsql = new StringBuffer();
				Map<String, String> dataResultMap = new HashMap<String, String>();	
				// Comma-joined "key.column" list taken from the first row, later stored as COLUMN.
				StringBuffer columnName = new StringBuffer();
				// Split-mode column aliases from the first row; later rows reuse them by position.
				List<String> columnNm = new ArrayList<String>();
				List<String> columnList = null;
				
				int totalCount = 0;
				Map<String, String> listOption = new HashMap<String, String>();
				if(commDatakeys.length > 1) {
					if(commDatakeys[1].equals("NUM")) {
						listOption.put("NUM", "NUM");
					}					
					else if(commDatakeys[1].indexOf("GB") != -1) {						
						
						String[] commDataGb = commDatakeys[1].split(":");
						if(commDataGb.length > 1) {
							// The delimiter is passed to String.split, so it is read as a regular
							// expression.
							listOption.put("splitGb", commDataGb[1]);
						}
					}
				}
				
				while(commDataResultSet.next()){
					
					dualsql.append("\tSELECT ");					
					
					// 첫번째 열에 일련번호 셋팅
					if(listOption.get("NUM") != null) {
						// Row number starting at 0, so the first row gets "0 AS NUM".
						dualsql.append(String.format("%s AS NUM,\t", totalCount));
					}
					
					boolean forRun = false;
					columnList = new ArrayList<String>();
					for(int col=0; col<resultSetMetaData.getColumnCount(); col++) {
						
						if(forRun && !nextRun) {
							columnName.append(",");
						}
						
						String keyName = getB(resultSetMetaData.getColumnName(col+1));
						// SQL 문자열 리터럴에 들어가므로 작은따옴표를 이스케이프한다.
						String keyValue = getB(commDataResultSet.getString(col+1)).replace("'", "''");

						if(listOption.get("splitGb") != null) { // 그룹명 구분자기준 갯수만큼 컬럼을 생성한다.
							
							// In split mode the first row acts as a header: each piece becomes its
							// own alias, and a numeric piece is aliased "NUM". E.g. first row
							// "A,B" gives 'A' AS 'A', 'B' AS 'B', and a later "1,2" gives '1' AS
							// 'A', '2' AS 'B'.
							Object[] dataValue = keyValue.split(getB(listOption.get("splitGb")));
							for(int n=0; n<dataValue.length; n++) {								
								
								if(!nextRun) {
									Object value = dataValue[n];
									try {
										Double.parseDouble(get0(dataValue[n]));
										dataValue[n] = "NUM";
									}catch(Exception e) {										
									}finally {
										columnNm.add(String.valueOf(dataValue[n]));
										columnList.add(String.format("'%s' AS '%s'", value, dataValue[n]));
									}									
								}
								else {	
									// A later row with more pieces than the first row throws
									// IndexOutOfBoundsException, which the catch below rethrows as
									// SQLException.
									columnList.add(String.format("'%s' AS '%s'", dataValue[n], columnNm.get(n)));
								}
							}
						}
						else {
							
							if(!nextRun) {
								columnName.append(String.format("%s.%s", commDatakeys[0], keyName));
							}
							
							// Only the exact type names "int" and "numeric" are written unquoted,
							// with an empty value turned into null; e.g. an int value 42 gives "42
							// AS 'QTY'".
							if(resultSetMetaData.getColumnTypeName(col+1).equals("int") || resultSetMetaData.getColumnTypeName(col+1).equals("numeric")) {								
								columnList.add(String.format("%s AS '%s'", keyValue.equals("") ? "null" : keyValue, keyName));
							}
							else {								
								columnList.add(String.format("'%s' AS '%s'", keyValue, keyName));
							}
						}
						
						forRun = true;
					}
					
					nextRun = true;
					totalCount++;
					dualsql.append(getCommRA(columnList.toString(), "[|]", "|"));
					dualsql.append(" UNION ALL\n");
				}
				
				listOption.clear();				
				// Closes the caller's statement or result set as soon as the rows are copied, so
				// the caller must not read them afterwards.
				close(commDataObject, commDataPreStatement, commDataStatement, null);
				
				// A result with no rows stores nothing, so an earlier entry under the same key
				// stays in place.
				if(nextRun) {
					dataResultMap.put("COLUMN", String.valueOf(columnName));
					// Counts only split-mode columns, so it is 0 for a plain result.
					dataResultMap.put("COLUMN_COUNT", String.valueOf(columnNm.size()));
					dataResultMap.put("COUNT", String.valueOf(totalCount));
					// Drops the last 10 characters, which removes "UNION ALL\n" after the final
					// row and leaves its leading space.
					dualsql.setLength(dualsql.length() - 10);
					// Wrapping the rows as subquery VIP_SQL lets a WHERE clause added later filter
					// on the aliased column names.
					dataResultMap.put("DATASQL", String.format("SELECT * FROM (\n%s\n) VIP_SQL ", dualsql.toString()));					
					// A copy is stored because dataResultMap is cleared on the next line.
					commDataMap.put(commDatakeys[0], new HashMap<String, String>(dataResultMap));
					dataResultMap.clear();
				}
			}
		}catch(Exception e) {			
			debugLog(logger, "#setSqlRun ===> " + e);
			close(commDataObject, commDataPreStatement, commDataStatement, null);
			// Statements are closed before rethrowing, and non-SQL errors are wrapped so callers
			// only catch SQLException.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}		
	}
	
	private Object getSqlRun(int resultType, String mapkey, String wheredata, String columnname) throws SQLException
	{
		Object sqlDataObject = null;
		try {
			
			// Releases the result set, statements and connection left by the previous query,
			// including one handed out by resultSet.
			this.close();
			
            Class.forName("org.sqlite.JDBC");
			// Opened before the lookups below, so a missing key returns null with this connection
			// still open until the next close.
			commDataConnection = DriverManager.getConnection("jdbc:sqlite:dataset.db");
			
			if(commDataMap == null) return null;			
			Map<String, String> dataMap = (Map<String, String>) commDataMap.get(mapkey);
			if(dataMap == null) return null;
			
			StringBuffer dataBuff = new StringBuffer(getB(dataMap.get("DATASQL")));			
			// wheredata is appended as raw SQL after the VIP_SQL alias; a null wheredata throws
			// and comes back as SQLException.
			if(!wheredata.equals("")) {
				dataBuff.append("\r\nWHERE ").append(wheredata);
			}
			
			debugLog(logger, "#SQLITE-QUERY ================================");
			debugLog(logger, dataBuff.toString());
			debugLog(logger, "#SQLITE-QUERY ================================");
			
			commDataPreStatement = commDataConnection.prepareStatement(dataBuff.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			commDataResultSet = commDataPreStatement.executeQuery();

			// 0 returns one column of the first row, 1 the open ResultSet, 2 the first row as a
			// map, and 3 all rows as a list. With no rows, 0 and 2 give null and 3 an empty list;
			// any other code gives null.
			switch(resultType)
			{
				case 0 : // columnname 값만 추출한다...
					if(commDataResultSet.next()) {
						sqlDataObject = setFieldVariableFrom(commDataResultSet).get(columnname);
					}
					break;
					
				case 1 : // resultset
					sqlDataObject = commDataResultSet;
					break;
					
				case 2 : // resultmap
					if(commDataResultSet.next()) {
						if(!columnname.equals("")) {
							sqlDataObject = getFieldSort(setFieldVariableFrom(commDataResultSet), columnname);
						}
						else {
							sqlDataObject = setFieldVariableFrom(commDataResultSet);
						}
					}
					break;
					
				case 3 : // resultlist					
					sqlDataObject = new ArrayList<Map<String, Object>>();	
					while(commDataResultSet.next()) {
						if(!columnname.equals("")) {
							((List<Object>)sqlDataObject).add(getFieldSort(setFieldVariableFrom(commDataResultSet), columnname));
						}
						else {
							((List<Object>)sqlDataObject).add(setFieldVariableFrom(commDataResultSet));
						}
					}
					break;
			}			
		}catch(Exception e) {			
			debugLog(logger, "#getSqlRun ===> " + e);
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}
		
		return sqlDataObject;		
	}	
		
	/*********************************************************
	 * 일정 작업 start
	 *********************************************************/
	public void setPlanRun(String commDataKey, Object commDataObject) throws SQLException
	{
		try {			
			initSqlObject(commDataObject);
			if(commDataResultSet != null) {				
				
				if(commDataMap == null) commDataMap = new HashMap<String, Object>();
				
				commDataList = new ArrayList<Object>();
				// IF holds "/"-separated grouping columns, DAY and TEXT name the columns copied
				// into day slots, and DATE names the start and end day columns as "start/end".
				boolean ifFlag = commDataConfigMap.get("IF") != null;
				String ifStr[] = getB(commDataConfigMap.get("IF")).split("/");
				String dayStr = getB(commDataConfigMap.get("DAY"));
				String textStr = getB(commDataConfigMap.get("TEXT"));
				String dateStr[] = getB(commDataConfigMap.get("DATE")).split("/");
				// String.split drops trailing empty parts, so this is true only for text made of
				// "/" alone, such as "/".
				if(dateStr.length == 0) return;
				
				Map<String, String> metaDataMap = new HashMap<String, String>();			
				Map<String, String> weekDay = getWeekDay();
				Map<String, String> metaDataMapBuff = null;
				boolean isRun = false;
				
				// 조회 칼럼정보
				ResultSetMetaData resultSetMetaData = commDataResultSet.getMetaData();
				
				// metaDataMap is reused for each row, so each row's values overwrite the previous
				// row's values under the same column names.
				while(commDataResultSet.next()){
										
					for(int col=1; col<=resultSetMetaData.getColumnCount(); col++) {
						
						String keyName = getB(resultSetMetaData.getColumnName(col));
						String keyValue = getB(commDataResultSet.getString(col));						
						metaDataMap.put(keyName, keyValue);						
					}
							
					// From the second row on, and only with IF set, the buffered previous row is
					// written out when a grouping column changes or the dates call for a new row.
					if(isRun && ifFlag) {
						boolean addFlag = false;
						for(String key:ifStr) {
							if(!getB(metaDataMap.get(key)).equals(getB(metaDataMapBuff.get(key)))) {
								addFlag = true;
							}
						}
						
						int onLoadStartDt = Integer.parseInt(get0(metaDataMap.get(dateStr[0])));
						int onLoadEndDt = Integer.parseInt(get0(metaDataMap.get(dateStr[1])));
						int onSaveStartDt = Integer.parseInt(get0(metaDataMapBuff.get(dateStr[0])));
						int onSaveEndDt = Integer.parseInt(get0(metaDataMapBuff.get(dateStr[1])));
						
						// E.g. with the buffered row covering days 5–10, a new row for 12–15
						// starts a new output row (15 > 5), while one for 1–5 passes both tests
						// and is merged into the same row.
						if(onLoadEndDt > onSaveStartDt) addFlag = true;
						else if(onSaveEndDt < onLoadStartDt) addFlag = true;
						
						if(addFlag) {
							// The written row gets all 62 day slots, then the slots reset to
							// blanks for the next group.
							for(String key:weekDay.keySet()) {							
								metaDataMapBuff.put(key, getB(weekDay.get(key)));
							}
							
							commDataList.add(new HashMap<String, String>(metaDataMapBuff));
							metaDataMapBuff.clear();
							weekDay = getWeekDay();
						}						
					}
					
					int startDate, endDate;					
					// A blank or non-numeric day throws NumberFormatException, which the catch
					// only logs, so PLAN_TABLE is not stored.
					startDate = Integer.parseInt(getB(metaDataMap.get(dateStr[0])));
					endDate = Integer.parseInt(getB(metaDataMap.get(dateStr[1])));
					
					// Fills each day from start to end inclusive; e.g. 3 to 5 sets WEEK_DAY03 to
					// WEEK_DAY05 and the matching WEEK_TEXT keys.
					for(int i=startDate; i<=endDate; i++) {
						weekDay.put(String.format("WEEK_DAY%02d", i), getB(metaDataMap.get(dayStr)));
						weekDay.put(String.format("WEEK_TEXT%02d", i), getB(metaDataMap.get(textStr)));
					}
					
					// Buffers a copy of this row as the base of the output row; without IF every
					// row lands in one output row, built on the last row's columns.
					metaDataMapBuff = new HashMap<String, String>(metaDataMap);
					isRun = true;
				}
				
				// The loop only writes rows when the next row arrives, so the last buffered row is
				// written here.
				if(isRun) {
					for(String key:weekDay.keySet()) {							
						metaDataMapBuff.put(key, getB(weekDay.get(key)));
					}		
					
					commDataList.add(new HashMap<String, String>(metaDataMapBuff));
					metaDataMapBuff.clear();
				}
				
				commDataMap.put("PLAN_TABLE", commDataList);
			}
			
			close(commDataObject, commDataPreStatement, commDataStatement, null);
		}catch(Exception e) {			
			debugLog(logger, "#setPlanRun ===> " + e);
		}		
	}
	
	/**
	 * 62 blank entries, WEEK_DAY01–WEEK_DAY31 and WEEK_TEXT01–WEEK_TEXT31, padded to two digits so
	 * keys sort in day order.
	 */
	private Map<String, String> getWeekDay() {
		
		Map<String, String> weekDay = new HashMap<String, String>(); 
		for(int i=1; i<=31; i++) 
		{
			weekDay.put(String.format("WEEK_DAY%02d", i), "");
			weekDay.put(String.format("WEEK_TEXT%02d", i), "");
		}
		
		return weekDay;
	}
	
	/*********************************************************
	 * 기타 함수
	 *********************************************************/
	private void initSqlObject(Object commDataObject)  throws SQLException
	{
		// Kept so the four-argument close can close it after the rows are read.
		this.commDataObject = commDataObject;		
		
		if(commLog != null) {
			this.logger = commLog;
		}
		
		// A PreparedStatement is executed here and a ResultSet is used as is; a plain Statement is
		// only stored and yields no rows. Any other type is ignored.
		if(commDataObject instanceof PreparedStatement) {
			commDataPreStatement = (PreparedStatement) commDataObject;	
			commDataResultSet = commDataPreStatement.executeQuery();	
		}
		else if(commDataObject instanceof Statement) {	
			commDataStatement = (Statement) commDataObject;	
		}
		else if(commDataObject instanceof ResultSet) {	
			commDataResultSet = (ResultSet) commDataObject;	
		}
	}
	
	/**
	 * Keeps only the "/"-separated columns asked for; e.g. "A/B" returns a map with A and B, and a
	 * name not in the row maps to null.
	 */
	private Map<String, Object> getFieldSort(Map<String, Object> datamap, String columnname)
	{
		Map<String, Object> newdatamap = new HashMap<String, Object>();
		String[] columnnames = columnname.split("/");
		for(String key:columnnames) {
			newdatamap.put(key, datamap.get(key));
		}
		
		return newdatamap;
	}
	

	/*********************************************************
	 * 메모리 전용 데이터셋 start
	 * 데이터셋 생성 순서
	 * setSqldb(key, value) (모든 컬럼값) > setSqldb() > setSqldb(tablename)
	 *********************************************************/	
	private int getSqlCount(String mapkey, String wheredata, String groupby)
	{
		if(commDataMap == null) return 0;
		
		Map<String, String> dataMap = (Map<String, String>) commDataMap.get(mapkey);
		if(dataMap == null) return 0;
		
		// With no filter the stored COUNT is returned without a query, and "COL_CNT" in both
		// arguments returns the stored COLUMN_COUNT.
		if(wheredata.equals("") && groupby.equals("")) {
			return Integer.parseInt(get0(dataMap.get("COUNT")));
		}
		else if(wheredata.equals("COL_CNT") && groupby.equals("COL_CNT")) {
			return Integer.parseInt(get0(dataMap.get("COLUMN_COUNT")));
		}
		
		int sqlCount = 0;
		try {
			
			this.close();
			
            Class.forName("org.sqlite.JDBC");
			commDataConnection = DriverManager.getConnection("jdbc:sqlite:dataset.db");
			
			StringBuffer dataBuff = new StringBuffer("SELECT COUNT(*) AS NUM FROM (\r\n");
			if(!groupby.equals("")) {
				// With groupby, the groups are counted: the inner query groups the data set, and
				// the outer COUNT(*) counts the grouped rows.
				dataBuff.append("SELECT ").append(groupby).append(" FROM(\r\n");
				dataBuff.append(getB(dataMap.get("DATASQL"))).append("\r\n) VIP_SQL1\r\n");
				if(!wheredata.equals("")) dataBuff.append("WHERE ").append(wheredata).append("\r\n");
				dataBuff.append("GROUP BY ").append(groupby).append("\r\n)");
			}
			else {
				dataBuff.append(getB(dataMap.get("DATASQL"))).append(")");
				if(!wheredata.equals("")) {
					dataBuff.append("\r\nWHERE ").append(wheredata);
				}
			}

			commDataPreStatement = commDataConnection.prepareStatement(dataBuff.toString(), ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);			
			commDataResultSet = commDataPreStatement.executeQuery();
			if(commDataResultSet != null) {
				// COUNT(*) always yields exactly one row, so next() is not checked.
				commDataResultSet.next();
				sqlCount = commDataResultSet.getInt(1);
			}
			
		} catch(Exception e) {
			// Any failure is logged and yields 0, so callers cannot tell an error from an empty
			// count.
			debugLog(logger, "#getSqlRun ===> " + e);
		} finally {
			// Closes this query's handles but does not null the fields; the next close() closes
			// them again and ignores the errors.
			close(commDataResultSet, commDataPreStatement, null, commDataConnection);
		}
		
		return sqlCount;
	}
	
	// 2. 모은 컬럼값을 한 행의 SELECT 문으로 만든다
	public void setSqldb()
	{
		if(datasetSQL_rows == null) datasetSQL_rows = new ArrayList<String>();
		// Needs at least one setSqldb(key, value) call first, since datasetSQL_cols is created
		// only there.
		String dataset = getCommRA(datasetSQL_cols.toString(), "[|]", "SELECT | UNION ALL ");
		// Cleared so the next setSqldb(key, value) calls start a new row.
		datasetSQL_cols.clear();
		datasetSQL_rows.add(dataset);
	}
	
	// 3. setSqldb(tablename) 호출
	public void setSqldb(String key)
	{
		if(datasetSQL_map == null) datasetSQL_map = new HashMap<String, Object>();	
		if(datasetSQL_rows != null) {
			StringBuffer sqldata = new StringBuffer("");
			for(String sql:datasetSQL_rows) {
				sqldata.append(sql).append("\r\n");
			}
			// Drops the final 12 characters of the joined text, which include the last row's
			// "\r\n"; with no rows collected since the last call, substring throws
			// StringIndexOutOfBoundsException.
			datasetSQL_map.put(key, sqldata.substring(0, sqldata.length() - 12));
			// stored as setSqlRun stores a query, so that the result* queries read it
			if(commDataMap == null) commDataMap = new HashMap<String, Object>();
			Map<String, String> dataResultMap = new HashMap<String, String>();
			dataResultMap.put("COUNT", String.valueOf(datasetSQL_rows.size()));
			// Qualified as setSqlRun does, e.g. key "T" and names A, B give "T.A,T.B", so
			// setMergeData can use it.
			dataResultMap.put("COLUMN", key + "." + String.join("," + key + ".", datasetSQL_keys));
			dataResultMap.put("COLUMN_COUNT", String.valueOf(datasetSQL_keys.size()));
			// Cleared with the rows below so the next table records its own names.
			datasetSQL_keys.clear();
			dataResultMap.put("DATASQL", String.format("SELECT * FROM (\n%s\n) VIP_SQL ", datasetSQL_map.get(key)));
			commDataMap.put(key, dataResultMap);
			datasetSQL_rows.clear();
		}
	}
	
	// 1. setSqldb(key, value) (모든 컬럼값) 호출 
	public void setSqldb(String key, String value)
	{
		
		if(datasetSQL_cols == null) datasetSQL_cols = new ArrayList<String>();
		// UNION ALL takes column names from the first SELECT and matches the others by position,
		// so later rows must supply values in the same order.
		if(datasetSQL_rows == null || datasetSQL_rows.isEmpty()) datasetSQL_keys.add(key);
		// A null value becomes the literal text 'null', quotes are doubled, and the key is
		// inserted as raw SQL.
		datasetSQL_cols.add(new StringBuilder("'").append(String.valueOf(value).replace("'", "''")).append("' AS ").append(key).toString());
	}
	
	/*********************************************************
	 *  xml create start
	 *********************************************************/	
	// 데이터셋 작업 start
	public void setCols(String key, String value)
	{
		if(tablecols == null) tablecols = new HashMap<String, String>();
		tablecols.put(key, value);		
	}
	
	public void setRows()
	{
		if(tablerows == null) tablerows = new ArrayList<Object>();
		// Calling this before any setCols throws, because tablecols is still null.
		tablerows.add(new HashMap<String, String>(tablecols));
		tablecols.clear();
	}
	
	public void setTable(String nodeName)
	{
		List<Object> maplist = null;
		try {			
			
			maplist = new ArrayList<Object>();
			Map<String, String> map = null;
			for(Object datamap:tablerows)
			{
				map = (Map<String, String>) datamap;				
				// Empty rows are skipped; each kept row gets a "where" entry holding its own text
				// from before that entry is added, e.g. "{A=1}".
				if(map.size() != 0) {
					map.put("where", datamap.toString());					
					maplist.add(new HashMap<String, String>(map));
					map.clear();
				}				
			}
						
			// With no non-empty rows the table map is untouched, so an earlier list under nodeName
			// stays.
			if(maplist != null && maplist.size() != 0) 
			{				
				if(tablemap == null) {
					tablemap = new HashMap<String, Object>();	
				}
				else {
					if(tablemap.get(nodeName) != null)
					{
						tablemap.remove(nodeName);
					}
				}
				
				tablemap.put(nodeName, new ArrayList<Object>(maplist));
				maplist.clear();
			}			
			
		}catch(Exception e){
			errorLog(logger, "#setTable ===> " + e);
		}finally{
			// Dropping the rows means the next table starts from an empty list; calling setTable
			// again with no new rows throws inside the try and is only logged.
			if(tablerows != null) tablerows = null;	
		}		
	}	
	
	// ResultSet 현재 행을 컬럼명 기준 Map 으로 변환
	public Map<String, Object> setFieldVariableFrom(ResultSet resultSet) throws SQLException {

		Map<String, Object> datamap = new HashMap<String, Object>();		
		ResultSetMetaData resultSetMetaData = resultSet.getMetaData();
		
		for(int col=1; col<=resultSetMetaData.getColumnCount(); col++) {
			
			String columnTypeNm = getB(resultSetMetaData.getColumnTypeName(col)).toUpperCase();			
			// The type check ignores case, so INTEGER columns come back as Long (0 for SQL NULL),
			// even though resultMap and resultList are typed as String maps.
			if(columnTypeNm.equals("INTEGER")) {
				datamap.put(resultSetMetaData.getColumnName(col), resultSet.getLong(col));
			}
			else if(resultSet.getObject(col) == null) {
				// Other NULLs become "", so callers get no null values for them.
				datamap.put(resultSetMetaData.getColumnName(col), "");
			} else {
				datamap.put(resultSetMetaData.getColumnName(col), resultSet.getString(col));	
			}
		}
		
		return datamap;
	}
	
	// commDataMap 데이터를 xml 로 만든다.
	private String commCreateDataXml() throws Exception
	{
		StringBuffer xmlStream= new StringBuffer();
		String setNode[] = {
				"\t<@NODE>\r\n",
				"\t</@NODE>\r\n"	
		};
		
		String mainNode = "\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n";	
		xmlStream.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n");
		xmlStream.append("<root>\r\n");			
		
		if(commDataMap != null) {
		
			try {
				
				// A HashMap is iterated, so elements come out in no set order, not in the order
				// they were stored.
				for(Map.Entry<String, Object> udsMap:commDataMap.entrySet()) {
					if(udsMap.getValue() instanceof List<?>) {
						xmlStream.append(getCommRA(setNode[0], "@NODE", getB(udsMap.getKey())));
						for(Object dataList:(List<?>)udsMap.getValue()) {	
							xmlStream.append("\t\t<row>\r\n");							
							xmlStream.append(subXmlRows(dataList, ""));								
							xmlStream.append("\t\t</row>\r\n");
						}
						
						xmlStream.append(getCommRA(setNode[1], "@NODE", getB(udsMap.getKey())));
					}
					else if(udsMap.getValue() instanceof Map<?, ?>) {
						xmlStream.append(getCommRA(setNode[0], "@NODE", getB(udsMap.getKey())));
						xmlStream.append(subXmlRows(udsMap.getValue(), ""));
						xmlStream.append(getCommRA(setNode[1], "@NODE", getB(udsMap.getKey())));
					}
					else {
						String dataValue = getB(udsMap.getValue());
						// The patterns and replacements are passed as "|"-separated lists, so a
						// "|" in the value is changed to "[/]" around the call and restored
						// afterwards.
						if(dataValue.indexOf("|") != -1) {
							dataValue = getCommRA(mainNode
									, "@NODE|@DATA"
									, getB(udsMap.getKey()) + "|" + getEscapeString(dataValue).replaceAll("\\|", "[/]"));
							xmlStream.append(dataValue.replaceAll("\\[/\\]", "\\|"));
						}
						else {
							xmlStream.append(getCommRA(mainNode
									, "@NODE|@DATA"
									, getB(udsMap.getKey()) + "|" + getEscapeString(dataValue)));
						}
					}
				}	
				
			} catch(Exception e) {
				// A failure part-way still closes the document with </root>, so the output may be
				// missing entries.
				debugLog(logger, "#initXmlSet ===> " + e);
			}
		}
		xmlStream.append("</root>");

		return xmlStream.toString();
	}
	
	/**
	 * depth is the extra indent: a nested list adds two tabs and a nested map adds one.
	 */
	private String subXmlRows(Object rowmap, String depth)
	{
		String[] subNode = {
				depth + "\t\t\t<@NODE>\r\n",
				depth + "\t\t\t</@NODE>\r\n",
				};
		
		String xmlNode[] = {
				depth + "\t\t\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n",
				depth + "\t\t\t\t\t<@NODE><![CDATA[@DATA]]></@NODE>\r\n"};
		
		StringBuffer xmlStream = new StringBuffer();	
		
		for(Map.Entry<String, Object> dataMap:((Map<String, Object>)rowmap).entrySet()) {
			if(dataMap.getValue() instanceof List<?>) {
				xmlStream.append(getCommRA(subNode[0], "@NODE", getB(dataMap.getKey())));
				for(Object dataList:(List<?>)dataMap.getValue()) {	
					xmlStream.append(depth).append("\t\t\t\t<row>\r\n");							
					xmlStream.append(subXmlRows(dataList, depth + "\t\t"));								
					xmlStream.append(depth).append("\t\t\t\t</row>\r\n");
				}
				
				xmlStream.append(getCommRA(subNode[1], "@NODE", getB(dataMap.getKey())));
			}
			else if(dataMap.getValue() instanceof Map<?, ?>) {
				xmlStream.append(getCommRA(subNode[0], "@NODE", getB(dataMap.getKey())));
				xmlStream.append(subXmlRows(dataMap.getValue(),  depth + "\t"));
				xmlStream.append(getCommRA(subNode[1], "@NODE", getB(dataMap.getKey())));
			}
			else {
				String dataValue = getB(dataMap.getValue());
				if(dataValue.indexOf("|") != -1) {
					dataValue = getCommRA(xmlNode[0]
							, "@NODE|@DATA"
							, getB(dataMap.getKey()) + "|" + getEscapeString(dataValue).replaceAll("\\|", "[/]"));
					xmlStream.append(dataValue.replaceAll("\\[/\\]", "\\|"));
				}
				else {
					xmlStream.append(getCommRA(xmlNode[0]
							, "@NODE|@DATA"
							, getB(dataMap.getKey()) + "|" + getEscapeString(dataValue)));
				}			
			}			
		}
		
		return xmlStream.toString();
	}
	
	private String getEscapeString(String str)
	{		
		// "&" is replaced first; otherwise the "&" in later entities would be escaped again, e.g.
		// "<" would end as "&amp;lt;".
		str = str.replaceAll("&","&amp;");		
		str = str.replaceAll("\"","&quot;");
		str = str.replaceAll("'","&apos;");
		str = str.replaceAll("<","&lt;");
		str = str.replaceAll(">","&gt;");
	
		return str;
	}	
	
	/*********************************************************
	 *  객체 close
	 *********************************************************/	
	public void close(Object sqlObject, PreparedStatement preparedStatement, Statement statement, Connection connection)
	{		
		if(commDataConfigMap != null) {
			// "N" disables closing so the caller keeps its statements open.
			if(getB(commDataConfigMap.get("CLOSE")).equals("N")) return;
		}		
		
		// sqlObject only turns this step on; the object actually closed is the commDataObject
		// field.
		if(sqlObject != null) {
					
			if(commDataObject instanceof PreparedStatement) {
				try { ((PreparedStatement)commDataObject).close(); } catch (Exception e) { }
			}
			else if(commDataObject instanceof Statement) {	
				try { ((Statement)commDataObject).close(); } catch (Exception e) { }
			}
			else if(commDataObject instanceof ResultSet) {	
				try { ((ResultSet)commDataObject).close(); } catch (Exception e) { }
			}
		}
		
		if(preparedStatement != null) 
		{
			try { preparedStatement.close(); } catch (Exception e) { }
		}
		
		if(statement != null) 
		{
			try { statement.close(); } catch (Exception e) { }
		}
		
		if(connection != null) 
		{
			try { connection.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Unlike the four-argument form, this nulls each field even when its close fails, so the next
	 * query starts with no handles.
	 */
	public void close()
	{
		if(commDataConfigMap != null) {
			if(getB(commDataConfigMap.get("CLOSE")).equals("N")) return;
		}
		
		if (commDataResultSet != null) {
		    try {
		    	commDataResultSet.close();
		    } catch (SQLException sqlEx) { 
		    	/* empty */
		    } finally {
		    	commDataResultSet = null;
		    }
		}

		if (commDataPreStatement != null) {
		    try {
		    	commDataPreStatement.close();
		    } catch (SQLException sqlEx) { 
		    	/* empty */
		    } finally {
		    	commDataPreStatement = null;
		    }
		}

		if (commDataStatement != null) {
		    try {
		    	commDataStatement.close();
		    } catch (SQLException sqlEx) { 
		    	/* empty */
		    } finally {
		    	commDataStatement = null;
		    }
		}

		if (commDataConnection != null) {
		    try {
		    	commDataConnection.close();
		    } catch (SQLException sqlEx) { 
		    	/* empty */
		    } finally {
		    	commDataConnection = null;
		    }
		}    	
	}	
	
	/*********************************************************
	 *  데이터 유무 체크
	 *********************************************************/
	public boolean isTable(String table)
	{		
		if(tablemap != null && tablemap.get(table) != null) {
			return true;
		}	
		
		return false;
	}
	
	public int resultCount(String mapKey, String wheredata, String groupby)
	{
		// Passing "COL_CNT" as both filters returns the stored column count instead of a row
		// count.
		return getSqlCount(mapKey, wheredata, groupby);
	}
	
	public String resultStr(String mapkey, String wheredata, String columnname) throws SQLException
	{		
		Object resultStr = getSqlRun(0, mapkey, wheredata, columnname);		
		// A missing key, no rows or a missing column all give "", and numbers come back as text,
		// e.g. 42 becomes "42".
		return resultStr == null ? "" : resultStr.toString();				
	}	

	public ResultSet resultSet(String mapkey, String wheredata, String columnname) throws SQLException
	{
		// The ResultSet and its statement stay open in the fields until the next query or close(),
		// so read it before making another call.
		return (ResultSet) getSqlRun(1, mapkey, wheredata, columnname);
	}
	
	public Map<String, String> resultMap(String mapkey, String wheredata, String columnname) throws SQLException
	{
		return (Map<String, String>) getSqlRun(2, mapkey, wheredata, columnname);
	}
	
	public List<Map<String, String>> resultList(String mapkey, String wheredata, String columnname) throws SQLException
	{
		return (List<Map<String, String>>) getSqlRun(3, mapkey, wheredata, columnname);
	}
	
	/**
	 * Plan Xml 데이터 생성
	 */
	public String setPlanXml() throws Exception
	{
		// Renders the whole commDataMap, so stored SQL data sets appear next to PLAN_TABLE.
		return commCreateDataXml();
	}
}
