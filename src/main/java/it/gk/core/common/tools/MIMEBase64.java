package it.gk.core.common.tools;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Base64;

/**
 * MIME base64 (lines of 76 characters ending in CRLF), as mail attachments are sent.
 */
public class MIMEBase64 {

	/**
	 * Writes the first len bytes of data to out, base64 encoded.
	 */
	public static void encode(byte[] data, Writer out, int len) throws IOException {
		out.write(Base64.getMimeEncoder().encodeToString(Arrays.copyOf(data, len)));
		out.write("\r\n");
		out.flush();
	}
}
