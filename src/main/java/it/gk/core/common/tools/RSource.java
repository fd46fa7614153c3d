package it.gk.core.common.tools;

public interface RSource {
	
	/**
	 * Inizializza e prepara il datasource.
	 * @return ritorna true se l'operazione va a buon fine
	 */
    public boolean rsource_start();
    
    /**
     * Leggi un elemento dal datasource
     */
    public boolean rsource_nextRecord();
    
    /**
     * 
     * @param itemName - indica il nome corrispondente alle associazioni specificate
     * @return - ritorna il valore
     */
    public Object rsource_getData(String itemName);
    
    /**
     * Termina il datasource
     */
    public void rsource_end();

}
