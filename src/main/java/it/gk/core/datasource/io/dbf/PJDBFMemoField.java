/*
 * Reads and writes memo text stored in a .dbt or .fpt file next to a DBF table, picking the layout
 * from header.dbfType. open must run first: it builds the memo file name, opens the file
 * read-write and, for FPT, reads the block size. readMemoField follows a block number taken from
 * the dbf field bytes into the memo file. writeMemoField appends text at the next free block kept
 * in the memo header, then advances that value, all under a file lock.
 */
package it.gk.core.datasource.io.dbf;

import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

class PJDBFMemoField {
	RandomAccessFile memo=null;
	RandomAccessFile dbf=null;	
	String cMemoName="";
	String cFileName="";
	FileLock memoLock=null;

	/**
	 * Block number times this gives a byte offset; it stays 512 for DBT and comes from the memo
	 * header for FPT.
	 */
	int memoBlockSize=512;	
	PJDBFHeader  header;
	public PJDBFMemoField(String cFileName,PJDBFHeader header,RandomAccessFile dbf){
		super();
		this.dbf=dbf;
		this.header=header;
		this.cFileName=cFileName;
	}
	private boolean isDBT(){		
		return header.dbfType == 0x83;
	}
	private boolean isFPT(){
		return header.dbfType == 0xF5;
	}
	public void close() throws Exception {
		memo.close();
	}
	/**
	 * Reads the header's next free block, little-endian for DBT and big-endian for FPT, or returns
	 * -1 for other types, and restores the caller's file position afterwards.
	 */
	public int getNextFreeBlock() throws Exception {
		 int memoNextFreeBlock=-1;	        
	        long oripos = memo.getFilePointer();
	        
	        memo.seek(0);
	        
	        if(isDBT()){
	        	memoNextFreeBlock = readBackwardsInt(); // get next memo block location
	        }else if (isFPT()){
	        	memoNextFreeBlock = memo.readInt(); // get next memo block location
	        }
	        
	        memo.seek(oripos);
	        
		return memoNextFreeBlock;
	}
	public void open() throws Exception {		
		if(isDBT()){
			cMemoName=cFileName+".dbt";
		}else if (isFPT()){
			cMemoName=cFileName+".fpt";
		}
		// Any other dbf type leaves cMemoName empty and memo null.
		if (!jtstring.Empty(cMemoName)){
			if(!jtfile.File(cMemoName))throw new DBFException("File Memo "+cMemoName+" non trovato!");
			
			memo = new RandomAccessFile(cMemoName,"rw");
			
				if(isDBT()){// DBT blocks are 512 bytes
					memoBlockSize=512;
					}else if (isFPT()){
						// Skips the four-byte next free block and two more bytes to reach the
						// block size at offset 6.
						memo.readInt();          // get next memo block location
						memo.skipBytes(2);          // skip 2 unused bytes
						memoBlockSize  = memo.readUnsignedShort(); // block size
					}
		}
	}	
	private void lock() throws Exception{
		memoLock=memo.getChannel().lock();
	}
	private void unlock() throws Exception{		
		if(memoLock!=null)memoLock.release();
		memoLock=null;
	}
	/**
	 * Only DBT is written; other types get back len blanks. The channel lock is released in
	 * finally even when a write fails.
	 */
	public synchronized String writeMemoField(int len,String cMemoBuffer) throws Exception{
		String rit=jtstring.Replicate(" ",len);
		try {  
				lock();
				if(isDBT()){
					int currentBlock=getNextFreeBlock();
					long pos=memoBlockSize*currentBlock;          
			        memo.seek(pos);
			        if(memo.getFilePointer()!=pos)throw new Exception("pointer errato");
			        
			        byte[] bBuff=cMemoBuffer.getBytes();
			        
			        byte endBuff = 0x1A;
			        byte fillBuff = 0x00;			        
			        int lenBuff=bBuff.length+1;//il carattere extra è 0X1A
			           
			            // Example with 512-byte blocks: 10 bytes of text give lenBuff 11, nrBlocks
			            // 0 and nrByteLeft 501, filling exactly one block; a lenBuff that is an
			            // exact multiple of the block size adds a whole block of zeros.
			            int nrBlocks =  Math.abs(lenBuff/memoBlockSize);
			            int nrByteLeft  = memoBlockSize - (lenBuff - (memoBlockSize * nrBlocks));
				            
			           memo.write(cMemoBuffer.getBytes());			           
			           memo.write(endBuff);			           
						// fill the rest of the block	           
						for (int y = 0;y < nrByteLeft;y++){
							memo.write(fillBuff);
						}			            			         		           
		           
		            // The pointer now sits at the end of the padding, so this is the first block
		            // after the new memo, and it is stored back at offset 0.
		            int memoNextFreeBlock = (int)memo.getFilePointer() / memoBlockSize;		           
		            memo.seek(0);		            
		            writeBackwardsInt(memoNextFreeBlock);		            		            
		            rit=jtstring.Right(rit+currentBlock,len);			        
				}			
		} catch(Exception e) {
			throw new Exception("Errore nella scittura del file campo memo! ["+e.getMessage()+"]");
		} finally {
			unlock();
		};	
		
		return rit;
	}
	/**
	 * Reads len bytes at the dbf file's current position as a block number; blank or non-numeric
	 * text leaves 0 and gives an empty string.
	 */
	public synchronized String readMemoField(int len) throws IOException {
		byte[] dataBuffer = new byte[len];
		
		dbf.read(dataBuffer);
		int memoAddr = 0;
	
		//leggo l'indirizzo del campo memo
		try {
			memoAddr = Integer.parseInt(new String(dataBuffer, 0).trim());
		} catch (NumberFormatException e) {
		}

		String memoValue;

		//se è valorizzato...
		if (memoAddr > 0) {
			
			if(isDBT()){
				//...muovo il puntatore del file nel punto corrispondente
				//all'indirizzo del campo memo... 
					memo.seek(memoBlockSize * memoAddr);
			
					// ...e ottengo il valore del campo memo				
					memoValue = readMemoBlock();
			}else if(isFPT()){
				memo.seek(memoBlockSize * memoAddr); // the block of this memo
				memo.readInt(); // skip the record type
				int memoLength = memo.readInt(); // get second four bytes
				byte[] memoBuffer = new byte[memoLength];
				memo.read(memoBuffer);
				memoValue = new String(memoBuffer, 0);				
			}else{
				memoValue="Tipo Memo non supportato!";
			}
		} else {
			//altrimenti lo inizializzo come stringa nulla
			memoValue = new String();
		}
		return memoValue;
	}
	private String readMemoBlock() throws IOException {
		StringBuffer theEntry = new StringBuffer();
		int r;

		//leggo i caratteri fino a fine file, 0x1a (end-of-file) o 0x00
		while (((r = memo.read()) != -1) && (r != 0x1a) && (r != 0x00)) {
			theEntry.append((char) r);
		}

		return theEntry.toString();
	}
	/**
	 * Writes n low byte first, matching readBackwardsInt; a negative n throws EOFException before
	 * anything is written.
	 */
	private void writeBackwardsInt(int n) throws Exception {
		int ch4 = n >> 24;
		int ch3 = (n & 0x00FF0000) >> 16;
		int ch2 = (n & 0x0000FF00) >> 8;
		int ch1 = (n & 0x000000FF);
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		memo.write(ch1);
		memo.write(ch2);
		memo.write(ch3);
		memo.write(ch4);		
	}
	private int readBackwardsInt() throws IOException {
		int ch4 = memo.read();
		int ch3 = memo.read();
		int ch2 = memo.read();
		int ch1 = memo.read();
		if ((ch1 | ch2 | ch3 | ch4) < 0)
			throw new EOFException();
		return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4 << 0));
	}

}
