/*
 * Base for a streaming handle whose subclasses implement accept and refuse; receive does nothing
 * unless overridden.
 */
package it.gk.core.net.protocol.bus;

import java.io.File;

public abstract class GKBusStreamingAbstract {
	
	private File targetPath = null;
	
	public abstract void accept() throws Exception;

	public abstract void refuse() throws Exception;
	
	public void receive() throws Exception {
	}
	
	
	public File getTargetPath() {
		return targetPath;
	}
}
