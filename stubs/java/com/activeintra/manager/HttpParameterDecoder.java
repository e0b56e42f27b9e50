/*
 * Stand-in for the report engine's request-parameter holder (the engine is not available here).
 * It copies the request's parameters (the first value of each) and lets the page add or replace
 * values; only the members this project calls are present.
 */
package com.activeintra.manager;

import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public class HttpParameterDecoder {

	private final Map<String, String> parameters = new LinkedHashMap<String, String>();

	public HttpParameterDecoder(HttpServletRequest request) {
		for (Map.Entry<String, String[]> entry : request.getParameterMap().entrySet()) {
			String[] values = entry.getValue();
			parameters.put(entry.getKey(), values != null && values.length > 0 ? values[0] : "");
		}
	}

	/** The parameter's value, "" when absent. */
	public String getParameterB(String name) {
		String value = parameters.get(name);
		return value == null ? "" : value;
	}

	public Enumeration<String> getParameterNamesEnum() {
		return Collections.enumeration(parameters.keySet());
	}

	public void setParameter(String name, String value) {
		parameters.put(name, value);
	}
}
