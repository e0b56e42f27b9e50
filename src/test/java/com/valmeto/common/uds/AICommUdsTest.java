/*
 * Exercises each TP service type of AICommUds end to end: a test sets request parameters or
 * attributes, calls setUdsData with a comma-separated option string, then reads the result as XML,
 * JSON, lists of either, a saved file path or decoder parameters. One HTTP server for the whole
 * class records the last query and body and serves fixed XML or JSON chosen by path; the procedure
 * test needs a MariaDB test database. Engine settings with a temporary pdfPath are installed
 * before each test and cleared by TestSettings.reset after it.
 */
package com.valmeto.common.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.activeintra.manager.AIProperties;
import com.activeintra.manager.AIScriptManager;
import com.activeintra.manager.HttpParameterDecoder;
import com.sun.net.httpserver.HttpServer;
import com.valmeto.common.sys.TestSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.json.simple.parser.JSONParser;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockPageContext;

/** Each service type of AICommUds, called as a report page calls it. */
public class AICommUdsTest {

	private static HttpServer server;
	/**
	 * Written by the server thread and read by the test after setUdsData returns; holds the raw
	 * query string of the last request.
	 */
	private static String lastQuery;
	private static String lastBody;
	/**
	 * Its list with id rows holds two row elements; the newline after the declaration lets the
	 * tests see that line breaks are removed.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<data><list id=\"rows\"><row><a>1</a></row><row><a>2</a></row></list><name>uds</name></data>";
	private static final String JSON = "{\"rows\":[{\"a\":\"1\"},{\"a\":\"2\"}],\"info\":{\"name\":\"uds\"}}";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private MockHttpServletRequest request;
	private File pdfPath;

	@BeforeClass
	public static void startServer() throws Exception {
		// Port 0 lets the system pick a free port, which url reads back through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			lastQuery = exchange.getRequestURI().getRawQuery();
			lastBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			String path = exchange.getRequestURI().getPath();
			// The ending of the path picks the answer: json gives JSON, entity.xml a document with
			// an escaped character, oneline.xml the XML without its newline, anything else the XML
			// as it stands.
			byte[] answer = (path.endsWith("json") ? JSON : path.endsWith("entity.xml") ? "<v>x &lt; y</v>" : path.endsWith("oneline.xml") ? XML.replace("\n", "") : XML).getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, answer.length);
			exchange.getResponseBody().write(answer);
			exchange.close();
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void reportPage() throws Exception {
		// The reset comes first so that settings left by another test class cannot mix with these.
		TestSettings.reset();
		pdfPath = folder.newFolder("pdf");
		Properties engine = new Properties();
		engine.setProperty("pdfPath", pdfPath.getPath() + "/");
		engine.setProperty("dbManager", "local:@{\"databaseType\":\"maria\",\"databaseInfo\":\"127.0.0.1:3306/test\",\"databaseId\":\"root\",\"databaseEncry\":\"\"}");
		AIScriptManager.aiProps = new AIProperties(engine);
		request = new MockHttpServletRequest();
	}

	@After
	public void clear() {
		TestSettings.reset();
	}

	/**
	 * Builds the decoder from the current request and gives AICommUds a blank page context.
	 */
	private AICommUds uds() {
		return new AICommUds(new HttpParameterDecoder(request), request, new MockPageContext());
	}

	private String url(String path) {
		// ## takes the place of each colon of the URL, before the host and before the port.
		return "HP=http##//127.0.0.1##" + server.getAddress().getPort() + path;
	}

	@Test
	public void tp0FetchesXmlWithGetAndGivesXmlAndJson() throws Exception {
		request.addParameter("id", "7");
		AICommUds uds = uds();
		uds.setUdsData("TP=0," + url("/data.xml") + ",M=GET,D=XML");
		// With GET the request parameters go into the query string, each followed by &, the last
		// one included.
		assertEquals("id=7&", lastQuery);
		// The fetched document comes back without its newline; getUdsJson converts the same data
		// to JSON.
		assertEquals(XML.replace("\n", ""), uds.getUdsXml());
		String json = uds.getUdsJson();
		assertTrue(json, json.contains("\"name\":\"uds\""));
		assertTrue(json, json.contains("{\"a\":\"1\"}") && json.contains("{\"a\":\"2\"}"));
		AICommUds oneLine = uds();
		oneLine.setUdsData("TP=0," + url("/oneline.xml") + ",M=GET,D=XML");
		assertEquals(XML.replace("\n", ""), oneLine.getUdsXml());

		// Spaces become + and & becomes %26, so a value cannot split the query.
		MockHttpServletRequest spaced = new MockHttpServletRequest();
		spaced.addParameter("city", "new york");
		spaced.addParameter("q", "a&b");
		new AICommUds(new HttpParameterDecoder(spaced), spaced, new MockPageContext()).setUdsData("TP=0," + url("/data.xml") + ",M=GET,D=XML");
		assertTrue(lastQuery, lastQuery.contains("city=new+york&") && lastQuery.contains("q=a%26b&"));
	}

	@Test
	public void tp0PostsTheMapFormAndGivesJsonAndXml() throws Exception {
		request.addParameter("id", "7");
		AICommUds uds = uds();
		uds.setUdsData("TP=0," + url("/data.json") + ",M=POST,D=JSON,P=M");
		// P=M posts the parameters as one map element with a child element per parameter.
		assertEquals("<map><id>7</id></map>", lastBody);
		assertEquals(JSON, uds.getUdsJson());
		String xml = uds.getUdsXml();
		// Converting JSON to XML wraps each text value in CDATA.
		assertTrue(xml, xml.contains("<a><![CDATA[2]]></a>") && xml.contains("<name><![CDATA[uds]]></name>"));
	}

	@Test
	public void tp1FrameworkObjectsFromAttributes() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("a", "1");
		request.setAttribute("grid", Arrays.asList(row));
		AICommUds uds = uds();
		// TP=1 reads the request attribute named by KEY and names its node after the key with
		// _framework appended.
		uds.setUdsData("TP=1,KEY=grid");
		assertTrue(uds.getUdsXml(), uds.getUdsXml().contains("<grid_framework>"));
		assertTrue(uds.getUdsJson(), uds.getUdsJson().contains("\"grid_framework\":[{\"a\":\"1\"}]"));
	}

	@Test
	public void tp2RequestParametersWithAJsonList() throws Exception {
		request.addParameter("title", "report");
		// A parameter holding a JSON array becomes a list node named after it with _param
		// appended.
		request.addParameter("items", "[{\"a\":\"1\"},{\"a\":\"2\"}]");
		AICommUds uds = uds();
		uds.setUdsData("TP=2");
		String xml = uds.getUdsXml();
		assertTrue(xml, xml.contains("<title><![CDATA[report]]></title>"));
		assertTrue(xml, xml.contains("<items_param>") && xml.contains("<a><![CDATA[2]]></a>"));
	}

	@Test
	public void tp3ProceduresOnMariaDb() throws Exception {
		// The procedures are recreated on each run: uds_one returns ten times its argument,
		// uds_two the name and the number plus one.
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", ""); Statement statement = connection.createStatement()) {
			statement.execute("DROP PROCEDURE IF EXISTS uds_one");
			statement.execute("CREATE PROCEDURE uds_one(IN p_id INT) SELECT p_id * 10 AS id");
			statement.execute("DROP PROCEDURE IF EXISTS uds_two");
			statement.execute("CREATE PROCEDURE uds_two(IN p_name VARCHAR(20), IN p_num INT) SELECT CONCAT(p_name) AS name, p_num + 1 AS num");
		}
		// A KEY entry names a parameter whose value is the procedure name, :@, then type:name
		// pairs joined by |, i for the INT and s for the VARCHAR argument, each value taken from
		// the request parameter of that name; id 5 gives 50 and num 3 gives 4.
		request.addParameter("one", "uds_one:@i:id");
		request.addParameter("id", "5");
		request.addParameter("two", "uds_two:@s:name|i:num");
		request.addParameter("name", "kim");
		request.addParameter("num", "3");
		AICommUds uds = uds();
		// Keys are separated by /, and each result is named after its key with _procedure
		// appended.
		uds.setUdsData("TP=3,KEY=one/two");
		String json = uds.getUdsJson();
		assertTrue(json, json.contains("\"one_procedure\":[{\"id\":\"50\"}]"));
		assertTrue(json, json.contains("\"two_procedure\":[{"));
		assertTrue(json, json.contains("\"num\":\"4\"") && json.contains("\"name\":\"kim\""));

		// a single procedure runs too
		AICommUds single = uds();
		single.setUdsData("TP=3,KEY=one");
		assertTrue(single.getUdsXml(), single.getUdsXml().contains("<id><![CDATA[50]]></id>"));

		// a procedure that fails leaves the others their data
		request.addParameter("aa", "uds_missing:@i:id");
		AICommUds failing = uds();
		// aa names a procedure that does not exist; its failure does not stop one from returning
		// its row.
		failing.setUdsData("TP=3,KEY=aa/one");
		assertTrue(failing.getUdsJson(), failing.getUdsJson().contains("\"one_procedure\":[{\"id\":\"50\"}]"));

		// the older form of the procedure call: one parameter, and a failed call is thrown
		try (Connection connection = DriverManager.getConnection("jdbc:mariadb://127.0.0.1:3306/test", "root", "")) {
			Map<String, String> id = new HashMap<String, String>();
			id.put("id", "5");
			// UdsDbsql takes the name=type:param form, and here a null parameter map makes the
			// call throw SQLException instead of returning an empty result.
			ResultSet[] one = new UdsDbsql(id, "uds_one=i:id", null).sqlDataBase(connection, null, null);
			assertTrue(one[0].next());
			assertEquals(50, one[0].getInt("id"));
			assertThrows(SQLException.class, () -> new UdsDbsql(null, "uds_one=i:id", null).sqlDataBase(connection, null, null));
		}
	}

	@Test
	public void tp4TheCallersStatements() throws Exception {
		try (Connection connection = DriverManager.getConnection("jdbc:sqlite::memory:")) {
			AICommUds uds = uds();
			// TP=4 runs the caller's prepared statement and names the result after the key with
			// _query appended; each value comes out as a string.
			uds.setUdsData("TP=4", "q1", connection.prepareStatement("select 1 as one, 'x' as two"));
			assertEquals("{\"q1_query\":[{\"one\":\"1\",\"two\":\"x\"}]}", uds.getUdsJson());
		}
	}

	@Test
	public void tp5BaseNodeGroupsBecomeRows() throws Exception {
		request.addParameter("doc", XML);
		// baseNode names the group element, attrType the attribute whose value names each group,
		// and valueNode an attribute to read values from, empty meaning the element text.
		request.addParameter("tableInfo", "{\"attrType\":\"id\",\"valueNode\":\"\",\"baseNode\":\"list\"}");
		AICommUds uds = uds();
		uds.setUdsData("TP=5,UP=doc,D=XML");
		assertEquals("{\"rows\":[{\"a\":\"1\"},{\"a\":\"2\"}]}", uds.getUdsJson());
		// getUdsArrJson gives one JSON document per row, each under the same group name.
		assertEquals(Arrays.asList("{\"rows\":[{\"a\":\"1\"}]}", "{\"rows\":[{\"a\":\"2\"}]}"), uds.getUdsArrJson());

		// elements before the first group: a wrapper with its own leaves, and a value attribute
		String[][] before = { { "<root><header><code>OK</code></header><list id=\"emp\"><row><name>Kim</name></row></list></root>", "" },
				{ "<root><code value=\"OK\"/><list id=\"emp\"><row><name value=\"Kim\"/></row></list></root>", "value" } };
		// Leaves outside the groups, whether held as text or in a value attribute, do not appear
		// in the result.
		for (String[] doc : before) {
			MockHttpServletRequest page = new MockHttpServletRequest();
			page.addParameter("doc", doc[0]);
			page.addParameter("tableInfo", "{\"attrType\":\"id\",\"valueNode\":\"" + doc[1] + "\",\"baseNode\":\"list\"}");
			AICommUds grouped = new AICommUds(new HttpParameterDecoder(page), page, new MockPageContext());
			grouped.setUdsData("TP=5,UP=doc,D=XML");
			assertEquals("{\"emp\":[{\"name\":\"Kim\"}]}", grouped.getUdsJson());
		}
	}

	@Test
	public void tp5LeafValuesKeepTheirOwnTextAndEntities() throws Exception {
		request.addParameter("doc", "<root><resultCode>OK</resultCode><list id=\"emp\"><row><name>Kim</name><firm>Kim &amp; Lee</firm>"
				+ "<note><![CDATA[write &amp;lt; for &lt;]]></note></row></list></root>");
		request.addParameter("tableInfo", "{\"attrType\":\"id\",\"valueNode\":\"\",\"baseNode\":\"list\"}");
		AICommUds uds = uds();
		uds.setUdsData("TP=5,UP=doc,D=XML");
		Map<?, ?> row = (Map<?, ?>) ((List<?>) ((Map<?, ?>) new JSONParser().parse(uds.getUdsJson())).get("emp")).get(0);
		assertEquals("Kim", row.get("name"));
		// Each value is unescaped exactly once, CDATA content included: &amp; becomes &, and
		// &amp;lt; inside the CDATA becomes &lt;, not <.
		assertEquals("Kim & Lee", row.get("firm"));
		assertEquals("write &lt; for <", row.get("note"));
	}

	@Test
	public void tp6RebuildsTheTextAsOneStringOrOneEntryAListNode() throws Exception {
		AICommUds whole = uds();
		whole.setUdsData("TP=6," + url("/data.xml") + ",D=XML");
		// TP=6 drops the declaration and the attributes and wraps each text value in CDATA.
		assertEquals("<data><list><row><a><![CDATA[1]]></a></row><row><a><![CDATA[2]]></a></row></list><name><![CDATA[uds]]></name></data>", whole.getUdsXml());

		AICommUds entity = uds();
		entity.setUdsData("TP=6," + url("/entity.xml") + ",D=XML");
		// The entity is decoded before wrapping, since CDATA content needs no escaping.
		assertEquals("<v><![CDATA[x < y]]></v>", entity.getUdsXml());

		// rootNode and listNode pick the repeated element, and each occurrence becomes one entry
		// of getUdsArrXml.
		request.addParameter("tableInfo", "{\"rootNode\":\"list\",\"listNode\":\"row\",\"topNode\":\"N|Y\"}");
		AICommUds rows = uds();
		rows.setUdsData("TP=6," + url("/data.xml") + ",D=XML");
		assertEquals(Arrays.asList("<row><a><![CDATA[1]]></a></row>", "<row><a><![CDATA[2]]></a></row>"), rows.getUdsArrXml());
	}

	@Test
	public void tp8FilesByPathAndByKey() throws Exception {
		File first = folder.newFile("first.xml");
		Files.write(first.toPath(), "<?xml version=\"1.0\"?><a>1</a>".getBytes(StandardCharsets.UTF_8));
		File second = folder.newFile("second.xml");
		Files.write(second.toPath(), "<b>2</b>".getBytes(StandardCharsets.UTF_8));

		AICommUds byPath = uds();
		// DP reads one file by path, and getObject returns its text unchanged, declaration
		// included.
		byPath.setUdsData("TP=8,D=XML,DP=" + first.getPath());
		assertEquals("<?xml version=\"1.0\"?><a>1</a>", byPath.getObject());

		request.addParameter("first", first.getPath());
		request.addParameter("second", second.getPath());
		AICommUds byKey = uds();
		// With KEY each named parameter holds a file path, and each file's content is nested under
		// an element named after its key, indented with CRLF and tabs; the declaration of
		// first.xml does not appear inside its element.
		byKey.setUdsData("TP=8,D=XML,HD=N,KEY=first/second");
		String xml = byKey.getUdsXml();
		assertTrue(xml, xml.contains("<first>\r\n\t\t<a>1</a>\r\n\t</first>"));
		assertTrue(xml, xml.contains("<second>\r\n\t\t<b>2</b>\r\n\t</second>"));
	}

	@Test
	public void tp66LoadsSavedDataIntoTheDecoderButNothingOutsidePdfPath() throws Exception {
		Files.write(new File(pdfPath, "saved.txt").toPath(), "saved data".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(folder.getRoot(), "outside.txt").toPath(), "secret".getBytes(StandardCharsets.UTF_8));
		// load maps decoder names to file names under pdfPath; the name that climbs out with ../
		// loads nothing and leaves an empty value.
		request.addParameter("load", "{\"inside\":\"saved.txt\",\"outside\":\"../outside.txt\"}");
		HttpParameterDecoder decoder = new HttpParameterDecoder(request);
		new AICommUds(decoder, request, new MockPageContext()).setUdsData("TP=66,UP=load");
		assertEquals("saved data", decoder.getParameterB("inside"));
		assertEquals("", decoder.getParameterB("outside"));
	}

	@Test
	public void tp77SavesPostedContentUnderPdfPath() throws Exception {
		request.addParameter("content", "cG9zdGVkIHRleHQ=");
		AICommUds uds = uds();
		// E64=Y decodes the Base64 content before saving, EX sets the extension of the generated
		// file name, and getUdsPath returns where the file went.
		uds.setUdsData("TP=77,KEY=content,EX=TXT,E64=Y");
		File saved = new File(uds.getUdsPath());
		assertEquals(pdfPath.getCanonicalPath(), saved.getParentFile().getCanonicalPath());
		assertTrue(saved.getName().endsWith(".txt"));
		assertEquals("posted text", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));

		// Without E64 the text is saved as sent.
		request.addParameter("plain", "two words");
		AICommUds plain = uds();
		plain.setUdsData("TP=77,KEY=plain,EX=TXT");
		assertEquals("two words", new String(Files.readAllBytes(new File(plain.getUdsPath()).toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void tp77KeepsTheSettingsAfterAServiceWithoutPageContext() throws Exception {
		// With aiProps cleared, pdfPath has to come from the page's settings file; the two TP=99
		// calls in between, the second with no page context at all, must not lose those settings.
		AIScriptManager.aiProps = null;
		MockPageContext page = TestSettings.pageWithSettings(folder.newFolder("webapp"), "pdfPath = " + pdfPath.getPath() + "/\n");
		new AICommUds(new HttpParameterDecoder(request), request, page).setUdsData("TP=99");
		// The cast picks the one-argument constructor that takes the raw data as an Object.
		new AICommUds((Object) XML).setUdsData("TP=99");

		request.addParameter("content", "kept");
		AICommUds uds = new AICommUds(new HttpParameterDecoder(request), request, page);
		uds.setUdsData("TP=77,KEY=content,EX=TXT");
		assertEquals(pdfPath.getCanonicalPath(), new File(uds.getUdsPath()).getParentFile().getCanonicalPath());
	}

	@Test
	public void tp88JsonToXmlAndTp99XmlToJson() throws Exception {
		// TP=88 turns the JSON given to the constructor into indented XML, naming each array item
		// row.
		AICommUds fromJson = new AICommUds((Object) JSON);
		fromJson.setUdsData("TP=88");
		String xml = fromJson.getUdsXml();
		assertTrue(xml, xml.contains("<rows>\r\n\t\t<row>\r\n\t\t\t<a><![CDATA[1]]></a>"));
		assertTrue(xml, xml.contains("<info>\r\n\t\t\t<name><![CDATA[uds]]></name>"));

		AICommUds fromXml = new AICommUds((Object) XML);
		fromXml.setUdsData("TP=99");
		String json = fromXml.getUdsJson();
		// XML turned into JSON sits under a root object.
		assertTrue(json, json.startsWith("{\"root\":{"));
		assertTrue(json, json.contains("\"name\":\"uds\""));
	}

	@Test
	public void decoderMapCopiesAttributesWithoutOverwriting() throws Exception {
		request.addParameter("kept", "parameter");
		request.setAttribute("kept", "attribute");
		request.setAttribute("plain", "value");
		Map<String, Object> expanded = new HashMap<String, Object>();
		expanded.put("fromMap", "mapped");
		request.setAttribute("bundle", expanded);
		request.setAttribute("secret", "hidden");
		HttpParameterDecoder decoder = new HttpParameterDecoder(request);
		// setDecoderMap copies request attributes into the decoder: an existing parameter keeps
		// its value, the map under KEY is spread into single entries, and the attribute named by
		// PS is left out.
		new AICommUds(decoder, request, new MockPageContext()).setDecoderMap("KEY=bundle,PS=secret");
		assertEquals("parameter", decoder.getParameterB("kept"));
		assertEquals("value", decoder.getParameterB("plain"));
		assertEquals("mapped", decoder.getParameterB("fromMap"));
		assertEquals("", decoder.getParameterB("secret"));
	}

	@Test
	public void mapConstructorDataAsXmlAndJson() throws Exception {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", "a<b \"c\"");
		// The boolean chooses escaping: with true, < and the quotes become entities inside the
		// CDATA.
		AICommUds escaped = new AICommUds(data, true);
		assertTrue(escaped.getUdsXml(), escaped.getUdsXml().contains("<title><![CDATA[a&lt;b &quot;c&quot;]]></title>"));
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("a", "1");
		data.put("rows", Arrays.asList(row));
		assertEquals("{\"rows\":[{\"a\":\"1\"}]}", new AICommUds(data, false).getUdsJson());
	}

	@Test
	public void fourArgumentMapReachesTheParameters() throws Exception {
		Map<String, String> extra = new HashMap<String, String>();
		extra.put("extra", "from page");
		// The fourth argument adds its entries to the parameters that TP=2 turns into XML.
		AICommUds uds = new AICommUds(new HttpParameterDecoder(request), request, new MockPageContext(), extra);
		uds.setUdsData("TP=2");
		assertTrue(uds.getUdsXml(), uds.getUdsXml().contains("<extra><![CDATA[from page]]></extra>"));
	}

	@Test
	public void saveWritesTheOutputUnderPdfPathOnly() throws Exception {
		request.addParameter("title", "saved");
		// With save true, the XML output is written to savename plus .xml under pdfPath and must
		// match what getUdsXml returned.
		request.addParameter("udsParams", "{\"save\":\"true\",\"savename\":\"out\"}");
		AICommUds uds = uds();
		uds.setUdsData("TP=2");
		String xml = uds.getUdsXml();
		assertEquals(xml, new String(Files.readAllBytes(new File(pdfPath, "out.xml").toPath()), StandardCharsets.UTF_8));

		MockHttpServletRequest escape = new MockHttpServletRequest();
		// A savename that climbs out of pdfPath with ../ must not create a file in the parent
		// folder.
		escape.addParameter("udsParams", "{\"save\":\"true\",\"savename\":\"../escaped\"}");
		AICommUds escaping = new AICommUds(new HttpParameterDecoder(escape), escape, new MockPageContext());
		escaping.setUdsData("TP=2");
		escaping.getUdsXml();
		assertFalse(new File(folder.getRoot(), "escaped.xml").exists());
	}
}
