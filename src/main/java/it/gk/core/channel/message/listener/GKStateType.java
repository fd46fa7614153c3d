/*
 * Kinds of state transition that a GKStateChangedEvent can report.
 */
package it.gk.core.channel.message.listener;

public enum GKStateType {
	CHANGED, REFRESH, LOGIN, LOGOUT, FINISH, START, RESUME, STOP, PAUSE, WAIT, ABORT, ERROR
}
