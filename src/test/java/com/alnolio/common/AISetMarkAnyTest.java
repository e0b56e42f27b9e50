/*
 * Drives AISetMarkAny as a report page would: request parameters encrypted with AES, a web
 * application folder holding WEB-INF/AIMarkAny.properties, setAIMarkAny, then service, after which
 * the decrypted values and file contents are read back by key. setAIMarkAny comes before service
 * in both tests, since it gives the request and page the service reads. The last test checks that
 * AISetUni turns encoded character codes back into text, from a map or from request parameters
 * with a chosen separator.
 */
package com.alnolio.common;

import static org.junit.Assert.assertEquals;

import com.activeintra.manager.AICipherAES128;
import com.valmeto.common.sys.TestSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;

/** The document-security request and the uni decoding, as a report page calls them. */
public class AISetMarkAnyTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@After
	public void clear() {
		TestSettings.reset();
	}

	/** What the engine sends: AES-128 text under the stand-in cipher's key. */
	private static String encrypted(String text) throws Exception {
		// ECB with PKCS5 padding, Base64-encoded, is the form the service decrypts; any other mode
		// or encoding would leave every parameter unreadable.
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// The key bytes come from the AICipherAES128 constant, so the service decrypts with the
		// same key.
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AICipherAES128.STAND_IN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void serviceDecryptsTheRequestAndReadsItsOwnSettings() throws Exception {
		// The ar5 and sign files hold known text so that getFileAr5 and getFileSign can be checked
		// against it.
		File ar5 = folder.newFile("report.ar5");
		Files.write(ar5.toPath(), "<ar5/>".getBytes(StandardCharsets.UTF_8));
		File sign = folder.newFile("report.sign");
		Files.write(sign.toPath(), "signed".getBytes(StandardCharsets.UTF_8));
		File webapp = folder.newFolder("webapp");
		new File(webapp, "WEB-INF").mkdirs();
		// strSignFilePath points at the sign file, and strPatternImagePath is joined after the
		// decrypted pattern position.
		Files.write(new File(webapp, "WEB-INF/AIMarkAny.properties").toPath(),
				("strPatternImagePath = /img/pattern.png\nstrSignFilePath = " + sign.getPath() + "\n").getBytes(StandardCharsets.UTF_8));

		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("targetPDF", encrypted("/out/report.pdf"));
		request.addParameter("targetAR5", encrypted(ar5.getPath()));
		request.addParameter("PatternImagePos", encrypted("10,20"));
		request.addParameter("Orientation", encrypted("HORIZONTAL"));
		AISetMarkAny markAny = new AISetMarkAny();
		markAny.setAIMarkAny(request, TestSettings.pageOf(webapp));
		markAny.service();

		// targetPDF and targetAR5 come back decrypted under strPdfFilePath and strTargetPath; the
		// HORIZONTAL orientation gives strPdfDataType 1, and VERTICAL gives 0 in the next test.
		assertEquals("/out/report.pdf", markAny.getKeyB("strPdfFilePath"));
		assertEquals(ar5.getPath(), markAny.getKeyB("strTargetPath"));
		assertEquals(1, markAny.getKey0("strPdfDataType"));
		// getPatternImage is the decrypted position followed directly by the configured image
		// path, with no separator between them.
		assertEquals("10,20/img/pattern.png", markAny.getPatternImage());
		assertEquals("signed", markAny.getFileSign());
		assertEquals("<ar5/>", markAny.getFileAr5());

		// Pointing the keys at missing files makes both readers return an empty string instead of
		// failing; getFileAr5 reads the path under strDecodeAIData.
		markAny.setKey("strSignFilePath", new File(folder.getRoot(), "none.sign").getPath());
		markAny.setKey("strDecodeAIData", new File(folder.getRoot(), "none.ar5").getPath());
		assertEquals("", markAny.getFileSign());
		assertEquals("", markAny.getFileAr5());
	}

	@Test
	public void shippedSettingsFileIsFound() throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest();
		request.addParameter("Orientation", encrypted("VERTICAL"));
		AISetMarkAny markAny = new AISetMarkAny();
		// Uses the project's own src/main/webapp relative to the working directory, so the tests
		// must run from the project root.
		markAny.setAIMarkAny(request, TestSettings.pageOf(new File("src/main/webapp")));
		markAny.service();
		assertEquals(0, markAny.getKey0("strPdfDataType"));
		// With no PatternImagePos parameter sent, the pattern image is the configured name alone.
		assertEquals("pattern.png", markAny.getPatternImage());
	}

	@Test
	public void uniDecodingOfAMapAndOfARequest() {
		Map<String, String> values = new HashMap<String, String>();
		values.put("name", "164:165:");
		values.put("plain", "text");
		// A value that is not in the encoded form passes through unchanged.
		Map<String, String> decoded = new AISetUni(values).getDecode();
		assertEquals("AB", decoded.get("name"));
		assertEquals("text", decoded.get("plain"));

		MockHttpServletRequest request = new MockHttpServletRequest();
		// The second constructor argument sets the separator, here z in place of the colon that
		// the map form uses.
		request.addParameter("name", "164z165z");
		assertEquals("AB", new AISetUni(request, "z").getDecode().get("name"));
		// getDecoderNm decodes a single value passed in directly.
		assertEquals("AB", new AISetUni(values).getDecoderNm("164:165:"));
	}
}
