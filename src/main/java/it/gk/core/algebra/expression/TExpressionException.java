/*
 * Checked exception that carries a message and an optional numeric code, which is -1 when only the
 * message is given.
 */
package it.gk.core.algebra.expression;

public class TExpressionException extends Exception{
	private static final long serialVersionUID = 1L;
	private String rmessage = null;
	private int rcode = -1;
	
	/**
	 * Costruttore
	 */
	public TExpressionException(int code,String message){
		rcode = code;
		rmessage = message;
	}
	
	/**
	 * Costruttore
	 * @param {@link String} message
	 */
	public TExpressionException(String message){
		rmessage = message;
	}

	
	/**
	 * The message is kept in its own field and never passed to super, so this override is what
	 * returns it.
	 */
	public String getMessage(){
		return rmessage;
	}
	
	public int getCode(){
		return rcode;
	}
}
