/*
 * Keeps the latest presence message for each user and connector in a table, and notifies listeners
 * through fireGKStateChanged. Incoming status strings are turned into presence messages, either by
 * changed(connector, user, status) or by changedAll for every entry. changed(stato) then merges
 * each message into the entry stored under its getID() and fires a CHANGED event. refresh fires a
 * REFRESH event for each stored entry. get builds its lookup key as user + "-" + connectorID, so
 * it finds only entries whose getID() has that form. save, load and destroy do nothing here, and
 * size reports the number of stored entries.
 */
package it.gk.core.contact.manager;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.message.GKMessagePresence;
import it.gk.core.channel.message.listener.GKStateChangedEvent;
import it.gk.core.channel.message.listener.GKStateType;
import it.gk.core.common.tools.jtstring;
import it.gk.core.manager.GKManagerAbstract;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GKPresenceManager extends GKManagerAbstract {
	
	private static GKPresenceManager                presenceManager=null;
	private Hashtable<String, GKMessagePresence>    presence=new Hashtable<String, GKMessagePresence>();
	private boolean                                 refreshWorking;
	
	// ---------------------------------------------------------------------------------------------
	GKPresenceManager() {
		refreshWorking=false;
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	public static GKPresenceManager getInstance() {
		// The instance is created on the first call, and later calls return that same instance.
		if (presenceManager==null) presenceManager=new GKPresenceManager();
		return presenceManager;
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	public GKMessagePresence get(String user,String connectorID) {
		// Example: user "bob" and connector "xmpp1" give the key "bob-xmpp1". An absent key
		// returns null.
		String id=user+"-"+connectorID;
		return (presence.containsKey(id)) ? presence.get(id) : null;
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	public Vector<GKMessagePresence> get(String user) {
		Vector<GKMessagePresence> pv=new Vector<GKMessagePresence>();
		// This is a prefix match on "user-". With user "bob", the key of a user named "bob-jr"
		// also starts with "bob-" and is included. With no matches the result is an empty Vector.
		String id=user+"-";
		Enumeration<String> list=presence.keys();
		while (list.hasMoreElements()) {
			String key=list.nextElement();
			if (key.startsWith(id)) pv.add(presence.get(key));
		}
		return pv;
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	public void refresh() {
		// The flag makes a call that arrives while a refresh is already looping return at once
		// without firing anything. This covers, for example, a listener that calls refresh again.
		if (!refreshWorking)  {				
			refreshWorking=true;
			Enumeration<String> list=presence.keys();
			while (list.hasMoreElements()) {
				try {
					// The loop pauses 1 ms before each event. An exception for one entry is
					// printed, and the loop moves on to the next key.
					Thread.sleep(1);
					fireGKStateChanged(new GKStateChangedEvent(this,GKStateType.REFRESH,"presence",presence.get(list.nextElement())));
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
			refreshWorking=false;
		}
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	public void changed(GKConnectorAbstract connector,String user,String status) {
		// A status that jtstring.Empty treats as empty records nothing and fires no event.
		if (!(jtstring.Empty(status))) {
			GKMessagePresence stato=new GKMessagePresence();
			stato.setFrom(user);
			stato.setConnector(connector);
			// The comparison ignores case. "away" sets the away flag, and "online" and "offline"
			// set availability. Any other text changes neither flag and is only kept as the
			// message.
			if (status.equalsIgnoreCase("away")) stato.setAway(true); else 
				if (status.equalsIgnoreCase("online")) stato.setAvailable(true); else 
					if (status.equalsIgnoreCase("offline")) stato.setAvailable(false);
			// The raw status text is kept as the message in every case.
			stato.setMessage(status);
			
			changed(stato);
		}
	}
	// ---------------------------------------------------------------------------------------------

	
	// ---------------------------------------------------------------------------------------------
	public void changedAll(String status) {
		// status must not be null, because equalsIgnoreCase is called on it for each entry.
		Enumeration<String> keys=presence.keys();
		while (keys.hasMoreElements()) {
			GKMessagePresence stato=presence.get(keys.nextElement());
			if (status.equalsIgnoreCase("away")) stato.setAway(true); else 
				if (status.equalsIgnoreCase("online")) stato.setAvailable(true); else 
					if (status.equalsIgnoreCase("offline")) stato.setAvailable(false);
			stato.setMessage(status);
			// The stored entry is passed back in under its own id, so it is merged with itself and
			// one CHANGED event fires for each entry.
			changed(stato);
		}
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	public void changed(GKMessagePresence stato) {
		String id=stato.getID();
		try {
			GKMessagePresence msg=presence.get(id);
			// An existing entry is updated in place. For a new id, the table stores a fresh
			// GKMessagePresence filled by merge instead of the object that was passed in.
			if (msg!=null) msg.merge(stato); else {
				GKMessagePresence added=new GKMessagePresence();
				added.merge(stato);
				presence.put(id,added);
			}
			// The event carries the entry as stored in the table, not the incoming message.
			fireGKStateChanged(new GKStateChangedEvent(this,GKStateType.CHANGED,"presence",presence.get(id)));
		} catch (Exception err) {
			// Exceptions from merge or from listeners are printed and not rethrown.
			err.printStackTrace();
		}
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	@Override
	public void save() throws Exception {}
	// ---------------------------------------------------------------------------------------------

	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void destroy() throws Exception {}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public void load() throws Exception {}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	@Override
	public int size() throws Exception {
		// Counts one entry for each distinct id.
		return presence.size();
	}
	// ---------------------------------------------------------------------------------------------

	
	// ---------------------------------------------------------------------------------------------
    public String toString() {
    	// Builds one line per entry in the form "from,status,connectorID", each ending in CRLF. An
    	// entry that throws, for example one without a connector, is printed and left out
    	// entirely.
    	String ret="";
	    Enumeration<String> list=presence.keys();
	    while (list.hasMoreElements()) {
	    	String key=list.nextElement();
	    	try {
	    		GKMessagePresence pp=presence.get(key);	    		
	    		ret+=pp.getFrom()+","+pp.getStatus()+","+pp.getConnector().getID()+"\r\n";
	    	} catch (Exception err) {
	    		err.printStackTrace();
	    	}
	    }
    	return ret;
    }
	// ---------------------------------------------------------------------------------------------

}
