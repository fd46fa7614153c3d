/*
 * Runs a JDK HttpServer on a loopback port chosen per test. Its /echo path returns the request's
 * content type, cookie and body and sets a SESSION cookie; its /file path answers with a
 * Content-Disposition attachment. GKHttpProtocol is driven through connect, send, waitResponse and
 * disconnect in that order. The tests cover URL-encoded forms, reuse of one connection, multipart
 * posts with a file, cookies kept by GKCookieManager as the default CookieHandler, and saving an
 * attachment to a folder.
 */
package it.gk.core.net.protocol.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;
import it.gk.core.common.GKInputStream;
import it.gk.core.common.GKOutputStream;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** GKHttpProtocol against a small server on the loopback. */
public class GKHttpProtocolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private HttpServer server;
	private String url;

	@Before
	public void start() throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		// echoes the content type, the cookie and the body (each part in its declared charset), and sets a cookie
		server.createContext("/echo", ex -> {
			// The body is read as ISO-8859-1 so each byte stays one char. The regex takes each
			// part header ending in charset=X and re-decodes that part's text in X.
			// quoteReplacement keeps any $ or backslash in the text literal.
			String text = ex.getRequestHeaders().getFirst("Content-Type") + "\n" + ex.getRequestHeaders().getFirst("Cookie") + "\n"
					+ Pattern.compile("(charset=(\\S+)\r\n\r\n)([^\r]*)").matcher(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1))
							.replaceAll(m -> Matcher.quoteReplacement(m.group(1) + new String(m.group(3).getBytes(StandardCharsets.ISO_8859_1), Charset.forName(m.group(2)))));
			ex.getResponseHeaders().add("Set-Cookie", "SESSION=42; Path=/");
			reply(ex, text.getBytes(StandardCharsets.UTF_8));
		});
		server.createContext("/file", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"Report.TXT\"");
			reply(ex, "riga 1\nriga 2".getBytes(StandardCharsets.UTF_8));
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort();
		// A new GKCookieManager is installed per test and cleared in stop, so cookies do not carry
		// from one test to another.
		CookieHandler.setDefault(new GKCookieManager());
	}

	@After
	public void stop() {
		CookieHandler.setDefault(null);
		server.stop(0);
	}

	private static void reply(HttpExchange ex, byte[] b) throws java.io.IOException {
		// The declared length is the exact byte count, so the client reads a fixed-length body.
		ex.sendResponseHeaders(200, b.length);
		ex.getResponseBody().write(b);
		ex.close();
	}

	/**
	 * Each call builds its own GKHttpProtocol, so only the default CookieHandler carries state
	 * between posts.
	 */
	private String post(String path, Map<String, Object> form, GKInputStream file, GKOutputStream out) throws Exception {
		GKHttpProtocol conn = new GKHttpProtocol(url + path);
		conn.connect(GKHttpProtocol.TYPE.POST);
		conn.send(form, file);
		conn.waitResponse(out);
		conn.disconnect();
		return out.toString();
	}

	@Test
	public void formMultipartAttachmentAndCookies() throws Exception {
		Map<String, Object> form = new LinkedHashMap<String, Object>();
		form.put("NAME", "mario rossi");
		form.put("Q", "a&b=c");
		String echo = post("/echo", form, null, new GKOutputStream());
		String[] lines = echo.split("\n", 3);
		assertEquals("application/x-www-form-urlencoded", lines[0]);
		// No cookie has been set before the first request, so the missing header prints as "null".
		assertEquals("null", lines[1]);
		// Pairs follow the LinkedHashMap order, with spaces as + and & and = percent-escaped.
		// Every pair, including the last, ends with &.
		assertEquals("NAME=mario+rossi&Q=a%26b%3Dc&", lines[2]);
		// the same connection again after disconnect, with two listeners that each leave at the start
		GKHttpProtocol conn = new GKHttpProtocol(url + "/echo");
		// Each instance counts its start calls and unregisters itself. Both reading 1 after two
		// round trips shows that removal during dispatch neither skips the second listener nor
		// leaves either for the next connect.
		class Once extends GKInteractionListenerAbstract {
			int started;
			public void start(String message) { started++; conn.removeHttpListener(this); }
			public void send(String message) {} public void receive(String message) {} public void end(String message) {}
			public void progress(DIRECTION direction, String message, int partial, int total) {} public void error(String message, Throwable e) {}
		}
		Once first = new Once(), second = new Once();
		conn.addInteractionListener(first);
		conn.addInteractionListener(second);
		for (String text : new String[] { "a=1", "b=2" }) {
			conn.connect(GKHttpProtocol.TYPE.POST);
			// send(String) posts the text as the body, so the echo ends with it after the
			// content-type and cookie lines.
			conn.send(text);
			GKOutputStream answer = new GKOutputStream();
			conn.waitResponse(answer);
			conn.disconnect();
			assertTrue(answer.toString(), answer.toString().endsWith("\n" + text));
		}
		assertEquals(1, first.started);
		assertEquals(1, second.started);

		// multipart: the fields as parts, the file last as FILENAME; the cookie of the first answer
		File f = tmp.newFile("nota.txt");
		Files.write(f.toPath(), "contenuto del file".getBytes(StandardCharsets.UTF_8));
		GKInputStream in = new GKInputStream(f);
		// A second stream on the same file checks only toStringBuilder, leaving in unread for the
		// post.
		GKInputStream text = new GKInputStream(f);
		assertEquals("contenuto del file", text.toStringBuilder().toString());
		text.close();
		assertEquals("po’ caro: 5 €", new GKInputStream(new ByteArrayInputStream("po’ caro: 5 €".getBytes(StandardCharsets.UTF_8)), "t.txt").toStringBuilder().toString());
		form.put("T", "po’ caro: 5 €");
		echo = post("/echo", form, in, new GKOutputStream());
		lines = echo.split("\n", 3);
		assertTrue(lines[0], lines[0].startsWith("multipart/form-data; boundary="));
		assertEquals("SESSION=42", lines[1]);
		// The boundary is what follows the first '=' in the content type, written with a leading
		// "--" in the body. Text parts carry charset=UTF-8; the file part is text/plain with
		// binary transfer encoding.
		String boundary = "--" + lines[0].substring(lines[0].indexOf('=') + 1);
		assertEquals(boundary + "\r\nContent-Disposition: form-data; name=\"NAME\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\nmario rossi\r\n"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"Q\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\na&b=c\r\n"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"T\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\npo’ caro: 5 €\r\n"
				+ boundary + "\r\nContent-Disposition: form-data; name=\"FILENAME\"; filename=\"nota.txt\"\r\nContent-Type: text/plain\r\n"
				+ "Content-Transfer-Encoding: binary\r\n\r\ncontenuto del file\r\n" + boundary + "--\r\n", lines[2]);

		// an attachment goes to the destination folder under its (lower-cased) name
		GKOutputStream out = new GKOutputStream();
		// With automatic saving on, waitResponse writes the attachment body into the folder. The
		// stream then holds a filereceived element with the file's absolute path.
		out.setAutomaticFileSave(true);
		out.setAutomaticDestinationFile(tmp.getRoot());
		File saved = new File(tmp.getRoot(), "report.txt");
		assertEquals("<response><filereceived>" + saved.getAbsolutePath() + "</filereceived></response>", post("/file", null, null, out));
		assertEquals("riga 1\nriga 2", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
	}
}
