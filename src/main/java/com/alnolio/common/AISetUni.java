/*
 * Feeds ConvertCode either a parameter map or a request plus extension through its inherited
 * fields; getDecode runs getUniDecode, then returns paramMap.
 */
package com.alnolio.common;

import com.valmeto.common.util.ConvertCode;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class AISetUni extends ConvertCode
{
	public AISetUni(Map<String, String> paramMap)
	{
		this.paramMap = paramMap;
	}
	public AISetUni(HttpServletRequest request, String extension)
	{
		this.commHttpRequest = request;
		this.extension = extension;
	}
	public Map<String, String> getDecode()
	{
		getUniDecode();
		return paramMap;
	}
	public String getDecoderNm(String uniStr)
	{
		return uniDecoder(uniStr);
	}
}
