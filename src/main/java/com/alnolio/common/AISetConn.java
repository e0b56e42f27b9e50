package com.alnolio.common;

import com.valmeto.common.util.DatabaseConn;

import java.sql.Connection;

/**
 * <pre>
 * 
 *  common / DBCP ConnectionPool 연결 실행 클래스
 * 
 * </pre>
 */
public class AISetConn extends DatabaseConn
{
	/**
	 * 설정된 DBPool 명에 해당하는 Connection 가져 오기
	 */
	public Connection getConn()
	{
		// DB Connection
		return inintDataBaseService();
	}
	
	/**
	 * ConnectionPool 명으로 직접 Connection 가져 오기
	 */
	public Connection getConn(String connPoolNm)
	{
		// DB Connection
		this.setDataBaseNm(connPoolNm);
		// The pool name is set on this object before the connection is opened.
		return inintDataBaseService();
	}
	
	/**
	 * Despite its name, this returns the parent's getErrorMessage().
	 */
	public String getCode(){
		return getErrorMessage();
	}
}
