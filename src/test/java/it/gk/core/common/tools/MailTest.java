/*
 * Tests jsocket, a line client that waits for reply codes, and jtmail, which sends plain mail
 * through send and multipart mail through sendx, against a GreenMail SMTP server. The server is
 * bound to port 25 before each test and stopped after it. When a scripted reply sequence or a
 * silent server is needed, a test stops GreenMail and opens its own ServerSocket on the same port.
 * That socket is answered from a background thread through serve.
 */
package it.gk.core.common.tools;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

/**
 * The line client and the mail sender talk to an SMTP server on this machine, on the
 * port 25 that jtmail uses.
 */
public class MailTest {

	/**
	 * A fresh server is created for each test, and stopping it inside a test frees port 25 for a
	 * hand-made server.
	 */
	private GreenMail smtp;

	@Before
	public void start() {
		smtp = new GreenMail(new ServerSetup(25, "localhost", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
	}

	@After
	public void stop() {
		smtp.stop();
	}

	// One connection on port 25: greets with the first reply, answers each line with the next one,
	// then reads until the client closes (true) or 3 seconds pass (an exception).
	private static Future<Boolean> serve(ServerSocket server, String... replies) {
		// Wrapping the peer in a FutureTask lets the test wait on get, which rethrows any failure
		// such as a read timeout.
		FutureTask<Boolean> peer = new FutureTask<Boolean>(() -> {
			try (Socket c = server.accept()) {
				c.setSoTimeout(3000);
				BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream()));
				for (String reply : replies) {
					// Each reply is written before one client line is read, so the first reply
					// acts as the greeting and each later one answers the line before it.
					c.getOutputStream().write(reply.getBytes());
					in.readLine();
				}
				while (in.readLine() != null);
				return true;
			}
		});
		new Thread(peer).start();
		return peer;
	}

	@Test
	public void lineClientWaitsForReplyCodes() throws Exception {
		jsocket s = new jsocket();
		// open returns 0 on success, and the same call returns 101 once the server has been
		// stopped.
		assertEquals(0, s.open("localhost", "25", 4096, 4096));
		s.setTimeout(4000);
		// Each wait returns 0 when the awaited code arrives, and the last code seen stays
		// available to getLastResult.
		assertEquals(0, s.WaitUntilCommand("220"));
		s.writeln("HELO client");
		assertEquals(0, s.WaitUntilCommand("250"));
		s.writeln("QUIT");
		assertEquals(0, s.WaitUntilCommand("221"));
		assertEquals("221", s.getLastResult());
		assertEquals(0, s.close());
		smtp.stop();
		assertEquals(101, new jsocket().open("localhost", "25", 4096, 4096));
		// an empty or short line is not the awaited reply
		try (ServerSocket server = new ServerSocket(25)) {
			// The first reply begins with an empty line and the second with "ok", neither of which
			// carries a reply code, so the client must read past them to reach 220 and 250.
			Future<Boolean> peer = serve(server, "\r\n220 pronto\r\n", "ok\r\n250 ok\r\n");
			assertEquals(0, s.open("localhost", "25", 4096, 4096));
			s.setTimeout(4000);
			assertEquals(0, s.WaitUntilCommand("220"));
			s.writeln("HELO client");
			// Any one of the listed codes ends the wait; here 250 arrives, and null fills the
			// unused slots.
			assertEquals(0, s.WaitUntilCommands("354", "250", null, null));
			s.close();
			// true means the client closed the connection before the peer's 3-second read timeout.
			assertTrue(peer.get());
		}
	}

	@Test
	public void sendToTwoRecipientsAndSendxWithAnAttachment() throws Exception {
		// The list is split on ";" and the empty entry between the two separators is skipped, so
		// the server receives two messages, one for each recipient.
		assertEquals(0, jtmail.send("me@here.it", "a@there.it; ;b@there.it", "localhost", "Saluti", "Ciao a tutti", 4000));
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals("Saluti", got[0].getSubject());
		// Both addresses go into a single To header.
		assertEquals("<a@there.it>,<b@there.it>", got[1].getHeader("To", null));
		assertEquals("Ciao a tutti", GreenMailUtil.getBody(got[0]).trim());

		jtmail mail = new jtmail();
		mail.setHost("localhost");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
		// Writing i for 0 to 299 stores only its low 8 bits, so every byte value from 0 to 255
		// appears, and any byte changed by the attachment encoding would show in the comparison.
		for (int i = 0; i < 300; i++)
			pdf.write(i);
		mail.sendx("me@here.it", "c@there.it", "Fattura", "In allegato", "fattura.pdf", pdf);
		assertTrue(smtp.waitForIncomingEmail(5000, 3));
		MimeMessage x = smtp.getReceivedMessages()[2];
		assertEquals("Fattura", x.getSubject());
		Multipart parts = (Multipart) x.getContent();
		assertEquals("In allegato", GreenMailUtil.getBody(parts.getBodyPart(0)).trim());
		Part attached = parts.getBodyPart(1);
		assertEquals("fattura.pdf", attached.getFileName());
		assertArrayEquals(pdf.toByteArray(), attached.getInputStream().readAllBytes());
		assertEquals(2, parts.getCount());
		// Without an attachment, sendx still builds a multipart message whose only part is the
		// text.
		mail.sendx("me@here.it", "d@there.it", "Nota", "Solo testo");
		assertTrue(smtp.waitForIncomingEmail(5000, 4));
		parts = (Multipart) smtp.getReceivedMessages()[3].getContent();
		assertEquals(1, parts.getCount());
		assertEquals("Solo testo", GreenMailUtil.getBody(parts.getBodyPart(0)).trim());

		// A list with no address in it gives 2220 and leaves an exception readable through
		// getLastEmailException.
		assertEquals(2220, jtmail.send("me@here.it", " ; ", "localhost", "s", "m", 4000));
		assertNotNull(jtmail.getLastEmailException());

		// body lines holding only "." or starting with "." go through whole
		assertEquals(0, jtmail.send("me@here.it", "e@there.it", "localhost", "Punti", ".uno\r\n.\r\ntre", 4000));
		mail.sendx("me@here.it", "f@there.it", "Punti", ".uno\r\n.\r\ntre");
		assertTrue(smtp.waitForIncomingEmail(5000, 6));
		assertEquals(".uno\r\n.\r\ntre", GreenMailUtil.getBody(smtp.getReceivedMessages()[4]).trim());
		assertEquals(".uno\r\n.\r\ntre", GreenMailUtil.getBody(((Multipart) smtp.getReceivedMessages()[5].getContent()).getBodyPart(0)).trim());

		smtp.stop();
		// a refused recipient ends the send and closes the connection
		try (ServerSocket server = new ServerSocket(25)) {
			// The script accepts the greeting step and three lines, then answers the fourth line
			// with 550. send returns jsocket.TIMEOUT, and the peer sees the client close.
			Future<Boolean> peer = serve(server, "220 pronto\r\n", "250 ok\r\n", "250 ok\r\n", "250 ok\r\n", "550 sconosciuto\r\n");
			assertEquals(jsocket.TIMEOUT, jtmail.send("me@here.it", "x@there.it", "localhost", "s", "m", 300));
			assertTrue(peer.get());
		}
		// a server that never replies: sendx gives up after its timeout
		try (ServerSocket server = new ServerSocket(25)) {
			// Nothing reads or writes on this socket, so no greeting ever comes, and with a 200 ms
			// timeout sendx must return without an exception inside the 10-second bound on get.
			mail.setTimeout(200);
			FutureTask<Void> sent = new FutureTask<Void>(() -> {
				mail.sendx("me@here.it", "g@there.it", "s", "m");
				return null;
			});
			new Thread(sent).start();
			sent.get(10, TimeUnit.SECONDS);
		}
	}
}
