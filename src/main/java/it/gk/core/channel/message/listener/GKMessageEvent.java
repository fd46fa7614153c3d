/*
 * Event passed to GKMessageListener that carries either a GKMessage or a raw byte payload with its
 * sender, together with an id and a GKMessageAction. The GKMessage constructors leave from empty
 * and data null. The payload constructors leave message null, so a receiver must check which of
 * the two is set. The id stays -1 unless a constructor is given one.
 */
package it.gk.core.channel.message.listener;

import it.gk.core.channel.message.GKMessage;

import java.util.EventObject;

public class GKMessageEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private int id = -1;
	private byte[] data = null;
	private GKMessage message = null;
	private GKMessageAction action = null;
	private String from = "";

	public GKMessageEvent(int id, Object source, GKMessageAction action, GKMessage message) {
		super(source);
		this.id = id;
		this.message = message;
		this.action = action;
	}

	public GKMessageEvent(int id, Object source, GKMessageAction action, String from, String data) {
		super(source);
		this.from = from;
		this.id = id;
		this.action = action;
		// Encodes with the platform default charset, and toString decodes the same way, so the
		// text comes back intact only while that charset does not change.
		this.data = data != null ? data.getBytes() : null;
	}

	public GKMessageEvent(int id, Object source, GKMessageAction action, String from, byte[] data) {
		super(source);
		this.from = from;
		this.id = id;
		this.action = action;
		// The array is kept as passed, so the caller's later changes to it show through getData.
		this.data = data;
	}

	public GKMessageEvent(Object source, GKMessageAction action, GKMessage message) {
		this(-1, source, action, message);
	}

	public GKMessage getMessage() {
		return message;
	}

	public int getId() {
		return id;
	}

	public String getFrom() {
		return from;
	}

	public GKMessageAction getAction() {
		return action;
	}

	public byte[] getData() {
		return data;
	}

	@Override
	public String toString() {
		return "GKMessageEvent - id [" + id + "] from [" + from + "] data [" + (data != null ? new String(data) : "") + "]";
	}

}
