package it.gk.core.common.tools;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;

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
 * T7 and T8: the line client and the mail sender talk to an SMTP server on this machine, on the
 * port 25 that jtmail uses.
 */
public class MailTest {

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

	@Test
	public void lineClientWaitsForReplyCodes() throws Exception {
		jsocket s = new jsocket();
		assertEquals(0, s.open("localhost", "25", 4096, 4096));
		s.setTimeout(4000);
		assertEquals(0, s.WaitUntilCommand("220"));
		s.writeln("HELO client");
		assertEquals(0, s.WaitUntilCommand("250"));
		s.writeln("QUIT");
		assertEquals(0, s.WaitUntilCommand("221"));
		assertEquals("221", s.getLastResult());
		assertEquals(0, s.close());
		smtp.stop();
		assertEquals(101, new jsocket().open("localhost", "25", 4096, 4096));
	}

	@Test
	public void sendToTwoRecipientsAndSendxWithAnAttachment() throws Exception {
		assertEquals(0, jtmail.send("me@here.it", "a@there.it; ;b@there.it", "localhost", "Saluti", "Ciao a tutti", 4000));
		assertTrue(smtp.waitForIncomingEmail(5000, 2));
		MimeMessage[] got = smtp.getReceivedMessages();
		assertEquals("Saluti", got[0].getSubject());
		assertEquals("<a@there.it>,<b@there.it>", got[1].getHeader("To", null));
		assertEquals("Ciao a tutti", GreenMailUtil.getBody(got[0]).trim());

		jtmail mail = new jtmail();
		mail.setHost("localhost");
		ByteArrayOutputStream pdf = new ByteArrayOutputStream();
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
		mail.sendx("me@here.it", "d@there.it", "Nota", "Solo testo");
		assertTrue(smtp.waitForIncomingEmail(5000, 4));
		parts = (Multipart) smtp.getReceivedMessages()[3].getContent();
		assertEquals(1, parts.getCount());
		assertEquals("Solo testo", GreenMailUtil.getBody(parts.getBodyPart(0)).trim());

		assertEquals(2220, jtmail.send("me@here.it", " ; ", "localhost", "s", "m", 4000));
		assertNotNull(jtmail.getLastEmailException());
	}
}
