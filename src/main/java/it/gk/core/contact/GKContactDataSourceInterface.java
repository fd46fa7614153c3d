package it.gk.core.contact;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.contact.vcard.GKVCard;
import it.gk.core.contact.vcard.GKVCardList;

/**
 * Contract for a contact source: it runs queries, holds the resulting vcards, and saves them
 * through its channel connector.
 */
public interface GKContactDataSourceInterface {

	/**
	 * Kind of change passed to update().
	 */
	public enum UpdateAction {ADD, MERGE, DELETE, UPDATE}; 
	
	/**
	 * ritorna il channel connector
	 */
	public GKConnectorAbstract getChannelConnector();


	/**
	 * imposta il connector del channel
	 */
	public void setChannelConnector(GKConnectorAbstract channelConnector);


	/**
	 * ritorna la lista delle vcard presenti nella datasource
	 */
	public GKVCardList getData() throws Exception;
	
	
	/**
	 * metodo usato per eseguire la query
	 * @param query stringa di ricerca
	 */
	public void query(String query) throws Exception;

	
	/**
	 * invoca il salvataggio dei contatti
	 */
	public void commit() throws Exception;

	/**
	 * richiedo di locckare la datasource
	 */
	public void lock() throws Exception;


	/**
	 * sblocca la datasource
	 */
	public void unlock() throws Exception;


	/**
	 * ritorna se la datasource è lockata
	 */
	public boolean islocked() throws Exception;

	
	/**
	 * rilascia le risorse acquisite
	 */
	public void releaseResource();


	/**
	 * inviare un messaggio di stato
	 */
	public void setStatusMessage(String msg);
	
	
	/**
	 * ritorna lo stato corrente della datasource
	 */
	public String getStatus();


	/**
	 * aggiorna le VCard
	 */
	public void update(UpdateAction action,GKVCard vcard) throws Exception;
}
