package it.gk.core.factory;

/**
 * 
 * gestisce la factory per il sync dei repository online verso un client locale.
 * 
 *
 */
public class PJRepositoryFactory {

	public static void syncFromRepository(String file,String siteID) throws Exception {
		
	}
	
	
	public static void syncFromRepository(String file) throws Exception {
	
		
		
	}
	
	
}
// FINE
