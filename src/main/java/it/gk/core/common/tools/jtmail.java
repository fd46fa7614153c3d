/*
 * Sends mail over SMTP on port 25 in two ways. The instance method sendx opens its own socket to
 * the host and timeout set beforehand, and writes a multipart/mixed message with an optional
 * base64 attachment. The static, synchronized send drives a jsocket, checks each reply code,
 * accepts several ';'-separated recipients and returns an int code, keeping any exception for
 * getLastEmailException. Both strip CR and LF from command and header values and double leading
 * dots in the body.
 */
package it.gk.core.common.tools;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.StringTokenizer;

public class jtmail {
	static boolean lConsoleEMail = false;

	/**
	 * Set by send to the exception it caught, or left null when that run raised none.
	 */
	private static Exception lastEmailException = null;

	private String host = "";
	/**
	 * Milliseconds for Socket.setSoTimeout in sendx; send takes its own timeout argument instead.
	 */
	private int timeout = 4000;
	
	public jtmail() {	}
	
	public void setHost(String cHostName) {
		host = cHostName;
	}

	public void setTimeout(int nTimeout) {
		timeout = nTimeout;
	}

	public static synchronized void setOutConsole(boolean lvalue) throws IOException {
		lConsoleEMail = lvalue;
	}
	
	public void sendx(String from, String to, String oggetto, String message) throws Exception {
		sendx(from, to, oggetto, message, null, null);
	}
	
	public void sendx(String from, String to, String oggetto, String message, String cNomeFile, ByteArrayOutputStream out) throws Exception {
		Socket s;
		String boundary = "DataSeparatorString";
		
		if (jtstring.Empty(to))
			throw new Exception("destinatario non indicato!");
		
		if (jtstring.Empty(host))
			throw new Exception("host mailServer non indicato!");
		
		// A connection failure here is not caught and reaches the caller as an exception.
		s = new Socket(host, 25);
		s.setSoTimeout(timeout);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "8859_1"));
        BufferedWriter mailOut = new BufferedWriter(new OutputStreamWriter(s.getOutputStream(), "8859_1"));

        // HELO
        sendln(in, mailOut, "HELO "+host);
        // MAIL FROM
        sendln(in, mailOut, "MAIL FROM: <" + headerValue(from) + ">");
        
        // RCPT TO
        sendln(in, mailOut, "RCPT TO: <" + headerValue(to) + ">");
        
        // DATA
        sendln(in, mailOut, "DATA");
        
        // header del messaggio multipart/mixed
        sendln(mailOut, "MIME-Version: 1.0");
        sendln(mailOut, "Subject: " + headerValue(oggetto));
        sendln(mailOut, "From: " + headerValue(from));
        sendln(mailOut, "Content-Type: multipart/mixed; boundary=\"" + boundary + "\"");

        // send out a text portion of the message body
        sendln(mailOut, "\r\n--" + boundary);
        // The embedded CRLF plus the one sendln adds leaves the blank line that ends the part
        // headers.
        sendln(mailOut, "Content-Type: text/plain; charset=\"us-ascii\"\r\n");
        // bodyValue doubles each leading ".", so a body line cannot end the DATA section.
        sendln(mailOut, bodyValue(message));
        
        // Invia l'eventuale allegato se viene passato
        if (out != null) {
	        sendln(mailOut, "\r\n--" + boundary);
	        // The part is always labelled application/pdf; cNomeFile supplies both the name
	        // parameter and the filename.
	        sendln(mailOut, "Content-Type:application/pdf; name=" + headerValue(cNomeFile));
	        sendln(mailOut, "Content-Disposition: attachment;filename=\"" + headerValue(cNomeFile) + "\"");
	        // base64 attachment
	        sendln(mailOut, "Content-transfer-encoding: base64\r\n");
	        MIMEBase64.encode(out.toByteArray(), mailOut, out.size());
        }
        sendln(mailOut, "\r\n--"+boundary+"--\r\n");
        // final dot
        sendln(in, mailOut, ".");
        // QUIT closes the connection
        sendln(in, mailOut, "QUIT");
        mailOut.close();
        s.close();
        in.close();
	}
	
	// Invia una riga e legge la risposta del server
	private void sendln(BufferedReader in, BufferedWriter out, String linea) {
	     // Writes the line, flushes, then reads one reply line and discards it; any error,
	     // including a read timeout, is printed and swallowed, so sendx carries on with the next
	     // step.
	     try {
	    	 out.write(linea+"\r\n");
	    	 out.flush();
	    	 in.readLine();
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	}	
	
	private void sendln(BufferedWriter out, String linea) {
	     // Header and body lines after DATA get no reply until the final '.', so none is read
	     // here.
	     try {
	    	 out.write(linea+"\r\n");
	    	 out.flush();
	     } catch (Exception e) {
	    	 e.printStackTrace();
	     }
	}	
	
	// Rimuove i caratteri di fine riga dai valori usati in comandi e header
	private static String headerValue(String valore) {
		if (valore == null)
			return null;
		// Dropping CR and LF keeps the value on its own line, so it cannot add a further command
		// or header; e.g. 'a\r\nRCPT TO:' becomes 'aRCPT TO:'.
		return valore.replace("\r", "").replace("\n", "");
	}
	
	// Raddoppia il punto a inizio riga del corpo (RFC 5321 4.5.2)
	private static String bodyValue(String valore) {
		if (valore == null)
			return null;
		// The replace covers dots after each LF and the prefix covers the first line, e.g.
		// '.a\n.b' becomes '..a\n..b'.
		return (valore.startsWith(".") ? "." : "") + valore.replace("\n.", "\n..");
	}
	
	public static synchronized int send(String from, String to, String host, String subject, String message, int timeout) throws IOException {
	   // esito stays 0 only while jsocket.open and each WaitUntilCommand return 0; a nonzero value
	   // from them is returned unchanged, and 2220 marks an exception thrown while esito was still
	   // 0.
	   int esito = 0;
	   jsocket ss = null;

	   lastEmailException = null;
	   try {
		  ss = new jsocket();
		  ss.setOutConsole(lConsoleEMail);
		  esito = ss.open(host, "25", 4096, 4096);
		  if (esito == 0) {
			  ss.setTimeout(timeout);
			  // If the 220 greeting does not come, the nonzero esito falls through without an
			  // exception and is returned.
			  esito = ss.WaitUntilCommand("220");
			  if (esito == 0) {
				  ss.writeln("HELO " + host);
				  esito = ss.WaitUntilCommand("250");
				  if (esito == 0) {
					  ss.writeln("RSET");				  
					  esito = ss.WaitUntilCommand("250");
					  if (esito == 0) {
						  ss.writeln("MAIL FROM: <" + headerValue(from) + ">");
						  esito = ss.WaitUntilCommand("250");
						  if (esito == 0) {
							  String correctTo = "";
							  // Empty tokens are skipped, so 'a@x;;b@y' sends two RCPT TO lines
							  // and builds '<a@x>,<b@y>,'; a null to throws here and ends as 2220.
							  StringTokenizer stkto = new StringTokenizer(to, ";");
							  while(stkto.hasMoreTokens()) {
								  String tmp = headerValue(stkto.nextToken());
								  
								  if (!jtstring.Empty(tmp)) {
									  ss.writeln("RCPT TO: <" + tmp + ">");
									  esito = ss.WaitUntilCommand("250");
									  if (esito == 0) {
										  System.out.println("RCPT TO: <" + tmp + ">");
										  correctTo += "<" + tmp + ">,";
									  } else
										  throw new Exception ("Timeout");
								  }
							  }
							  
							  // Drops the trailing comma; if no recipient was sent, correctTo is
							  // empty, substring(0, -1) throws, and the catch turns it into 2220.
							  correctTo = correctTo.substring(0, correctTo.length()-1);
							  
							  ss.writeln("DATA");
							  esito = ss.WaitUntilCommand("354");
							  if (esito == 0) {
								  ss.writeln("From: " + headerValue(from));
								  ss.writeln("To: " + correctTo);
								  ss.writeln("Subject: " + headerValue(subject));
								  ss.writeln("");
								  ss.writeln(bodyValue(message));
								  ss.writeln("");
								  ss.writeln(".");
								  ss.writeln("");
								  esito = ss.WaitUntilCommand("250");
								  ss.writeln("RSET");
								  if (esito != 0)
									  throw new Exception ("Timeout");
							  } else
								  throw new Exception ("Timeout");
						  
							  // The 221 reply to QUIT sets the final esito, so an accepted message
							  // can still return nonzero.
							  ss.writeln("QUIT");
							  esito = ss.WaitUntilCommand("221");
						  } else
							  throw new Exception ("Timeout");
					  } else
						  throw new Exception ("Timeout");
				  } else
					  throw new Exception ("Timeout");
			  }
		  }
	   } catch (Exception e) {
		   lastEmailException = e;
		   if (esito == 0)
			   esito = 2220;
	   } finally {
		   if (ss != null)
			   ss.close();
	   }
	   return esito;
	}
	
	public static Exception getLastEmailException() {
	   return lastEmailException;
	}

	public static String getVersion() {
		String cVersion = "$Revision: 1.2 $ $Date: 2006/09/27 11:57:22 $";
    	return(cVersion);
	}
}
