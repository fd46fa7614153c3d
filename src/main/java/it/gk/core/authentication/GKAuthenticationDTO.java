/*
 * Holds one connection profile as a set of GKProperty entries, looked up by id, that the
 * constructor registers with defaults, with typed getters and setters over them. Most getters read
 * a property's value, convert it and catch failures, returning a fallback such as an empty string,
 * false or a given number; getPassword and getPropertyValue throw instead. Most setters store
 * values through setValue, which reports failures on standard error. GKSystemAuthenticationManager
 * saves and loads the collection returned by getProperties.
 */
package it.gk.core.authentication;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.common.GKProperties;
import it.gk.core.common.GKProperty;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.math.BigDecimal;
import java.util.Collection;

public class GKAuthenticationDTO {
	public static final String PROTOCOLID="protocol";
	public static final String ALIASID="alias";
	public static final String HOSTID="host";
	public static final String PORTID="port";
	public static final String USERID="user";
	public static final String PASSWORDID="password";
	public static final String USEPROXYID="useproxy";
	public static final String TOKENID="tokenid";
	public static final String USECOMPRESSIONID="usecompression";
	public static final String CONNECTIONTIMEOUTID="connectiontimeout";
	public static final String READTIMEOUTID="readtimeout";
	public static final String DESCRIPTIONID="descr";
	public static final String DOMAINID="domain";

	protected final static String IIDD="IIDD";
	private GKProperties property=new GKProperties();
	/**
	 * Built lazily by getID and then reused, so the first call fixes it.
	 */
	protected String ID=null;
	
	public GKAuthenticationDTO() {
		super();
		
		// Port and both timeouts start as BigDecimal and the two flags as Boolean false with
		// "si"/"no" on and off values; every other property starts as an empty string.
		addProperty(DESCRIPTIONID, "Descrizione",0,100,"");
		addProperty(PROTOCOLID, "Protocol",0,100,"");
		addProperty(ALIASID, "Alias",0,100,"");
	
		addProperty(HOSTID, "Host",0,100,"");
		addProperty(PORTID, "Porta",6,6,new BigDecimal(5222));
		addProperty(DOMAINID, "Dominio",0,100,"");
		addProperty(USERID, "Utente",0,100,"");
		addProperty(PASSWORDID, "Password",0,100,"");
		addProperty(USEPROXYID, "Usa il proxy","si","no", 10,1,new Boolean(false));

		addProperty(TOKENID,"Token",0,1000,"");
		addProperty(USECOMPRESSIONID,"Usa compressione","si","no", 10,1,new Boolean(false));
		addProperty(CONNECTIONTIMEOUTID,"Timeout connessione",6,5,new BigDecimal(4000));
		addProperty(READTIMEOUTID,"Timeout lettura",6,5,new BigDecimal(3000));
	}

	/**
	 * On the first call, combines the class's simple name with jtdate.TimeDateS(6); the method is
	 * final, so subclasses cannot change how the id is cached.
	 */
	final public String getID() {
		if (ID==null)
			ID=getClass().getSimpleName()+jtdate.TimeDateS(6);
		return ID;
	}
	

	public Collection<GKProperty> getProperties() {
		return property.values();
	}
	
	public GKProperty getProperty(String ID) {
		 return  property.get(ID);
	}
	
	/**
	 * An unknown key always throws. A null or empty value throws only when bRequired is true;
	 * otherwise the result is null for a null value and the value's string form for anything else.
	 */
	public String getPropertyValue(String sKey,boolean bRequired) throws Exception {
		String ovalue=null;
		GKProperty prop=property.get(sKey);
		
		if (prop==null)
			throw new ApplicationException("GKAuthenticationDTO - proprieta' "+sKey+" non presente!");
		else {
			if (prop.getValue()==null) {
				if (bRequired) 
					throw new ApplicationException("GKAuthenticationDTO - proprieta' "+sKey+" valore non inizializzato!");
			} else {
					ovalue=prop.getValue().toString();
					if (bRequired && jtstring.Empty(ovalue))
						throw new ApplicationException("GKAuthenticationDTO - proprieta' "+sKey+" non "+(prop==null?"presente":"inizializzata")+"!");
			}
		}
		return ovalue;
	}
	
	public void addProperty(String ID,String cCaption,int basicType,int nlen, Object defaultValue) {
		addProperty(new GKProperty(ID, cCaption, basicType, nlen, defaultValue));
	}
	
	/**
	 * Uses the id as the caption and sets value as both the default and the current value.
	 */
	public void addProperty(String ID,Object value) {
		GKProperty pp=new GKProperty(ID, ID, 0,100, value);
		pp.setValue(value);
		addProperty(pp);
	}
	
	public void addProperty(String ID,String cCaption,int basicType,int nlen, Object defaultValue,Object values[]) {
		GKProperty prop=new GKProperty(ID, cCaption, basicType, nlen, defaultValue);
		prop.setValues(values);
		addProperty(prop);
	}

	public void addProperty(String ID,String cCaption,String onValue,String offValue,int basicType,int nlen, Object defaultValue) {
		GKProperty prop=new GKProperty(ID, cCaption, onValue, offValue,basicType, nlen, defaultValue);
		addProperty(prop);
	}

	public void addProperty(GKProperty prop) {
		property.add(prop);
	}

	
	
	/**
	 * Any failure, such as a missing property or a null value, leaves the empty string, and an
	 * empty result is returned as null.
	 */
	public String getUser() throws Exception {
		String user = "";

		try {
			user = getProperty(GKConnectorAbstract.USERID).getValue().toString();
			user = replaceEnvironment(user);
		} catch (Exception ex) {

		}

		if (jtstring.Empty(user))
			user = null;

		return user;
	}


	/**
	 * Unlike getUser, a missing property or null value surfaces here as an exception; an empty
	 * password becomes null.
	 */
	public String getPassword() throws Exception {
		String pass=getProperty(GKConnectorAbstract.PASSWORDID).getValue().toString();
		if (jtstring.Empty(pass))
			pass=null;
		return pass;
	}



	public String getHost() {
		String host = "";

		try {
			host = getProperty(HOSTID).getValue().toString();
			host = replaceEnvironment(host);
		} catch (Exception ex) {

		}
		return host;
	}



	public String getDescription() {
		return getValueAsString(DESCRIPTIONID, null);
	}


	public void setDescription(String value) {
		setValue(DESCRIPTIONID,value);
	}
	
	public String getDomain()  {
		return getValueAsString(DOMAINID, null);
	}

	/**
	 * Returns the stored value's string form, or "5555" when the property is missing or its value
	 * is null or empty.
	 */
	public final String getPort()  {
		return  getValueAsString(PORTID, "5555");
	}

	public final String getToken() {
		return getValueAsString(TOKENID,null);
	}

	public boolean isUseProxy() {
		return getValueAsBoolean(USEPROXYID);
	}

	public boolean isUsecompression() {
		return getValueAsBoolean(USECOMPRESSIONID);
	}

	public String getAlias() {
		return getValueAsString(ALIASID, null);
	}

	public String getProtocol() {
		return getValueAsString(PROTOCOLID, null);
	}
	
	/**
	 * Yields false when the property is missing, its value is null or it is not a Boolean, since
	 * each of those throws inside the try.
	 */
	private boolean getValueAsBoolean(String id) {
		boolean value=false;
		
		try {
			value=((Boolean)getProperty(id).getValue()).booleanValue();
		} catch (Exception e) {
		}
		return value;
	}

	
	private Integer getValueAsNumber(String id, int defaultVal) {
		Integer value=new Integer(0);
		
		try {
			// The registered defaults are BigDecimal and the setters store Integer.
			Number number=(Number) getProperty(id).getValue();
			// Number.intValue truncates, so a BigDecimal 4000.9 gives 4000; null falls back to
			// defaultVal, and a non-Number value throws ClassCastException, which is also caught
			// and turned into defaultVal.
			value=number==null ? null : Integer.valueOf(number.intValue());
			if (value==null)
				value=new Integer(defaultVal);
		} catch (Exception e) {
			value=defaultVal;
		}
		return value;
	}

	
	/**
	 * Used by most setters, so a missing property is logged to standard error rather than thrown.
	 */
	private void setValue(String id,Object value) {
		try {
			getProperty(id).setValue(value);
		} catch (Exception e) {
			System.err.println("errore impostando il valore alla proprieta' "+id+" "+e.getMessage());
		}
	}
	
	
	/**
	 * An empty value becomes defVal, or "" when defVal is null, before replaceEnvironment runs; a
	 * missing property or null value gives the same fallback directly.
	 */
	private String getValueAsString(String id,String defVal) {
		String value;
		
		try {
			value=getProperty(id).getValue().toString();
			if (jtstring.Empty(value))
				value=defVal==null?"":defVal;
			value=replaceEnvironment(value);
		} catch (Exception e) {
			value=defVal==null?"":defVal;
		}
		
		return value;
	}
	
	
	
	
	/**
	 * The int comes from unboxing getValueAsNumber, which never returns null, with 2000 as the
	 * fallback.
	 */
	public int getReadTimeout() {
		return getValueAsNumber(READTIMEOUTID, 2000);
	}


	public int getConnectionTimeout() {
		return getValueAsNumber(CONNECTIONTIMEOUTID, 4000);
	}

	
	
	/**
	 * Unlike setValue, this ignores failures without any message.
	 */
	public void setUseProxy(boolean useProxy)  {
		try {
		 getProperty(USEPROXYID).setValue(new Boolean(useProxy));
		} catch (Exception e) {
		
		}
	}

	public final void setUser(String user)  {
		setValue(USERID,user);
	}

	public void setDomain(String value) {
		setValue(DOMAINID,value);
	}

	public final void setPassword(String password)  {
		setValue(PASSWORDID,password);
	}

	public final void setHost(String host) {
		setValue(HOSTID,host);
	}

	/**
	 * Stores a String although the registered default is a BigDecimal; getPort reads either one
	 * through toString.
	 */
	public final void setPort(String port) {
		setValue(PORTID,port);
	}

	public void setUsecompression(boolean usecompression)  {
		setValue(USECOMPRESSIONID,new Boolean(usecompression));
	}


	public void setConnectionTimeout(int connectionTimeout)  {
		setValue(CONNECTIONTIMEOUTID,new Integer(connectionTimeout));
	}


	public void setReadTimeout(int readTimeout) {
		setValue(READTIMEOUTID,new Integer(readTimeout));
	}
	
	public void setProtocol(String protocol) {
		setValue(PROTOCOLID,protocol);
	}

	public void setAlias(String alias)  {
		setValue(ALIASID,alias);
	}

	/**
	 * Starts with the description or, when that is null, the generated id, then appends the host
	 * when extendedinfo is set or the text so far is empty per jtstring.Empty. For example,
	 * description "Office" and host "srv" with extendedinfo give "Office srv " with a trailing
	 * space.
	 */
	public String getInfo(boolean extendedinfo) {
		String txt="";
		
		if (getProperty(DESCRIPTIONID).getValue()!=null)
			txt+=getProperty(DESCRIPTIONID).getValue()+" ";
		else
			txt+=getID()+" ";
		
		if (extendedinfo || jtstring.Empty(txt))
			if (getProperty(HOSTID).getValue()!=null) 
				txt+=getProperty(HOSTID).getValue()+" ";
								
		return txt;
	}

	
	/**
	 * Returns its input unchanged, so every string getter that calls it sees values as stored.
	 */
	private final String replaceEnvironment(String value) {
		return value;
	}
}
