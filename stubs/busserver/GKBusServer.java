/*
 * GKBusServer - a small message bus server for GKBusProtocol (answers as GKBusResponseData,
 * GKResponseFactory and GKXMLUserParser read them). It keeps everything in memory.
 *
 * Run: java stubs/busserver/GKBusServer.java PORT [KEY]
 *   PORT 0 takes a free port; the first line printed tells the port in use.
 *   KEY is the key the clients pass to jtencrypt.encrypt for USER and PASSWORD.
 *
 * Protocol: POST /gkdbusprotocol, form fields (URL-encoded, or multipart/form-data when a file is
 * sent as the part FILENAME), COMMAND = OPEN CLOSE POLL USERS MESSAGE GETFILE, TOKEN after OPEN.
 * Answers: <response><token>T</token></response> to OPEN, <error>text</error> on a failure,
 * otherwise <response>ID:TYPE:ERRTYPE:FROM:ENC:MIME:DATA</response>, with <files>real=server</files>
 * beside a message that carries a file.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class GKBusServer {

	/** seconds a POLL is held open when nothing is waiting */
	private static final int POLL_HOLD = 3;
	/** wakes a held POLL when its session closes */
	private static final String CLOSED = "";

	static class Session {
		String user, domain, description, device, protocol, services;
	}

	private final String key;
	/** open sessions by token */
	private final Map<String, Session> sessions = new ConcurrentHashMap<>();
	/** waiting answers by user */
	private final Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<>();
	/** files kept by server name: real name and bytes */
	private final Map<String, Object[]> files = new ConcurrentHashMap<>();

	GKBusServer(String key) {
		this.key = key;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		GKBusServer bus = new GKBusServer(args.length > 1 ? args[1] : "ENCRYPTION_KEY_PLACEHOLDER");
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/gkdbusprotocol", bus::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("GKBusServer listening on port " + server.getAddress().getPort());
		System.out.flush();
	}

	private void handle(HttpExchange ex) {
		try {
			Map<String, String> in = new HashMap<>();
			byte[] file = read(ex, in);
			String command = in.getOrDefault("COMMAND", "");
			if (command.equals("OPEN")) {
				answer(ex, "<response><token>" + open(in) + "</token></response>");
				return;
			}
			Session s = sessions.get(in.getOrDefault("TOKEN", ""));
			if (s == null) {
				answer(ex, "<error>token non valido</error>");
				return;
			}
			switch (command) {
			case "CLOSE":
				sessions.values().remove(s);
				queue(s.user).offer(CLOSED);
				answer(ex, response(0, "ACK", s.user, 0, "txt", ""));
				break;
			case "POLL":
				String msg = queue(s.user).poll(POLL_HOLD, TimeUnit.SECONDS);
				answer(ex, msg == null || msg == CLOSED ? response(0, "POLL", "", 0, "txt", "") : msg);
				break;
			case "USERS":
				answer(ex, response(0, "ACK", "", 0, "xml", users()));
				break;
			case "MESSAGE":
				answer(ex, message(s, in, file));
				break;
			case "GETFILE":
				Object[] f = files.get(in.getOrDefault("FILENAME", ""));
				if (f == null) {
					answer(ex, "<error>file non trovato</error>");
					break;
				}
				ex.getResponseHeaders().add("Content-Disposition", "attachment; filename=\"" + f[0] + "\"");
				send(ex, "application/octet-stream", (byte[]) f[1]);
				break;
			default:
				answer(ex, "<error>comando non riconosciuto: " + command + "</error>");
			}
		} catch (Exception e) {
			try {
				answer(ex, "<error>" + e + "</error>");
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private String open(Map<String, String> in) throws Exception {
		Session s = new Session();
		s.user = decrypt(in.get("USER"));
		if (s.user == null || s.user.isEmpty())
			throw new Exception("utente non indicato");
		s.domain = in.getOrDefault("DOMAIN", "");
		s.description = in.getOrDefault("DESCRIPTION", "");
		s.device = in.getOrDefault("DEVICE", "");
		s.protocol = in.getOrDefault("PROTOCOL", "");
		s.services = in.getOrDefault("SERVICES", "");
		String token = UUID.randomUUID().toString();
		sessions.put(token, s);
		queue(s.user);
		return token;
	}

	/** queues the message for its TO user and tells the sender whether that user is online */
	private String message(Session s, Map<String, String> in, byte[] file) {
		String to = in.getOrDefault("TO", "");
		int at = to.indexOf('@');
		String user = at == -1 ? to : to.substring(0, at);
		boolean online = sessions.values().stream().anyMatch(x -> x.user.equals(user));
		int id = Integer.parseInt(in.getOrDefault("ID", "0"));
		if (!online && Boolean.parseBoolean(in.get("ONLINEONLY")))
			return response(id, "ERR", s.user, 0, "txt", "utente non collegato", "MESSAGEERROR");
		String data = in.getOrDefault("DATA", "");
		byte[] bytes = "1".equals(in.get("ENCODE")) ? Base64.getMimeDecoder().decode(data)
				: data.getBytes(StandardCharsets.UTF_8);
		String out = response(id, "MSG", s.user, 1, in.getOrDefault("MIME", "txt"), Base64.getEncoder().encodeToString(bytes));
		if (file != null) {
			String serverName = UUID.randomUUID().toString();
			files.put(serverName, new Object[] { in.get("FILENAME"), file });
			// the client reads this as Properties text
			out += "<files>" + in.get("FILENAME").replaceAll("([\\\\ =:#!])", "\\\\$1") + "=" + serverName + "</files>";
		}
		queue(user).offer(out);
		return response(id, online ? "DELON" : "DELOFF", to, 0, "txt", "");
	}

	private String users() {
		StringBuilder sb = new StringBuilder("<users>");
		for (Session s : sessions.values())
			sb.append("<user name=\"").append(xml(s.user)).append("\" domain=\"").append(xml(s.domain))
					.append("\" description=\"").append(xml(s.description)).append("\" presence=\"online\" protocol=\"")
					.append(xml(s.protocol)).append("\" services=\"").append(xml(s.services)).append("\" extradata=\"\"/>");
		return sb.append("</users>").toString();
	}

	private BlockingQueue<String> queue(String user) {
		return queues.computeIfAbsent(user, u -> new LinkedBlockingQueue<>());
	}

	private static String response(int id, String type, String from, int enc, String mime, String data) {
		return response(id, type, from, enc, mime, data, "NONE");
	}

	private static String response(int id, String type, String from, int enc, String mime, String data, String err) {
		return "<response>" + id + ":" + type + ":" + err + ":" + from + ":" + enc + ":" + mime + ":" + data + "</response>";
	}

	private static String xml(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	/** undoes jtencrypt.encrypt: AES of the UTF-8 text with the key's SHA-256, in base64 */
	private String decrypt(String text) throws Exception {
		if (text == null)
			return null;
		byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, 0, 16, "AES"));
		return new String(c.doFinal(Base64.getMimeDecoder().decode(text)), StandardCharsets.UTF_8);
	}

	/** reads the form fields into in; gives the bytes of the FILENAME part of a multipart body */
	private static byte[] read(HttpExchange ex, Map<String, String> in) throws Exception {
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		InputStream is = ex.getRequestBody();
		is.transferTo(bo);
		// ISO-8859-1 keeps one char a byte: the client writes part headers with writeBytes, text parts in UTF-8
		String body = new String(bo.toByteArray(), StandardCharsets.ISO_8859_1);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/form-data")) {
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					in.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
			return null;
		}
		byte[] file = null;
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
		for (String part : body.split(boundary)) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head == -1 || name == -1 || name > head)
				continue;
			String key = part.substring(name + 6, part.indexOf('"', name + 6));
			String value = part.substring(head + 4, part.lastIndexOf("\r\n"));
			int fn = part.indexOf("filename=\"");
			if (key.equals("FILENAME") && fn != -1 && fn < head) {
				in.put(key, part.substring(fn + 10, part.indexOf('"', fn + 10)));
				file = value.getBytes(StandardCharsets.ISO_8859_1);
			} else
				in.put(key, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return file;
	}

	private static void answer(HttpExchange ex, String text) throws Exception {
		send(ex, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, String type, byte[] bytes) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}
}
