package it.gk.core.channel.message;

/**
 * Kind of a GKMessage: presence (a user's status), extensionmessage (notified, not stored),
 * debug (log lines), message (an ordinary message between users).
 */
public enum GKMessageType {
	presence, extensionmessage, debug, message
}
