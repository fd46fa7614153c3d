/*
 * Unchecked exception carrying its own message, a type (TERROR, TWARNING or TINFO) and a return
 * code, plus an optional wrapped Throwable. Every constructor calls super() with no arguments, so
 * getMessage is overridden to return the stored text.
 */
package it.gk.core.exception;

/**
 * 
 * eccezione generica dell'applicazione non verificata.
 *
 */
public class ApplicationRuntimeException extends RuntimeException {
	
	public final static int TERROR = 0;
	public final static int TWARNING = 1;
	public final static int TINFO = 2;
	
	
	
	private String rmessage = null;
	private int rcode = -1;
	/**
	 * The message-only constructor leaves both code and type at -1.
	 */
	private int ntype = -1;
	
	
	
	private Throwable e = null;
	
	/**
	 * 
	 * consttuttore di classe.
	 * 
	 * @param type tipo di eccezione, es. warning
	 * @param returncode codice di ritorno
	 * @param message messaggio eccezione
	 */
	public ApplicationRuntimeException(int type, int returncode,String message){
		super();
		ntype = type;
		rcode = returncode;
		rmessage = message;
		this.e = null;
	}
	
	
	public ApplicationRuntimeException(int type, int returncode,String message,Throwable ex){
		// ex is kept only in e and is not passed to super, so getCause does not return it; callers
		// must use getOriginalException.
		super();
		ntype = type;
		rcode = returncode;
		rmessage = message;
		this.e = ex;
	}
	
	public ApplicationRuntimeException(int returncode,String message){
		super();
		ntype = TERROR;
		rcode = returncode;
		rmessage = message;
		this.e = null;
	}
	
	public ApplicationRuntimeException(String message){
		super();
		this.rmessage = message;
		this.e = null;
	}
	
	public Throwable getOriginalException(){
		return this.e;
	}
	
	public String getMessage(){
		return this.rmessage;
	}

	public int getType() {
		return ntype;
	}
	public int getCode() {
		return rcode;
	}
	
	
	
}
// FINE
