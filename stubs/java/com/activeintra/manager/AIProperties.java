/*
 * Stand-in for the type of the report engine's loaded settings (AIScriptManager.aiProps).
 * It holds a java.util.Properties and offers the two members this project calls.
 */
package com.activeintra.manager;

import java.util.Enumeration;
import java.util.Properties;

public class AIProperties {

	private final Properties properties;

	public AIProperties(Properties properties) {
		this.properties = properties;
	}

	/** The value of the key, null when absent. */
	public String getProperties(String key) {
		return properties.getProperty(key);
	}

	@SuppressWarnings("unchecked")
	public Enumeration<String> propertyNames() {
		return (Enumeration<String>) properties.propertyNames();
	}
}
