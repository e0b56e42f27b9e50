package com.valmeto.common.sys;

import com.activeintra.manager.AIScriptManager;

/** Test helper: forgets the settings that CommControl keeps for the whole JVM. */
public final class TestSettings {

	private TestSettings() {
	}

	public static void reset() {
		CommControl.commProperties = null;
		CommControl.commDataBaseMap = null;
		CommControl.commProPath = "";
		CommControl.commLog = null;
		AIScriptManager.aiProps = null;
	}
}
