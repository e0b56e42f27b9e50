/*
 * Checks that AISetConn opens JDBC connections by entry name from the dbManager setting held in
 * AIScriptManager.aiProps, and that it reports failures through getCode instead of throwing. Each
 * test starts from the settings the @Before method installs and ends with TestSettings.reset, so
 * the JVM-wide settings do not leak into other tests.
 */
package com.alnolio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.activeintra.manager.AIProperties;
import com.activeintra.manager.AIScriptManager;
import com.valmeto.common.sys.TestSettings;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Connections of the dbManager setting, on the local MariaDB (127.0.0.1:3306, root, database test). */
public class AISetConnTest {

	@Before
	public void engineSettings() {
		Properties settings = new Properties();
		// Three entries separated by ||, each a name, then :@, then a JSON object; local is
		// expected to connect, closed is expected to be refused, and ifx names a database type
		// whose driver is not on the test classpath.
		settings.setProperty("dbManager", "local:@{\"databaseType\":\"maria\",\"databaseInfo\":\"127.0.0.1:3306/test\",\"databaseId\":\"root\",\"databaseEncry\":\"\"}"
				+ "||closed:@{\"databaseType\":\"maria\",\"databaseInfo\":\"127.0.0.1:1/test\",\"databaseId\":\"root\",\"databaseEncry\":\"\"}"
				+ "||ifx:@{\"databaseType\":\"informix\",\"databaseInfo\":\"127.0.0.1:1567/test\",\"databaseId\":\"root\",\"databaseEncry\":\"\"}");
		// The reset runs before the new settings are installed because it also sets
		// AIScriptManager.aiProps to null.
		TestSettings.reset();
		AIScriptManager.aiProps = new AIProperties(settings);
	}

	@After
	public void clear() {
		TestSettings.reset();
	}

	@Test
	public void connectsByNameAndFirstEntryAndTellsFailures() throws Exception {
		AISetConn conn = new AISetConn();
		try (Connection connection = conn.getConn("local"); ResultSet rs = connection.createStatement().executeQuery("select database()")) {
			assertTrue(rs.next());
			assertEquals("test", rs.getString(1));
		}
		// getConn without a name takes the first entry of the setting, here local.
		try (Connection connection = new AISetConn().getConn()) {
			assertNotNull(connection);
		}

		// A failed connection returns null and leaves a non-empty message in getCode of the same
		// instance; an unknown name or a missing driver class is named in that message.
		assertNull(conn.getConn("closed"));
		assertTrue(conn.getCode(), conn.getCode().length() > 0);
		assertNull(conn.getConn("unknown"));
		assertTrue(conn.getCode(), conn.getCode().contains("unknown"));
		// a known type whose driver is not installed here
		assertNull(conn.getConn("ifx"));
		assertTrue(conn.getCode(), conn.getCode().contains("com.informix.jdbc.IfxDriver"));
	}

	@Test
	public void entriesAreBuiltOnceTheSettingsAreLoaded() throws Exception {
		AIProperties settings = AIScriptManager.aiProps;
		// With no settings loaded getConn yields null; the success on a new instance once the
		// settings are back shows that the earlier null is not kept for later calls.
		AIScriptManager.aiProps = null;
		assertNull(new AISetConn().getConn("local"));
		AIScriptManager.aiProps = settings;
		try (Connection connection = new AISetConn().getConn("local")) {
			assertNotNull(connection);
		}
	}
}
