/*
 * Wraps a single GKVCardList created with the object. getData returns that same list, so callers
 * work on it in place.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.contact.vcard.GKVCardList;

public class GKBusDataSource {

	private GKVCardList vcardlist = new GKVCardList();
	
	public GKBusDataSource() {
	}

	public GKVCardList getData() {
		return vcardlist;
	}
	
	

}
