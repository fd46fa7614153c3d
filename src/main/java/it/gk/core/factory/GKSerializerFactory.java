package it.gk.core.factory;

import it.gk.core.common.GKPropertyValue;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;
import it.gk.core.serializer.GKHashDataSerializer;

import java.io.File;
import java.util.Hashtable;

/**
 * 
 * Factory di gestione delle properties.
 * 
 *
 */
public class GKSerializerFactory {

	
	public final static String SYSTEMPATH_APPLICATION = "applications";
	
	/**
	 * 
	 * salva le properties dell'applicazione.
	 * 
	 * @param id identificativo del contesto
	 * @param fileName nome del file
	 * @param hash hash di valori
	 * @throws Exception eccezione generica
	 */
	public static void saveGKProperties(String id,String fileName,Hashtable<String, GKPropertyValue> hash) throws Exception {

		// Same id and file name must be used by loadGKProperties to read the data back.
		GKHashDataSerializer<GKPropertyValue> hs = new GKHashDataSerializer<GKPropertyValue>(id,fileName);
		hs.save(hash);
	}
	

	/**
	 * 
	 * carica le properties dell'applicativo.
	 * 
	 * @param id identificativo del contesto
	 * @param fileName nome del file
	 * 
	 * @return tabella con i valori
	 * @throws Exception eccezione generica
	 */
	public static Hashtable<String, GKPropertyValue> loadGKProperties(String id,String fileName) throws Exception {
		GKHashDataSerializer<GKPropertyValue> hs = new GKHashDataSerializer<GKPropertyValue>(id,fileName);
		return hs.load();
	}

	/**
	 * 
	 * cancella il file in argomento
	 * 
	 * @param id identificativo del contesto
	 * @param fileName nome del file
	 * @throws Exception exception generica
	 */
	public static void removeGKProperties(String id,String fileName) throws Exception {

		// An empty file name does nothing and raises no error.
		if (jtstring.Empty(fileName)==false){
			
		    // This call also creates the application directory if it is missing.
		    String path=GKCoreFactory.getUserBasePathApplication(id); 
		    
		    // The same name that GKHashDataSerializer saved, with its .dat extension.
		    path+=File.separator+new GKHashDataSerializer<GKPropertyValue>(id,fileName).getFileName();
		 
		    File fl = new File(path);
		    
		    // A missing file is not an error; only a failed delete throws.
		    if (fl.exists()){
		    	
		    	if (fl.delete()==false){
		    		throw new ApplicationException("problema in cancellazione file "+path);
		    	}
		    }
		}
	}

	
	
}


// FINE
