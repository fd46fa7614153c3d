package it.gk.core.common.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Cifratura dei testi.<br>
 * scramble hides a value kept in memory and undoes itself; encrypt is the reversible cipher of the
 * credentials sent to the bus server.
 */
public class jtencrypt {

	/**
	 * Mirrors each printable ASCII character ('!' to '~') inside that range, in place; applied
	 * twice it gives back the text.
	 * @return the same buffer
	 */
	public static StringBuffer scramble(StringBuffer sb) {
		for (int i = 0; i < sb.length(); i++) {
			char c = sb.charAt(i);
			if (c >= '!' && c <= '~')
				sb.setCharAt(i, (char) ('!' + '~' - c));
		}
		return sb;
	}

	/**
	 * AES (ECB, PKCS5 padding) of the UTF-8 text with the first 16 bytes of the key's SHA-256, in
	 * base64; null stays null.
	 */
	public static String encrypt(String text, String key) throws Exception {
		if (text == null)
			return null;
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(StandardCharsets.UTF_8)));
	}
}
