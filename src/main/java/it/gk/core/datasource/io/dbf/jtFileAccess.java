/*
 * Wraps a RandomAccessFile and locks it through its FileChannel, either whole in fileLock or by
 * byte range in locklist, keyed by generated strings. While the whole-file lock is held, range
 * requests return the key "nolock", which unLock(String) ignores. close calls freeLocks and unLock
 * before closing the file and setting raFile to null, so isOpen then reports false.
 */
package it.gk.core.datasource.io.dbf;

import it.gk.core.common.tools.jtdate;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.util.Enumeration;
import java.util.Hashtable;

class jtFileAccess {
	RandomAccessFile raFile = null;
	FileLock fileLock = null;
	boolean lExclusive = false;
	Hashtable locklist = new Hashtable();
	public jtFileAccess() {    
		super();
	}
	/**
	 * An exclusive open takes a blocking whole-file lock, and throws DBFException when the lock
	 * cannot be taken.
	 */
	public void open(String cfName, boolean lExclusive) throws Exception { 
		this.lExclusive = lExclusive;
		raFile = new RandomAccessFile(cfName, "rw");
		if (lExclusive && !lock(0))
			throw new DBFException("File " + cfName + " in uso, apertura esclusiva non riuscita!");
	}

	/**
	 * Same as the other open but with an explicit mode; with "r" an exclusive open fails, since an
	 * exclusive lock on a read-only channel throws and lock turns that into false.
	 */
	public void open(String cfName, String type, boolean lExclusive) throws Exception {
		this.lExclusive = lExclusive;
		raFile = new RandomAccessFile(cfName, type);
		if (lExclusive && !lock(0))
			throw new DBFException("File " + cfName + " in uso, apertura esclusiva non riuscita!");
	}
	public void close() throws Exception {
		freeLocks();
		unLock();
		if (isOpen())
			raFile.close();
		raFile = null;
	}

	public RandomAccessFile getObject() {
		return raFile;
	}

	public boolean isOpen() throws Exception {
		return (raFile == null ? false: raFile.getChannel().isOpen());
	}
	public long ftell() throws Exception {
		return raFile.getFilePointer();
	}
	/**
	 * Returns the pointer after the seek, which may lie past the end of the file.
	 */
	public long seek(long pos) throws Exception {
		raFile.seek(pos);
		return ftell();
	}
	public int skip(int pos) throws Exception {
		return raFile.skipBytes(pos);
	}
	/**
	 * Drops any held whole-file lock first. A timeout of 0 blocks in lock(); otherwise tryLock
	 * runs up to timeout+1 times with 1 ms sleeps, so timeout 3 means at most 4 tries. Failures,
	 * including exceptions, give false instead of throwing.
	 */
	public boolean lock(int timeout) throws Exception {
		try {
			unLock();
			if (timeout != 0) {
				int count = 0;
				do {
					count++;
					try {
						fileLock = raFile.getChannel().tryLock();
					} catch (Exception e) {
						fileLock = null;
					}
					if (fileLock != null)
						break;
					Thread.sleep(1);
				} while (count <= timeout);
			} else {
				fileLock = raFile.getChannel().lock();
			}
		} catch (Exception e) {
			fileLock = null;
			e.printStackTrace();
		}
		return fileLock != null;
	}
	public boolean unLock() throws Exception {
		boolean rit = true;
		try {
			if (fileLock != null)
				fileLock.release();
			fileLock = null;
		} catch (Exception e) {
			rit = false;
			e.printStackTrace();
		}
		return rit;
	}
	/**
	 * An unknown key also returns true; false comes only when release throws, and then the entry
	 * stays in locklist.
	 */
	public boolean unLock(String ckey) throws Exception {
		boolean rit = true;
		if (ckey.equals("nolock")) {
			rit = true;
		} else {
			try {
				Object oo = locklist.get(ckey);
				if (oo != null && oo instanceof FileLock) {
					((FileLock) oo).release();
					locklist.remove(ckey);
				}
			} catch (Exception e) {
				rit = false;
				e.printStackTrace();
			}
		}
		return rit;
	}
	public String lock(int frompos, int count) throws Exception {
		return lock(frompos, count, 0);
	}
	/**
	 * Returns a key "lockid_<time>_<from>_<count>" stored in locklist, "nolock" when the
	 * whole-file lock is held, or null on failure. With a non-zero timeout, tryLock is attempted
	 * up to timeout+1 times, sleeping 1 ms between tries.
	 */
	public String lock(int frompos, int count, int timeout) throws Exception {
		String ckey = null;
		System.out.println("lock - " + frompos + " " + count);
		try {
			// Range locks are skipped while the whole-file lock is held, since that lock already
			// covers every byte.
			if (fileLock != null) {
				ckey = "nolock";
			} else {
				if (timeout == 0) {
					// Blocking exclusive lock, shared being false, on count bytes starting at
					// frompos.
					FileLock recordLock = raFile.getChannel().lock(
							frompos, count, false);
					if (recordLock != null) {
						ckey = "lockid_" + jtdate.TimeDateS(6) + "_" + frompos + "_"
								+ count;
						locklist.put(ckey, recordLock);
					}
				} else {
					int countt = 0;
					do {
						countt++;
						try {
							// An attempt that throws is retried the same way as one that returns
							// null.
							FileLock recordLock = raFile.getChannel()
									.tryLock(frompos, count, false);

							if (recordLock != null) {
								ckey = "lockid_" + jtdate.TimeDateS(6) + "_" + frompos
										+ "_" + count;
								locklist.put(ckey, recordLock);
								break;
							}
						} catch (Exception e) {
						}
						Thread.sleep(1);
					} while (countt <= timeout);
				}
			}
		} catch (Exception e) {
			ckey = null;
			e.printStackTrace();
		}
		System.out.println("      esito " + ckey);
		return ckey;
	}
	private void freeLocks() throws Exception {
		Enumeration eLocks = locklist.elements();
		while (eLocks.hasMoreElements())
			unLock(eLocks.nextElement().toString());
	}
	public long len() throws Exception {
		return raFile.length();
	}
	
	/**
	 * readByte throws EOFException at end of file, while read(byte[]) returns -1 instead.
	 */
	public byte read() throws Exception{
		return raFile.readByte();
	}
	public void write(byte data)throws Exception{
		raFile.write(data);
	}
	public int read(byte[] data) throws Exception{
		return raFile.read(data);
	}
	public void write(byte[] data) throws Exception{
		raFile.write(data);
	}
}
