/*
 * Stand-in for the report engine's AIScriptManager (the engine itself is not available here).
 * aiProps stays null until the engine, or a test acting as it, sets it: the project's code then
 * reads its own settings file. The licence answer grants no licence: it is a trial that has
 * already expired.
 */
package com.activeintra.manager;

public class AIScriptManager {

	/** The engine's loaded settings; null when the engine has loaded none. */
	public static AIProperties aiProps;

	/** "version/release" of the engine. */
	public static String AIManagerVersion = "5.5.0.10/20171023";

	/** "expiry/release" of the trial licence: expired long ago, so no licence is granted. */
	public String getTrialExpiredDate() {
		return "20170101/20161001";
	}

	/** The engine re-reads its licence; the stand-in has none to read. */
	public void initLicense() {
	}

	/** The engine re-reads its settings; the stand-in keeps aiProps as it is. */
	public void initProperties() {
	}
}
