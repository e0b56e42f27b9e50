package com.valmeto.common.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.alnolio.common.AISetFunc;

import org.junit.Test;

/** The rules of CommFunc, called as the report helper AISetFunc calls them. */
public class CommFuncTest {

	private final AISetFunc func = new AISetFunc();

	@Test
	public void replaceAllFollowsTheListsInOrderAndLiterally() {
		// each step works on the result of the one before
		assertEquals("c", func.replaceAll("a", "a|b", "b|c"));
		// literal: no regular expression, backslash and $ kept as they are
		assertEquals("x/y$1", func.replaceAll("x\\/y.*", "\\/|.*", "/|$1"));
		// missing and empty replacement items delete; empty target items are skipped
		assertEquals("ab", func.replaceAll("[a] b", "[|]| ", "||"));
		// Targets " ", "" and "[": the empty one is skipped and "[" has no replacement, so "a b["
		// becomes "a-b".
		assertEquals("a-b", func.replaceAll("a b[", " ||[", "-"));
		// the last replacement item may hold '|'
		assertEquals("<#F|x|y>", func.replaceAll("<@C>", "@C", "#F|x|y"));
		// The extra replacement items join the last one: "@C" becomes "red" and "@L" becomes
		// "a|b".
		assertEquals("<red|a|b>", func.replaceAll("<@C|@L>", "@C|@L", "red|a|b"));
	}

	@Test
	public void textAndZeroDefaults() {
		assertEquals("", func.getStr(null));
		assertEquals(" a ", func.getStr(" a "));
		assertEquals("def", func.getStr("", "def"));
		assertEquals("def", func.getStr(null, "def"));
		assertEquals("x", func.getStr("x", "def"));
		// null and "" count as 0 and a Long becomes an Integer; other text must parse or throw.
		assertEquals(Integer.valueOf(0), func.getNum((Object) null));
		assertEquals(Integer.valueOf(0), func.getNum(""));
		assertEquals(Integer.valueOf(42), func.getNum(42L));
		try {
			func.getNum("abc");
			fail("a text that is no number must not become 0");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void daysBetweenYyyyMMddTexts() {
		// The result is the days from the first date to the second: 20261231 to 20270101 is 1, and
		// 2026 has 365 days. Unreadable input gives 0.
		assertEquals(1, func.date((Object) "20261231", (Object) "20270101"));
		assertEquals(-365, func.date((Object) "20270101", (Object) "20260101"));
		assertEquals(0, func.date((Object) "", (Object) "20260101"));
		assertEquals(0, func.date((Object) "20260101", (Object) "abc"));
	}

	@Test
	public void dateMaskOfCodes() {
		assertEquals("2026.12.31", func.getCode("20261231", "0000.00.00"));
		// The mask is cut to the length of the code, so six digits give "2026.12".
		assertEquals("2026.12", func.getCode("202612", "0000.00.00"));
	}
}
