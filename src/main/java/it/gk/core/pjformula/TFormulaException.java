/*
 * Exception for formula errors that carries a message and an optional numeric code; the code stays
 * -1 when only a message is given.
 */
package it.gk.core.pjformula;

// Eccezione per le formule
public class TFormulaException extends Exception {
	private static final long serialVersionUID = 1L;
	private String rmessage = null;
	private int    rcode    = -1;
	
	public TFormulaException(int code, String message) {
		rcode = code;
		rmessage = message;
	}

	public TFormulaException(String message) {
		rmessage = message;
	}
	
	public String getMessage() {
		return rmessage;
	}
	
	public int getCode() {
		return rcode;
	}
}
