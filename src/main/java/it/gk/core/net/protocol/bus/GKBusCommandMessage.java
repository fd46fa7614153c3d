/*
 * Holds no state and defines only a public no-argument constructor.
 */
package it.gk.core.net.protocol.bus;

public class GKBusCommandMessage {

	public GKBusCommandMessage() {
	}

}
