/*
 * Routes log output into the message channel as internal debug GKMessage objects through the
 * GKMessageManager singleton, passing the output mode's text as the third constructor argument.
 */
package it.gk.core.logger.impl;

import it.gk.core.channel.manager.GKMessageManager;
import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.logger.GKOutputManager;

public class GKOutputManagerMessage extends GKOutputManager {

	public GKOutputManagerMessage() {
		
	}
	
	public void initalize() {
		
	}

	public void write(final String msg) {
		// Any exception while building or queuing the message is swallowed, so a logging failure
		// is not thrown back to the caller.
		try {
			GKMessageManager.getInstance().add(new GKMessage(GKMessageType.debug, GKMessageDirection.internal, getMode().toString(), msg));
		} catch (Exception e) {
		}
	}

	public void write(final String msg, final Exception e) {
		write(msg + " : " + e.getMessage());
		e.printStackTrace();
	}

}
