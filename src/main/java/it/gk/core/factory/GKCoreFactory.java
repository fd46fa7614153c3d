package it.gk.core.factory;

import android.os.Environment;

import it.gk.core.common.tools.jtfile;

import java.io.File;

/**
 * 
 * core dell'applicazione per gestione apsetti comuni !
 *
 */
public class GKCoreFactory {

	
	public static final String GKID = "gk";

	
	private static boolean disableRepository  = false;
	
 	/**
 	 * Cached once external storage is writable; until then the storage state is checked on each call.
 	 */
 	private static String basePath = null;

	public static String getUserBasePath() {
 		return getUserCommonBasePath();
 	}

	/**
	 * 
	 * restituisce il flag per la disabilita' del repository
	 * 
	 * @return true se off-line
	 */
	public static boolean isDisableRepository() {
		return disableRepository;
	}


	public static void setDisableRepository(boolean disableRepository) {
		GKCoreFactory.disableRepository = disableRepository;
	}

	
	/**
	 *  percorso utente per sessioni
	 */
	public static String getUserSessionBasePath() {		
		return getUserBasePathApplication("session");
	}
	

	
	
	public static String getUserCommonBasePath(){

		if (basePath==null){

 			if (GKAndroidFactory.isExternalStorageWritable()){

				basePath=Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+".gk";
			
			} else {
				// Relative fallback when external storage is not writable; not cached, so the storage
				// is checked again on the next call.
				return ".gk";
			}
			
		}
		return basePath;
	}

	


	
	public static String getUserBasePathApplication(String application) {		
		String path= GKCoreFactory.getUserBasePath(); 
		path+="/"+application;
		
		// Creation failures are swallowed; the path is returned even if the directory does not
		// exist.
		try {
			if (jtfile.isDirectory(path) == false)
				jtfile.createDirectory(path, true);
		} catch (Exception e) {
			// nop
		}

		return path;
	}
	



}
// FINE
