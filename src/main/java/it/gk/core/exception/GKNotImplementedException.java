/*
 * Checked exception for unimplemented features; the TNOTIMPLEMENTED constant becomes the return
 * code, while the type is TERROR.
 */
package it.gk.core.exception;

/**
 * 
 * eccezione di "funzionalita' non ancora implementata..."
 *
 */
public class GKNotImplementedException extends ApplicationException {

	private static final long serialVersionUID = 1L;

	public GKNotImplementedException() {
		super(TNOTIMPLEMENTED, "funzione non implementata!");
	}

	public GKNotImplementedException(String message) {
		super(TNOTIMPLEMENTED, message);
	}
	
}
// FINE
