package com.valmeto.common.sys;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * <p>
 * 공용 함수 (CommControl 과 보고서 함수 AISetFunc 의 기반)
 * </p>
 */
public class CommFunc {

	private static final String[] KOREAN_DIGITS = { "", "일", "이", "삼", "사", "오", "육", "칠", "팔", "구" };
	private static final String[] KOREAN_UNITS = { "", "십", "백", "천" };
	private static final String[] KOREAN_GROUPS = { "", "만", "억", "조", "경" };

	/** null gives "", anything else its text (not trimmed). */
	protected String getB(Object obj) {
		if (obj == null) {
			return "";
		}
		return obj.toString();
	}

	/** null or "" gives def, anything else its text. */
	protected String getB(Object obj, String def) {
		String text = getB(obj);
		return text.equals("") ? def : text;
	}

	/** null or "" gives "0", anything else its text unchanged (a non-number still fails to parse). */
	protected String get0(Object obj) {
		String text = getB(obj);
		return text.equals("") ? "0" : text;
	}

	/**
	 * Replaces, in list order, the i-th item of the '|' list targets by the i-th item of the '|'
	 * list replacements, literally (no regular expression), each step working on the result of
	 * the one before. A missing or empty replacement item means ""; an empty target item is
	 * skipped. replacements is split into at most as many items as targets has, so its last item
	 * may itself hold '|'.
	 */
	protected static String getCommRA(String src, String targets, String replacements) {
		if (src == null) {
			return "";
		}
		if (targets == null || targets.equals("")) {
			return src;
		}
		// Limit -1 keeps trailing empty items, so "a|" is two targets and the second is skipped.
		String[] targetItems = targets.split("\\|", -1);
		// The limit caps replacements at the number of targets. With targets "a|b" and
		// replacements "x|y|z", "b" becomes "y|z".
		String[] replacementItems = replacements == null ? new String[0] : replacements.split("\\|", targetItems.length);
		String result = src;
		for (int i = 0; i < targetItems.length; i++) {
			if (targetItems[i].equals("")) {
				continue;
			}
			// Each step sees the output of the previous one, so order matters. getCommLoads puts
			// "&" first so the "&" of "&lt;" is not escaped again.
			result = result.replace(targetItems[i], i < replacementItems.length ? replacementItems[i] : "");
		}
		return result;
	}

	/** Now in the pattern; null or "" gives "". */
	protected String getCommDT(String pattern) {
		if (pattern == null || pattern.equals("")) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(new Date());
	}

	/** A Date, or a number of epoch milliseconds, in the pattern; any other value as its text. */
	protected String getCommDT(Object time, String pattern) {
		if (time instanceof Number) {
			time = new Date(((Number) time).longValue());
		}
		if (time instanceof Date && pattern != null && !pattern.equals("")) {
			return new SimpleDateFormat(pattern).format((Date) time);
		}
		return getB(time);
	}

	/** end minus start in days, for yyyyMMdd texts; 0 when either does not parse. */
	protected long getCommDateCP(Object start, Object end) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		try {
			long diff = formatter.parse(get0(end)).getTime() - formatter.parse(get0(start)).getTime();
			// Whole days, truncated toward zero: ("20240101", "20240301") gives 60, and the
			// swapped order gives -60.
			return diff / (24 * 60 * 60 * 1000);
		} catch (ParseException e) {
			return 0;
		}
	}

	/**
	 * The digits of value put, in order, into the '0' slots of the mask: ("20261231",
	 * "0000.00.00") gives "2026.12.31". The text stops where the digits run out.
	 */
	protected String getCodeNum(String value, String mask) {
		String digits = getB(value).replaceAll("[^0-9]", "");
		StringBuilder masked = new StringBuilder();
		int next = 0;
		for (char slot : getB(mask).toCharArray()) {
			// Stops at the first slot after the last digit: ("2026", "0000.00.00") gives "2026",
			// not "2026.". Digits beyond the last '0' slot are dropped.
			if (next >= digits.length()) {
				break;
			}
			masked.append(slot == '0' ? digits.charAt(next++) : slot);
		}
		return masked.toString();
	}

	/** One entry a character of the code. */
	protected List<String> getCodeNum(String code) {
		List<String> codes = new ArrayList<String>();
		for (char c : getB(code).toCharArray()) {
			codes.add(String.valueOf(c));
		}
		return codes;
	}

	/**
	 * Exactly maxIdx entries, one a character, right-aligned as in the boxes of a form: a
	 * shorter code is padded with "" on the left, a longer one keeps its last maxIdx characters.
	 */
	protected List<String> getCodeNum(String code, int maxIdx) {
		List<String> codes = getCodeNum(code);
		List<String> aligned = new ArrayList<String>();
		// Starts left of the code when it is short. ("123", 5) gives "", "", "1", "2", "3";
		// ("123456", 3) gives "4", "5", "6". maxIdx 0 or less gives an empty list.
		for (int i = codes.size() - maxIdx; i < codes.size(); i++) {
			aligned.add(i < 0 ? "" : codes.get(i));
		}
		return aligned;
	}

	protected List<String> getCodeNum(Integer code, int maxIdx) {
		return getCodeNum(getB(code), maxIdx);
	}

	/** Rounds half up (Excel ROUND); negative digits round left of the point. Not a number: unchanged. */
	protected String getCommRound(String value, int digits) {
		return roundText(value, digits, RoundingMode.HALF_UP);
	}

	protected String getCommRound(int value, int digits) {
		// An int has no fraction, so digits above 0 are treated as 0. (1234, -2) gives "1200".
		return roundText(String.valueOf(value), Math.min(digits, 0), RoundingMode.HALF_UP);
	}

	protected String getCommRound(double value, int digits) {
		return roundText(String.valueOf(value), digits, RoundingMode.HALF_UP);
	}

	/** Rounds away from zero (Excel ROUNDUP). */
	protected String getCommRoundUp(String value, int digits) {
		return roundText(value, digits, RoundingMode.UP);
	}

	protected String getCommRoundUp(int value, int digits) {
		return roundText(String.valueOf(value), Math.min(digits, 0), RoundingMode.UP);
	}

	protected String getCommRoundUp(double value, int digits) {
		return roundText(String.valueOf(value), digits, RoundingMode.UP);
	}

	/** Rounds toward zero (Excel ROUNDDOWN). */
	protected String getCommRoundDown(String value, int digits) {
		return roundText(value, digits, RoundingMode.DOWN);
	}

	protected String getCommRoundDown(int value, int digits) {
		return roundText(String.valueOf(value), Math.min(digits, 0), RoundingMode.DOWN);
	}

	protected String getCommRoundDown(double value, int digits) {
		return roundText(String.valueOf(value), digits, RoundingMode.DOWN);
	}

	private String roundText(String value, int digits, RoundingMode mode) {
		try {
			// Trimmed only for parsing; a value that fails to parse comes back untrimmed.
			BigDecimal rounded = new BigDecimal(getB(value).trim()).setScale(digits, mode);
			// A negative scale is raised back to 0 so the text is a plain integer: ("1250", -2)
			// gives "1300". Digits of 0 or more keep trailing zeros: ("1.5", 2) gives "1.50".
			return digits < 0 ? rounded.setScale(0).toPlainString() : rounded.toPlainString();
		} catch (NumberFormatException e) {
			return getB(value);
		}
	}

	/** Thousands separators in the integer part ("-1234567.5" gives "-1,234,567.5"); not a number: unchanged. */
	protected String getNumFM(String number) {
		String text = getB(number).trim();
		// Accepts "+5" and "12." but not ".5", "1e3" or text that already has commas, which all
		// come back as given.
		if (!text.matches("[-+]?[0-9]+(\\.[0-9]*)?")) {
			return getB(number);
		}
		int point = text.indexOf('.') == -1 ? text.length() : text.indexOf('.');
		int first = Character.isDigit(text.charAt(0)) ? 0 : 1;
		StringBuilder formatted = new StringBuilder(text.substring(0, first));
		for (int i = first; i < point; i++) {
			// A comma goes before each digit that has a multiple of three digits left before the
			// point. In "1234567" that is before the 2 and the 5.
			if (i > first && (point - i) % 3 == 0) {
				formatted.append(',');
			}
			formatted.append(text.charAt(i));
		}
		return formatted.append(text.substring(point)).toString();
	}

	/**
	 * A whole number read out in Korean words, as amounts are written on forms: "12345" gives
	 * "일만이천삼백사십오", "0" gives "영", a leading '-' gives "마이너스". Separators are ignored;
	 * text that is no whole number, or longer than the units reach, comes back unchanged.
	 */
	protected String getNtoStr(String number) {
		String text = getB(number).replace(",", "").trim();
		boolean negative = text.startsWith("-");
		String digits = negative ? text.substring(1) : text;
		// The limit is 20 digits, 4 for each group name, counted after leading zeros are dropped.
		// "-0" gives "영" without a sign.
		if (!digits.matches("[0-9]+") || digits.replaceFirst("^0+(?=.)", "").length() > KOREAN_GROUPS.length * 4) {
			return getB(number);
		}
		digits = digits.replaceFirst("^0+(?=.)", "");
		if (digits.equals("0")) {
			return "영";
		}
		StringBuilder words = new StringBuilder(negative ? "마이너스" : "");
		int length = digits.length();
		for (int group = (length - 1) / 4; group >= 0; group--) {
			boolean groupUsed = false;
			for (int unit = 3; unit >= 0; unit--) {
				// Digits are read from the left, group by group. "12345" gives "일" + "만" and then
				// "이천삼백사십오". A 1 keeps its word, so "10" gives "일십".
				int index = length - 1 - (group * 4 + unit);
				if (index < 0) {
					continue;
				}
				int digit = digits.charAt(index) - '0';
				if (digit != 0) {
					words.append(KOREAN_DIGITS[digit]).append(KOREAN_UNITS[unit]);
					groupUsed = true;
				}
			}
			// A group of only zeros gets no name: "100000000" gives "일억", not "일억만".
			if (groupUsed) {
				words.append(KOREAN_GROUPS[group]);
			}
		}
		return words.toString();
	}

	/** yck when data is set (not null, not ""), nck otherwise. */
	protected String checkBox(String data, String yck, String nck) {
		return getB(data).equals("") ? nck : yck;
	}

	/**
	 * Cuts data at maxBytes bytes of UTF-8 without splitting a character. keep true gives the
	 * head that fits; keep false gives the rest after that head (so a long text can run on in a
	 * second field).
	 */
	protected String getByteStr(String data, int maxBytes, boolean keep) {
		String text = getB(data);
		int bytes = 0;
		int cut = 0;
		while (cut < text.length()) {
			// Steps whole code points, so a surrogate pair is never split. ("가나다", 7, true) gives
			// "가나" (3 bytes each), and false gives "다". maxBytes 0 or less gives "" as the head.
			int next = text.offsetByCodePoints(cut, 1);
			bytes += text.substring(cut, next).getBytes(StandardCharsets.UTF_8).length;
			if (bytes > maxBytes) {
				break;
			}
			cut = next;
		}
		return keep ? text.substring(0, cut) : text.substring(cut);
	}

	/**
	 * The height the text needs in a box printWidth wide, wrapped at the box's width less twice
	 * horMargin, in the font at fontSize, plus twice vertMargin. It is never less than
	 * printHeight, and never more than nMaxHeight when nMaxHeight is above 0.
	 */
	protected int fontPrintHeight(String data, String fontName, int fontSize, int printWidth, int printHeight, int nMaxHeight, int horMargin, int vertMargin) {
		// With printWidth 100, horMargin 5 and vertMargin 3, text wraps at 90 and three lines of
		// height 12 give 42.
		int needed = textHeight(data, fontName, fontSize, printWidth - 2 * horMargin) + 2 * vertMargin;
		int height = Math.max(printHeight, needed);
		return nMaxHeight > 0 ? Math.min(height, nMaxHeight) : height;
	}

	/**
	 * The largest font size from nMaxFontSize down to nMinFontSize at which the wrapped text fits
	 * in the box (less its margins); nMinFontSize when none fits.
	 */
	protected int fontPrintHeightEx(String data, String fontName, int nMaxFontSize, int nMinFontSize, int printWidth, int printHeight, int horMargin, int vertMargin) {
		// Stops above nMinFontSize, so nMinFontSize itself is returned without being measured. It
		// is also returned when nMaxFontSize is below it.
		for (int size = nMaxFontSize; size > nMinFontSize; size--) {
			if (textHeight(data, fontName, size, printWidth - 2 * horMargin) <= printHeight - 2 * vertMargin) {
				return size;
			}
		}
		return nMinFontSize;
	}

	/** Lines of the wrapped text times the font's line height. */
	private int textHeight(String data, String fontName, int fontSize, int width) {
		// The 1x1 image only supplies a Graphics2D for font metrics.
		BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
		Graphics2D graphics = image.createGraphics();
		try {
			FontMetrics metrics = graphics.getFontMetrics(new Font(fontName, Font.PLAIN, fontSize));
			int lines = 0;
			// Limit -1 keeps trailing empty lines, so "a\n" counts two lines.
			for (String paragraph : getB(data).split("\r?\n", -1)) {
				lines++;
				int lineWidth = 0;
				for (char c : paragraph.toCharArray()) {
					int charWidth = metrics.charWidth(c);
					// Wraps per character, not per word. A character wider than the whole width
					// still goes alone on its line instead of making an empty one.
					if (lineWidth > 0 && lineWidth + charWidth > width) {
						lines++;
						lineWidth = 0;
					}
					lineWidth += charWidth;
				}
			}
			return lines * metrics.getHeight();
		} finally {
			graphics.dispose();
		}
	}

	/** url when it answers 200, def otherwise. */
	protected String getCommURL(String url, String def) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				// Any exception, including a malformed url, falls through to def.
				return connection.getResponseCode() == HttpURLConnection.HTTP_OK ? url : def;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			return def;
		}
	}

	/** A request value read as ISO-8859-1, decoded again as UTF-8; null gives "". */
	protected String getCommUTF(String text) {
		// Undoes a container that decoded UTF-8 bytes as ISO-8859-1. A value that was decoded
		// correctly is garbled by this.
		return new String(getB(text).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** A request value read as ISO-8859-1, decoded again as EUC-KR; null gives "". */
	protected String getCommEUC(String text) {
		return new String(getB(text).getBytes(StandardCharsets.ISO_8859_1), Charset.forName("EUC-KR"));
	}

	/**
	 * Makes HttpsURLConnection use the protocol named by the protocolLevel setting ("TLS",
	 * "SSL", "TLSv1.2", ...). "off", "" or an unknown name changes nothing and gives false.
	 */
	protected boolean getCommHTTPS(String protocol) {
		if (getB(protocol).equals("") || getB(protocol).equals("off")) {
			return false;
		}
		try {
			SSLContext context = SSLContext.getInstance(protocol);
			// Null managers take the JVM's default keys, trust and randomness. The factory becomes
			// the default for every later HttpsURLConnection in the JVM.
			context.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** A text file's content in the charset (UTF-8 when none is named); "" when it cannot be read. */
	protected String getCommLoad(String path, String charset) {
		try {
			Charset encoding = getB(charset).equals("") ? StandardCharsets.UTF_8 : Charset.forName(charset);
			return new String(Files.readAllBytes(new File(path).toPath()), encoding);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * A text file shown in the console: "LOG" and "PRO" give its lines as HTML (markup escaped,
	 * each line ending in "&lt;br/&gt;").
	 */
	protected String getCommLoads(String type, String path, String charset) {
		String content = getCommLoad(path, charset);
		StringBuilder html = new StringBuilder();
		// Without limit -1 trailing empty lines are dropped. A file that is empty or unreadable
		// gives a single "<br/>".
		for (String line : content.split("\r?\n")) {
			html.append(getCommRA(line, "&|<|>", "&amp;|&lt;|&gt;")).append("<br/>");
		}
		return html.toString();
	}

	/** "XML": the file's content; header "N" drops its "&lt;?xml ...?&gt;" declaration. */
	protected String getCommLoads(String type, String header, String path, String charset) {
		String content = getCommLoad(path, charset);
		if (getB(header).equals("N")) {
			// Only a declaration at the very start, after optional whitespace, is removed.
			content = content.replaceFirst("^\\s*<\\?xml[^>]*\\?>\\s*", "");
		}
		return content;
	}

	/** Writes the text as UTF-8, making the folder when needed; returns the path, or a text holding "exception". */
	protected String getCommSave(String path, String text) {
		return getCommSave(path, new ByteArrayInputStream(getB(text).getBytes(StandardCharsets.UTF_8)));
	}

	/** Copies the stream to the path, making the folder when needed; returns the path, or a text holding "exception". */
	protected String getCommSave(String path, InputStream input) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		try (OutputStream output = new FileOutputStream(file)) {
			byte[] buffer = new byte[8192];
			for (int read; (read = input.read(buffer)) != -1;) {
				output.write(buffer, 0, read);
			}
			return path;
		} catch (Exception e) {
			return "exception : " + e;
		} finally {
			// The stream is always closed here, also when it came from the caller and the copy
			// failed.
			getCommClose(input, null, null, null, null);
		}
	}

	/** Closes each that is not null; what a close throws is swallowed. */
	protected void getCommClose(AutoCloseable a, AutoCloseable b, AutoCloseable c, AutoCloseable d, AutoCloseable e) {
		for (AutoCloseable closeable : new AutoCloseable[] { a, b, c, d, e }) {
			closeQuietly(closeable);
		}
	}

	/**
	 * Closes a to e, then f, then g.
	 */
	protected void getCommClose(AutoCloseable a, AutoCloseable b, AutoCloseable c, AutoCloseable d, AutoCloseable e, AutoCloseable f, AutoCloseable g) {
		getCommClose(a, b, c, d, e);
		closeQuietly(f);
		closeQuietly(g);
	}

	private static void closeQuietly(AutoCloseable closeable) {
		try {
			if (closeable != null) {
				closeable.close();
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Makes sure a folder exists and returns it with a trailing separator. isFile false: path is
	 * the folder. isFile true: path is a file name without its extension ext; its folder is made,
	 * and when delete is true an existing path + ext is deleted so that it can be written anew.
	 */
	protected static String getCommDirCk(String path, String ext, boolean isFile, boolean delete) {
		File file = new File(path == null ? "" : path);
		// The absolute form gives a bare file name the working directory as its folder.
		File folder = isFile ? file.getAbsoluteFile().getParentFile() : file;
		if (isFile && delete) {
			// The file is deleted before the folder is made, and a failed delete is ignored.
			new File(path + (ext == null ? "" : ext)).delete();
		}
		if (folder != null && !folder.getPath().equals("")) {
			folder.mkdirs();
		}
		String folderPath = folder == null ? "" : folder.getPath();
		// "/tmp/out" gives "/tmp/out/"; a path already ending in the separator is kept as is.
		return folderPath.equals("") || folderPath.endsWith(File.separator) ? folderPath : folderPath + File.separator;
	}

	/** The next row exists; false for null. */
	protected boolean getCommRs(ResultSet resultSet) throws SQLException {
		return resultSet != null && resultSet.next();
	}
}
