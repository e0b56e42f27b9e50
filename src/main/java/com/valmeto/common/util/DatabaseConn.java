/*
 * Opens a JDBC connection for one named entry of the dbManager setting held in commDataBaseMap,
 * filling that map first when it is still empty. Entries of type jndi or pool are looked up by
 * name. Any other type builds a URL from its template, decrypts the stored password and passes
 * both to DriverManager. Any failure gives null and leaves a message for getErrorMessage.
 */
package com.valmeto.common.util;

import com.activeintra.manager.AIScriptManager;
import com.valmeto.common.sys.CommControl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Map;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.sql.DataSource;

import org.json.simple.JSONObject;

/**
 * <p>
 * 설정(dbManager)의 데이터베이스 접속
 * </p>
 */
public class DatabaseConn extends CommControl {

	private String dataBaseNm = "";
	/**
	 * Reset at the start of each inintDataBaseService call, so it is "" after a success and holds
	 * only the latest failure.
	 */
	private String errorMessage = "";

	/** The dbManager key to connect to; none: the first pool entry, else the first database entry. */
	public void setDataBaseNm(String dataBaseNm) {
		this.dataBaseNm = getB(dataBaseNm);
	}

	/** A live connection to the named entry; null on any failure, with getErrorMessage() telling why. */
	public Connection inintDataBaseService() {
		errorMessage = "";
		try {
			if (commDataBaseMap == null || commDataBaseMap.isEmpty()) {
				initDatabaseManager(getDbManagerSetting());
			}
			String key = dataBaseNm;
			if (key.equals("")) {
				// connPool and connDb each name, under "key", the first entry of their kind, and a
				// pool entry wins. With dataBaseNm "" and connPool holding key "db1", entry db1 is
				// used.
				Map<String, String> first = commDataBaseMap.get("connPool") != null ? commDataBaseMap.get("connPool") : commDataBaseMap.get("connDb");
				key = first == null ? "" : getB(first.get("key"));
			}
			Map<String, String> entry = commDataBaseMap.get(key);
			// The two index names hold only that "key" pointer, not connection settings, so they
			// are refused as targets.
			if (entry == null || key.equals("connPool") || key.equals("connDb")) {
				errorMessage = "no database entry " + key;
				return null;
			}

			String type = getB(entry.get("databaseType"));
			// For these types databaseSid is the JNDI name; no driver, URL or password is used.
			if (type.equals("jndi") || type.equals("pool")) {
				return lookupDataSource(getB(entry.get("databaseSid"))).getConnection();
			}

			JSONObject info = connectionInfo(type);
			if (info == null) {
				errorMessage = "unknown database type " + type;
				return null;
			}
			Class.forName(getB(info.get("DRIVER")));
			String jdbcUrl = getCommRA(getB(info.get("JDBC")), "@JDBC_INFO", jdbcInfo(type, entry));
			// The "VPD-" mark is removed before AES decoding, and text that does not decode gives
			// a null password.
			String password = getAES256Decoder(getCommRA(getB(entry.get("databasePw")), "VPD-", ""));
			// informix names the account in its URL too
			jdbcUrl = getCommRA(jdbcUrl, "@USER_INFO|@PASS_INFO", getB(entry.get("databaseId")) + "|" + getB(password));
			return DriverManager.getConnection(jdbcUrl, getB(entry.get("databaseId")), password);
		} catch (Exception e) {
			// Falls back to toString when the exception has no message, so errorMessage is never
			// "" after a failure.
			errorMessage = getB(e.getMessage()).equals("") ? e.toString() : e.getMessage();
			debugLog(commLog, "#inintDataBaseService ===> " + errorMessage);
			return null;
		}
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/** The dbManager setting: the web settings file when loaded, else the engine's settings. */
	private String getDbManagerSetting() {
		// The web settings file takes precedence over the engine's settings.
		if (commProperties != null && commProperties.getProperty("dbManager") != null) {
			return commProperties.getProperty("dbManager").trim();
		}
		if (AIScriptManager.aiProps != null) {
			return getB(AIScriptManager.aiProps.getProperties("dbManager")).trim();
		}
		return "";
	}

	/** host:port and the database with the type's own separators, as the console writes them. */
	private String jdbcInfo(String type, Map<String, String> entry) {
		StringBuilder jdbc = new StringBuilder(getB(entry.get("databaseIp"))).append(":").append(getB(entry.get("databasePort")));
		String sid = getB(entry.get("databaseSid"));
		if (!getB(entry.get("databaseNm")).equals("")) {
			jdbc.append("/").append(getB(entry.get("databaseNm")));
		} else if (type.indexOf("mssql") != -1) {
			jdbc.append(";DatabaseName=").append(sid);
		} else if (type.equals("teradata")) {
			jdbc.append("/database=").append(sid);
		} else if (dbConvertFlag(type)) {
			jdbc.append("/").append(sid);
		} else if (type.equals("cubrid")) {
			jdbc.append(":").append(sid).append(":::");
		} else {
			jdbc.append(":").append(sid);
		}
		if (!getB(entry.get("databaseOpt")).equals("")) {
			jdbc.append("?").append(getB(entry.get("databaseOpt")));
		}
		return jdbc.toString();
	}

	private DataSource lookupDataSource(String name) throws NamingException {
		InitialContext context = new InitialContext();
		try {
			return (DataSource) context.lookup(name);
		} catch (NamingException e) {
			// Retried under java:comp/env/ for component-local names; a second failure propagates.
			return (DataSource) context.lookup("java:comp/env/" + name);
		}
	}

	private String getAES256Decoder(String value) {
		getAES256KeyLoad();
		return convertCode.getDecoder(value);
	}
}
