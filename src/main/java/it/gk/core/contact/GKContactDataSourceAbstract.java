/*
 * A base for contact data sources that holds a channel connector, an interaction, a lock flag, a
 * status message and a vCard list. The list is created empty in the constructor and never
 * replaced. Subclasses supply query and commit. The constructor that takes an interaction copies
 * that interaction's connector. releaseResource passes the call to the connector when one is set.
 * getStatus joins the connector description, the card count, the lock flag and the message into
 * one line. The lock is only a flag: lock and unlock change it, and nothing in this class waits on
 * it or checks it.
 */
package it.gk.core.contact;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.GKInteractionAbstract;
import it.gk.core.contact.vcard.GKVCardList;

public abstract class GKContactDataSourceAbstract implements GKContactDataSourceInterface {

	private GKConnectorAbstract      channelConnector;
	private GKVCardList              vcardlist;
	private boolean                  lock;
	private GKInteractionAbstract    interaction;
	private String                   msg;
		
	// ---------------------------------------------------------------------------------------------
	public GKContactDataSourceAbstract() {
		channelConnector=null;
		// The list is built here and is not reassigned anywhere, so getData returns the same
		// instance on every call.
		vcardlist=new GKVCardList();
		lock=false;
		interaction=null;
		// The message starts empty, so getStatus shows "msg: []" until setStatusMessage is called.
		msg="";
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	public GKContactDataSourceAbstract(GKInteractionAbstract interaction) {
		// The defaults are set first and then overridden. The interaction must not be null,
		// because its connector is read right away.
		this();
		this.interaction=interaction;
		setChannelConnector(interaction.getConnector());
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	public GKInteractionAbstract getInteraction() {
		return interaction;
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	/**
	 * ritorna il connector del canale
	 */
	public GKConnectorAbstract getChannelConnector() {
		return channelConnector;
	}
	// ---------------------------------------------------------------------------------------------


	// ---------------------------------------------------------------------------------------------
	public void setChannelConnector(GKConnectorAbstract channelConnector) {
		this.channelConnector=channelConnector;
	}
	// ---------------------------------------------------------------------------------------------


	/**
	 * ritorna la lista delle vcard presenti nella datasource
	 */
	public synchronized GKVCardList getData() {
		// Every caller gets the same shared list object, so changes made through it are seen by
		// all other holders.
		return vcardlist;
	}
	
	
	// ---------------------------------------------------------------------------------------------
	public void releaseResource() {
		// Without a connector this does nothing.
		if (channelConnector!=null) channelConnector.releaseResource();
	}
	// ---------------------------------------------------------------------------------------------
	
	
	// ---------------------------------------------------------------------------------------------
	/**
	 * metodo usato per eseguire la query
	 * @param query stringa di ricerca
	 */
	abstract public void query(String query) throws Exception;
	// ---------------------------------------------------------------------------------------------
	
	abstract public void commit() throws Exception;

	// ---------------------------------------------------------------------------------------------
	public void lock() throws Exception {
		// This only sets the flag. Callers that need exclusion must check islocked themselves.
		lock=true;
	}
	// ---------------------------------------------------------------------------------------------
	
	
	
	// ---------------------------------------------------------------------------------------------
	public void unlock() throws Exception {
		lock=false;
	}
	// ---------------------------------------------------------------------------------------------
	
	
	
	// ---------------------------------------------------------------------------------------------
	public boolean islocked() throws Exception {
		return lock;
	}
	// ---------------------------------------------------------------------------------------------
	
	
	
	// ---------------------------------------------------------------------------------------------
	public void setStatusMessage(String msg) {
		this.msg=msg;
	}
	// ---------------------------------------------------------------------------------------------

		
	
	// ---------------------------------------------------------------------------------------------
	public String getStatus() {
		String rit="no info";
		try {
			// Example output: "Description: Mail - Number of VCard 3 - locked: false - msg: []".
			// If any part throws, for example because no connector is set, the result stays "no
			// info".
			rit="Description: "+getChannelConnector().getDescription()+
					  " - Number of VCard "+this.getData().getSize()+
				    " - locked: "+islocked()+
				    " - msg: ["+this.msg+"]";
		} catch (Exception err) {}
		return rit;
	}
	// ---------------------------------------------------------------------------------------------
	
	
}
