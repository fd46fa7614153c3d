/*
 * Bus event reporting an error, adding a GKBusResponseData error type to the base event fields.
 */
package it.gk.core.net.protocol.bus;

public class GKBusErrorEvent extends GKBusEventAbstract {

	/**
	 * NONE applies only until the constructor replaces it with the value it is given.
	 */
	private GKBusResponseData.ERRORTYPE errortype = GKBusResponseData.ERRORTYPE.NONE;

	protected GKBusErrorEvent(GKBusProtocol protocol, int id, String from, GKBusResponseData.ERRORTYPE errortype, String mimetype, byte[] data) {
		super(protocol, id, from, mimetype, data);
		this.errortype = errortype;
	}
	
	public GKBusResponseData.ERRORTYPE getErrorType() {
		return errortype;
	}

	public String toString() {
		// Decodes the data with the platform default charset. An error type passed as null would
		// make name() throw here.
		return "GKBusErrorEvent - " +
			   "id [" + getId() + "] " +
			   "type [" + errortype.name() + "] " +
			   " mime [" + getMimeType() + "] " +
			   "data [" + (getData() != null ? new String(getData()) : "") + "]";
	}
	

	

}
