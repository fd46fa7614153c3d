/*
 * Holds the settings for one database connection: type, host, port, name, driver, credentials,
 * pool size and reconnect options. It derives a default port, a default driver and the JDBC URL
 * from the type string. The port, driver, program and process setters read cTYPE, so setType has
 * to be called before them to get type-specific behaviour. User, password, the clamped prefetch
 * value and the Oracle session names are also copied into a Properties object shared with the
 * connection. getPJDataConnection builds a DCjdbc from this object and applies its autocommit
 * flag.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtstring;

import java.io.Serializable;
import java.util.Properties;

//###############################################################################
//## Classe Connessione Database 
//###############################################################################

/**
 * Classe che gestisce la connessione al database 
 */
public class PJDataSourceInfo implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * A mutable static, so changing it affects only instances created afterwards.
	 */
	public static int DEFAULTROWPREFETCH = 10;
	
	/**
	 * Empty until setType runs; getUrl returns "" for an empty or unrecognised type.
	 */
	private String cTYPE = "";
	private String cADDRESS = "";
	private String cPORT = "";
	private String cNAME = "";
	private String cDRIVER = "";
	private String cUSER = "";
	private String cPASSWORD = "";
	
	private String cJDBCTYPE = "jdbc";
	
	/**
	 * Floor used by the pool when it drops idle connections; setJNDI0(true) forces it to 1.
	 */
	private int nMinPoolSize = 1;
	private int defaultRowPrefetch = DEFAULTROWPREFETCH;
	private boolean autoReconnect = false;
	private boolean autoCommit = false;
	
	private String program = "";
	private String process = "";
	private String validationQuery = "select 1 from dual";
	
	/**
	 * Stored in milliseconds; 0 makes the pool probe on every getDsConnection call.
	 */
	private int idleTestPeriod = 0;
	
	//
	Properties properties = new Properties();

	// set JNDI - Valuta se utilizzare il jdbc tramite jndi
	private boolean lJNDI = false;
	
	// =======================================================================
	public void setJDBCType(String cJDBCTYPE) {
		// An empty value becomes "jdbc", and any value is lowercased, so "JDBC" is stored as
		// "jdbc".
		if (jtstring.Empty(cJDBCTYPE)) cJDBCTYPE = "jdbc";
		cJDBCTYPE = cJDBCTYPE.toLowerCase();
		this.cJDBCTYPE = cJDBCTYPE;
	}
	public String getJdbcType() {
		return this.cJDBCTYPE;
	}
	// ======================================================================= 
	public void setType(String cTYPE) {
		this.cTYPE = cTYPE;
		// An empty type falls back to ORACLE_THIN.
		if (jtstring.Empty(this.cTYPE)) this.cTYPE = "ORACLE_THIN";
	}
	public boolean isAutoCommit() {
		return autoCommit;
	}
	public void setAutoCommit(boolean autoCommit) {
		this.autoCommit = autoCommit;
	}
	public boolean isAutoReconnect() {
		return autoReconnect;
	}
	public void setAutoReconnect(boolean autoReconnect) {
		this.autoReconnect = autoReconnect;
	}
	//
	// Default 10 
	public int getDefaultRowPrefetch() {
		return this.defaultRowPrefetch;
	}
	// 
	public void setDefaultRowPrefetch(int defaultRowPrefetch) {
		// The field keeps the raw value, but the property is clamped to 10..200. For example, 5
		// stores field 5 and property "10", and 500 stores property "200". getDefaultRowPrefetch
		// returns the unclamped number.
		this.defaultRowPrefetch = defaultRowPrefetch;
		// min 10 default 10 max 200
		// 10 - 20 - 50 - 200 . . .  
		// se non specificato (-1) prende 10 !!!
		if (defaultRowPrefetch < 10) defaultRowPrefetch = 10;
		else if (defaultRowPrefetch > 200) defaultRowPrefetch = 200;
		setProperty("defaultRowPrefetch", defaultRowPrefetch+"");
	}
	public Properties getProperties() {
		return properties;
	}
	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}
	// int 
	public int getMinPoolSize() {
		return nMinPoolSize;
	}
	public void setPoolSize(int nPoolSize) {
		this.nMinPoolSize = nPoolSize;
	}
	// boolean 
	public boolean isJNDI0() {
		return lJNDI;
	}
	// boolean 
	protected void setJNDI0(boolean lJNDI) {
		// Turning JNDI on forces the minimum pool size to 1; turning it off leaves the size
		// unchanged.
		if (lJNDI) this.nMinPoolSize = 1;
		this.lJNDI = lJNDI;
	}
	// =======================================================================
	public String getType() {
		return this.cTYPE;
	}
	// ======================================================================= 
	public void setAddress(String cADDRESS) {
		this.cADDRESS = cADDRESS;
	}
	public String getAddress() {
		return this.cADDRESS;
	}
	// ======================================================================= 
	public void setPort(String cPORT) {
		// A default is applied only for an empty port, chosen by a case-insensitive prefix of the
		// type; for example "oracle_thin" gives "1521". Derby types give "", and an unmatched type
		// keeps the empty input.
		if (jtstring.Empty(cPORT)) {
			if (this.cTYPE.toUpperCase().startsWith("ORACLE")) {
				cPORT = "1521";
			} else if (this.cTYPE.toUpperCase().startsWith("DB2")) {
				// "com.ibm.db2.jcc.DB2Driver";
				cPORT = "446";
			} else if (this.cTYPE.toUpperCase().startsWith("MYSQL")) {
				// "jdbc:mysql://"+SERVER + ":"+PORT+"/"+DBNAME
				cPORT = "3306";
			} else if (this.cTYPE.toUpperCase().startsWith("SQLLYTE")) {
				// "org.sqlite.JDBC";
				cPORT = "0";
			} else if (this.cTYPE.toUpperCase().startsWith("POSTGRESQL")) {
				// org.postgresql.Driver
				// "jdbc:postgresql://host:port/database"
				cPORT = "5432";
			} else if (this.cTYPE.toUpperCase().startsWith("EMBEDDEDDERBY")) { 
				// jdbc:derby:database
				cPORT = "";
			} else if (this.cTYPE.toUpperCase().startsWith("DERBY")) { 
				// jdbc:derby://host:port/database
				cPORT = "";
			}
		}
		this.cPORT = cPORT;
	}
	
	public void setValidationQuery(String query) {
		this.validationQuery = query;
	}
	public String getValidationQuery() {
		return this.validationQuery;
	}
	public String getPort() {
		return this.cPORT;
	}
	public void setName(String cNAME) {
		this.cNAME = cNAME;
	}
	public String getName() {
		return this.cNAME;
	}
	
	/**
	 * Returns milliseconds: setIdleTestPeriod multiplies its seconds by 1000, so 30 becomes 30000,
	 * and any value above 2147483 overflows the int.
	 */
	public int getIdleTestPeriod() { return this.idleTestPeriod; }
	// valore in secondi, memorizzato in millisecondi
	public void setIdleTestPeriod(int idleTestPeriod) { this.idleTestPeriod = idleTestPeriod * 1000; }
	// =======================================================================
	public String getProgram() {
		return this.program;
	}
	public void setProgram(String program) {
		this.program = program;
		// Adds an Oracle session property only when the type starts with ORACLE, so setType must
		// run first.
		if (this.cTYPE.toUpperCase().startsWith("ORACLE")) setProperty("v$session.program", program);
	}
	public String getProcess() {
		return this.process;
	}
	public void setProcess(String process) {
		this.process = process;
		if (this.cTYPE.toUpperCase().startsWith("ORACLE")) setProperty("v$session.process", process);
	}
	public void setDriver(String cDRIVER) {
		// As with setPort, a default driver class is picked only when the argument is empty, by
		// type prefix; an unmatched type keeps the empty value.
		if (jtstring.Empty(cDRIVER)) {
			if (this.cTYPE.toUpperCase().startsWith("ORACLE")) {
				cDRIVER = "oracle.jdbc.driver.OracleDriver";
			} else if (this.cTYPE.toUpperCase().startsWith("DB2")) {
				cDRIVER = "com.ibm.db2.jcc.DB2Driver";
			} else if (this.cTYPE.toUpperCase().startsWith("MYSQL")) {
				// "jdbc:mysql://"+SERVER + ":"+PORT+"/"+DBNAME
				cDRIVER = "com.mysql.jdbc.Driver";
			} else if (this.cTYPE.toUpperCase().startsWith("SQLLYTE")) {
				// "org.sqlite.JDBC";
				cDRIVER = "org.sqlite.JDBC";
			} else if (this.cTYPE.toUpperCase().startsWith("POSTGRESQL")) {
				// org.postgresql.Driver
				// "jdbc:postgresql://host:port/database"
				cDRIVER = "org.postgresql.Driver";
			} else if (this.cTYPE.toUpperCase().startsWith("EMBEDDEDDERBY")) { 
				/**
				 * Network Embedded
				 * java.sql.DriverManager.getConnection("jdbc:derby:" + dbName + ";create=true"); 
				 * java.sql.DriverManager.getConnection("jdbc:derby:" + dbName + ";shutdown=true"); 
				 */
				cDRIVER = "org.apache.derby.jdbc.EmbeddedDriver";
			} else if (this.cTYPE.toUpperCase().startsWith("DERBY")) { 
				/**
				 * Network Client
				 * java.sql.DriverManager.getConnection("jdbc:derby://localhost:1527/test;create=true",properties);
				 * java.sql.DriverManager.getConnection("jdbc:derby://localhost:1527/test;shutdown=true"); 
				 * port: 1527
				 */
				cDRIVER = "org.apache.derby.jdbc.ClientDriver";
			}
		}
		this.cDRIVER = cDRIVER;
	}
	public String getDriver() {
		return this.cDRIVER;
	}
	// ======================================================================= 
	public void setUser(String cUSER) {
		this.cUSER = cUSER;
		// Unlike PJDataSource.setDsPUser, this writes the property even when empty; a null value
		// makes Properties.setProperty throw NullPointerException.
		setProperty("user",this.cUSER);
	}
	public void setPassword(String cPASSWORD) {
		this.cPASSWORD = cPASSWORD;
		setProperty("password",this.cPASSWORD);
	}
	// ======================================================================= 
	protected String getUser() {
		return this.cUSER;
	}
	protected String getPassword() {
		return this.cPASSWORD;
	}
	// ======================================================================= 
	public String getUrl() {
		// Implementazione specifica per i vari database !!!
		String cUrl = "";
		// Oracle, DB2 and MySQL need an exact type match while the other types match by prefix, so
		// "DB2_X" gets a default port and driver but an empty URL. Example: type ORACLE, address
		// db1, port 1521 and name ORCL give "jdbc:oracle:thin:@db1:1521:ORCL".
		if (this.cTYPE.toUpperCase().equals("ORACLE_THIN") || this.cTYPE.toUpperCase().equals("ORACLE")) {
			cUrl = this.cJDBCTYPE+":oracle:thin:@" + getAddress() + ":" + getPort() + ":" + getName();
		} else if (this.cTYPE.toUpperCase().equals("DB2")) {
			cUrl = this.cJDBCTYPE+":db2://"+getAddress() + ":" + getPort() + "/" + getName();
		} else if (this.cTYPE.toUpperCase().equals("MYSQL")) {
			cUrl = this.cJDBCTYPE+":mysql://"+getAddress() + ":" + getPort() + "/" + getName();
		} else if (this.cTYPE.toUpperCase().startsWith("SQLLYTE")) {
			// The SQLite form uses address and name as a path and leaves out the port.
			cUrl = this.cJDBCTYPE+":sqlite:" + getAddress() + "/" + getName();
		} else if (this.cTYPE.toUpperCase().startsWith("POSTGRESQL")) {
			cUrl = this.cJDBCTYPE+":postgresql://"+getAddress() + ":" + getPort() + "/" + getName();
		} else if (this.cTYPE.toUpperCase().startsWith("EMBEDDEDDERBY")) {
			// derby Embedded 
			cUrl = this.cJDBCTYPE+":derby:" +  getName();
		} else if (this.cTYPE.toUpperCase().startsWith("DERBY")) {
			// derby Network Client
			cUrl = this.cJDBCTYPE+":derby://"+getAddress() + ":" + getPort() + "/" + getName();
		}
		return cUrl;
	}
	
	// Restutuisce la connessione 
	protected DataConnectionAbstract getPJDataConnection() throws Exception {
		// Each call builds a new connection and applies this object's autocommit flag to it.
		DataConnectionAbstract dc = new DCjdbc(this);
		dc.setAutoCommit(isAutoCommit());
		return dc;
	}

	public String toString() {
		// Shows only the URL, not user or password.
		return "PJDataSourceInfo [...] " +  getUrl();
	}
	
	
}
