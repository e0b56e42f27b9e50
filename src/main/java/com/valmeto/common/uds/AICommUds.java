/*
 * Gathers settings and input for a data service and runs that service by type. A setUdsData call
 * turns the info text, and any option text, into commUdsConfigMap. It then collects the servlet
 * request's parameters and attributes and the decoder's parameters into commUdsParamMap, and runs
 * the inherited handler chosen by the numeric TP setting. setDecoderMap instead copies request
 * attributes into the decoder's parameters. The constructors decide which inputs exist (a data
 * map, a single object, or a decoder with request and page context), and the getUds accessors read
 * results through inherited methods.
 */
package com.valmeto.common.uds;

import com.activeintra.manager.HttpParameterDecoder;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import org.json.simple.JSONObject;

public class AICommUds extends CommUserSet {

	/**
	 * Supplies parameters to commUdsParamMap and receives copied attributes; it is null for the
	 * map and object constructors, and then getHttpDecoder does nothing.
	 */
	private HttpParameterDecoder commHttpDecoder;
	/**
	 * Extra name/value pairs copied into commUdsParamMap before the request is read.
	 */
	private Map<String, String> commMapParam;

	// 생성자 ----------------------------

	protected AICommUds() {
		super();
	}

	public AICommUds(Map<String, Object> commUdsDataMap, boolean commUdsEscape) {
		super();

		this.commUdsDataMap = commUdsDataMap;
		this.commUdsEscape = commUdsEscape;
	}

	public AICommUds(Object commUdsObject) {
		super();

		this.commUdsObject = commUdsObject;
	}

	public AICommUds(HttpParameterDecoder commHttpDecoder, HttpServletRequest commHttpRequest, PageContext pageContext) {
		super();

		this.commHttpDecoder = commHttpDecoder;
		this.commHttpRequest = commHttpRequest;
		this.commPageContext = pageContext;
	}

	public AICommUds(HttpParameterDecoder commHttpDecoder, HttpServletRequest commHttpRequest, PageContext pageContext, Map<String, String> commMapParam) {
		super();

		this.commHttpDecoder = commHttpDecoder;
		this.commHttpRequest = commHttpRequest;
		this.commPageContext = pageContext;

		this.commMapParam = commMapParam;
	}

	public void setDecoderMap(String infos) throws Exception {
		JSONObject jsoninfo = jsonString(infos);
		if (setInfoData(jsoninfo, null)) {
			setDecoderService();
		}
	}

	/**
	 * Only stores the text under key, creating the map on first use; no service runs.
	 */
	public void setUdsMap(String key, String infos) throws Exception {
		if (commUdsObjMap == null) {
			commUdsObjMap = new HashMap<String, Object>();
		}
		commUdsObjMap.put(key, infos);
	}

	public void setUdsData(String infos) throws Exception {
		JSONObject jsoninfo = jsonString(infos);
		if (setInfoData(jsoninfo, null)) {
			setUdsService();
		}
	}

	public void setUdsData(String infos, String options) throws Exception {
		JSONObject jsoninfo = jsonString(infos);
		JSONObject jsonoption = jsonString(options);
		if (setInfoData(jsoninfo, jsonoption)) {
			setUdsService();
		}
	}

	/**
	 * The given map is kept and filled further by setUdsService rather than replaced.
	 */
	public void setUdsData(String infos, Map<String, Object> commUdsParamMap) throws Exception {
		this.commUdsParamMap = commUdsParamMap;

		JSONObject jsoninfo = jsonString(infos);
		if (setInfoData(jsoninfo, null)) {
			setUdsService();
		}
	}

	/**
	 * datas is added to commUdsObjMap under keys before the handler runs.
	 */
	public void setUdsData(String infos, String keys, Object datas) throws Exception {
		JSONObject jsoninfo = jsonString(infos);
		if (setInfoData(jsoninfo, null)) {
			if (commUdsObjMap == null) {
				commUdsObjMap = new HashMap<String, Object>();
			}
			commUdsObjMap.put(keys, datas);
			setUdsService();
		}
	}

	/**
	 * Builds a new commUdsConfigMap on each call, so settings from an earlier call do not carry
	 * over. Option keys are put last and win: info {"TP":"2"} with option {"TP":"3"} gives TP 3.
	 * Both branches return true.
	 */
	private boolean setInfoData(JSONObject jsoninfo, JSONObject jsonoption) {
		commUdsConfigMap = new HashMap<String, String>();
		if (jsoninfo != null) {
			for (Object key : jsoninfo.keySet()) {
				commUdsConfigMap.put(String.valueOf(key), getB(jsoninfo.get(key)));
			}
		}
		if (jsonoption != null) {
			for (Object key : jsonoption.keySet()) {
				commUdsConfigMap.put(String.valueOf(key), getB(jsonoption.get(key)));
			}
			return true;
		}
		return true;
	}

	private void setUdsService() throws Exception {
		// A TP value that is not a decimal integer makes parseInt throw NumberFormatException
		// before any input is gathered.
		int udsType = Integer.parseInt(get0(commUdsConfigMap.get("TP")));
		if (commUdsParamMap == null) {
			commUdsParamMap = new HashMap<String, Object>();
		}

		// GET
		getHttpRequest();
		getHttpDecoder();

		switch (udsType) {
			case 0:
				// WebHTTPRequest Service
				commServiceWebHttp();
				break;

			case 1:
				// Framework Service
				commServiceFramework();
				break;

			case 2:
				commServiceParameter();
				break;

			case 3:
				commServiceProcedure();
				break;

			case 4:
				commServiceStatQuery();
				break;

			case 5:
				// 웹스퀘어
				commServiceWebsquare();
				break;

			case 6:
				// 웹버퍼용
				commServiceWebbuffer();
				break;

			case 7:
				// 웹맵
				commServiceWebmap();
				break;

			case 8:
				// File Finder
				commServiceFileFinder();
				break;

			case 66:
				// Data Load
				commServiceLoadData(commHttpDecoder);
				break;

		case 77:
				// 저장위치확인용
				commServiceSavePath();
				break;

            case 88:
                // JSON to XML
                commServiceJsonToXml();
    			break;

            case 99:
                // XML to JSON
                commServiceXmlToJson();
    			break;

			// An unknown TP runs no handler and the call ends without an error.
			default:
				break;
		}
	}

	/**
	 * Copies each request attribute that passes getAttributeFilter into the decoder, but only when
	 * the decoder has no non-empty value of that name. The slash-separated KEY setting names
	 * attributes holding a Map whose entries are copied one by one, and PS names attributes that
	 * are skipped. PS entries are put last, so a name listed in both (KEY "a" and PS "a") is
	 * skipped. Every other attribute is copied as its string.
	 */
	@SuppressWarnings("unchecked")
	public void setDecoderService() throws Exception {
		if (commHttpRequest == null) {
			return;
		}

		Enumeration<String> param = commHttpRequest.getAttributeNames();

		Map<String, String> filterParam = new HashMap<String, String>();
		filterParam.put("setDecoderService", "");

		if (commUdsConfigMap != null) {
			String mapKey = getB(commUdsConfigMap.get("KEY"));
			if (!mapKey.equals("")) {
				for (String key : mapKey.split("/")) {
					filterParam.put(key, "MAP");
				}
			}
			String psKey = getB(commUdsConfigMap.get("PS"));
			if (!psKey.equals("")) {
				for (String key : psKey.split("/")) {
					filterParam.put(key, "PASS");
				}
			}
		}

		while (param.hasMoreElements()) {
			String paramKey = param.nextElement();
			if (getAttributeFilter(paramKey)) {
				if (getB(commHttpDecoder.getParameterB(paramKey)).equals("")) {
					String attributeCk = getB(filterParam.get(paramKey));
					if (attributeCk.equals("MAP")) {
						// KEY
						for (Map.Entry<String, Object> paramMap : ((Map<String, Object>) commHttpRequest.getAttribute(paramKey)).entrySet()) {
							commHttpDecoder.setParameter(paramMap.getKey(), paramMap.getValue().toString());
						}
					} else if (attributeCk.equals("PASS")) {
						// PASS
						continue;
					} else {
						// VALUE
						commHttpDecoder.setParameter(paramKey, getB(commHttpRequest.getAttribute(paramKey)));
					}
				}
			}
		}
		return;
	}

	/**
	 * Fills commUdsParamMap first from commMapParam, then from request parameters, then from
	 * request attributes. Names rejected by the filters are kept only when they are udsParams or
	 * tableInfo, and those go to commUdsConfigMap instead.
	 */
	@SuppressWarnings("unchecked")
	private void getHttpRequest() {

		if (commMapParam != null) {
			for (String key : commMapParam.keySet()) {
				commUdsParamMap.put(key, commMapParam.get(key));
			}
		}

		if (commHttpRequest == null) {
			return;
		}

		// Request Get
		String paramKey;
		String paramValue = "";

		Enumeration<String> param = commHttpRequest.getParameterNames();
		while (param.hasMoreElements()) {
			paramKey = param.nextElement();
			paramValue = "";

			// With an E setting of UTF-8 or EUC-KR the value passes through the matching
			// converter, and any other E value keeps it as sent. A null commUdsConfigMap would
			// leave every value as "".
			if (commUdsConfigMap != null) {
				if (getB(commUdsConfigMap.get("E")).equals("UTF-8")) {
					paramValue = getCommUTF(commHttpRequest.getParameter(paramKey));
				} else if (getB(commUdsConfigMap.get("E")).equals("EUC-KR")) {
					paramValue = getCommEUC(commHttpRequest.getParameter(paramKey));
				} else {
					paramValue = commHttpRequest.getParameter(paramKey);
				}
			}

			if (getParamFilter(paramKey)) {
				addParamData(paramKey, paramValue);
			} else {
				if (paramKey.equals("udsParams") || paramKey.equals("tableInfo")) {
					commUdsConfigMap.put(paramKey, paramValue);
				}
			}
		}

		// Attribute Get
		Object objectValue;

		param = commHttpRequest.getAttributeNames();
		while (param.hasMoreElements()) {
			paramKey = param.nextElement();
			objectValue = commHttpRequest.getAttribute(paramKey);

			if (getAttributeFilter(paramKey)) {
				addParamData(paramKey, objectValue);
			} else {
				if (paramKey.equals("udsParams") || paramKey.equals("tableInfo")) {
					commUdsConfigMap.put(paramKey, objectValue.toString());
				}
			}

		}
		return;
	}

	/**
	 * Same gathering as for request parameters, but from the decoder's parameter names; a null
	 * decoder value becomes "".
	 */
	private void getHttpDecoder() {
		if (commHttpDecoder == null) {
			return;
		}

		@SuppressWarnings("unchecked")
		Enumeration<String> param = commHttpDecoder.getParameterNamesEnum();

		// Request Get
		String paramKey;
		String paramValue;
		while (param.hasMoreElements()) {
			paramKey = param.nextElement();
			paramValue = getB(commHttpDecoder.getParameterB(paramKey));

			if (getParamFilter(paramKey)) {
				addParamData(paramKey, paramValue);
			} else {
				if (paramKey.equals("udsParams") || paramKey.equals("tableInfo")) {
					commUdsConfigMap.put(paramKey, paramValue);
				}
			}
		}
	}

	public final String getObject() throws Exception {
		return getCommUdsStream();
	}

	/**
	 * The format name, XML or JSON, is passed to the inherited reader; the Arr variants return a
	 * list instead of a single string.
	 */
	public final String getUdsXml() throws Exception {
		return getCommUds("XML");
	}

	public final String getUdsJson() throws Exception {
		return getCommUds("JSON");
	}

	public final List<String> getUdsArrXml() throws Exception {
		return getCommUdsList("XML");
	}

	public final List<String> getUdsArrJson() throws Exception {
		return getCommUdsList("JSON");
	}

	public final String getUdsPath() throws Exception {
		return getCommUdsString();
	}

}
