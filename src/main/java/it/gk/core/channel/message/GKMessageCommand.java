package it.gk.core.channel.message;

/**
 * Commands of the bus protocol, sent by name().
 */
public enum GKMessageCommand {
	OPEN, CLOSE, POLL, USERS, MESSAGE, GETFILE
}
