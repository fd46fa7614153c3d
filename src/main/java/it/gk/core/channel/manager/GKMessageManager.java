/*
 * Holds received messages keyed by id and tells listeners through fireGKMessage when messages are
 * added, sent or removed. Presence messages are dropped without an event, extension messages raise
 * an event but are not kept, and every other type is stored and then announced. A single shared
 * instance is reached through getInstance, and a static console flag is only stored and read here.
 */
package it.gk.core.channel.manager;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.listener.GKMessageAction;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.manager.GKManagerAbstract;

import java.util.Hashtable;

public class GKMessageManager extends GKManagerAbstract {

	private static GKMessageManager messageManager = null;
	private static boolean outConsole = false;
	
	private Hashtable<String, GKMessage> messages = new Hashtable<String, GKMessage>();
	
	public static GKMessageManager getInstance() {
		if ( messageManager == null ) messageManager = new GKMessageManager();
        return messageManager;
	}

	@Override
	public int size() {
		// Counts only stored messages, so presence and extension messages never add to it.
		return messages.values().size();
	}
	
	public boolean addConfirm(GKMessage mi) throws Exception{
		boolean ret = true;
		if(!ret) mi.setBody("ANNULLATO - "+mi.getBody());
		add(mi);
		return ret;
	}
	
	public void add(GKMessage mi) throws Exception{
		
		try{
			if(mi.getType().equals(GKMessageType.presence)){
				return;
			}else if(mi.getType().equals(GKMessageType.extensionmessage)){	
				// extension messages are notified but not stored
			}else{
				// Stored under getID(), so a message with an id already present replaces the
				// earlier one.
				messages.put(mi.getID(), mi);
			}
			
			fireGKMessage(new GKMessageEvent(this,GKMessageAction.RECEIVED,mi));
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	public void send(GKMessage mi) throws Exception{
		if(mi.getType().equals(GKMessageType.presence)) return;
		fireGKMessage(new GKMessageEvent(this,GKMessageAction.RECEIVED,mi));
	}
	
	/**
	 * Builds a message with the title as sender and the text as body; every error is discarded
	 * silently.
	 */
	public void add(GKMessageType type,GKMessageDirection direction,String title,String cmessage){
		
		try{
			GKMessage mi = new GKMessage(type,direction);
			mi.setFrom(title);
			mi.setBody(cmessage);
			add(mi);
		}catch(Exception e){
		
		}
	}
	
	public GKMessage remove(String ID) throws Exception{
		// Resolves the id first; an unknown id gives null and fires no event.
		return remove(get(ID));
	}
	
	public GKMessage remove(GKMessage message) throws Exception{
		if(message==null) return null;
		// Listeners are told before the message leaves the map, so they can still find it with get
		// during the event.
		fireGKMessage(new GKMessageEvent(this,GKMessageAction.REMOVED,message));
		return messages.remove(message.getID());
	}
	
	public GKMessage get(String ID) throws Exception{
		return messages.get(ID);
	}
	
	public void load() throws Exception{
		
	}
	
	public void save() throws Exception{
	
	}
	
	public void destroy() throws Exception{
		
	}

	public static boolean isOutConsole() {
		return outConsole;
	}

	public static void setOutConsole(boolean outConsole) {
		GKMessageManager.outConsole = outConsole;
	}
	
}
