/*
 * Runs an Oracle stored procedure described by proParam and returns one result set per cursor OUT
 * parameter. proParam is split into a name and entries, and any "o:N" entry is expanded first.
 * Placeholders are counted after expansion. IN values are then bound from mapParam, and cursor
 * slots are registered and their indexes recorded. After execute, each cursor is read through the
 * Oracle statement interface in parameter order. An empty proParam returns the resultset argument
 * unchanged, and failures are logged and rethrown as SQLException.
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

import oracle.jdbc.OracleCallableStatement;
import oracle.jdbc.OracleTypes;

import org.apache.log4j.Logger;

public class UdsOracle extends CommControl {
	private Map<String, String> mapParam;
	private String proParam;
	private Logger logger;

	protected UdsOracle() {
	}

	protected UdsOracle(Map<String, String> mapParam, String proParam, Logger logger) {
		this.mapParam = mapParam;
		this.proParam = proParam;
		this.logger = logger;
	}

	protected ResultSet[] sqlDataBase(Connection connection, ResultSet[] resultset,
			CallableStatement callablestatement) throws SQLException {
		try {
			if (null != proParam && !proParam.equals("")) {
				// proParam has the form "name:@type:key|type:key", split on ":@"; entries are
				// separated by "|" or "/", and "|" wins when both appear; with neither the whole is
				// one entry.
				String[] proInfo = proParam.split(":@");
				String[] proValue = null;
				List<String> valueList = new ArrayList<String>();
				if (proInfo[1].indexOf("|") != -1) {
					proValue = proInfo[1].split("\\|");
				} else {
					proValue = proInfo[1].split("/");
				}

				// an "o:N" entry expands into N cursor OUT parameters
				List<String> proValues = new ArrayList<String>();
				for (int i = 0; i < proValue.length; i++) {
					// The match is case-insensitive. The count comes from the text after the first
					// ":", so "O:2" adds two "O:1" entries.
					if (proValue[i].toLowerCase().indexOf("o:") != -1) {
						int cursor = Integer.parseInt(get0(proValue[i].split(":")[1]));
						for (int j = 0; j < cursor; j++) {
							proValues.add("O:1");
						}
					} else {
						proValues.add(proValue[i]);
					}
				}

				// Counted after expansion, so "s:id|o:2" yields three placeholders.
				for (int i = 0; i < proValues.size(); i++) {
					valueList.add("?");
				}

				String openProc = getCommRA("{call @NAME@DMY}", "@NAME|@DMY",
						proInfo[0] + "|" + getCommRA(valueList.toString(), "[|]", "(|)"));
				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE,
						ResultSet.CONCUR_READ_ONLY);

				List<Integer> outCursor = new ArrayList<Integer>(); // parameter indexes of OUT cursors
				for (int i = 1; i <= proValues.size(); i++) {
					// For the expanded "O:1", the key "1" is still looked up, but its value is
					// ignored by the out branch.
					String[] setValue = proValues.get(i - 1).split(":");
					String castType = setValue[0].trim().toLowerCase();
					String value = getB(mapParam.get(setValue[1].trim()));
					if (castType.equals("string") || castType.equals("s")) {
						callablestatement.setString(i, value);
					} else if (castType.equals("int") || castType.equals("i")) {
						callablestatement.setInt(i, Integer.parseInt(get0(value)));
					} else if (castType.equals("double") || castType.equals("d")) {
						callablestatement.setDouble(i, Double.parseDouble(get0(value)));
					} else if (castType.equals("float") || castType.equals("f")) {
						callablestatement.setFloat(i, Float.parseFloat(get0(value)));
					} else if (castType.equals("out") || castType.equals("o")) {
						// The 1-based index is kept so the cursor can be fetched after execution.
						callablestatement.registerOutParameter(i, OracleTypes.CURSOR);
						outCursor.add(i);
					}
				}
				// This is execute rather than executeQuery because the rows arrive through OUT
				// cursors, not as a direct result.
				callablestatement.execute();
				// The cast needs a statement from the Oracle driver; any other kind throws
				// ClassCastException, which is wrapped below.
				OracleCallableStatement oracleStatement = (OracleCallableStatement) callablestatement;
				// With no cursor entries this is an empty array, not null.
				resultset = new ResultSet[outCursor.size()];
				for (int n = 0; n < outCursor.size(); n++) {
					// Result sets follow parameter order, so resultset[0] is the lowest-indexed
					// cursor.
					resultset[n] = oracleStatement.getCursor(outCursor.get(n));
				}

			}
		} catch (Exception e) {
			debugLog(logger, "#sqlDataBase ===> " + e);
			// Every exception type, checked or not, reaches callers as SQLException.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}

		return resultset;
	}
}
