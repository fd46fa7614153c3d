/*
 * Abstract base for GKMessageListener implementations; subclasses must still supply message.
 */
package it.gk.core.channel.message.listener;

public abstract class GKMessageListenerAbstract implements GKMessageListener {

	@Override
	public abstract void message(GKMessageEvent message);
}
