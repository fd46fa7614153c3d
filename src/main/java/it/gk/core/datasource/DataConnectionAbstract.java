package it.gk.core.datasource;

import java.io.Serializable;
import java.util.Hashtable;

/** Classe che rappresenta la connessione ad un datasource
 *  E' la superclasse che rappresenta tutte le connessioni.
 *
 */
public abstract class DataConnectionAbstract implements Serializable 
{ 
	private String cInfo;
	
	public static String getVersion() {
		return "$Revision: 1.2 $ $Date: 2010/05/03 14:23:28 $";
	}
	
    public DataConnectionAbstract() { cInfo = "";}
	
	/** 	
	 *  Istanzia un oggetto di tipo DataSource relativo all'oggetto DataConnection
	 *
	 * @return ritorna l'istanza dell'oggetto DataSource
	 */
	public abstract DataSource getDataSource(VectorDataSource oVDS)  throws Exception ;

	/** 
	 *  Apre la connessione al datasource corrente
	 */
	public abstract void open() throws Exception;

	/**
	 * Subclasses store a description here, such as the URL and open state, which toString()
	 * returns.
	 */
	protected void setInfo(String lcInfo)
	{
		cInfo = lcInfo;
	}
	
	public abstract void rollback()	 throws Exception ;
	
	public abstract void commit()	 throws Exception ;

	public abstract void setAutoCommit(boolean lsac) throws Exception ;

	public abstract boolean isAutoCommit() throws Exception;

	
	/** 
	 *  Chiude la connessione al datasource corrente
	 */
	public abstract void close()	 throws Exception ;
	
	
	public abstract boolean validateConnection();
	
	public abstract void printInfo();
	
	public abstract Hashtable getInfo();
	

	
	/**
	 * Empty until a subclass calls setInfo, never null.
	 */
	public String toString()
	{
		return cInfo;
	}
	
}
