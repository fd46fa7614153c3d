/*
 * Writes log messages to a text file named by setFileName through jtfile. In overwrite mode,
 * initalize deletes the existing file first. Writes made while no file name is set are dropped.
 */
package it.gk.core.logger.impl;

import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;
import it.gk.core.logger.GKOutputManager;

import java.io.File;

public class GKOutputManagerFile extends GKOutputManager {

	private String fileName = "";
	
	public GKOutputManagerFile() {
		
	}
	
	public void initalize() {
		// Uses the current file name, so setFileName has to be called before initalize for the
		// delete to reach the right file.
		if (getMode().equals(MODE.OVERWRITE))
			new File(getFileName()).delete();
		
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public String getFileName() {
		return fileName;
	}

	@Override
	public void write(final String msg) {
		// Skips the write whenever jtstring.Empty reports the name as empty.
		if (!jtstring.Empty(getFileName()))
			jtfile.WriteTXT(getFileName(), msg, false);
	}

	@Override
	public void write(final String msg, final Exception e) {
		if (!jtstring.Empty(getFileName())) {
			jtfile jtf = new jtfile();
			jtf.WriteTXT(getFileName(), msg, false, e);		
		}
	}

}
