/*
 * Stand-in for the report engine's AES-128 parameter cipher (the engine is not available here).
 * It decrypts Base64 text made with AES/ECB/PKCS5Padding under the stand-in key STAND_IN_KEY,
 * which is this file's own and not the engine's.
 */
package com.activeintra.manager;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AICipherAES128 {

	/** 16 bytes of key: the stand-in's own. */
	public static final String STAND_IN_KEY = "standin-key-0001";

	/** The plain text of the Base64 AES text; "" for "". */
	public static String decrypt(String encrypted) throws Exception {
		if (encrypted.trim().isEmpty()) {
			return "";
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(STAND_IN_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.trim())), StandardCharsets.UTF_8);
	}
}
