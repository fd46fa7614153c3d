/*
 * Base for managers that keep two listener registries: message listeners, each bound to an
 * optional set of message types, and state-change listeners. Registration and removal are
 * synchronized on the manager. Each fire method copies its list under that same lock and then
 * calls the listeners outside it, so a listener may register or unregister during dispatch without
 * changing the current round. Subclasses supply load, save, destroy and size, and call the
 * protected fire methods.
 */
package it.gk.core.manager;

import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.channel.message.listener.GKMessageListener;
import it.gk.core.channel.message.listener.GKStateChangedEvent;
import it.gk.core.channel.message.listener.GKStateChangedListener;

import java.util.ArrayList;
import java.util.List;

public abstract class GKManagerAbstract {

	private ArrayList<MessageListenerEntry> messageListeners = new ArrayList<MessageListenerEntry>();
	private ArrayList<GKStateChangedListener> stateListeners = new ArrayList<GKStateChangedListener>();

	public GKManagerAbstract() {
	}

	/**
	 * A null types array registers the listener for every message type. Adding the same listener
	 * twice creates two entries, so it is then notified twice per matching event.
	 */
	public synchronized void addGKMessageListener(GKMessageType[] types, GKMessageListener l) {
		if (messageListeners == null)
			messageListeners = new ArrayList<MessageListenerEntry>();
        messageListeners.add(new MessageListenerEntry(types, l));
	}

	/**
	 * Removes every entry whose listener equals l, including duplicates created by repeated adds.
	 */
	public synchronized void removeGKMessageListener(GKMessageListener l) {
		if (messageListeners != null) {
			synchronized (messageListeners) {
				for (int i = 0; i < messageListeners.size(); i++) {
					if (messageListeners.get(i).getMessageListener().equals(l)) {
						messageListeners.remove(i);
						// stay on the same index, the next entry has shifted into it
						i--;
					}
				}
			}
		}
	}

	protected void fireGKMessage(GKMessageEvent event) {
		// Events without a message are dropped silently.
		if (messageListeners != null && event != null && event.getMessage() != null) {
			GKMessageType type = event.getMessage().getType();
			List<MessageListenerEntry> list;
			// Copies the list under the lock, so entries added or removed during dispatch do not
			// change this round.
			synchronized (this) {
				list = new ArrayList<MessageListenerEntry>(messageListeners);
			}
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				// An entry is notified when it has no type filter or when its filter contains this
				// event's type, e.g. a filter of debug only skips any other type.
				if (list.get(i).contains(type)) 
					list.get(i).getMessageListener().message(event);
			}
		}
	}

	public synchronized void addGKStateChangedListener(GKStateChangedListener l) {
		if (stateListeners == null)
			stateListeners = new ArrayList<GKStateChangedListener>();
		stateListeners.add(l);
	}

	/**
	 * Removes only the first occurrence of l, unlike removeGKMessageListener, which removes all
	 * matching entries.
	 */
	public synchronized void removeGKStateChangedListener(GKStateChangedListener l) {
		if (stateListeners != null) {
			stateListeners.remove(l);
		}
	}

	protected void fireGKStateChanged(GKStateChangedEvent event) {
		if (stateListeners != null) {
			List list;
			synchronized (this) {
				list = (List) stateListeners.clone();
			}
			final int size = list.size();
			for (int i = 0; i < size; i++) {
				((GKStateChangedListener) list.get(i)).stateChanged(event);
			}
		}
	}
	
	public abstract void load() throws Exception;
	
	public abstract void save() throws Exception;
	
	public abstract void destroy() throws Exception;
	
	public abstract int size() throws Exception;
	
	class MessageListenerEntry {

		private ArrayList<GKMessageType> managedTypes = null;
		
		private GKMessageListener messageListener = null;
		
		public MessageListenerEntry(GKMessageType[] types, GKMessageListener messageListener) {
			if (types != null) {
				managedTypes = new ArrayList<GKMessageType>();
				// Copies the array's elements, so later changes to the caller's array do not alter
				// this filter.
				for (int i=0; i<types.length; i++)
					managedTypes.add(types[i]);
			}
			this.messageListener = messageListener;
		}
		
		public ArrayList<GKMessageType> getManagedTypes() {
			return managedTypes;
		}

		public GKMessageListener getMessageListener() {
			return messageListener;
		}
		
		public boolean contains(GKMessageType type) {
			return managedTypes == null || managedTypes.indexOf(type) >= 0;
		}
		
	}
	
}
