package com.valmeto.common.util;

import com.valmeto.common.sys.CommControl;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.interfaces.RSAPublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * <p>
 * 암호화 / 복호화 (저장 패스워드의 AES-256, 로그인 화면의 RSA, 유니코드 인코딩)
 * </p>
 */
public class ConvertCode extends CommControl {

	/** This project's own AES-256 key text (32 bytes). */
	private static final String AES256_KEY = "valmeto-manager-aes256-key-2017!";
	private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private static final String UNI_SEPARATOR = ":";

	/** Values that getUniDecode decodes in the map form (AISetUni(Map)). */
	protected Map<String, String> paramMap;
	/** Separator of the uni encoding that getUniDecode reads; ":" when none is given. */
	protected String extension;

	private SecretKeySpec aesKey;

	/** Prepares the AES-256 key; getEncoder and getDecoder prepare it themselves when needed. */
	public void setConvertCode() throws UnsupportedEncodingException {
		// The key text must stay at exactly 32 UTF-8 bytes. Cipher.init rejects other AES lengths,
		// which makes getEncoder return "" and getDecoder null. Any other text also leaves stored
		// values undecodable.
		aesKey = new SecretKeySpec(AES256_KEY.getBytes("UTF-8"), "AES");
	}

	/** One line of Base64: a random IV followed by the AES-256 text of value. */
	public String getEncoder(String value) {
		try {
			initKey();
			byte[] iv = new byte[16];
			// A fresh IV each call, so the same value never gives the same text. getDecoder reads
			// the IV back from the first 16 bytes.
			new SecureRandom().nextBytes(iv);
			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, aesKey, new IvParameterSpec(iv));
			byte[] encrypted = cipher.doFinal(getB(value).getBytes(StandardCharsets.UTF_8));
			byte[] whole = Arrays.copyOf(iv, iv.length + encrypted.length);
			System.arraycopy(encrypted, 0, whole, iv.length, encrypted.length);
			return Base64.getEncoder().encodeToString(whole);
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * The plain text of getEncoder's text; null, which equals no typed input, for any text it
	 * cannot decode. Never throws.
	 */
	public String getDecoder(String value) {
		try {
			initKey();
			byte[] whole = Base64.getDecoder().decode(getB(value).trim());
			// 16 bytes of IV plus at least one 16-byte block are needed. Anything shorter has no
			// cipher text.
			if (whole.length <= 16) {
				return null;
			}
			Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, aesKey, new IvParameterSpec(whole, 0, 16));
			return new String(cipher.doFinal(whole, 16, whole.length - 16), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * A new RSA key pair for the login page: privateKey (kept in the session), publicKeyModulus
	 * and publicKeyExponent (hex).
	 */
	public Map<String, Object> setSecuredKey() {
		Map<String, Object> securedKey = new HashMap<String, Object>();
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
			// Each call makes a new pair, so texts made with an earlier page's key fail in
			// getSecuredKey.
			generator.initialize(2048);
			KeyPair keyPair = generator.generateKeyPair();
			RSAPublicKey publicKey = (RSAPublicKey) keyPair.getPublic();
			securedKey.put("privateKey", keyPair.getPrivate());
			securedKey.put("publicKeyModulus", publicKey.getModulus().toString(16));
			securedKey.put("publicKeyExponent", publicKey.getPublicExponent().toString(16));
		} catch (Exception e) {
			debugLog(commLog, "#setSecuredKey ===> " + e);
		}
		return securedKey;
	}

	/**
	 * managerId and managerPw from the hex RSA (PKCS#1 v1.5) texts of the login page; null on any
	 * failure (no key in the session, a text of another key, ...).
	 */
	public Map<String, String> getSecuredKey(Object privateKey, String securedKey, String securedCode) {
		try {
			Map<String, String> secured = new HashMap<String, String>();
			secured.put("managerId", decryptRsa((PrivateKey) privateKey, securedKey));
			secured.put("managerPw", decryptRsa((PrivateKey) privateKey, securedCode));
			return secured;
		} catch (Exception e) {
			return null;
		}
	}

	/** Each character as its code plus 99, each followed by the separator (":" when none is given). */
	public String getUniEncode(String value, String separator) {
		String mark = getB(separator).equals("") ? UNI_SEPARATOR : separator;
		StringBuilder encoded = new StringBuilder();
		for (char c : getB(value).toCharArray()) {
			// c + 99 is an int, so its number is appended: "A" gives "164:".
			encoded.append(c + 99).append(mark);
		}
		return encoded.toString();
	}

	/** The text of a ":" uni encoding; a value without ":" or that is no such encoding comes back unchanged. */
	public String uniDecoder(String value) {
		return uniDecode(value, UNI_SEPARATOR);
	}

	/**
	 * Decodes the uni-encoded values (separator: extension, ":" when none is given) of paramMap,
	 * or, when there is no paramMap, of the request's parameters into a new paramMap.
	 */
	public void getUniDecode() {
		String separator = getB(extension).equals("") ? UNI_SEPARATOR : extension;
		if (paramMap == null) {
			paramMap = new HashMap<String, String>();
			// Without a request paramMap stays empty but not null, so a later call will not read
			// the request either.
			if (commHttpRequest == null) {
				return;
			}
			for (Enumeration<String> names = commHttpRequest.getParameterNames(); names.hasMoreElements();) {
				String name = names.nextElement();
				paramMap.put(name, getB(commHttpRequest.getParameter(name)));
			}
		}
		for (Map.Entry<String, String> entry : paramMap.entrySet()) {
			// Replacing values while iterating is allowed because no entry is added or removed.
			entry.setValue(uniDecode(entry.getValue(), separator));
		}
	}

	private String uniDecode(String value, String separator) {
		String text = getB(value);
		if (text.equals("") || text.indexOf(separator) == -1) {
			return text;
		}
		StringBuilder decoded = new StringBuilder();
		try {
			for (String code : text.split(Pattern.quote(separator))) {
				// split drops the empty item after a trailing separator, so "164:" decodes to "A".
				// Any item that is not a number returns the whole text unchanged.
				decoded.append((char) (Integer.parseInt(code) - 99));
			}
		} catch (NumberFormatException e) {
			return text;
		}
		return decoded.toString();
	}

	private String decryptRsa(PrivateKey privateKey, String hex) throws Exception {
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, privateKey);
		// toByteArray adds a zero byte when the top bit is set. Removing it keeps the input no
		// longer than the modulus.
		byte[] bytes = new BigInteger(hex, 16).toByteArray();
		if (bytes.length > 1 && bytes[0] == 0) {
			bytes = Arrays.copyOfRange(bytes, 1, bytes.length);
		}
		return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
	}

	private void initKey() throws UnsupportedEncodingException {
		if (aesKey == null) {
			setConvertCode();
		}
	}
}
