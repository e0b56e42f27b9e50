package com.valmeto.common.sys;

import com.activeintra.manager.AIScriptManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

/**
 * Test helper: forgets the settings that CommControl keeps for the whole JVM, and makes the page
 * context of a web application folder.
 */
public final class TestSettings {

	private TestSettings() {
	}

	/**
	 * These statics live for the whole JVM; tests call this before and after so no test reads
	 * another's settings.
	 */
	public static void reset() {
		CommControl.commProperties = null;
		CommControl.commDataBaseMap = null;
		// An empty string, not null.
		CommControl.commProPath = "";
		CommControl.commLog = null;
		AIScriptManager.aiProps = null;
	}

	/** A page context whose web application is the folder webapp. */
	public static MockPageContext pageOf(File webapp) {
		// The "file:" prefix makes the loader resolve resource paths inside the folder.
		return new MockPageContext(new MockServletContext("file:" + webapp.getAbsolutePath(), new FileSystemResourceLoader()));
	}

	/** A page context whose web application folder webapp holds WEB-INF/AIReport.properties with these settings. */
	public static MockPageContext pageWithSettings(File webapp, String settings) throws IOException {
		File file = new File(webapp, "WEB-INF/AIReport.properties");
		// WEB-INF may not exist yet.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
		return pageOf(webapp);
	}
}
