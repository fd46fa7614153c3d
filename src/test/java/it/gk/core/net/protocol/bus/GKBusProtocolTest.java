/*
 * Starts the stub bus server as a separate JVM process once per class. Two GKBusProtocol clients,
 * alice and bob, then open sessions and exchange four things: a text message, a message with a
 * file, raw JSON bytes and a presence. The test checks what bob's listeners receive, then reads
 * the user list, sends a raw request with a bad token, and closes both clients. The host URL found
 * at startup is kept in a static field that auth reads.
 */
package it.gk.core.net.protocol.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import it.gk.core.authentication.GKAuthenticationDTO;
import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessagePresence;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.listener.GKMessageAction;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.common.GKInputStream;
import it.gk.core.common.GKOutputStream;
import it.gk.core.logger.impl.GKOutputManagerConsole;
import it.gk.core.net.protocol.http.GKHttpProtocol;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Two bus clients on the bus server of stubs/, started here on a free loopback port. */
public class GKBusProtocolTest {

	private static Process server;
	private static String host;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@BeforeClass
	public static void startServer() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs the server through the single-file source launcher with port 0, so it picks a free
		// port. The relative path needs the project root as working directory. With no key
		// argument the server uses its default key to decrypt USER and PASSWORD.
		server = new ProcessBuilder(java, "stubs/busserver/GKBusServer.java", "0").redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		String line;
		// Output before the port banner is echoed to stderr. A null line means the process ended
		// without printing the banner, which assertNotNull reports.
		while ((line = out.readLine()) != null && !line.startsWith("GKBusServer listening on port "))
			System.err.println(line);
		assertNotNull(line);
		host = "http://127.0.0.1:" + line.substring(line.lastIndexOf(' ') + 1);
		GKBusProtocol.getLogger().setOutput(new GKOutputManagerConsole());
	}

	@AfterClass
	public static void stopServer() {
		server.destroy();
	}

	/**
	 * Each user gets password "pw-" plus the name and domain "casa". The server lists that domain,
	 * which then appears in the vCard UIDs checked below.
	 */
	private static GKAuthenticationDTO auth(String user) {
		GKAuthenticationDTO auth = new GKAuthenticationDTO();
		auth.setHost(host);
		auth.setUser(user);
		auth.setPassword("pw-" + user);
		auth.setDomain("casa");
		return auth;
	}

	@Test
	public void messageFileUsersAndClose() throws Exception {
		// Blocking queues let the test wait up to ten seconds for each delivery from bob's polling
		// instead of checking at once.
		final BlockingQueue<GKBusMessageEvent> messages = new LinkedBlockingQueue<GKBusMessageEvent>();
		final BlockingQueue<GKBusFileEvent> files = new LinkedBlockingQueue<GKBusFileEvent>();
		final File inbox = tmp.newFolder("bob");
		GKBusProtocol alice = new GKBusProtocol();
		final GKBusProtocol bob = new GKBusProtocol();
		final List<GKMessageEvent> events = new Vector<GKMessageEvent>();
		// a listener that leaves on its first event does not stop the one after it
		bob.addMessageListener(new GKBusMessageListenerAbstract() {
			public void message(GKMessageEvent e) { bob.removeMessageListener(this); }
			public void message(GKBusMessageEvent e) {} public void message(GKBusFileEvent e) {} public void command(GKBusCommandEvent e) {}
			public void error(GKBusErrorEvent e) {} public void exception(GKMessageEvent e, Exception ex) {}
		});
		bob.addMessageListener(new GKBusMessageListenerAbstract() {
			public void message(GKMessageEvent e) {
				events.add(e);
			}

			public void message(GKBusMessageEvent e) {
				messages.add(e);
			}

			public void message(GKBusFileEvent e) {
				try {
					// Accepting with a destination folder makes bob fetch the file from the server
					// into the temporary "bob" folder before the event is queued.
					e.setDestinationFile(inbox);
					e.accept();
					files.add(e);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			public void command(GKBusCommandEvent e) {
			}

			public void error(GKBusErrorEvent e) {
			}

			public void exception(GKMessageEvent e, Exception ex) {
			}
		});
		alice.open(auth("alice"), "telefono di alice", null);
		bob.open(auth("bob"), "telefono di bob", null);

		GKMessage hello = new GKMessage(GKMessageType.extensionmessage, GKMessageDirection.out);
		hello.setTo("bob");
		hello.setSubject("saluto");
		hello.setBody("ciao bob, come stai?\nbene");
		// The server answers MESSAGE as ID:TYPE:ERRTYPE:FROM:..., so "1:DELON:NONE:bob:" means id
		// 1, delivered to an online user, no error, addressed to bob.
		assertTrue(alice.send(1, hello).toString().startsWith("<response>1:DELON:NONE:bob:"));
		File note = tmp.newFile("Però.txt");
		Files.write(note.toPath(), "il file di alice".getBytes(StandardCharsets.UTF_8));
		GKMessage withFile = new GKMessage(GKMessageType.extensionmessage, GKMessageDirection.out);
		withFile.setTo("bob");
		withFile.setBody("ti mando una nota, po’ caro: 5 €");
		// The stream makes this a multipart post with the file as the FILENAME part. The non-ASCII
		// name and the curly apostrophe and euro sign in the body check that both survive the
		// trip.
		alice.send(2, withFile, new GKInputStream(note));
		// Raw bytes sent with a MIME type come back through getData and getMimeType unchanged.
		alice.send(3, "bob", GKBusProtocol.MIME_JSON, "{\"n\":1}".getBytes(StandardCharsets.UTF_8));
		GKMessage presence = new GKMessage(GKMessageType.presence, GKMessageDirection.out);
		presence.setTo("bob");
		presence.setBody("ONLINE");
		alice.send(4, presence);

		// bob's poll delivers both, the second with its file, which bob fetches
		GKBusMessageEvent first = messages.poll(10, TimeUnit.SECONDS);
		assertNotNull(first);
		assertEquals("alice", first.getFrom());
		// The server keeps one FIFO queue per user, so bob's events arrive in the order alice sent
		// them.
		assertEquals(1, first.getId());
		assertEquals("saluto", first.getMessage().getSubject());
		assertEquals("ciao bob, come stai?\nbene", first.getMessage().getBody());
		assertEquals(GKMessageDirection.in, first.getMessage().getDirection());
		GKBusMessageEvent second = messages.poll(10, TimeUnit.SECONDS);
		assertNotNull(second);
		assertEquals("ti mando una nota, po’ caro: 5 €", second.getMessage().getBody());
		GKBusMessageEvent third = messages.poll(10, TimeUnit.SECONDS);
		assertEquals(GKBusProtocol.MIME_JSON, third.getMimeType());
		assertEquals("{\"n\":1}", new String(third.getData(), StandardCharsets.UTF_8));
		GKMessage fourth = messages.poll(10, TimeUnit.SECONDS).getMessage();
		assertTrue(fourth instanceof GKMessagePresence);
		// A presence comes back as a GKMessagePresence whose body is lower-cased.
		assertEquals("online", fourth.getBody());
		GKBusFileEvent file = files.poll(10, TimeUnit.SECONDS);
		assertNotNull(file);
		assertEquals("Però.txt", file.getFileName());
		// getFileName keeps the sender's case, while the copy in the inbox is saved under the
		// lower-cased name.
		assertEquals("il file di alice", new String(Files.readAllBytes(new File(inbox, "però.txt").toPath()), StandardCharsets.UTF_8));
		// bob's open, the file's answer and its message, each received
		assertEquals(3, events.size());
		for (GKMessageEvent e : events)
			assertEquals(e.toString(), GKMessageAction.RECEIVED, e.getAction());

		// the user list, read into vCards
		GKBusDataSource users = new GKBusDataSource();
		// The server lists one user element per open session, so two vCards result here.
		new GKXMLUserParser(users).parse(alice.getUsers().toInputStream());
		assertEquals(2, users.getData().getSize());
		assertNotNull(users.getData().findVCardByUID("alice@casa/GKMESSAGE"));
		assertNotNull(users.getData().findVCardByUID("bob@casa/GKMESSAGE"));

		// a wrong token is refused
		GKHttpProtocol conn = new GKHttpProtocol(host + "/" + GKBusProtocol.PROTOCOLID);
		conn.connect(GKHttpProtocol.TYPE.POST);
		Map<String, Object> form = new HashMap<String, Object>();
		form.put("COMMAND", "USERS");
		form.put("TOKEN", "sbagliato");
		// Any token not among the open sessions gets "<error>token non valido</error>", which
		// checkError turns into an exception carrying that text.
		conn.send(form, null);
		GKOutputStream answer = new GKOutputStream();
		conn.waitResponse(answer);
		conn.disconnect();
		try {
			GKResponseFactory.checkError(answer.toStringBuilder());
			// fail throws an AssertionError, which the catch of Exception does not take, so a
			// missing error still fails the test.
			fail(answer.toString());
		} catch (Exception e) {
			assertEquals("token non valido", e.getMessage());
		}

		// Closing also wakes a POLL the server is holding for that user. After close, the client
		// refuses getUsers with a message starting "non collegato".
		alice.close();
		bob.close();
		try {
			alice.getUsers();
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith("non collegato"));
		}
	}
}
