/*
 * Collects one HTTP request's parameters into a string map, decrypts several of them into new
 * keys, merges in the keys of AIMarkAny.properties, and then answers lookups and file reads from
 * that map. Callers set the request and PageContext with setAIMarkAny, then call service, which
 * sets up the logger and fills the map. getKeyB, getKey0, setKey, getPatternImage and the file
 * readers all read markAnyParam, so calling them before service meets a null map and throws
 * NullPointerException. getMapClean empties the map once the caller is done.
 */
package com.alnolio.common;

import com.activeintra.manager.AICipherAES128;
import com.valmeto.common.sys.CommConfig;
import com.valmeto.common.sys.CommControl;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

/**
 * <pre>
 * 
 * AIMarkAny.jsp 내용 담기
 * 
 * </pre>
 */
public class AISetMarkAny extends CommControl
{
	private HttpServletRequest markAnyRequest;
	private Properties markAnyProperties;
	/**
	 * Replaced with a new map on each setParaminfo call; stays null until service runs.
	 */
	private Map<String, String> markAnyParam = null;
	/**
	 * Copied from commLog inside service; dLog writes through it.
	 */
	private Logger logger;
	

	/**
	 * <pre>
	 * 
	 * 요청 객체와 PageContext 세팅
	 *  
	 *  &#064;param markAnyRequest
	 *  &#064;param pageContext
	 * 
	 * </pre>
	 */
	public void setAIMarkAny(HttpServletRequest markAnyRequest, PageContext pageContext)
	{
		this.markAnyRequest = markAnyRequest;
		this.commPageContext = pageContext;
	}

	public void service()
	{
		initLogger("AISetMarkAny");
		try
		{
			logger = commLog;
			// Properties are merged only after the parameter copy returns true, so a failed
			// decrypt leaves the map without any property keys.
			if(setParaminfo())
			{
				if(setPropertiesinfo())
				{
					dLog("#service ===> Success");
				}
				dLog("#service ===> Success");
			}
		}
		catch(Exception e)
		{
			// Exceptions are logged and not rethrown, so the caller cannot tell from service alone
			// whether the map was filled.
			dLog("#service ===> "+e);
		}
	}
	
	/**
	 * <pre>
	 * 
	 * MarkAny 에서 전송한 데이타 Hash Map 으로 저장
	 *  
	 *  &#064;return boolean
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	private boolean setParaminfo() throws Exception
	{
		boolean errorFlag = true;
		try
		{
			// A fresh map on each call drops every key set by an earlier call or by setKey.
			markAnyParam = new HashMap<String, String>();
				    
		    Enumeration<String> param = markAnyRequest.getParameterNames();
		    while (param.hasMoreElements())
		    {
		         String paramKey   = param.nextElement();
		         // getParameter returns only the first value of a repeated parameter, so the other
		         // values are not kept.
		         String paramValue = getB(markAnyRequest.getParameter(paramKey));
		         markAnyParam.put(paramKey, paramValue);
		    }
		    
		    // targetPDF decrypts to strPdfFilePath, targetAR5 to both strDecodeAIData and
		    // strTargetPath, configData to strConfigData and PatternImagePos to
		    // strPatternImagePos; a failing decrypt jumps to the catch, keeping the keys stored so
		    // far and returning false.
		    markAnyParam.put("strPdfFilePath", AICipherAES128.decrypt(getB( markAnyParam.get("targetPDF") )));
		    String strDecodeAIData = AICipherAES128.decrypt(getB( markAnyParam.get("targetAR5") ));
		    markAnyParam.put("strDecodeAIData", strDecodeAIData);
		    markAnyParam.put("strTargetPath", strDecodeAIData);
		    
		    markAnyParam.put("strConfigData", AICipherAES128.decrypt(getB( markAnyParam.get("configData") )));
		    markAnyParam.put("strPatternImagePos", AICipherAES128.decrypt(getB( markAnyParam.get("PatternImagePos") )));
		    
		    // Orientation is decrypted only when present: VERTICAL becomes "0", HORIZONTAL becomes
		    // "1", and any other text is stored unchanged as strPdfDataType.
		    if ( !getB( markAnyParam.get("Orientation") ).equals("") )
		    {
			    String orientation = AICipherAES128.decrypt(getB( markAnyParam.get("Orientation") ));
			    if ( orientation.equals("VERTICAL") ) orientation = "0";
			    else if ( orientation.equals("HORIZONTAL") ) orientation = "1";
			    markAnyParam.put("strPdfDataType", orientation);
		    }
		}
		catch(Exception e)
		{
			dLog("setParaminfo ===> "+e);
			errorFlag = false;
		}
		
	    return errorFlag;
	}
	
	/**
	 * <pre>
	 * 
	 * AIMarkAny.properties 설정 Hash Map 으로 저장
	 * 
	 * &#064;return boolean
	 * &#064;throws Exception
	 * 
	 * </pre>
	 */
	private boolean setPropertiesinfo() throws Exception
	{
		boolean errorFlag = true;
		try
		{

			CommConfig config = new CommConfig();
			markAnyProperties = config.initProperties(commPageContext, "AIMarkAny.properties");
			// When no properties are loaded the map is left as it is and the method still returns
			// true.
			if(markAnyProperties != null)
			{
				Set<Object> proList = markAnyProperties.keySet();
				for(Object proKey: proList)
				{
					// Properties are copied after the request values, so a property key replaces a
					// request parameter of the same name.
					markAnyParam.put(getB(proKey), markAnyProperties.getProperty(getB(proKey)));
				}
			}
		}
		catch(Exception e)
		{
			dLog("setPropertiesinfo ===> "+e);
			errorFlag = false;
		}
		return errorFlag;
	}
	
	/**
	 * <pre>
	 * 
	 * 패턴 이미지 위치와 경로를 이어서 리턴
	 *  
	 *  &#064;return String
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	public String getPatternImage() throws Exception
	{
		String strPatternImagePos = getKeyB("strPatternImagePos");
		String strPatternImagePath = getKeyB("strPatternImagePath");
		// The position comes first and the path second; either missing key contributes getB's
		// value for null.
		return strPatternImagePos+strPatternImagePath;
	}
	
	/**
	 * <pre>
	 * 
	 * 모바일 코드 속성 조합 (현재는 항상 빈 문자열 리턴)
	 *  
	 *  &#064;return String
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	@SuppressWarnings("unused")
	public String getMoblieCode() throws Exception
	{
		int iMobileCodeFlag = getKey0("iMobileCodeFlag");
		int iMobileCodePosX = getKey0("iMobileCodePosX");
		int iMobileCodePosY = getKey0("iMobileCodePosY");
		int iMobileCodeMargin = getKey0("iMobileCodeMargin");
		
		String iMobileCode = new StringBuilder(String.valueOf(iMobileCodeFlag)).append("^").append(iMobileCodeMargin).append("^").append(iMobileCodePosX).append("^").append(iMobileCodePosY).append("^").toString();
		if(iMobileCode.equals("")){ iMobileCode = ""; }
		iMobileCode="";
		return iMobileCode;
	}
	
	/**
	 * <pre>
	 * 
	 * 리포트 서명
	 *  
	 *  &#064;return String
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	@SuppressWarnings("unused")
	public String getFileSign() throws Exception
	{
		// strSignFilePath first holds the path, then becomes the file's text decoded as UTF-8, or
		// an empty string when the file is absent or unreadable.
		String strSignFilePath = getKeyB("strSignFilePath");
		int iStrFileSize = 0;
		int iRead = 0;
		File fileInfo = new File(strSignFilePath);
		if ( fileInfo.isFile() )
		{
			long lFileSize = fileInfo.length();
			String strFileLength = String.valueOf(lFileSize);
			// The length goes through text and Integer.parseInt outside the try, so a file longer
			// than Integer.MAX_VALUE bytes throws NumberFormatException from this method.
			iStrFileSize = Integer.parseInt(get0(strFileLength));
			byte[] byteData = new byte[iStrFileSize];
			
			try (BufferedInputStream fin = new BufferedInputStream(new FileInputStream( fileInfo )))
			{
				iRead = fin.read( byteData, 0, iStrFileSize );
				
				strSignFilePath = new String(byteData, "utf-8");
			}
			catch(Exception e)
			{
				dLog("#getFileSign ===> "+e);
				strSignFilePath = "";
			}
		}
		else
		{
			strSignFilePath = "";
			dLog("#getFileSign ===> 요청하신 파일이 존재하지 않습니다.");
		}
		return strSignFilePath;
	}
	
	/**
	 * <pre>
	 * 
	 * ar5 파일 내용 조회
	 *  
	 *  &#064;return String
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	public String getFileAr5() throws Exception
	{
		String strDecodeAIData = getKeyB("strDecodeAIData");
		File aiDataFile = new File(strDecodeAIData);
		// The buffer is sized before the isFile check; File.length returns 0 for a missing file,
		// giving an empty array.
		byte[] byteAIData = new byte[(int) aiDataFile.length()];
		if ( aiDataFile.isFile() )
		{
			try (BufferedInputStream fin = new BufferedInputStream(new FileInputStream( aiDataFile )))
			{
				fin.read( byteAIData );
				
				strDecodeAIData = new String(byteAIData, "utf-8");
			}
			catch(Exception e)
			{
				dLog("#getFileAr5 ===> "+e);
				strDecodeAIData = "";
			}
		}
		else
		{
			strDecodeAIData = "";
			dLog("#getFileAr5 ===> 요청하신 파일이 존재하지 않습니다.");
		}
		return strDecodeAIData;
	}
	
	/**
	 * Replaces each non-overlapping match of src from left to right, and a null dest yields an
	 * empty string; for example, dest "a-b-c" with src "-" and rep "+" gives "a+b+c".
	 */
	public String replaceAl(String dest, String src, String rep)
	{
	    String retstr = "";
	    String left   = "";
	    int pos       = 0;
	 
	    if( dest == null )
	    {
	        return retstr;
	    }
	 
	    // Each pass cuts the matched prefix off dest, so the next search starts after the match
	    // and never inside rep; src "a" with rep "aa" still ends.
	    while( (pos = dest.indexOf(src)) != -1 )
	    {
	        left   = dest.substring(0, pos);
	        dest   = dest.substring(pos + src.length(), dest.length() );
	        retstr = retstr + left + rep;
	    }
	 
	    retstr = retstr + dest;
	    return retstr;
	}
	
	/**
	 * <pre>
	 * 
	 * 특정 키값 세팅 (파라미터, 파라미터를 암호화한 값 등)
	 *  
	 *  &#064;param key
	 *  &#064;param value
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	public void setKey(String key, String value) throws Exception
	{
		// An existing key is overwritten, including one that came from the request or from the
		// properties.
		markAnyParam.put(key, value);
	}
	
	/**
	 * Info Logger
	 */
	public final void iLog(String msg){ infoLog(logger, msg); }

	/**
	 * error Logger
	 */
	public final void eLog(String msg){ errorLog(logger, msg); }
	
	/**
	 * Debug Logger
	 */
	public final void dLog(String msg){ debugLog(logger, msg); }
	
	public String getKeyB(String key) throws Exception
	{
		return getB( markAnyParam.get(key) );
	}
	
	public int getKey0(String key) throws Exception
	{
		// Integer.parseInt throws NumberFormatException when the get0 text is not a whole int.
		return Integer.parseInt(get0( markAnyParam.get(key) ));
	}
	
	/**
	 * <pre>
	 * 
	 * 변수 자원 정리
	 *  
	 *  &#064;throws Exception
	 * 
	 * </pre>
	 */
	public void getMapClean() throws Exception
	{
		// clear keeps the same map instance, so later lookups act as for missing keys instead of
		// meeting a null map.
		if ( markAnyParam != null ) markAnyParam.clear();
	}
}
