package it.gk.core.channel.message;

import it.gk.core.common.tools.jtdate;

/**
 * A message between users, connectors or parts of the program. The ID, unique from the start
 * (a jtdate.TimeDateS(6) stamp), is the key under which GKMessageManager stores it.
 */
public class GKMessage {
	private String ID = jtdate.TimeDateS(6);
	private int messageID = -1;
	private GKMessageType type;
	private GKMessageDirection direction;
	private String from;
	private String to;
	private String subject;
	private String body;

	public GKMessage(GKMessageType type, GKMessageDirection direction) {
		this.type = type;
		this.direction = direction;
	}

	public GKMessage(GKMessageType type, GKMessageDirection direction, String from, String body) {
		this(type, direction);
		this.from = from;
		this.body = body;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	/**
	 * The number under which a protocol sends the message (GKBusProtocol.send).
	 */
	public void setMessageID(int messageID) {
		this.messageID = messageID;
	}

	public GKMessageType getType() {
		return type;
	}

	public GKMessageDirection getDirection() {
		return direction;
	}

	public void setDirection(GKMessageDirection direction) {
		this.direction = direction;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
