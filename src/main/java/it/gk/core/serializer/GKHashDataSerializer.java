/*
 * Saves and loads one String-keyed Hashtable as a single Java-serialized object, in a file under
 * the per-application base path given by GKCoreFactory. The constructor creates that directory if
 * it does not exist. save overwrites the file with the whole table and load reads it back; both
 * wrap any failure in ApplicationException.
 */
package it.gk.core.serializer;

import it.gk.core.common.tools.jtfile;
import it.gk.core.exception.ApplicationException;
import it.gk.core.factory.GKCoreFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Hashtable;

public class GKHashDataSerializer<HType> {
	private final static String  EXTENSION = ".dat";

    private String path="";
    private String fileName ="";
    private String ID = null;

    public GKHashDataSerializer(String applicationID,String fileName) throws Exception {
        super();
        this.path = GKCoreFactory.getUserBasePathApplication(applicationID);
        this.ID = applicationID;

    	this.fileName = fileName;

        try{
            if (!jtfile.isDirectory(path))
                jtfile.createDirectory(path, true);
        }catch (Exception e){
            throw new ApplicationException("GKHashDataSerializer - creating dir error ",e);
        }
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
    	// Appends the extension only when the name has no dot at all and stores the result, so
    	// "prefs" becomes "prefs.dat" while "prefs.bin" stays as it is.
    	if (fileName.lastIndexOf(".")==-1){
    		fileName = fileName +  EXTENSION;
    	}

        return fileName;
    }

    /**
     * caricamento hashtable se esiste
     * @return la hashtable letta dal file
     */
    public Hashtable<String,HType> load() throws Exception{
        ObjectInputStream in=null;
        try {
            in = new ObjectInputStream(new FileInputStream(getPath()+"/"+getFileName()));
            // The cast is unchecked, so the entries' types are not checked against HType here.
            Hashtable<String,HType> hash = (Hashtable<String,HType>)in.readObject();
            in.close();
            return hash;
        } catch (Exception e) {
            throw new ApplicationException("GKHashDataSerializer - load error ",e);
       }

    }
    /**
     * Each call replaces the file's contents with the whole table.
     */
    public void save(Hashtable<String,HType> hash)  throws Exception{
        ObjectOutputStream out =null;
        try {
        	out = new ObjectOutputStream(new FileOutputStream(getPath()+"/"+getFileName()));
            out.writeObject(hash);
            out.close();
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new ApplicationException("GKHashDataSerializer - save error "+e.getMessage(),e);
        }
    }

}
