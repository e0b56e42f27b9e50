/*
 * Integration test that drives ConvertServer against a report page on localhost port 18080 during
 * `mvn verify` and checks the files it saves or streams. Each test gets a fresh base folder under
 * target/it/convert, named by nanoTime, and a page context whose pdfPath setting points into it,
 * so every saved path can be predicted. Requests are MockHttpServletRequest objects on port 18080,
 * and the assertions read the saved files back to find the parameters the page received. Settings
 * come from request parameters, from setConvert option strings, or from setConvert name/value
 * calls, and are then acted on by getFilePaths, setAiControl, the list and folder getters or the
 * zip calls.
 */
package com.valmeto.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valmeto.common.sys.TestSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;

/**
 * ConvertServer as a report page calls it, against the report engine's stand-in page that
 * `mvn verify` serves on port 18080 (stubs/webapp/manager/manager00.jsp).
 */
public class ConvertServerIT {

	private static final String REPORT_PAGE = "http://localhost:18080/manager/manager00.jsp";
	/**
	 * Unique per test, so runs never see each other's saved files.
	 */
	private File base;
	private MockHttpServletRequest request;
	private MockPageContext pageContext;

	@Before
	public void reportPage() throws Exception {
		TestSettings.reset();
		base = new File("target/it/convert/" + System.nanoTime()).getAbsoluteFile();
		// pdfPath ends with a slash; the folder-based tests save under base/pdf.
		pageContext = TestSettings.pageWithSettings(new File(base, "webapp"), "pdfPath = " + base.getPath() + "/pdf/\n");
		request = new MockHttpServletRequest();
		// The port matches REPORT_PAGE.
		request.setServerPort(18080);
	}

	@After
	public void clear() {
		TestSettings.reset();
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
	}

	/**
	 * One entry of a report list; name is the save path without an extension.
	 */
	private static Map<String, String> report(String params, String name) {
		Map<String, String> report = new HashMap<String, String>();
		report.put("url", REPORT_PAGE);
		report.put("params", params);
		report.put("name", name);
		return report;
	}

	@Test
	public void listOfReportsGivesOneSavedPathEach() throws Exception {
		ConvertServer server = new ConvertServer(Arrays.asList(report("title=one", base + "/fold/one"), report("title=two", base + "/fold/two file")));
		// TP chooses the type, and with it the .pdf extension, and M the HTTP method; with FOLD=Y
		// the missing folder "fold" is created.
		server.setConvert("TP=PDF,M=GET", "FOLD=Y,OVR=Y");
		List<String> paths = server.getFilePaths();
		// The space in "two file" becomes an underscore in the saved name.
		assertEquals(Arrays.asList(base + "/fold/one.pdf", base + "/fold/two_file.pdf"), paths);
		assertTrue(read(paths.get(0)).contains("title=one"));
		// The page receives reportParams with pdfserversave:true and the savename, with the space
		// still unconverted.
		assertTrue(read(paths.get(1)).contains("reportParams=pdfserversave:true,savename:" + base + "/fold/two_file"));

		ConvertServer local = new ConvertServer(Arrays.asList(report("title=local", base + "/local")));
		// With STG=N the page streams the report back and it is written locally, so the content
		// holds no serversave flag.
		local.setConvert("TP=XLS,M=POST,STG=N", "");
		assertEquals(Arrays.asList(base + "/local.xls"), local.getFilePaths());
		String streamed = read(base + "/local.xls");
		assertTrue(streamed, streamed.startsWith("placeholder XLS report") && !streamed.contains("serversave"));

		ConvertServer parent = new ConvertServer(Arrays.asList(report("title=invoice", base + "/invoices/invoice")));
		// FOLD=Y alone still creates the missing invoices folder.
		parent.setConvert("TP=PDF,M=GET", "FOLD=Y");
		assertEquals(Arrays.asList(base + "/invoices/invoice.pdf"), parent.getFilePaths());
		assertFalse(new File(base, "s").exists());
	}

	@Test
	public void aiControlSendsOneRequestPerValueOfTheLongestList() throws Exception {
		// In jspURL, "!@" separates parameters and commas separate values; a has two values and b
		// one, so two requests go out and b repeats in both.
		request.addParameter("jspURL", REPORT_PAGE + "?a=1,2!@b=x");
		request.addParameter("Type", "PDF");
		// One save name per request, taken in order.
		request.addParameter("files", base + "/ctl1," + base + "/ctl2");
		ConvertServer server = new ConvertServer(request, pageContext, "PDF");
		server.setAiControl();
		String first = read(base + "/ctl1.pdf");
		assertTrue(first, first.contains("a=1\n") && first.contains("b=x\n"));
		assertTrue(read(base + "/ctl2.pdf").contains("a=2\n"));
		// With the show flag true, getMessage returns a script alerting the success text.
		assertTrue(server.getMessage("done", "failed", true).contains("alert('done')"));

		MockHttpServletRequest plain = new MockHttpServletRequest();
		plain.setServerPort(18080);
		ConvertServer byValues = new ConvertServer(plain, pageContext, "PDF");
		// The same three settings given by setConvert name/value calls instead of request
		// parameters.
		byValues.setConvert("jspURL", (Object) (REPORT_PAGE + "?c=3"));
		byValues.setConvert("Type", (Object) "PDF");
		byValues.setConvert("files", (Object) (base + "/ctl3"));
		byValues.setAiControl();
		assertTrue(read(base + "/ctl3.pdf").contains("c=3\n"));
	}

	@Test
	public void dataSetsGoAsXmlOneRequestEach() throws Exception {
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("k", "v & w");
		Map<String, Object> other = new HashMap<String, Object>();
		other.put("k", "z");
		Map<String, List<String>> files = new HashMap<String, List<String>>();
		files.put("fileNm", Arrays.asList(base + "/d1", base + "/d2"));
		files.put("filePw", Arrays.asList("secret", ""));
		// Each inner list of rows becomes one request; fileNm and filePw give each request its
		// save name and password, and "rows" names the parameter that carries the XML.
		new ConvertServer(REPORT_PAGE).setAiControl("extra:1", "pdf", "rows", files, Arrays.<Object>asList(Arrays.asList(row), Arrays.asList(other)), true);
		String first = read(base + "/d1.pdf");
		// Values are wrapped in CDATA, so the & is sent unescaped.
		assertTrue(first, first.contains("rows=<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><rows><list><k><![CDATA[v & w]]></k></list></rows></root>"));
		assertTrue(first, first.contains("pdfserversave:true,extra:1,savename:" + base + "/d1,userPassword:secret"));
		String second = read(base + "/d2.pdf");
		// An empty password adds no userPassword entry.
		assertTrue(second, second.contains("<k><![CDATA[z]]></k>") && !second.contains("userPassword"));
	}

	/**
	 * The report URL is relative, parameters are written name:value, the folder lies under
	 * pdfPath, and the Korean name checks non-ASCII file names; passing a response gives the
	 * overload the zip download uses.
	 */
	private ConvertServer folderRequest(String folder, MockHttpServletResponse response) {
		request.addParameter("rptUrl", "manager/manager00.jsp");
		request.addParameter("rptPa", "a:1");
		request.addParameter("rptDir", folder);
		request.addParameter("rptNm", "보고서");
		return response == null ? new ConvertServer(request, pageContext, "PDF") : new ConvertServer(request, response, pageContext, "PDF");
	}

	@Test
	public void listsAndFoldersOfTheRequestsReport() throws Exception {
		// The expected path is pdfPath, the folder, then the name with .pdf.
		String saved = base + "/pdf/folder1" + File.separator + "보고서.pdf";
		assertEquals(Arrays.asList(saved), folderRequest("folder1", null).getListStrGet());
		assertTrue(read(saved).contains("a=1\n"));
		assertEquals(Arrays.asList(saved), folderRequest("folder1", null).getListStrPost());
		// The JSON variants return JSON text whose first object starts with targetURL.
		assertTrue(folderRequest("folder1", null).getListJsonGet().get(0).startsWith("[{\"targetURL\":"));
		assertTrue(folderRequest("folder1", null).getListJsonPost().get(0).contains("folder1"));
		assertEquals(base + "/pdf/folder1", folderRequest("folder1", null).getFolderGet());
		assertEquals(base + "/pdf/folder1", folderRequest("folder1", null).getFolderPost());
	}

	@Test
	public void zipOfTheFolderKeptOrSent() throws Exception {
		ConvertServer kept = folderRequest("zipped", null);
		// initZipGet zips the folder into a .zip file beside it and removes the folder.
		assertTrue(kept.initZipGet());
		assertEquals(base + "/pdf/zipped.zip", kept.getZipFilePath());
		assertEquals("zipped.zip", kept.getZipFileNm());
		assertTrue(new File(kept.getZipFilePath()).isFile());
		assertFalse(new File(base, "pdf/zipped").exists());

		MockHttpServletResponse response = new MockHttpServletResponse();
		request.addHeader("User-Agent", "Mozilla/5.0 Chrome");
		ConvertServer sent = folderRequest("sent", response);
		// initZipPost writes the zip into the response and deletes the file afterward; a zip
		// starts with 'P'.
		assertTrue(sent.initZipPost());
		assertEquals("application/octet-stream; charset=utf-8", response.getHeader("Content-Type"));
		assertTrue(response.getHeader("Content-Disposition").contains("sent.zip"));
		assertEquals('P', (char) response.getContentAsByteArray()[0]);
		assertFalse(new File(sent.getZipFilePath()).exists());
	}

	@Test
	public void htmlTagWithItsStylesInlined() throws Exception {
		ConvertServer server = new ConvertServer(request, pageContext, "HTML");
		// In HP, "##" is read as ':', as the expected host and port show.
		server.setConvert("HP=http##//localhost##18080/manager/manager00.jsp,M=POST", "");
		String html = server.getHtmlTag();
		// Styles from the page are inlined into style attributes, and the page is asked for
		// reportMode=HTML.
		assertTrue(html, html.contains("<div style=\"width: 600px; \" name=\"report\">"));
		assertTrue(html, html.contains("<td style='color: #000000; '>placeholder</td>"));
		assertTrue(html, html.contains("<td style='font-weight: bold; '>"));
		assertTrue(html, html.contains("reportMode=HTML"));
	}

	@Test
	public void failedRequestGivesTheFailureMessage() throws Exception {
		request.addParameter("jspURL", "http://localhost:18080/manager/missing.jsp?a=1");
		request.addParameter("Type", "PDF");
		ConvertServer server = new ConvertServer(request, pageContext, "PDF");
		server.setAiControl();
		assertTrue(server.getMessage("done", "failed", true).contains("alert('failed')"));
		// With the show flag false, getMessage returns an empty string even after a failure.
		assertEquals("", server.getMessage("done", "failed", false));

		// a report page that answers no saved file (HTML cannot be saved)
		MockHttpServletRequest html = new MockHttpServletRequest();
		html.setServerPort(18080);
		html.addParameter("jspURL", REPORT_PAGE + "?a=1,2");
		html.addParameter("Type", "HTML");
		ConvertServer unsaved = new ConvertServer(html, pageContext, "HTML");
		// The page answers but no file is saved for HTML, so the run counts as failed.
		unsaved.setAiControl();
		assertTrue(unsaved.getMessage("done", "failed", true).contains("alert('failed')"));

		// a jspURL of another host is not called
		MockHttpServletRequest elsewhere = new MockHttpServletRequest();
		elsewhere.setServerPort(18080);
		elsewhere.addParameter("jspURL", "http://127.0.0.2:18080/manager/manager00.jsp?a=1");
		elsewhere.addParameter("Type", "PDF");
		elsewhere.addParameter("files", base + "/other");
		ConvertServer other = new ConvertServer(elsewhere, pageContext, "PDF");
		other.setAiControl();
		// A jspURL on another host is never requested, so no file appears and the run fails.
		assertFalse(new File(base + "/other.pdf").exists());
		assertTrue(other.getMessage("done", "failed", true).contains("alert('failed')"));

		Map<String, String> missing = report("title=one", base + "/missing");
		missing.put("url", "http://localhost:18080/manager/missing.jsp");
		ConvertServer list = new ConvertServer(Arrays.asList(missing));
		list.setConvert("TP=PDF,M=GET", "");
		// A failed entry leaves an empty path in its slot of the list.
		assertEquals(Arrays.asList(""), list.getFilePaths());
		assertTrue(list.getMessage("done", "failed", true).contains("alert('failed')"));
	}
}
