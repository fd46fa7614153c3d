/*
 * Bus event for a command that carries only the base event fields and adds none of its own.
 */
package it.gk.core.net.protocol.bus;

public class GKBusCommandEvent extends GKBusEventAbstract {

	protected GKBusCommandEvent(GKBusProtocol protocol, int id, String from, String mimetype, byte[] data) {
		super(protocol, id, from, mimetype, data);
	}
}
