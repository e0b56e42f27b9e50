/*
 * Drives the manager console over HTTP as a browser would and checks its pages and their JSON
 * answers. Each test gets a new HttpClient with its own CookieManager, so the session cookie from
 * login carries to later get and post calls in that test only. Login fetches the login page, reads
 * its RSA public key, encrypts the user id and password with it and posts both. Settings and tool
 * actions then go through info, which posts an infoKey form to the information page and parses the
 * JSON it returns. One test rewrites the test settings file and writes the saved bytes back in a
 * finally block.
 */
package com.valmeto.common.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The manager console through its JSPs, in the Jetty that `mvn verify` starts on port 18080 with
 * the test settings of src/test/webapp.
 */
public class ManagerConsoleIT {

	/**
	 * Every page path is appended to this, so paths are given without a leading slash.
	 */
	private static final String BASE = "http://localhost:18080/manager/";
	/**
	 * Replaced before each test by browser(), so no test sees another test's session.
	 */
	private HttpClient client;

	@BeforeClass
	public static void folders() {
		// The settings page shows target/it/pdf/ as its path, and the backup check looks under
		// target/it/backup; mkdirs leaves folders that already exist as they are.
		new File("target/it/pdf").mkdirs();
		new File("target/it/backup").mkdirs();
	}

	@Before
	public void browser() {
		// The CookieManager holds the session cookie between requests of one test.
		client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
	}

	private HttpResponse<String> get(String page) throws Exception {
		// HttpClient does not follow redirects by default, so tests see the 302 and its Location
		// header themselves.
		return client.send(HttpRequest.newBuilder(URI.create(BASE + page)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private HttpResponse<String> post(String page, String form) throws Exception {
		// The caller must pass a body that is already URL-encoded; the Referer is always the login
		// page.
		return client.send(HttpRequest.newBuilder(URI.create(BASE + page)).header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8")
				.header("Referer", BASE + "index.jsp").POST(HttpRequest.BodyPublishers.ofString(form)).build(), HttpResponse.BodyHandlers.ofString());
	}

	private static String field(String html, String id) {
		// Matches a single-quoted id followed, within the same tag, by a single-quoted value, so
		// the id must come before the value; the id goes into the pattern unescaped.
		Matcher matcher = Pattern.compile("id='" + id + "'[^>]*value='([^']*)'").matcher(html);
		// The failure message is the id that was not found.
		assertTrue(id, matcher.find());
		return matcher.group(1);
	}

	/** What the login page's script does: PKCS#1 v1.5 with the page's public key, as hex. */
	private static String encrypt(String loginPage, String text) throws Exception {
		// Modulus and exponent are read as hex text from the page's hidden fields.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new RSAPublicKeySpec(new BigInteger(field(loginPage, "publicKeyModulus"), 16), new BigInteger(field(loginPage, "publicKeyExponent"), 16)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		// The signum 1 makes the ciphertext bytes read as a positive number, and toString(16)
		// gives lowercase hex.
		return new BigInteger(1, cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))).toString(16);
	}

	private HttpResponse<String> login(String password) throws Exception {
		// The key comes from the page just fetched, and both values are encrypted with that same
		// key.
		String page = get("index.jsp").body();
		return post("index.jsp", "securedKey=" + encrypt(page, "admin") + "&securedCode=" + encrypt(page, password));
	}

	private JSONObject info(String form) throws Exception {
		// trim drops the blanks the JSP sends around the JSON; an answer that is not a JSON object
		// fails the cast.
		return (JSONObject) new JSONParser().parse(post("WebInformation2016.jsp", form).body().trim());
	}

	private static String uni(String text) {
		StringBuilder encoded = new StringBuilder();
		for (char c : text.toCharArray()) {
			// c + 99 is an int, so its decimal digits are appended: "ab" (97, 98) becomes
			// "196:197:".
			encoded.append(c + 99).append(':');
		}
		return encoded.toString();
	}

	@Test
	public void loginOpensTheSettingsPageAndLogoutCloses() throws Exception {
		// Without a login the settings page redirects.
		assertEquals(302, get("manager2016.jsp").statusCode());

		HttpResponse<String> wrong = login("wrong-password");
		assertEquals(200, wrong.statusCode());
		// A failed login shows the login page again, with a new key, as status 200 rather than a
		// redirect.
		assertTrue(wrong.body(), wrong.body().contains("로그인 정보가 잘못되었습니다") && wrong.body().contains("id='publicKeyModulus'"));

		HttpResponse<String> right = login("manager2026");
		assertEquals(302, right.statusCode());
		assertTrue(right.headers().firstValue("Location").get().endsWith("manager2016.jsp"));
		assertTrue(get("manager2016.jsp").body().contains("id='manager-form'"));

		get("index.jsp");
		HttpResponse<String> afterLogout = get("manager2016.jsp");
		assertEquals(302, afterLogout.statusCode());
		assertTrue(afterLogout.headers().firstValue("Location").get().endsWith("index.jsp"));
	}

	@Test
	public void settingsPageRendersEverySection() throws Exception {
		login("manager2026");
		String page = get("manager2016.jsp").body();
		assertTrue(page.contains("name='installPath' title='installPath' placeholder='/Context/배모모듈명/ 지정' value='/'"));
		assertTrue(page.contains("value='target/it/pdf/'"));
		assertTrue(page.contains("<select name='showMenuBar'"));
		assertTrue(page.contains("title='trial-check' value='개발라이선스'"));
		assertTrue(page.contains("title='trial-expiration' value='2017.01.01(-"));
		assertTrue(page.contains("<option value='local'>local</option>") && page.contains("<option value='closed'>closed</option>"));
		assertTrue(page.contains("<option value='mark1'>mark1</option>"));
		assertTrue(page.contains("<script src='jsStyle/manager2016.js'></script>"));
		assertEquals(200, get("jsStyle/jquery-1.11.3.min.js").statusCode());
		assertEquals(200, get("jsStyle/loading2016.gif").statusCode());
		// the test settings have no fontPath: the font check still shows the AWT fonts
		assertTrue(page.contains("title='defaultFont' style='color: #FF0000;' value='AWT Fonts : {"));
	}

	@Test
	public void saveRefusesAShortPasswordAndStopsAtTheMissingLicence() throws Exception {
		login("manager2026");
		String page = get("manager2016.jsp").body();
		// The current password is read from the page and sent back URL-encoded with the form.
		Matcher pw = Pattern.compile("name='managerPw' title='managerPw' value='([^']*)'").matcher(page);
		assertTrue(pw.find());
		String form = "infoKey=infokey0&managerId=admin&managerPw=" + URLEncoder.encode(pw.group(1), "UTF-8") + "&managerPwN=manager2026";
		File settings = new File("src/test/webapp/WEB-INF/AIReport.properties");
		byte[] before = Files.readAllBytes(settings.toPath());

		// A five-character managerPwM is refused with the length message; an empty one gets past
		// that check and stops at the licence check instead.
		assertEquals("패스워드는 7자 이상 입력하셔야 됩니다.", info(form + "&managerPwM=short").get("msg"));
		assertTrue(getString(info(form + "&managerPwM=").get("msg")).startsWith("서버라이선스 파일 또는 정보가 존재하지 않습니다."));
		// Neither refusal may change the settings file.
		assertTrue(java.util.Arrays.equals(before, Files.readAllBytes(settings.toPath())));
	}

	private static String getString(Object value) {
		// A missing key gives "null" rather than a NullPointerException, so the assertion fails
		// with a readable message.
		return String.valueOf(value);
	}

	@Test
	public void connectionAndServerSaveTestsReachTheReportPage() throws Exception {
		login("manager2026");
		JSONObject connection = info("infoKey=infokey211");
		assertEquals("[Complete]", connection.get("resultcode"));
		// The connection message carries the HTTP status of each address it tried.
		assertTrue(getString(connection.get("message")), getString(connection.get("message")).contains("[200]"));
		JSONObject save = info("infoKey=infokey212");
		assertEquals("[Complete]", save.get("resultcode"));
		assertTrue(getString(save.get("message")).startsWith("▶ Server Storage Success"));
	}

	@Test
	public void postConnectionTestsAndTheLinkUsersPort() throws Exception {
		File settings = new File("src/test/webapp/WEB-INF/AIReport.properties");
		byte[] before = Files.readAllBytes(settings.toPath());
		try {
			// Only the exact text "parameterTranferMethod = GET" is replaced; the two link
			// settings are appended at the end.
			Files.write(settings.toPath(), (new String(before, StandardCharsets.UTF_8).replace("parameterTranferMethod = GET", "parameterTranferMethod = post")
					+ "convertServerLink = userhost\nconvertServerLinkUser = 127.0.0.2\n").getBytes(StandardCharsets.UTF_8));
			login("manager2026");
			String message = getString(info("infoKey=infokey211").get("message"));
			assertTrue(message, message.contains("(http://127.0.0.1:18080[200])") && message.contains("(http://127.0.0.2:18080[200])"));
			JSONObject save = info("infoKey=infokey212");
			assertEquals("[Complete]", save.get("resultcode"));
			assertTrue(getString(save.get("message")).startsWith("▶ Server Storage Success"));
		} finally {
			// Restores the bytes read before the change, even when an assertion fails.
			Files.write(settings.toPath(), before);
		}
	}

	@Test
	public void checksSentAtOnceKeepTheSession() throws Exception {
		login("manager2026");
		List<CompletableFuture<HttpResponse<String>>> answers = new ArrayList<CompletableFuture<HttpResponse<String>>>();
		// Sixty requests go out at once, alternating infokey221 and infokey230, all sharing the
		// one cookie.
		for (int i = 0; i < 60; i++) {
			answers.add(client.sendAsync(HttpRequest.newBuilder(URI.create(BASE + "WebInformation2016.jsp")).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString("infoKey=infokey" + (i % 2 == 0 ? "221" : "230"))).build(), HttpResponse.BodyHandlers.ofString()));
		}
		for (CompletableFuture<HttpResponse<String>> answer : answers) {
			String body = answer.get().body();
			// Any answer carrying "403" means a request lost the session.
			assertFalse(body, body.contains("\"403\""));
		}
	}

	@Test
	public void reportButtonsPagesAnswer() throws Exception {
		// These two pages answer without a login.
		assertTrue(get("manager00.jsp").body().contains("<div id=\"report\" name=\"report\">"));
		assertTrue(get("manager01.jsp").body().contains("<div id=\"pdfdiv\">"));
	}

	@Test
	public void foldersListenerAndDatabaseChecks() throws Exception {
		login("manager2026");
		assertEquals("[Complete]", info("infoKey=infokey221").get("resultcode"));
		// infokey222 is expected to fail while the other three folder and listener checks pass.
		assertEquals("[Failure]", info("infoKey=infokey222").get("resultcode"));
		assertEquals("[Complete]", info("infoKey=infokey223").get("resultcode"));
		assertEquals("[Complete]", info("infoKey=infokey230").get("resultcode"));
		JSONObject database = info("infoKey=infokey240");
		assertEquals("[Failure]", database.get("resultcode"));
		String message = getString(database.get("message"));
		// The database check fails as a whole; its message names the closed entry and not the
		// local one.
		assertTrue(message, message.contains("closed(") && !message.contains("local("));
	}

	@Test
	public void deleteByTypeRemovesOnlyThatType() throws Exception {
		login("manager2026");
		File pdf = new File("target/it/pdf/old.pdf");
		File xml = new File("target/it/pdf/keep.xml");
		// One byte each is enough, since only the file type decides what is deleted.
		Files.write(pdf.toPath(), new byte[] { 1 });
		Files.write(xml.toPath(), new byte[] { 1 });
		JSONObject deleted = info("infoKey=infokey252");
		assertEquals("[Complete]", deleted.get("resultcode"));
		assertFalse(pdf.exists());
		assertTrue(xml.exists());
		// A second run finds nothing to delete and answers [N/A].
		assertEquals("[N/A]", info("infoKey=infokey252").get("resultcode"));
	}

	@Test
	public void backupLogAndPropertiesTools() throws Exception {
		login("manager2026");
		assertTrue(getString(info("infoKey=infokey700").get("message")).contains("PROPERTIES BACKUP END"));
		// The backup folder is named by today's date as yyyyMMdd.
		assertTrue(new File(String.format("target/it/backup/backup-%s/AIReport.properties", new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date()))).isFile());
		String log = getString(info("infoKey=infokey800").get("message"));
		assertTrue(log, log.contains("관리자가 접속하였습니다."));
		// The openKey is the password in the uni encoding, URL-encoded once more for the form.
		String properties = getString(info("infoKey=infokey900&openKey=" + URLEncoder.encode(uni("manager2026"), "UTF-8")).get("message"));
		assertTrue(properties, properties.contains("pdfPath = target/it/pdf/"));
		assertEquals("입력된 정보가 올바르지 않습니다.", info("infoKey=infokey900&openKey=" + URLEncoder.encode(uni("wrong"), "UTF-8")).get("message"));
		// An empty openKey is refused with the same message as a wrong one.
		assertEquals("입력된 정보가 올바르지 않습니다.", info("infoKey=infokey900&openKey=").get("message"));
	}

	@Test
	public void reloadAnswersAndARefusedSessionGets403() throws Exception {
		// A client that never logged in gets the string "403" as its resultcode.
		assertEquals("403", info("infoKey=infokey221").get("resultcode"));
		// The reload page answers with an empty form and without a login.
		assertEquals("리포트 프로퍼티를 재설정합니다.", ((JSONObject) new JSONParser().parse(post("WebInformation2016Init.jsp", "").body().trim())).get("msg"));
	}
}
