/*
 * Verifies that AISetLog builds a log4j logger from the managerLog settings of a
 * WEB-INF/AIReport.properties file written into a temporary web application folder, and that it
 * returns no logger when the level is OFF. TestSettings.reset after each test clears the settings
 * and the logger that CommControl keeps for the whole JVM, so each test reads its own file.
 */
package com.alnolio.common;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.valmeto.common.sys.TestSettings;

import java.io.File;
import java.nio.file.Files;

import org.apache.log4j.Logger;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockPageContext;

/** The logger that CommControl builds from the settings file that CommConfig finds. */
public class AISetLogTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		TestSettings.reset();
	}

	private MockPageContext pageWithSettings(String settings) throws Exception {
		// Each call makes a new folder, so the two tests never share a settings file.
		return TestSettings.pageWithSettings(folder.newFolder(), settings);
	}

	@Test
	public void writesToTheConfiguredFileAtTheConfiguredLevel() throws Exception {
		File logs = new File(folder.getRoot(), "logs");
		// At level INFO the info line must reach report.log in the configured folder and the debug
		// line must be dropped.
		Logger logger = new AISetLog(pageWithSettings("managerLogPath = " + logs.getPath() + "/\nmanagerLogName = report.log\nmanagerLogLevel = INFO\n"), "AISetLogTest").getLogger();
		assertNotNull(logger);
		logger.info("info line");
		logger.debug("debug line");
		// The file is read right after logging, so the check relies on each line being written out
		// as it is logged.
		String written = new String(Files.readAllBytes(new File(logs, "report.log").toPath()), "UTF-8");
		assertTrue(written, written.contains("info line"));
		assertTrue(written, !written.contains("debug line"));
	}

	@Test
	public void noLoggerWhenTheLevelIsOff() throws Exception {
		assertNull(new AISetLog(pageWithSettings("managerLogPath = " + folder.getRoot() + "/\nmanagerLogName = off.log\nmanagerLogLevel = OFF\n"), "AISetLogOff").getLogger());
	}
}
