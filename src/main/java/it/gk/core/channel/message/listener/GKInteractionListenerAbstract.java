/*
 * Callback contract for one exchange: start, sends, receives, progress counts in either direction,
 * end or error. GKOutputStream calls progress with RECEIVE while it reads a body.
 */
package it.gk.core.channel.message.listener;

import java.util.EventListener;

public abstract class GKInteractionListenerAbstract implements EventListener {

	public enum DIRECTION {
		SEND, RECEIVE
	}

	public abstract void start(String message);

	public abstract void send(String message);

	public abstract void progress(DIRECTION direction, String message, int partial, int total);

	public abstract void receive(String message);

	public abstract void end(String message);

	public abstract void error(String message, Throwable e);
}
