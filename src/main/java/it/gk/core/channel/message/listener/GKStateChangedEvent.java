/*
 * Read-only event that reports a GKStateType together with an optional text and an arbitrary
 * value, either of which may be null, for GKStateChangedListener.stateChanged.
 */
package it.gk.core.channel.message.listener;

import java.util.EventObject;

public class GKStateChangedEvent extends EventObject {
	private static final long serialVersionUID = 1L;
	private String message = null;
	private GKStateType state = null;
	private Object value = null;

	public GKStateChangedEvent(Object source, GKStateType state, String message, Object value) {
		super(source);
		this.message = message;
		this.state = state;
		this.value = value;
	}

	public String getMessage() {
		return message;
	}

	public GKStateType getState() {
		return state;
	}

	public Object getValue() {
		return value;
	}
}
