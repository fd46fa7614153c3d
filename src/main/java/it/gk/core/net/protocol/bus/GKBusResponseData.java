/*
 * Parses one server reply taken from its response and files tags. A reply that starts with a
 * filereceived tag becomes FILERECEIVED and keeps the defaults for the other fields. Otherwise the
 * text is split at the first six colons into id, type, error type, sender, encoding and MIME, and
 * the rest is the payload, which is Base64-decoded when encoding is 1. decodeMessage turns gkm
 * payloads into a GKMessage and converts presence messages into GKMessagePresence.
 */
package it.gk.core.net.protocol.bus;

import android.util.Base64;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessagePresence;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.factory.GKMessageSerializerFactory;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.io.StringReader;
import java.util.Properties;

public class GKBusResponseData {

	/**
	 * Parsed with valueOf, so a name the server sends that is not listed here throws
	 * IllegalArgumentException.
	 */
	public enum ERRORTYPE {
		INVALIDTOKEN, ASYNCNOTSUPPORTED, ASYNCINITERROR, OPENERROR, FILEUPLOADERROR, MESSAGEERROR, REQUESTNOTRECOGNIZED, USEREMPTY, FATALERROR, NONE
	};
	
	public enum RESPONSETYPE {
		DELOFF,
		DELON,
		ACK,
		POLL,
		MSG,
		SID,
		UND,
		ERR,
		CMD,
		FILERECEIVED
	}
	
	public final static String RESPONSESEPARATOR = ":";

	private GKBusProtocol protocol = null;

	/**
	 * Stays null for FILERECEIVED replies; getData then returns the type name instead.
	 */
	private byte[] bdata = null;

	/**
	 * Key-to-value pairs loaded from the files tag in Properties text format; GKBusProtocol turns
	 * each pair into a file event.
	 */
	private Properties files = new Properties();

	/**
	 * These defaults remain for FILERECEIVED replies, which skip the parsing below.
	 */
	private RESPONSETYPE type = RESPONSETYPE.UND;
	private ERRORTYPE errortype = ERRORTYPE.NONE;

	private int id = -1;
	private String from = "";

	private int encoding = 0;
	private String mimeType = "";



	protected GKBusResponseData(GKBusProtocol protocol, StringBuilder sbin) throws Exception {
		this.protocol = protocol;

		String cfiles = GKXMLFastFactory.extractTag(sbin, "files", false, true);
		String data = GKXMLFastFactory.extractTag(sbin, "response", true,false);
		
		
			
		if (data.startsWith("<filereceived>"))
		{
			type = RESPONSETYPE.FILERECEIVED;
		}
		else {
			if (!jtstring.Empty(cfiles))
			{
				files.load(new StringReader(cfiles));
			}
		
			// For example "7:MSG:NONE:user1:0:txt:hi:there" gives id 7, type MSG, error NONE,
			// sender user1, encoding 0, mime txt and payload "hi:there"; only the payload may
			// contain colons.
			int pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (1)!");
			
			// A non-numeric id throws NumberFormatException.
			id = Integer.parseInt(data.substring(0, pos));
			data = data.substring(pos+1);

			pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (2)!");
			
			type = RESPONSETYPE.valueOf(data.substring(0, pos));
			data = data.substring(pos+1);
			

			pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (3)!");
			
			errortype = ERRORTYPE.valueOf(data.substring(0, pos));
			data = data.substring(pos+1);

			
			pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (4)!");
			
			from = data.substring(0, pos);
			data = data.substring(pos+1);

			pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (5)!");
			
			encoding = Integer.parseInt(data.substring(0, pos));
			data = data.substring(pos+1);

			pos = data.indexOf(RESPONSESEPARATOR);
			if (pos==-1)
				throw new ApplicationException("messaggio non corretto (6)!");
			
			mimeType = data.substring(0, pos);
			data = data.substring(pos+1);

			if (encoding==GKBusProtocol.ENCODE_BASE64) {
				bdata = Base64.decode(data,Base64.DEFAULT);
			}
			else {
				// Plain payloads are converted with the platform default charset.
				bdata = data.getBytes();
			}
		}
	}
		
	public String getMimeType() {
		return mimeType;
	}
	
	public byte[] getData() {
		// For example a FILERECEIVED reply yields the bytes of "FILERECEIVED".
		if (bdata==null)
			bdata = type.name().getBytes();
		return bdata;
	}

	public int getId() {
		return id;
	}
	public String getFrom() {
		return from;
	}

	public Properties getFiles() {
		return files;
	}
	
	public RESPONSETYPE getType() {
		return type;
	}
	
	public GKBusProtocol getProtocol() {
		return protocol;
	}

	
	public boolean isPoll() {
		return type.equals(RESPONSETYPE.POLL);
	}
	public boolean isAck() {
		return type.equals(RESPONSETYPE.ACK);
	}

	public boolean hasFile() {
		return files.size()>0;
	}

	public boolean isCommand() {
		return type.equals(RESPONSETYPE.CMD);
	}
	public boolean isError() {
		return type.equals(RESPONSETYPE.ERR);
	}
	public ERRORTYPE getErrorType() {
		return errortype;
	}
	
	
	public boolean isMessage() {
		return type.equals(RESPONSETYPE.MSG);
	}
	
	public boolean isGKMessage() {
		return mimeType.equals(GKBusProtocol.MIME_GKMESSAGE);
	}
	
	public GKMessage decodeMessage() throws Exception {
		if (!isGKMessage())
			throw new ApplicationException("non e' un message valido!");
		
		if (bdata==null)
			throw new ApplicationException("decodeMessage() - message vuoto!");
		
		// The payload is read back as XML using the platform default charset.
		GKMessage message = GKMessageSerializerFactory.messageFromXML(new String(bdata));
		message.setDirection(GKMessageDirection.in);

		//i messaggi di presenza vengono convertiti in GKMessagePresence
		if (message.getType().equals(GKMessageType.presence)) {
			// An empty body counts as "offline"; the body is lowercased, so "Online" sets
			// available and anything else sets away.
			String presence = message.getBody();
			if (jtstring.Empty(presence))
				presence="offline";
			
			presence = presence.toLowerCase();
			
			GKMessagePresence mp = new GKMessagePresence();
			mp.setID(message.getID());
			mp.setTo(message.getTo());
			mp.setFrom(message.getFrom());
			mp.setSubject(message.getSubject());
			mp.setBody(presence);
			mp.setFullName("");
			mp.setAvailable(presence.equals("online"));
			mp.setAway(!presence.equals("online"));
	
			message = mp; 
		}
		
		return message;
	}

}
