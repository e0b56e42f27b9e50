/*
 * Runs a stored procedure described by proParam and returns its one result set, taking each
 * argument from mapParam. proParam is parsed into a procedure name and typed entries, a JDBC call
 * string gets one placeholder per entry, and the prepared statement binds each entry in order
 * before executeQuery. The constructor's three fields are the only shared state. The no-argument
 * constructor leaves them null, so sqlDataBase then only runs a statement the caller passes in.
 */
package com.valmeto.common.uds;

import com.valmeto.common.sys.CommControl;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class UdsDbsql extends CommControl {
	/**
	 * Holds argument values, looked up by the key half of each "type:key" entry.
	 */
	private Map<String, String> mapParam;
	private String proParam;
	private Logger logger;

	protected UdsDbsql() {
	}

	protected UdsDbsql(Map<String, String> mapParam, String proParam, Logger logger) {
		this.mapParam = mapParam;
		this.proParam = proParam;
		this.logger = logger;
	}

	protected ResultSet[] sqlDataBase(Connection connection, ResultSet[] resultset,
			CallableStatement callablestatement) throws SQLException {

		try {
			// proParam has the form "name=type:key|type:key"; entries may be separated by "|", "/"
			// or ",", checked in that order, so only the first separator found is used; with none
			// the whole is one entry.
			if (null != proParam && !proParam.equals("")) {
				// For "proc=s:id|i:n", proInfo[0] is "proc" and proInfo[1] is "s:id|i:n"; without
				// "=" the index fails and is wrapped below.
				String[] proInfo = proParam.split("=");
				String[] proValue = null;
				List<String> valueList = new ArrayList<String>();
				if (proInfo[1].indexOf("|") != -1) {
					proValue = proInfo[1].split("\\|");
				} else if (proInfo[1].indexOf("/") != -1) {
					proValue = proInfo[1].split("/");
				} else {
					proValue = proInfo[1].split(",");
				}
				for (int i = 0; i < proValue.length; i++) {
					valueList.add("?");
				}
				// For three entries, valueList prints as "[?, ?, ?]"; getCommRA is given the
				// bracket and parenthesis pairs and the procedure name to fill the call template.
				String openProc = getCommRA("{call @NAME@DMY}", "@NAME|@DMY",
						proInfo[0] + "|" + getCommRA(valueList.toString(), "[|]", "(|)"));
				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);
				// JDBC parameters are 1-based, so entry i-1 binds to parameter i: "s:id|i:n" sets
				// parameter 1 as a string from key "id" and parameter 2 as an int from key "n".
				for (int i = 1; i <= proValue.length; i++) {
					String[] setValue = proValue[(i - 1)].split(":");
					String castType = setValue[0].trim().toLowerCase();
					String value = getB(mapParam.get(setValue[1].trim()));
					// Types match case-insensitively after trimming; an unrecognised type leaves
					// its placeholder unbound.
					if (castType.equals("string") || castType.equals("s")) {
						callablestatement.setString(i, value);
					} else if (castType.equals("int") || castType.equals("i")) {
						callablestatement.setInt(i, Integer.parseInt(get0(value)));
					} else if (castType.equals("double") || castType.equals("d")) {
						callablestatement.setDouble(i, Double.parseDouble(get0(value)));
					} else if (castType.equals("float") || castType.equals("f")) {
						callablestatement.setFloat(i, Float.parseFloat(get0(value)));
					}
				}
			}

			// With an empty proParam, a statement supplied by the caller is run instead; with
			// neither, the resultset argument is returned unchanged.
			if (callablestatement != null) {
				resultset = new ResultSet[1];
				resultset[0] = callablestatement.executeQuery();
			}
		} catch (RuntimeException | SQLException e) {
			// a failed call is the caller's to see; the statement it leaves is closed
			debugLog(logger, "#sqlDataBase ===> " + e);
			getCommClose(callablestatement, null, null, null, null);
			// Runtime failures such as a NumberFormatException from the parses are wrapped, so
			// callers only handle SQLException.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}

		return resultset;
	}
}
