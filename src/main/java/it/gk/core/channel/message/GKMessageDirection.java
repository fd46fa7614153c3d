package it.gk.core.channel.message;

/**
 * Way of a GKMessage: in (received), out (sent), internal (made and used inside the program).
 */
public enum GKMessageDirection {
	in, out, internal
}
