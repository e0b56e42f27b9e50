/*
 * Stand-in for the report engine's AIFunction helper class (the engine is not available here).
 * Only the member this project calls is present.
 */
package com.activeintra.manager;

public class AIFunction {

	/** The int value of the text (surrounding blanks ignored), 0 when it is not a number. */
	public static int atoi(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
