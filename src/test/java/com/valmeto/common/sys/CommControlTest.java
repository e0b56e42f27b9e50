/*
 * Checks that initDatabaseManager splits databaseInfo into the database name, stored as
 * databaseSid, and the part after ?, stored as databaseOpt with its slash kept, inside the shared
 * CommControl.commDataBaseMap that the @After reset clears.
 */
package com.valmeto.common.sys;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Test;

/** The dbManager entries as CommControl parses them for the console and the connections. */
public class CommControlTest {

	@After
	public void clear() {
		TestSettings.reset();
	}

	@Test
	public void databaseOptionsKeepTheirSlashes() {
		new CommControl() {
		}.initDatabaseManager("local:@{\"databaseType\":\"maria\",\"databaseInfo\":\"127.0.0.1:3306/test?serverTimezone=Asia/Seoul\",\"databaseId\":\"root\",\"databaseEncry\":\"\"}");
		assertEquals("test", CommControl.commDataBaseMap.get("local").get("databaseSid"));
		assertEquals("serverTimezone=Asia/Seoul", CommControl.commDataBaseMap.get("local").get("databaseOpt"));
	}
}
