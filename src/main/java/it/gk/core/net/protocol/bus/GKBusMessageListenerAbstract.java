/*
 * Base for bus listeners: it implements GKMessageListener and adds separate abstract callbacks for
 * bus message, file, command and error events, plus exceptions paired with a GKMessageEvent.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.channel.message.listener.GKMessageListener;

public abstract class GKBusMessageListenerAbstract implements GKMessageListener {

	public GKBusMessageListenerAbstract() {
	}

	public abstract void message(GKBusMessageEvent e);
	
	public abstract void message(GKBusFileEvent e);
	
	public abstract void command(GKBusCommandEvent e);
	
	public abstract void error(GKBusErrorEvent e);
	
	public abstract void exception(GKMessageEvent e, Exception ex);

}
