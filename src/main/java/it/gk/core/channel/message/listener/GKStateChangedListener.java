/*
 * Receives GKStateChangedEvent notifications that describe a source's state transition.
 */
package it.gk.core.channel.message.listener;

import java.util.EventListener;

public interface GKStateChangedListener extends EventListener {

	public void stateChanged(GKStateChangedEvent message);

}
