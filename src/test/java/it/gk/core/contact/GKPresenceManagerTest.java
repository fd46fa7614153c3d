/*
 * Checks the presence manager from two directions: a stub connector reports status changes
 * directly, and a parsed user list reports them through the bus parser. Both routes are read back
 * through the manager's lookup by address, and both tests take the manager from getInstance.
 */
package it.gk.core.contact;

import static org.junit.Assert.*;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.GKConnectorType;
import it.gk.core.channel.message.GKMessagePresence;
import it.gk.core.channel.message.listener.GKStateChangedEvent;
import it.gk.core.channel.message.listener.GKStateChangedListener;
import it.gk.core.channel.message.listener.GKStateType;
import it.gk.core.contact.manager.GKPresenceManager;
import it.gk.core.net.protocol.bus.GKBusDataSource;
import it.gk.core.net.protocol.bus.GKXMLUserParser;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Presence changes reach the listeners and are found again. */
public class GKPresenceManagerTest {

	@Test
	public void presenceReachesListenersAndIsFound() throws Exception {
		// Every abstract capability of the connector is stubbed with a fixed answer; here the
		// connector serves only as the channel the presences belong to and as the source of the ID
		// used in the lookup.
		GKConnectorAbstract conn=new GKConnectorAbstract() {
			public void open() {}
			public void close() {}
			public GKConnectorType getType() { return null; }
			public boolean isOpen() { return true; }
			public boolean haveArchiver() { return false; }
			public boolean canBePrimary() { return false; }
			public boolean canSendFile() { return false; }
		};
		List<GKStateChangedEvent> events=new ArrayList<GKStateChangedEvent>();
		GKPresenceManager pm=GKPresenceManager.getInstance();
		// The listener appends each event in arrival order, so the list size counts the
		// notifications and the index picks a particular one.
		GKStateChangedListener listener=events::add;
		pm.addGKStateChangedListener(listener);
		// Two changes for the same address on the same connector give two events, and the second
		// event's value is the very object that get returns afterwards, with status away.
		pm.changed(conn, "bob@d", "online");
		pm.changed(conn, "bob@d", "away");

		GKMessagePresence bob=pm.get("bob@d", conn.getID());
		assertEquals(2, events.size());
		assertSame(bob, events.get(1).getValue());
		assertEquals(GKStateType.CHANGED, events.get(1).getState());
		assertEquals("away", bob.getStatus());
		// Lookup by address alone returns a list, and its first element is the same object as the
		// lookup by address and connector ID.
		assertSame(bob, pm.get("bob@d").get(0));

		events.clear();
		// Refresh sends one REFRESH event for each presence the manager holds, so the count is
		// compared with size(); the listener is removed only afterwards so these events are still
		// collected.
		pm.refresh();
		pm.removeGKStateChangedListener(listener);
		assertEquals(pm.size(), events.size());
		assertEquals(GKStateType.REFRESH, events.get(0).getState());
	}

	@Test
	public void userListGivesCardsAndPresence() throws Exception {
		GKBusDataSource users=new GKBusDataSource();
		// The text before the users element is the response header that the parser expects;
		// parsing fills the data source with one vCard per user.
		new GKXMLUserParser(users).parse(new ByteArrayInputStream(("<response>1:CMD:NONE::0::<users>"
				+"<user name=\"ann\" domain=\"d\" description=\"Ann B\" presence=\"online\"/><user name=\"carl\"/>"
				+"</users></response>").getBytes("UTF-8")));
		assertEquals(2, users.getData().getSize());
		assertEquals("Ann B", users.getData().getVCard(0).getName());
		// A user with no domain attribute gets nodomain in its address and a UID ending in
		// /GKMESSAGE.
		assertEquals("carl@nodomain/GKMESSAGE", users.getData().getVCard(1).getUID());
		assertEquals("online", GKPresenceManager.getInstance().get("ann@d").get(0).getStatus());
		// The user with no presence attribute is still registered with the manager, and its status
		// reads offline.
		assertEquals("offline", GKPresenceManager.getInstance().get("carl@nodomain").get(0).getStatus());
	}
}
