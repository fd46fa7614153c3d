/*
 * Sends log output to standard output, and for the exception variant prints the message first,
 * then the stack trace to standard error.
 */
package it.gk.core.logger.impl;

import it.gk.core.logger.GKOutputManager;

public class GKOutputManagerConsole extends GKOutputManager {

	@Override
	public void initalize() {
		
	}

	@Override
	public void write(final String s) {
		System.out.println(s);
	}

	@Override
	public void write(final String s, final Exception e) {
		System.out.println(s);
		e.printStackTrace();
	}


}
