/*
 * Bus event wrapping one of two things: a decoded GKMessage, with the fixed MIME_GKMESSAGE type
 * and no payload, or a raw payload with its own MIME type and no message.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.channel.message.GKMessage;

public class GKBusMessageEvent extends GKBusEventAbstract {

	private GKMessage message = null;
	
	protected GKBusMessageEvent(GKBusProtocol protocol, int id, String from, GKMessage message) {
		super(protocol, id, from, GKBusProtocol.MIME_GKMESSAGE, null);
		this.message = message;
	}

	protected GKBusMessageEvent(GKBusProtocol protocol, int id, String from, String mimetype, byte[] data) {
		super(protocol, id, from, mimetype, data);
	}

	/**
	 * Returns null when the raw-payload constructor was used.
	 */
	public GKMessage getMessage() {
		return message;
	}

	public String toString() {
		return "GKBusMessageEvent - " +
			   "id [" + getId() + "] " +
			   "from [" + getFrom() + "] " +
			   "mime [" + getMimeType() + "] " +
			   "data [" + (getData() != null ? new String(getData()) : "") + "] " +
			   "size [" + getSize() + "] " + 
			   (message != null ? "message [" + message.getType() + " " + message.getClass().getSimpleName() + "]" : "");
			   
	}
	
}
