package it.gk.core.common.tools;

/**
 * Operazioni di gestione della memoria.<br>
 * In questa classe è possibile reperire un sacco di metodi per
 * la gestione della memoria.
 */

public class jtmem  {
	
	
	/**
	 * Questo metodo restituisce la versione dell'oggetto.
	 * @return stringa della versione
	 */
	public static String getVersion() {
		String cVersion = "$Revision: 1.2 $ $Date: 2004/09/27 16:06:31 $";
		return cVersion;
	}
	
	/**
	 * Confronta due Array di byte.
	 * 
	 * @param b1 Array di byte #1
	 * @param b2 Array di byte #2
	 * @param len Quanti byte devono essere confrontati
	 * 
	 * @return intero che indica l'esito del comparaggio<br>
	 * 			<b>-1</b> b1 &lt; b2<br>
	 *          <b>0</b> b1 == b2<br>
	 *          <b>1</b> b1 &gt; b2
	 */
	
	static public int bytecmp(byte[] b1, byte[] b2, int len) {
		// Bytes are signed in Java, so 0xFF counts as -1 and compares below 0x01. Both arrays must
		// hold at least len bytes; len 0 returns 0.
		int result = 0;
		for (int i = 0; i < len; i++) {
			if (b1[i] < b2[i]) { // Il primo è minore del secondo
				result = -1;
				break;
			} else if (b1[i] > b2[i]) { // Il primo è superiore del secondo
				result = 1;
				break;
			} else
				result = 0; // i due numeri sono uguali!
		}
		return result;
	}
	
	/**
	 * Resetta un blocco di memoria per un dato lunghezza.
	 * 
	 * @param b byte[]
	 * @param resetChar byte da impostare
	 * @param len quanti byte impostare
	 */
	
	static public void byteset(byte[] b, byte resetChar, int len) {
		// Only the first len bytes are touched; a len beyond b.length throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < len; i++)
			b[i] = resetChar;
	}
		
	/**
	 * Effettua la copia da un area di memoria ad un'altra.
	 * @param b1 Area di destinazione
	 * @param b2 Array di provenienza
	 * @param len Quanti byte vanno trasferiti
	 */

	static public void bytecpy(byte[] b1, byte[] b2, int len) {
		for (int i = 0; i < len; i++) {
			b1[i] = b2[i];
		}
	}
	
	/**
	 * Eseguo la copia da un area di memoria ad un'altra.
	 * @param b1 Area di destinazione
	 * @param b2 Array di provenienza
	 * @param len Quanti byte vanno trasferiti
	 * @param outoff Partendo da quale byte del'array di destinazione devono essere inseriti i byte
	 */
	
	static public void bytecpy(byte[] b1, byte[] b2, int len, int outoff) {
		for (int i = 0; i < len; i++) {
			b1[i + outoff] = b2[i];
		}
	}
	
	
	/**
	 * Eseguo la copia da un area di memoria ad un'altra.
	 * @param b1 Area di destinazione
	 * @param b2 Array di provenienza
	 * @param len Quanti byte vanno trasferiti
	 * @param outoff Partendo da quale byte del'array di destinazione devono essere inseriti i byte
	 * @param inoff Partendo da quale byte dell'array di provenienza devo essere prelevati i byte
	 */
	
	static public void bytecpy(byte[] b1, byte[] b2, int len, int outoff, int inoff) {
		// Copies in ascending order: if b1 and b2 are the same array with outoff > inoff and the
		// ranges overlap, bytes are overwritten before they are read.
		for (int i = 0; i < len; i++) {
			b1[i + outoff] = b2[i + inoff];
		}
	}

	/**
	 * E' una sorta di cast da una stringa ad un array di byte.
	 * @param value Stringa in ingresso
	 * @param len Lunghezza del' array di byte in output
	 * @return array di byte
	 */
	

	static public byte[] toBytes(String value, int len) {
		// The result is always len bytes, zero-padded when value is shorter.
		byte[] b1 = new byte[len];
		byte[] b2 = value.getBytes();
		int maxLen = 0;

		// The cap counts characters but copies from getBytes(), which uses the platform default
		// encoding; with multi-byte characters, fewer characters fit.
		if (len < value.length()) {
			maxLen = len;
		} else {
			maxLen = value.length();
		}

		for (int i = 0; i < maxLen; i++) {
			b1[i] = b2[i];
		}

		return b1;
	}
	
	/**
	 * Cerca un byte e lo sostituisce con
	 * un altro.
	 * @param b1 byte[] In cui effettuare la ricerca
	 * @param bfind Byte da cercare
	 * @param breplace Byte da inserire
	 * @param len Quanto è lungo l'array
	 */
	
	static public void byteReplace(byte[] b1, byte bfind, byte breplace, int len) {
		// Only the first len bytes are scanned.
		for (int i = 0; i < len; i++) {
			if (b1[i] == bfind) {
				b1[i] = breplace;
			}
		}
	}	
}
