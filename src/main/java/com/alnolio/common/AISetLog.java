/*
 * Stores the JSP PageContext, and optionally an outLog value, in inherited CommControl fields
 * before initLogger runs with the caller name; getLogger returns commLog.
 */
package com.alnolio.common;

import com.valmeto.common.sys.CommControl;

import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

public class AISetLog extends CommControl
{
	protected AISetLog()
	{
	}
	public AISetLog(PageContext pageContext, String callNm)
	{
		commPageContext = pageContext;
		initLogger( callNm );
	}
	public AISetLog(PageContext pageContext, String callNm, String outLog)
	{
		commPageContext = pageContext;
		commOutLog = outLog;
		initLogger( callNm );
	}

	public Logger getLogger()
	{
		return commLog;
	}
}
