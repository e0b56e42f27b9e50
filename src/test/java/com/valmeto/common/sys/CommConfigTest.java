/*
 * Checks how CommConfig finds AIReport.properties below a web application's WEB-INF folder, which
 * paths it reports, that it returns null when there is no such file, and that a null page context
 * ends in NullPointerException. initListener must see VipContextListener only when web.xml really
 * declares it, not when the name appears in a comment.
 */
package com.valmeto.common.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommConfigTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void findsTheSettingsFileUnderWebInfAndItsPaths() throws Exception {
		File webapp = folder.newFolder("webapp");
		// The file sits in a subfolder of WEB-INF, so the search has to descend into it.
		File nested = new File(webapp, "WEB-INF/conf/AIReport.properties");
		nested.getParentFile().mkdirs();
		Files.write(nested.toPath(), "pdfPath = /tmp/x/\n".getBytes("UTF-8"));
		new File(webapp, "WEB-INF/classes").mkdirs();

		CommConfig config = new CommConfig(TestSettings.pageOf(webapp));
		Properties properties = config.initProperties();

		assertEquals("/tmp/x/", properties.getProperty("pdfPath"));
		// Both sides are compared as canonical paths because the reported path may differ in form,
		// such as relative parts.
		assertEquals(nested.getCanonicalPath(), new File(config.getConfigInfo("CONFIG_PROPERTIES_PATH")).getCanonicalPath());
		// For this layout no program path is found, which reads as an empty string rather than
		// null.
		assertEquals("", config.getConfigInfo("CONFIG_PROGRAM_PATH"));
		// Backslashes are turned into slashes so the check also holds with Windows separators.
		assertTrue(config.getConfigInfo("CONFIG_CLASS_PATH").replace('\\', '/').contains("WEB-INF/classes"));
	}

	@Test
	public void noSettingsFileGivesNullAndNoPageContextThrows() throws Exception {
		File webapp = folder.newFolder("empty");
		new File(webapp, "WEB-INF").mkdirs();
		assertNull(new CommConfig(TestSettings.pageOf(webapp)).initProperties());
		try {
			new CommConfig(null).initProperties();
		} catch (NullPointerException expected) {
			return;
		}
		// Reached only when no exception was thrown; the return inside the catch is the passing
		// case.
		throw new AssertionError("no page context must throw NullPointerException");
	}

	@Test
	public void listenerCheckReadsWebXml() throws Exception {
		assertTrue(new CommConfig(TestSettings.pageOf(new File("src/main/webapp"))).initListener());
		File webapp = folder.newFolder("nolistener");
		new File(webapp, "WEB-INF").mkdirs();
		// The class name appears only inside an XML comment, which must not count as a declared
		// listener.
		Files.write(new File(webapp, "WEB-INF/web.xml").toPath(), "<web-app><!-- com.valmeto.common.sys.VipContextListener --></web-app>".getBytes("UTF-8"));
		assertEquals(false, new CommConfig(TestSettings.pageOf(webapp)).initListener());
	}
}
