/*
 * Bus event for a file, built from a GKMessage whose sender becomes the event's from value. It
 * carries the real and server-side file names and a destination file that the receiver can set.
 * Both accept and reject pass the event back to its protocol's command method.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.channel.message.GKMessage;

import java.io.File;

public class GKBusFileEvent extends GKBusEventAbstract {

	private String realFileName = null;
	private String serverFileName = null;
	private File destinationFile = null;
	private GKMessage gkmessage = null;
	
	protected GKBusFileEvent(GKBusProtocol protocol, int id, GKMessage gkmessage, String mimetype, String realFileName, String serverFileName) {
		// gkmessage must be non-null because its sender is read here. The raw payload is always
		// null for file events, so getSize returns 0.
		super(protocol, id, gkmessage.getFrom(), mimetype, null);
		this.gkmessage = gkmessage;
		this.realFileName = realFileName;
		this.serverFileName = serverFileName;
	}

	public String getFileName() {
		return realFileName;
	}
	
	public String getServerFileName() {
		return serverFileName;
	}
	
	public File getDestinationFile() {
		return destinationFile;
	}

	public void setDestinationFile(File destinationFile) {
		this.destinationFile = destinationFile;
	}

	public GKMessage getMessage() {
		return gkmessage;
	}

	public final void accept() throws Exception {
		getProtocol().command(this);
	}
	
	public final void reject() throws Exception {
		getProtocol().command(this);
	}
	
	public String toString() {
		return super.toString() + " : " + getFileName();
	}
	
	

}
