/*
 * Builds a JDBC call for a stored procedure from a compact text spec, binds each parameter from
 * mapParam by its declared type, runs it as a query and returns the single result set in a
 * one-element array. The public constructor sets proParam, which only sqlDataBase reads; the
 * protected one sets procedures, which only sqldbUds reads. Both methods use getCommRA, getB, get0
 * and debugLog, inherited from CommControl, to build the call text, read map values and log.
 */
package com.alnolio.common.uds;

import com.valmeto.common.sys.CommControl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;

import org.apache.log4j.Logger;

public class UdsDbsql extends CommControl {

	/**
	 * Values bound to the call, looked up by the key written after each type in the spec.
	 */
	private Map<String, ?> mapParam;
	private String[] procedures;
	private String proParam;
	private Logger logger;

	protected UdsDbsql(){}

	protected UdsDbsql(Map<String, ?> params, String[] procedure, Logger logger){

		mapParam = params;
		procedures = procedure;
		this.logger = logger;
	}

	public UdsDbsql(Map<String, ?> params, String procedure, Logger logger){

		mapParam = params;
		proParam = procedure;
		this.logger = logger;
	}

	/**
	 * <p>Calls the procedure described by proParam ("name:@type:key|type:key...") and runs it as a query
	 * @param connection
	 * @param resultset 
	 * @param callablestatement
	 * @return ResultSet
	 * @throws SQLException - session error
	 */

	public ResultSet[] sqlDataBase(Connection connection, ResultSet[] resultset, CallableStatement callablestatement) throws SQLException{

		try { if(proParam != null){

				// Example: "getUser:@s:id|i:age" gives the name getUser and the specs s:id and
				// i:age, so two placeholders and the template {call @NAME(@DMY)} filled through
				// getCommRA with getUser and ?,?.
				String procedure[] = proParam.split(":@");
				StringBuffer placeholders = new StringBuffer();
				String[] proValue = null;

				// "s:id|i:age" gives two parameters, "s:id" one; a spec with "=" but no "|" is
				// split on "/".
				if(procedure[1].indexOf("|") == -1 && procedure[1].indexOf("=") != -1) proValue = procedure[1].split("/");
				else proValue = procedure[1].split("\\|");

				for(int i = 0; i < proValue.length; i++){
					placeholders.append("?,");
				}

				// Drops the comma after the last "?"; split always yields at least one spec, so
				// the buffer is never empty here.
				if(placeholders.length() - 1 > 0) placeholders.setLength(placeholders.length() - 1);
				String openProc = getCommRA("{call @NAME(@DMY)}", "@NAME|@DMY", procedure[0] + "|" + placeholders.toString());
		
				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
				for(int i = 1; i <= proValue.length; i++){
		
					String[] setValue = proValue[i-1].split(":");
					String castType = setValue[0].trim().toLowerCase();
					// Each spec is type:key; a type other than the four handled below binds
					// nothing, and that placeholder stays unset.
					String value = getB(mapParam.get(setValue[1].trim()));

					if(castType.equals("string") || castType.equals("s")){
						callablestatement.setString(i, value);

					} else if(castType.equals("int") || castType.equals("i")){
						callablestatement.setInt(i, Integer.parseInt(get0(value)));

					} else if(castType.equals("double") || castType.equals("d")){
						callablestatement.setDouble(i, Double.parseDouble(get0(value)));

					} else if(castType.equals("float") || castType.equals("f")){
						callablestatement.setFloat(i, Float.parseFloat(get0(value)));
					}
				}

				placeholders.setLength(0);
			}

			// When proParam is null nothing is built, and the statement the caller passed in is
			// the one executed.
			resultset = new ResultSet[1];
			resultset[0] = callablestatement.executeQuery();

		}catch (NullPointerException e){
			debugLog(logger, "#sqlDataBase ===> " + e);
			throw new SQLException(e);
		}

		return resultset;
	}

	/**
	 * <p>Calls the procedure procedures[0] with the parameters in procedures[1] ("type|key:type|key...") and runs it as a query
	 * @param connection
	 * @param resultset 
	 * @param callablestatement
	 * @return ResultSet
	 * @throws SQLException - session error
	 */

	protected ResultSet[] sqldbUds(Connection connection, ResultSet[] resultset, CallableStatement callablestatement) throws SQLException{

		try { if(procedures.length > 1){

				StringBuffer placeholders = new StringBuffer();
				// procedures[0] is the name and procedures[1] holds ":"-separated type|key
				// entries; "string|id:int|age" gives two placeholders.
				String[] proValue = procedures[1].split(":");

				for(int n = 0; n < proValue.length; n++){
					placeholders.append("?,");
				}

				if(placeholders.length() - 1 > 0) placeholders.setLength(placeholders.length() - 1);
				String openProc = getCommRA("{call @NAME(@DMY)}", "@NAME|@DMY", procedures[0] + "|" + placeholders.toString());

				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				for(int n = 0; n < proValue.length; n++){

					String[] setValue = proValue[n].split("\\|");
					String cast = setValue[0].toLowerCase();
					String value = "";

					// An entry with no key, or a null map, binds the empty string; types must be
					// written in full, so "s" or "i" bind nothing here.
					if(setValue.length != 1 && mapParam != null) value = getB(mapParam.get(setValue[1]));

					if(cast.equals("string"))
						callablestatement.setString(n + 1, value);

					else if(cast.equals("int"))
						callablestatement.setInt(n + 1, Integer.parseInt(get0(value)));

					else if(cast.equals("double"))
						callablestatement.setDouble(n + 1, Double.parseDouble(get0(value)));

					else if(cast.equals("float"))
						callablestatement.setFloat(n + 1, Float.parseFloat(get0(value)));
				}

				placeholders.setLength(0);
			}

			resultset = new ResultSet[1];
			resultset[0] = callablestatement.executeQuery();

		}catch (NullPointerException e){ debugLog(logger, "#sqldbUds ===> " + e); }

		return resultset;
	}
}
