/*
 * Reads table rows and properties from entries inside a zip archive, and writes rows to a plain
 * file named by the table name, using the same layout of a Header followed by Records. The archive
 * path comes from the constructor, and open binds the entry name and the PJVectorDataSource that
 * read fills and commit drains. Each method that reads the archive opens the ZipFile, scans its
 * entries for a match and closes it in a finally block, so no archive handle is held between
 * calls.
 */
package it.gk.core.serializer;

import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.exception.ApplicationException;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class GKZipDataSerializer{
	/**
	 * Set by open; read fills it and commit drains it.
	 */
	private PJVectorDataSource vdsdata = null;
    private String tableName = "";
    private boolean useCompression = false;
    /**
     * Archive path used by read, directory and readProperties.
     */
    private String zipFile="";

    public GKZipDataSerializer(String zipFile) {
        super();
        this.zipFile = zipFile;
    }

    public boolean isCompression() {
        return useCompression;
    }

    public void setCompression(boolean useCompression) {
        this.useCompression = useCompression;
    }

    public String getZipFile() {
		return zipFile;
	}

	/**
	 * Only stores the values; it must be called before read or commit.
	 */
	public void open(String tableName, PJVectorDataSource vdsdata) throws Exception {
        this.tableName = tableName;
        this.vdsdata =  vdsdata;
    }

    /**
     * lettura dati dal file binario
     * usa il PJVectorDataSource come serbatoio dati
     * @throws Exception
     */
    public void read() throws Exception {
        InputStream inputStream = null;
        ObjectInputStream in=null;
        ZipFile archive = null;
        try {
            Header unHeader;
            Record unRecord;
            // Entries are scanned in archive order, and the first non-directory entry whose full
            // name equals the table name is used, so the name must include any folder prefix used
            // inside the archive.
            archive  = new ZipFile(getZipFile());
            Enumeration<? extends ZipEntry> e = archive.entries();
            for (;e.hasMoreElements();) {
              ZipEntry zipEntry = (ZipEntry) e.nextElement();
              if (!zipEntry.isDirectory()) {
            	if (zipEntry.getName().equals(getTableName())) {
                    inputStream = archive.getInputStream(zipEntry);
                    break;
                }
              }
            }
            // Unlike the plain-file serializer, which only logs a warning, a missing entry is an
            // error here.
            if (inputStream == null)
            	throw new ApplicationException("file "+getTableName()+" non trovato!");

            in = new ObjectInputStream(inputStream);
            unHeader = (Header) in.readObject();
            // Reads exactly as many Records as the header announces and passes each one's data to
            // addDTORecord, e.g. nrrecords 2 reads two objects after the header.
            for (int i = 0; i < unHeader.nrrecords; i++) {
                // A record that fails to read or cast is reported on stderr and skipped, and
                // loading continues.
                try {
                    unRecord = (Record) in.readObject();
                    Object objdto = unRecord.data;
                    vdsdata.addDTORecord(objdto);
                } catch (Exception ex) {
                    System.err.println("GKDataSerializer - error in reading record number "+ i+" "+ex.getMessage());
                }
            }
        }   catch (Exception e) {
            // Any failure, including the missing-entry exception thrown above, is wrapped again
            // with the table name in the message.
            throw new ApplicationException(
                    0,
                                100,
                                "errore in lettura file " + getTableName()+ "! "+e.getMessage(),e);
        } finally{
        	// Closes the entry stream, the object stream over it and then the archive, skipping
        	// any that were never opened.
        	if (inputStream != null) inputStream.close();
        	if (in != null) in.close();
        	if (archive != null) archive.close();
        }
    }

    public ArrayList<String> directory(String path) throws Exception {
        ArrayList<String> afiles = new ArrayList<String>();
        ZipFile archive = null;
        String patternz = path.replace("*","");
        try {
            archive  = new ZipFile(getZipFile());
            Enumeration<? extends ZipEntry> e = archive.entries();
            for (;e.hasMoreElements();) {
              ZipEntry zipEntry = (ZipEntry) e.nextElement();
              if (zipEntry.isDirectory()) continue;
              if (zipEntry.getName().startsWith(patternz)){
                  afiles.add(zipEntry.getName());
                  break;
              }
            }
        }   catch (Exception e) {
           throw new ApplicationException(
                    0,
                    100,
                    "errore in lettura file " + getTableName()+ "! "+e.getMessage(),e);
        } finally{
        	if (archive != null) archive.close();
        }
        return afiles;

    }

    /**
     * Loads properties from the first non-directory entry whose name equals file exactly; the
     * catch below wraps any failure, including a missing entry, with the table name rather than
     * the file in its message.
     */
    public Properties readProperties(String file) throws Exception {
        Properties props = new Properties();
        InputStream inputStream = null;
        ZipFile archive = null;
        try {
        	archive  = new ZipFile(getZipFile());
            Enumeration<? extends ZipEntry> e = archive.entries();
            for (;e.hasMoreElements();) {
              ZipEntry zipEntry = (ZipEntry) e.nextElement();
              if (!zipEntry.isDirectory()) {
            	if (zipEntry.getName().equals(file)) {
                    inputStream = archive.getInputStream(zipEntry);
                    break;
                }
              }
            }
            if (inputStream == null)
            	throw new ApplicationException("file properties " + file + " non trovato!");
            props.load(inputStream);
        } catch (Exception e) {
	            throw new ApplicationException(
                    0,
                                100,
                                "errore in lettura file " + getTableName()+ "! "+e.getMessage(),e);
        } finally{
            // Closes the entry stream before the archive, in both the success and the failure
            // path.
            if (inputStream != null) inputStream.close();
            if (archive != null) archive.close();
        }
        return props;
    }

    /**
     * Writes to a plain file at the table name path, not into the archive, so the zip read by the
     * other methods is left unchanged.
     */
    public void commit() throws Exception {
    	int nrec=0;
        RecordWriter writer = new RecordWriter();
        try {
        	// packRecords runs before the count is taken, so the header count and the loop bound
        	// both come from the packed source.
        	vdsdata.packRecords();
        	// ora scrive su tutto vdsdata
            writer.addHeader(vdsdata.getTotRecord());
            // nrec is kept outside the try so the error message can name the index reached when a
            // failure escaped.
            for (nrec=0;nrec<vdsdata.getTotRecord();nrec++){
            	// A failure on one row only prints its stack trace, and that row is left out of
            	// the written file.
            	try {
            		// status 4: record cancellato
            		if (vdsdata.getRecordStatus(nrec)!=PJVectorDataSource.RECORD_DELETED)
            			writer.addRecord(nrec,vdsdata.getDTOValues(nrec));
            	}catch (Exception ea){
            		ea.printStackTrace();
            	}
            }
            // Opened only after all objects are buffered, so a buffering error leaves the previous
            // file intact.
            FileOutputStream fos = new FileOutputStream(getTableName());
            try {
                writer.send(fos);
            } finally {
                fos.flush();
                fos.close();
            }
        } catch (Exception e) {
        	e.printStackTrace();
        	throw new ApplicationException(0,100,
                            "errore in scrittura record "+nrec+" "+ getTableName()
                                    +"! "+e.getMessage(), e);
        } finally {
            // Closes the writer's ObjectOutputStream whether commit succeeded or not.
            if (writer != null) writer.close();
        }
    }

    public String getTableName() {
        return tableName;
    }

    /**
     * In-memory writer: a Header and Records go through one ObjectOutputStream into fba, the start
     * offset of each object is kept, and send copies the whole buffer out.
     */
    class RecordWriter {
        /**
         * One offset per addObject call; it is created by addHeader, which therefore has to come
         * first.
         */
        private Vector<Integer> index = null;
        private int recPosition = 0;
        private ObjectOutputStream out = null;
        private GKFastByteArrayOutputStream fba = null;
        public RecordWriter() throws Exception {
        	fba = new GKFastByteArrayOutputStream();
            out = new ObjectOutputStream(fba);
        }
        public RecordWriter(ObjectOutputStream out) {
            super();
            this.out = out;
        }

        private boolean compression = false;

        public boolean isCompression() {
            return compression;
        }

        public void setCompression(boolean useCompression) {
            this.compression = useCompression;
        }

        public void addHeader(int totRecords) throws Exception {
            index = new Vector<Integer>();
            Header hdr = new Header();
            hdr.nrrecords = totRecords;
            addObject(hdr);
        }

        public void addRecord(int nrec,Object oggetto) throws Exception{
            Record rec = new Record();
            rec.number = nrec;
            rec.data = oggetto;
            addObject(rec);
        }

        /**
         * Stores the current offset, writes the object and returns the change in fba's size. For
         * example, if fba went from 200 to 260, index gets 200, recPosition becomes 260 and 60 is
         * returned.
         */
        public int addObject(Object object) throws Exception {
            index.add(new Integer(recPosition));
            // Serializes to a separate stream, deflates into a buffer the size of the input, and
            // writes the raw deflated bytes rather than an object.
            if (isCompression()) {
                ByteArrayOutputStream ba = new ByteArrayOutputStream();
                ObjectOutputStream out = new ObjectOutputStream(ba);
                out.writeObject(object);
                out.close();
                Deflater compresser = new Deflater();
                byte[] input = ba.toByteArray();
                byte[] output = new byte[input.length];
                compresser.setInput(input, 0, input.length);
                compresser.finish();
                int compressedDataLength = compresser.deflate(output);
                byte[] arresult = new byte[compressedDataLength];
                System.arraycopy(output, 0, arresult, 0, compressedDataLength);
                this.out.write(arresult);
            } else {
                this.out.writeObject(object);
            }
            int size = fba.getSize() - recPosition;
            if (fba != null) recPosition = fba.getSize();
            return size;
        }

        /**
         * Copies the whole buffer to outs and leaves outs open.
         */
        public void send(OutputStream outs) throws Exception {
        	if (fba != null) fba.writeTo(outs);
        }

        public void sendToFile(String fileName) throws Exception {
            FileOutputStream fos = new FileOutputStream(getTableName());
            try {
                send(fos);
            } finally {
                fos.close();
            }
        }

        public void close() throws Exception {
            if (out != null) out.close();
        }

        @Override
        public String toString() {
            // index is null until addHeader has run.
            return "records " + index.size() + " dimension " + fba.getSize();
        }

    }
}
