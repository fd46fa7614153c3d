/*
 * Receives GKMessageEvent notifications for messages that were received or removed.
 */
package it.gk.core.channel.message.listener;

import java.util.EventListener;

public interface GKMessageListener extends EventListener {
	public void message(GKMessageEvent message);
}
