/*
 * A checked exception that carries a TYPE category alongside its message or cause, and optionally
 * a company list with the field names to display. Only the four-argument constructor sets the
 * company list and fields; the others leave them null and empty.
 */
package it.gk.core.authentication;

import it.gk.core.datasource.PJVectorDataSource;

public class GKAuthenticationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Every constructor sets type from its argument, so it is null only when a caller passes null.
	 */
	public static enum TYPE {NONE,INVALIDUSERORPASSWORD,LINKERROR,PASSWORDEXPIRED,COMPANYSELECTION,OTHER};
	
	private TYPE type=null;
	private PJVectorDataSource companyList=null;
	private String companyFields="";
	
	public  GKAuthenticationException(TYPE type,String message) {
		super(message);
		
		this.type=type;
	}

	public  GKAuthenticationException(TYPE type,String message,PJVectorDataSource companyList,String companyFields) {
		super(message);
		
		this.type=type;
		this.companyList=companyList;
		this.companyFields=companyFields;
	}

	public GKAuthenticationException(TYPE type, String message, Throwable cause) {
		super(message, cause);
		this.type=type;
	}

	public GKAuthenticationException(TYPE type, Throwable cause) {
		super(cause);
		this.type=type;
	}

	public PJVectorDataSource getCompanyList() {
		return companyList;
	}

	public String getCompanyDisplayFields() {
		return companyFields;
	}

	public TYPE getType() {
		return type;
	}
}
