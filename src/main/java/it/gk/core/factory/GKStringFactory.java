package it.gk.core.factory;

import it.gk.core.exception.ApplicationException;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 
 * classe utility per manipolazione di stringhe
 *
 */
public class GKStringFactory {

	/**
	 * 
	 * converte in uno stringbuffer il contenuto dello stream
	 * 
	 * @param is input stream
	 * @return contenuto letto dallo stream
	 * @throws Exception eccezione generica
	 */
	public static StringBuffer convert(InputStream is) throws Exception{
	
		StringBuffer breq = new StringBuffer();
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		
		byte b[] = new byte[1024];
		int size;
			
		try {
			
			 // Reads until read returns -1 (or 0); the stream is not closed here and stays with
			 // the caller.
			 while ( (size=is.read(b))>0 ){
				bout.write(b, 0, size);
			}
			// The whole content is decoded at once with the platform default charset, so a
			// character split between two reads stays whole.
			breq.append(bout.toString());

		} catch (Exception e) {
			// Read failures are wrapped with the original exception as cause.
			throw new ApplicationException("conversione in StringBuffer non possibile per ",e);
		}
		
		return breq;
	}
	
	
}
// FINE
