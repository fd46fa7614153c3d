/*
 * Common carrier for bus events: the producing protocol, a numeric id, the sender, a MIME type and
 * an optional raw payload. The protected constructor sets all of them, and there are no setters.
 */
package it.gk.core.net.protocol.bus;

public abstract class GKBusEventAbstract {

	private GKBusProtocol protocol = null;
	private int id = -1;
	private String mimeType = "";
	private byte[] data = null;
	private String from = "";
	
	protected GKBusEventAbstract(GKBusProtocol protocol, int id, String from, String mimeType, byte[] data) {
		this.protocol = protocol;
		this.id = id;
		// Stores the array without copying it, so the caller and getData share the same bytes.
		this.data = data;
		this.from = from;
		this.mimeType = mimeType;
	}

	public String getFrom() {
		return from;
	}
	
	public GKBusProtocol getProtocol() {
		return protocol;
	}

	public String getMimeType() {
		return mimeType;
	}
	
	public int getId() {
		return id;
	}

	public byte[] getData() {
		return data;
	}

	public int getSize() {
		return data == null ? 0 : data.length;
	}
	
	public String toString() {
		return "GKBusEventAbstract - " +
			   "id [" + id + "] " +
			   "from [" + from + "] " +
			   "mimeType [" + mimeType + "] " +
			   "data [" + data + "] " +
			   "size [" + getSize() + "]";
	}
	
	

}
