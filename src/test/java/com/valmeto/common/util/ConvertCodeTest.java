/*
 * Checks the three encodings of ConvertCode. getEncoder and getDecoder make a reversible text form
 * that rejects foreign input with null. setSecuredKey creates an RSA key pair for a login page,
 * and getSecuredKey decrypts the page's two hex ciphertexts with it. getUniEncode and uniDecoder
 * turn text into a list of character codes and back. One shared instance serves every test, with a
 * second instance used to show decoding does not depend on the instance.
 */
package com.valmeto.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Map;

import javax.crypto.Cipher;

import org.junit.Test;

public class ConvertCodeTest {

	private final ConvertCode code = new ConvertCode();

	/** What the login page's script does: PKCS#1 v1.5 with the page's public key, as hex. */
	static String encryptForPage(Map<String, Object> pageKey, String text) throws Exception {
		// The map carries the modulus and exponent as hex strings, so both are parsed in radix 16.
		PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
				new BigInteger((String) pageKey.get("publicKeyModulus"), 16), new BigInteger((String) pageKey.get("publicKeyExponent"), 16)));
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		// Signum 1 keeps the ciphertext positive; toString(16) drops leading zero bytes, so the
		// hex can be shorter than the key length.
		return new BigInteger(1, cipher.doFinal(text.getBytes("UTF-8"))).toString(16);
	}

	@Test
	public void aesRoundTripAndForeignTextsGiveNull() {
		String encoded = code.getEncoder("비밀 pass|:@1");
		// The encoded form must contain no newline, no '|' and no ":@".
		assertEquals(-1, encoded.indexOf('\n'));
		assertEquals(-1, encoded.indexOf('|'));
		assertEquals(-1, encoded.indexOf(":@"));
		assertNotEquals("비밀 pass|:@1", encoded);
		// A new instance decodes the text, so the key does not belong to one instance.
		assertEquals("비밀 pass|:@1", new ConvertCode().getDecoder(encoded));
		// made with another key, not Base64 at all, or empty: null, which equals no typed input, and no exception
		assertNull(code.getDecoder("7cUBXGinAxxp0Tvwy0Zekw=="));
		assertNull(code.getDecoder("not base64 !"));
		assertNull(code.getDecoder(""));
	}

	@Test
	public void loginPagePairDecryptsWhatTheClientEncrypted() throws Exception {
		Map<String, Object> pageKey = code.setSecuredKey();
		// The private key is taken from the same map the page received; the decrypted values come
		// back as managerId and managerPw.
		Map<String, String> login = code.getSecuredKey(pageKey.get("privateKey"), encryptForPage(pageKey, "admin"), encryptForPage(pageKey, "manager2026"));
		assertEquals("admin", login.get("managerId"));
		assertEquals("manager2026", login.get("managerPw"));

		Map<String, Object> otherKey = code.setSecuredKey();
		// Ciphertexts from another pair give null rather than an exception, and a null private key
		// also gives null.
		assertNull(code.getSecuredKey(otherKey.get("privateKey"), encryptForPage(pageKey, "admin"), encryptForPage(pageKey, "x")));
		assertNull(code.getSecuredKey(null, "00", "00"));
	}

	@Test
	public void uniEncodingRoundTrips() {
		// Each character becomes its code plus 99, each followed by the separator: 'A' (65) gives
		// 164, 'B' (66) gives 165.
		assertEquals("164:165:", code.getUniEncode("AB", ":"));
		assertEquals("한글 ok", code.uniDecoder(code.getUniEncode("한글 ok", ":")));
		// Text holding no codes is returned unchanged.
		assertEquals("plain", code.uniDecoder("plain"));
		assertEquals("164z165z", code.getUniEncode("AB", "z"));
	}
}
