/*
 * Turns a GKMessage into a single XML element and back. messageToXML writes each non-null field as
 * an escaped attribute and the body as text, and messageFromXML parses that string with the JDK
 * DOM parser to rebuild the message.
 */
package it.gk.core.channel.message.factory;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessageType;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;

/**
 * Conversione di un GKMessage in XML e ritorno (il formato dei messaggi "gkm" sul bus):
 * &lt;message id="" type="" direction="" from="" to="" subject=""&gt;corpo&lt;/message&gt;;
 * gli attributi nulli non vengono scritti e tornano nulli.
 */
public class GKMessageSerializerFactory {

	public static String messageToXML(GKMessage message) throws Exception {
		// A null body is written as empty text, so after a round trip it comes back as "" instead
		// of null.
		return "<message" + attribute("id", message.getID()) + attribute("type", message.getType())
				+ attribute("direction", message.getDirection()) + attribute("from", message.getFrom())
				+ attribute("to", message.getTo()) + attribute("subject", message.getSubject()) + ">"
				+ escape(message.getBody() == null ? "" : message.getBody()) + "</message>";
	}

	public static GKMessage messageFromXML(String xml) throws Exception {
		Element e = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
				.getDocumentElement();
		// A missing type or direction attribute reads as "", and valueOf then throws
		// IllegalArgumentException.
		GKMessage message = new GKMessage(GKMessageType.valueOf(e.getAttribute("type")),
				GKMessageDirection.valueOf(e.getAttribute("direction")));
		// Without an id attribute the message keeps the fresh stamp its constructor made.
		if (e.hasAttribute("id"))
			message.setID(e.getAttribute("id"));
		message.setFrom(value(e, "from"));
		message.setTo(value(e, "to"));
		message.setSubject(value(e, "subject"));
		message.setBody(e.getTextContent());
		return message;
	}

	private static String value(Element e, String name) {
		// getAttribute alone gives "" for an absent attribute; hasAttribute keeps fields that were
		// never written null.
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static String attribute(String name, Object value) {
		return value == null ? "" : " " + name + "=\"" + escape(value.toString()) + "\"";
	}

	/** testo sicuro in XML, a capo compresi */
	private static String escape(String s) {
		// "&" goes first so the entities added later are not escaped twice; CR and LF become
		// character references because a parser turns raw line breaks inside attribute values into
		// spaces.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
				.replace("\r", "&#13;").replace("\n", "&#10;");
	}
}
