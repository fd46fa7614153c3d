/*
 * Tells a GKMessageEvent receiver whether its message arrived or was removed.
 */
package it.gk.core.channel.message.listener;

public enum GKMessageAction {
	RECEIVED, REMOVED
}
