/*
 * Exercises the date, number, rounding, encoding, text-measuring, URL, file and result-set helpers
 * of AISetFunc against fixed inputs, one test per group. The URL check runs against a short-lived
 * HTTP server on the loopback interface, the file check against a temporary folder and the row
 * check against an in-memory SQLite database, so no outside service is needed.
 */
package com.alnolio.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The formula helpers a report page calls through AISetFunc. */
public class AISetFuncTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit 4 builds a new test object for each test method, so this instance carries no state
	 * from one test to the next.
	 */
	private final AISetFunc func = new AISetFunc();

	@Test
	public void datesNumbersAndTexts() {
		// The one-argument form formats the current time with the given pattern; an empty pattern
		// yields an empty string.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), func.date("yyyyMMdd"));
		assertEquals("", func.date(""));
		// GregorianCalendar counts months from zero, so 11 is the twelfth month.
		Date newYearsEve = new GregorianCalendar(2026, 11, 31).getTime();
		assertEquals("2026.12.31", func.date(newYearsEve, "yyyy.MM.dd"));
		// The long overload takes epoch milliseconds and gives the same text as the Date overload.
		assertEquals("2026.12.31", func.date(newYearsEve.getTime(), "yyyy.MM.dd"));
		// format groups thousands with commas and keeps the fraction and the sign; text that is
		// not a number comes back unchanged.
		assertEquals("1,234,567.5", func.format("1234567.5"));
		assertEquals("-1,234", func.format("-1234"));
		assertEquals("abc", func.format("abc"));
		assertEquals("d", func.getNvlB(null, "d"));
		assertEquals("x", func.getNvlB("x", "d"));
		assertEquals(new BigDecimal("12.5"), func.getNvl0("12.5"));
		assertEquals(BigDecimal.ZERO, func.getNvl0(null));
		// getNumStr spells a number in Korean digit words, accepting text with commas or a plain
		// int; zero has a word of its own.
		assertEquals("일만이천삼백사십오", func.getNumStr("12,345"));
		assertEquals("일억", func.getNumStr(100000000));
		assertEquals("영", func.getNumStr("0"));
		// getCheck returns the second argument for non-empty text and the third for empty text.
		assertEquals("Y", func.getCheck("x", "Y", "N"));
		assertEquals("N", func.getCheck("", "Y", "N"));
		// The last argument is the number of decimal places to round to before formatting: 1234.5
		// at 0 places becomes 1235, shown as 1,235, and 0.125 at 2 places becomes 0.13, so a half
		// rounds up rather than to even.
		assertEquals("1,235", func.getDecFmt(1234.5, "#,##0", 0));
		assertEquals("1,234", func.getDecFmt("1234.4", "#,##0", -1));
		assertEquals("1,234.57", func.getDecFmt(1234.5678, "#,##0.00", 2));
		assertEquals("0.13", func.getDecFmt(0.125, "0.00", 2));
		assertEquals("9,999.999", func.getDecFmt(9999.9994, "#,##0.000", 3));
	}

	@Test
	public void codesAsListsOfCharacters() {
		// getCode splits text into one-character strings; with a width, 1234 is padded on the left
		// with two empty strings to reach 6, and 123456 cut to 3 keeps its last three characters.
		assertEquals(Arrays.asList("1", "2", "3"), func.getCode("123"));
		assertEquals(Arrays.asList("", "", "1", "2", "3", "4"), func.getCode(1234, 6));
		assertEquals(Arrays.asList("4", "5", "6"), func.getCode("123456", 3));
	}

	@Test
	public void roundingLikeTheSpreadsheet() {
		// Text input gives text output and numeric input numeric output; a negative place count
		// rounds to tens, hundreds and so on, so 1234 at -2 becomes 1200.
		assertEquals("2.35", func.round("2.345", 2));
		assertEquals(1200, func.round(1234, -2));
		// 2.5 at 0 places gives 3.0, a half rounding away from zero.
		assertEquals(3.0, func.round(2.5, 0), 0);
		assertEquals("2.4", func.roundup("2.301", 1));
		assertEquals(1300, func.roundup(1201, -2));
		// roundup moves away from zero on both sides: -2.31 at one place becomes -2.4, not -2.3.
		assertEquals(-2.4, func.roundup(-2.31, 1), 0);
		assertEquals("2.39", func.rounddown("2.399", 2));
		assertEquals(1200, func.rounddown(1299, -2));
		// rounddown cuts toward zero, so 2.99 at 0 places is 2.0.
		assertEquals(2.0, func.rounddown(2.99, 0), 0);
		// Text that is no number comes back unchanged from the upper-case ROUND.
		assertEquals("x", func.ROUND("x", 1));
	}

	@Test
	public void encodingsAndByteCuts() {
		// toUtf and toEuc take text whose bytes were read as ISO-8859-1 and read those bytes again
		// as UTF-8 and EUC-KR respectively; null gives an empty string.
		assertEquals("한글", func.toUtf(new String("한글".getBytes(StandardCharsets.UTF_8), StandardCharsets.ISO_8859_1)));
		assertEquals("한글", func.toEuc(new String("한글".getBytes(Charset.forName("EUC-KR")), StandardCharsets.ISO_8859_1)));
		assertEquals("", func.toUtf(null));
		// getByte cuts by byte count: with true it keeps the leading characters that fit in 7
		// bytes, with false it returns what is left after them.
		assertEquals("가나", func.getByte("가나다", 7, true));
		assertEquals("다", func.getByte("가나다", 7, false));
	}

	@Test
	public void fontHeightsOfWrappedText() {
		String longText = "a long text that has to wrap over several lines in a narrow box";
		// In these calls the fifth argument acts as a floor and the sixth as a ceiling for the
		// measured height: 100 is returned for one short line, and 30 for text that needs far
		// more.
		int one = func.getFontHeight("a", "Dialog", 10, 60, 0, 0, 0, 0);
		int many = func.getFontHeight(longText, "Dialog", 10, 60, 0, 0, 0, 0);
		// Wrapping the long text in a box 60 wide must take more than twice the height of a single
		// line.
		assertTrue(one > 0 && many > 2 * one);
		assertEquals(30, func.getFontHeight(longText, "Dialog", 10, 60, 0, 30, 0, 0));
		assertEquals(100, func.getFontHeight("a", "Dialog", 10, 60, 100, 0, 0, 0));
		// getFontHeightEx returns a font size between the two sizes given, 20 and 6: a single
		// character fits at the full 20, while the long text in the smaller box needs a smaller
		// size.
		assertEquals(20, func.getFontHeightEx("a", "Dialog", 20, 6, 200, 100, 0, 0));
		int fitted = func.getFontHeightEx(longText, "Dialog", 20, 6, 120, 40, 0, 0);
		assertTrue(fitted >= 6 && fitted < 20);
	}

	@Test
	public void urlsConnectionsFilesAndRows() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// The handler answers 200 only for /image.png and 404 for every other path; -1 means
			// no response body.
			exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/image.png") ? 200 : 404, -1);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			// getUrlCk returns the URL when it answers successfully and the fallback name when it
			// does not.
			assertEquals(base + "/image.png", func.getUrlCk(base + "/image.png", "default.png"));
			assertEquals("default.png", func.getUrlCk(base + "/missing.png", "default.png"));
		} finally {
			server.stop(0);
		}

		// getConnectionSSL answers true for a known protocol name and false for other names,
		// including made-up ones, rather than throwing.
		assertTrue(func.getConnectionSSL("TLS"));
		assertFalse(func.getConnectionSSL("off"));
		assertFalse(func.getConnectionSSL("NOPE"));

		File file = folder.newFile("data.txt");
		Files.write(file.toPath(), "내용".getBytes(StandardCharsets.UTF_8));
		assertEquals("내용", func.getLoadData(file.getPath(), "UTF-8"));
		// A missing file reads as an empty string rather than an error.
		assertEquals("", func.getLoadData(new File(folder.getRoot(), "none.txt").getPath(), "UTF-8"));

		// getRs advances the result set: true for the single row of select 1, then false once it
		// is used up, and false for null.
		assertFalse(func.getRs(null));
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:"); ResultSet rows = connection.createStatement().executeQuery("select 1")) {
			assertTrue(func.getRs(rows));
			assertFalse(func.getRs(rows));
		}
	}
}
