package it.gk.core.exception;

/**
 * 
 * classe propria dell'applicazione per gestire le eccezioni, in modo piu' raffinato e facendo un vero e proprio
 * objet oriented. permette di avere i codice sempre piu' semplificati.
 *
 */
public class ApplicationException extends Exception {

	private static final long serialVersionUID = 1L;
	public final static int TERROR = 0;
	public final static int TWARNING = 1;
	public final static int TINFO = 2;
	public final static int TNOTIMPLEMENTED = 3;
	
	
	
	private String rmessage = null;
	private int rcode = -1;
	private int ntype = -1;
	
	public final static int RETURNCODE_NOTSUPPORTED=1200;
	
	
	/**
	 * Wrapped exception as passed in; getCause holds the same object only for constructors that
	 * take a Throwable.
	 */
	private Throwable e = null;
	
	/**
	 * 
	 * construttore di classe, crea una eccezione preimpostando tutti i dati
	 * 
	 * @param type tipo di eccezione, es. warning
	 * @param returncode codice di ritorno dell'eccezione
	 * @param message messaggio di errore
	 */
	public ApplicationException(int type, int returncode,String message){
		super();
		ntype = type;
		rcode = returncode;
		rmessage = message;
		this.e = null;
	}
	
	public ApplicationException(int type, int returncode,String message, Throwable ex){
		// findRootCause returns its argument unchanged, so the cause is ex itself.
		super(message,findRootCause(ex));
		ntype = type;
		rcode = returncode;
		rmessage = message;
		this.e = ex;
	}
	/**
	 * 
	 * costruttore di classe a partire da un codice di ritorno!
	 * 
	 * @param returncode codice di ritorno
	 * @param message messaggio
	 */
	public ApplicationException(int returncode,String message){
		super();
		ntype = TERROR;
		rcode = returncode;
		rmessage = message;
		this.e = null;
	}
	
	/**
	 * 
	 * costruttore a partire solamente da un messaggio di errore!
	 * 
	 * @param message
	 */
	public ApplicationException(String message){
		// Type and code keep their initial value -1 here.
		super();
		this.rmessage = message;
		this.e = null;
	}
	
	
	public ApplicationException(String message, Throwable ex){
		super(message,findRootCause(ex));
		ntype = TERROR;
		// The code is set to TERROR (0), not to a return code.
		rcode = TERROR;
		rmessage = message;
		this.e = ex;
	}
	
	
	public Throwable getOriginalException(){
		return this.e;
	}
	
	
	/**
	 * 
	 * recupera il messaggio dell'eccezione
	 */
	public String getMessage(){
		return this.rmessage;
	}

	
	public int getType() {
		return ntype;
	}
	public int getCode() {
		return rcode;
	}
	
	

	/**
	 * Returns the argument as it is; no walk down the cause chain.
	 */
	public static Throwable findRootCause(Throwable th) {
		return th;
	}

	
}
// FINE
