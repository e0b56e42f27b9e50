/*
 * Calls Oracle stored procedures through JDBC and returns the cursors they hand back as out
 * parameters, one result set per cursor in parameter order. A text spec is expanded into one
 * placeholder per input value or cursor. Inputs are bound from mapParam by their declared type,
 * the statement is executed, and each registered cursor is read through the Oracle driver's
 * statement. The public constructor feeds sqlDataBase through proParam, and the protected array
 * constructor feeds oracleUds through procedures, which also carries the cursor count.
 */
package com.alnolio.common.uds;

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

	/**
	 * Input values, looked up by the key after each type; cursor entries also look up a key, but
	 * the value found is never used.
	 */
	private Map<String, ?> mapParam;
	private String[] procedures;
	private String proParam;
	private Logger logger;

	/**
	 * User define for Oracle PROCEDURE <br> support return type - cursor
	 */
	protected UdsOracle(){}

	protected UdsOracle(Map<String, ?> params, String[] procedure, Logger logger){

		mapParam = params;
		procedures = procedure;
		this.logger = logger;
	}

	public UdsOracle(Map<String, ?> params, String procedure, Logger logger){

		mapParam = params;
		proParam = procedure;
		this.logger = logger;
	}

	/**
	 * <p>Calls the procedure described by proParam and returns its cursor out parameters
	 * @param connection
	 * @param resultset
	 * @param callablestatement
	 * @return ResultSet
	 * @throws SQLException - The session is dead
	 */

	public ResultSet[] sqlDataBase(Connection connection, ResultSet[] resultset, CallableStatement callablestatement) throws SQLException{

		try {

			if(proParam != null){

				// Example: "getList:@s:id|o:2" gives the specs s:id and o:2, which expand to s:id,
				// O:1, O:1, so three placeholders, with a string at index 1 and cursors at 2 and
				// 3.
				String procedure[] = proParam.split(":@");

				StringBuffer placeholders = new StringBuffer();
				String[] proValue = procedure[1].split("\\|");
				List<String> proValues = new ArrayList<String>();

				for(int i = 0; i < proValue.length; i++){

					// "o:N" expands to N cursor out parameters
					if(proValue[i].toLowerCase().indexOf("o:") != -1){

						// The test is case-insensitive and matches "o:" anywhere in the entry; N
						// comes from the text after the first colon, and an N of 0 adds no
						// placeholder.
						int cursor = Integer.parseInt(get0(proValue[i].split(":")[1]));
						for(int j = 0; j < cursor; j++) proValues.add("O:1");

					}else proValues.add(proValue[i]);
				}

				for(int i = 0; i < proValues.size(); i++){
					placeholders.append("?,");
				}

				if(placeholders.length() - 1 > 0) placeholders.setLength(placeholders.length() - 1);
				String openProc = getCommRA("{call @NAME(@DMY)}", "@NAME|@DMY", procedure[0] + "|" + placeholders.toString());
		
				// TYPE_SCROLL_INSENSITIVE, TYPE_SCROLL_SENSITIVE, TYPE_FORWARD_ONLY
				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		
				// Parameter indexes registered as cursors, in call order, so resultset[k] is the
				// k-th cursor.
				List<Integer> outCursor = new ArrayList<Integer>();

				for(int i = 1; i <= proValues.size(); i++){
		
					String[] setValue = proValues.get(i-1).split(":");
					String castType = setValue[0].trim().toLowerCase();
					// A type other than the five handled below binds nothing, and that placeholder
					// stays unset.
					String value = getB(mapParam.get(setValue[1].trim()));

					if(castType.equals("string") || castType.equals("s")){
						callablestatement.setString(i, value);

					} else if(castType.equals("int") || castType.equals("i")){
						callablestatement.setInt(i, Integer.parseInt(get0(value)));

					} else if(castType.equals("double") || castType.equals("d")){
						callablestatement.setDouble(i, Double.parseDouble(get0(value)));

					} else if(castType.equals("float") || castType.equals("f")){
						callablestatement.setFloat(i, Float.parseFloat(get0(value)));

					} else if(castType.equals("out") || castType.equals("o")){
						callablestatement.registerOutParameter(i, OracleTypes.CURSOR);
						outCursor.add(i);
					}
				}

				callablestatement.execute();

				// The cast requires an Oracle driver statement; a wrapped statement throws
				// ClassCastException, logged and thrown as SQLException below.
				OracleCallableStatement oracleStatement = (OracleCallableStatement)callablestatement;
				// With no cursor entries this array is empty, even though the call ran.
				resultset = new ResultSet[outCursor.size()];

				for(int n = 0; n < outCursor.size(); n++){
					resultset[n] = oracleStatement.getCursor(outCursor.get(n));
				}

				return resultset;
			}

		}catch (Exception e){
			debugLog(logger, "#sqlDataBase ===> " + e);
			// A SQLException passes through unchanged; any other exception, such as a
			// NumberFormatException from a bad number, is wrapped.
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e);
		}

		// Reached only when proParam is null: nothing is executed, and the array the caller passed
		// in comes back as it was.
		return resultset;
	}

	/**
	 * <p>User define
	 * @param connection
	 * @param resultset
	 * @param callablestatement
	 * @return ResultSet
	 * @throws SQLException - The session is dead
	 */

	protected ResultSet[] oracleUds(Connection connection, ResultSet[] resultset, CallableStatement callablestatement) throws SQLException{

		try {

			if(procedures.length > 1){

				StringBuffer placeholders = new StringBuffer();
				String[] proValue = procedures[1].split(":");
				// procedures[2] is the cursor count; {"getList", "string|id:int|age", "2"} gives
				// the entries string|id, int|age, out|*, out|*, with cursors at indexes 3 and 4.
				int proCursor = Integer.parseInt(get0(getB(procedures[2])));

				List<String> setData = new ArrayList<String>();

				for(int n = 0; n < proValue.length + proCursor; n++){

					if(n < proValue.length) setData.add(proValue[n]);
					else setData.add("out|*");

					placeholders.append("?,");
				}

				if(placeholders.length() - 1 > 0) placeholders.setLength(placeholders.length() - 1);
				String openProc = getCommRA("{call @NAME(@DMY)}", "@NAME|@DMY", procedures[0] + "|" + placeholders.toString());

				// TYPE_SCROLL_INSENSITIVE, TYPE_SCROLL_SENSITIVE, TYPE_FORWARD_ONLY
				callablestatement = connection.prepareCall(openProc, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);

				List<Integer> cursor = new ArrayList<Integer>();

				for(int n = 1; n <= setData.size(); n++){

					String[] setValue = setData.get(n-1).split("\\|");

					// The type is matched exactly as written, with no lowercasing, so "String"
					// binds nothing; each "out|*" entry registers a cursor.
					String cast = setValue[0];
					String value = "";
					if(setValue.length != 1 && mapParam != null) value = getB(mapParam.get(setValue[1]));

					if(cast.equals("string"))
						callablestatement.setString(n, value);

					else if(cast.equals("int"))
						callablestatement.setInt(n, Integer.parseInt(get0(value)));

					else if(cast.equals("double"))
						callablestatement.setDouble(n, Double.parseDouble(get0(value)));

					else if(cast.equals("float"))
						callablestatement.setFloat(n, Float.parseFloat(get0(value)));

					else if(cast.equals("out")){
						callablestatement.registerOutParameter(n, OracleTypes.CURSOR);
						cursor.add(n);
					}
				}

				placeholders.setLength(0);
				callablestatement.execute();

				OracleCallableStatement oracleStatement = (OracleCallableStatement)callablestatement;
				resultset = new ResultSet[cursor.size()];

				for(int n = 0; n < cursor.size(); n++){
					resultset[n] = oracleStatement.getCursor(cursor.get(n));
				}

				return resultset;
			}

		}catch(NullPointerException e){ debugLog(logger, "#oracleUds ===> " + e); }

		// Only NullPointerException is caught and logged. In that case, or when procedures has a
		// single element, resultset is returned as it stands, which is the caller's array unless
		// the cursor array had already been made.
		return resultset;
	}
}
