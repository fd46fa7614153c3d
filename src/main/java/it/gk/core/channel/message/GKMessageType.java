package it.gk.core.channel.message;

/**
 * Kind of a GKMessage: presence (a user's status), extensionmessage (notified, not stored),
 * debug (log lines).
 */
public enum GKMessageType {
	presence, extensionmessage, debug
}
