/*
 * Wraps one database connection object (DataConnectionAbstract) and adds connection parameters, a
 * busy flag for pooling, liveness checks with reconnect, and nested transaction counting. The
 * connection is built in one of two ways. One is to set the driver, user and password and then
 * call setDsUrl, which builds the connection at once and so must come last. The other is to pass a
 * PJDataSourceInfo to setPJDataSourcePoolInfo. getDsConnection runs a health check first: without
 * a pool it uses a fixed two-minute probe interval, and with a pool it uses the pool's settings.
 * commit and setAutoCommit do nothing while a transaction is marked active, so only the outermost
 * transactionEnd or transactionRollback finishes the work.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Properties;

class PJDataSource implements Serializable {

	/**
	 * Two minutes, 120000 ms: the shortest gap between liveness probes in checkConnectionOld.
	 */
	private static final long oldIdleTestPeriod = 2 * 60 * 1000;

	/**
	 * Values held in transactionStatus; commit and setAutoCommit act only while the status equals
	 * TRANSACTION_NONE.
	 */
	public static int TRANSACTION_NONE = 0;
	public static int TRANSACTION_STARTED = 1;
	public static int TRANSACTION_ROLLBACK = 2;

	/**
	 * Set by lockConnection and read through getLastUse by the pool, which removes connections
	 * whose last lock is more than a minute old.
	 */
	private long timestamp;

	/**
	 * Nesting depth: transactionStart raises it, transactionEnd and transactionRollback lower it,
	 * and it never goes below 0.
	 */
	private int transactionLevel = 0;
	private int transactionStatus = TRANSACTION_NONE;
	
	/**
	 * setDsUrl throws if this is empty, so a caller that clears it must set it again before
	 * setDsUrl.
	 */
	private String dsDriver = "oracle.jdbc.driver.OracleDriver";
	private String dsPUser = "";
	private String dsPPassword = "";
	private String dsUrl = "";

	/**
	 * Null until setDsUrl or setPJDataSourcePoolInfo runs; most methods skip their work while it
	 * is null.
	 */
	private DataConnectionAbstract dc = null;
	private String name = "DataSource";

	/**
	 * -1 means no probe has run yet, so the first health check always probes.
	 */
	private long lastIdleTestPeriod = -1;
	/**
	 * No code here changes it, so checkConnectionOld always probes, subject to the two-minute
	 * interval.
	 */
	private boolean oldConnectionAutoReconnect = true;

	private PJDataSourceInfo dataSourceInfo = null;
	private boolean inuse = false;

	/**
	 * Null for a standalone instance, in which case close() really closes the connection and
	 * checkConnection takes the old path.
	 */
	private PJDataSourcePool pool = null;
	/**
	 * Collects user and password for the factory call in setDsUrl.
	 */
	private Properties properties;
	
	// =======================================================================
	public PJDataSource() {
		super();
		// Gives each instance a distinct-looking name, such as "DataSource" followed by the hash
		// code digits.
		name += hashCode();
		properties = new Properties();
		inuse = false;
		pool = null;
	}
	// =======================================================================
	public PJDataSource(PJDataSourcePool pool) throws Exception {
		super();
		name += hashCode();
		properties = new Properties();
		inuse = false;
		this.pool = pool;
	}
	// =======================================================================
	public static String getVersion() {
		return "$Revision: 1.1.1.1 $ $Date: 2007/02/28 14:58:17 $";
	}
	public PJDataSourceInfo getPJDataSourceInfo() {
		return this.dataSourceInfo;
	}
	private PJDataSourcePool getPJDataSourcePool() {
		return this.pool;
	}
	
	public String getPJType() {
		return "PJDATASOURCE";
	}
	public String getXml(int zoom, Properties pp) {
		StringBuffer sb = new StringBuffer();
		return sb.toString();
	}
	
	// =======================================================================
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
	// =======================================================================
	public synchronized boolean lockConnection() {
		// Marks the instance busy and records the time for the pool's idle check; it always
		// returns true.
		this.inuse = true;
		this.timestamp = System.currentTimeMillis();
		return true;
	}
	
	public synchronized void unlockConnection() {
		this.inuse = false;
	}
	// ======================================================================= 
	public synchronized boolean validate() {
		try {
			if (this.dc instanceof DCjdbc ) return (((DCjdbc)dc).isAlive());
		} catch(Exception e) {
			return false;
		}
		return false;
	}
	// =======================================================================
	public synchronized boolean inUse() {
		return this.inuse;
	}
	public synchronized long getLastUse() {
		return this.timestamp;
	}
	
	// =======================================================================
	// Parametri di connessione al database
	// =======================================================================
	protected String getDsDriver() {
		return this.dsDriver;
	}
	// ======================================================================= 
	public void setDsDriver(String dsDriver) throws Exception {
		this.dsDriver = dsDriver;
	}
	public void setDsPUser(String dsPUser) {
		this.dsPUser = dsPUser;
		// An empty user is not stored, so any earlier value stays in properties; the value reaches
		// the connection only if this runs before setDsUrl.
		if (!jtstring.Empty(this.dsPUser)) this.properties.setProperty("user", this.dsPUser);
	}
	protected String getDsPUser() {
		return this.dsPUser;
	}
	public void setDsPPassword(String dsPPassword) {
		this.dsPPassword = dsPPassword;
		if (!jtstring.Empty(this.dsPPassword)) this.properties.setProperty("password", this.dsPPassword);
	}
	protected String getDsPPassword() {
		return this.dsPPassword;
	}
	/**
	 * Builds a new connection immediately from the driver, URL and current properties, replacing
	 * any previous one. It throws ApplicationException when the URL or driver is empty. It then
	 * asks for autocommit off, which takes effect only when no transaction is marked active.
	 */
	public void setDsUrl(String dsUrl) throws Exception {
		this.dsUrl = dsUrl;
		if (jtstring.Empty(this.dsUrl) || jtstring.Empty(this.dsDriver) )  
			throw new ApplicationException("informazioni non sufficenti per il collegamento al database!");
		this.dc = DataConnectionFactory.getRelatedDataConnection(dsDriver, dsUrl, this.properties);
		// Parto in autocommit false !!!
		setAutoCommit(false);
	}
	protected String getDsUrl() {
		return this.dsUrl;
	}
	// =======================================================================
	// Controllo del Database
	// =======================================================================
	private void checkConnectionOld() throws Exception {
		// The reconnect path refuses by throwing while a transaction is marked, because the
		// replacement connection would not carry the open transaction.
		if (this.oldConnectionAutoReconnect) {
			if (this.lastIdleTestPeriod > 0) {
				// Test intervalli di tempo
				final long current = Calendar.getInstance().getTimeInMillis();
				// Example: last probe at 1000000 ms and now 1100000 ms gives a gap of 100000,
				// which is under 120000, so it returns without probing.
				if (current - this.lastIdleTestPeriod < PJDataSource.oldIdleTestPeriod) return;
			}
			// The timestamp is stored before probing, so a failed probe still restarts the
			// interval.
			this.lastIdleTestPeriod = Calendar.getInstance().getTimeInMillis();
			//
			boolean alive = false;
			try {
				// An exception from the probe counts the same as a dead connection.
				alive = this.dc.validateConnection();
			} catch(Exception e) {}
			if (!alive) {
				// Provo a riconnettere al database effettuo il set di tutti
				if (this.transactionStatus != TRANSACTION_NONE)
					throw new ApplicationException(0, "errore riconnessione non possibile all'interno di una transazioneconnessione chiusa!");
				
				System.err.println(jtdate.TimeDateS(5) + " DATABASE - checkConnectionOld() tentativo di riconnessione...");
				// Reconnects by rerunning setDsUrl with the stored URL, which creates a fresh
				// connection object.
				setDsUrl(getDsUrl());
			}
		} 
	}
	// ======================================================================= 
	private void checkConnection() throws Exception {
		
		// When there is no pool, the old check runs. With a pool that has autoReconnect off, no
		// check runs at all.
		if (getPJDataSourcePool() == null) {
			checkConnectionOld();
		} else if (getPJDataSourcePool().isAutoReconnect()) {
			// Effettua un test di collegamento al database attivo
			if (getPJDataSourcePool().getIdleTestPeriod() > 0 && this.lastIdleTestPeriod > 0) {
				// Test intervalli di tempo
				final long current = Calendar.getInstance().getTimeInMillis();
				// The pool's period is in milliseconds, because setIdleTestPeriod(30) stores
				// 30000; a period of 0 skips this shortcut, so every call probes.
				if (current - this.lastIdleTestPeriod < getPJDataSourcePool().getIdleTestPeriod()) return;
			}
			this.lastIdleTestPeriod = Calendar.getInstance().getTimeInMillis();
			//
			boolean alive = false;
			try {
				alive = this.dc.validateConnection();
			} catch(Exception e) {}
			if (!alive) {
				// Provo a riconnettere al database effettuo il set di tutti
				if (this.transactionStatus != TRANSACTION_NONE)
					throw new ApplicationException(0, "errore riconnessione non possibile all'interno di una transazioneconnessione chiusa!");
				
				System.err.println(jtdate.TimeDateS(5) + " DATABASE - checkConnection() tentativo di riconnessione...");
				// Rebuilds the connection from the stored info; if that info is null,
				// setPJDataSourcePoolInfo throws.
				setPJDataSourcePoolInfo(getPJDataSourceInfo());
				
			}
			
		}
	}
	// ======================================================================= 
	public DataConnectionAbstract getDsConnection() throws Exception {
		// Every call may probe, throw, or swap the connection object, so callers should not cache
		// the result across calls.
		checkConnection();
		return this.dc;
	}
	
	// =======================================================================
	// Interfaccia PJDataSource
	// =======================================================================

	protected void setPJDataSourcePoolInfo(PJDataSourceInfo currentDSInfo) throws Exception {
		// The info is stored before the null check, so passing null clears it, throws, and leaves
		// the old connection in place.
		this.dataSourceInfo = currentDSInfo;
		if (getPJDataSourceInfo() == null) {
			throw new ApplicationException(0, 100, "Errore - PJDataSourceInfo null");
		}
		this.dc = DataConnectionFactory.getRelatedDataConnection(getPJDataSourceInfo());
	}
	
	// ======================================================================= 
	public void rollback() throws Exception {
		// Unlike commit, rollback acts whatever the transaction status is.
		if (this.dc != null) this.dc.rollback();
	}
	public void commit() throws Exception {
		// Inside a marked transaction this does nothing; transactionEnd sets the status back to
		// NONE first so that its own commit goes through.
		if (this.dc != null && this.transactionStatus == TRANSACTION_NONE) this.dc.commit();
	}
	public void setAutoCommit(boolean autocommit) throws Exception {
		// This is why transactionStart resets the status to NONE before turning autocommit off.
		if (this.dc != null && this.transactionStatus == TRANSACTION_NONE) this.dc.setAutoCommit(autocommit);
	}
	/**
	 * Returns false when isAutoCommit throws, including when there is no connection yet.
	 */
	public boolean getAutoCommit() {
		boolean z = false;
		try {
			z = isAutoCommit();
		} catch(Exception e) {
		}
		return z;
	}
	public boolean isAutoCommit() throws Exception{
		return this.dc.isAutoCommit();
	}

	// =======================================================================
	// Gestione della transazione per il database  
	// =======================================================================
	// start della transazione, commit e rollback sono gestite nel metodo end...
	public final synchronized void transactionStart() throws Exception {
		// Only the outermost start touches the connection. Example: start, start raises the level
		// to 2; end lowers it to 1 and does nothing; the second end reaches 0, commits and turns
		// autocommit back on.
		if (this.transactionLevel == 0) {
			this.transactionStatus = TRANSACTION_NONE;
			setAutoCommit(false);
			this.transactionStatus = TRANSACTION_STARTED;
		}
		this.transactionLevel++; 
	}
	public final synchronized int transactionLevel() {
		return this.transactionLevel;
	}
	public final synchronized int transactionStatus() {
		return this.transactionStatus;
	}
	public final synchronized void transactionEnd() throws Exception  {
		this.transactionLevel--;
		// Controllo correttezza...
		if (this.transactionLevel < 0) this.transactionLevel = 0;
		if (this.transactionLevel == 0) {
			// A level of 0 with status NONE, as after a start that was never made, falls through
			// both branches, so nothing is committed or rolled back.
			if (this.transactionStatus == TRANSACTION_STARTED) {
				this.transactionStatus = TRANSACTION_NONE;
				commit();
				setAutoCommit(true);
			} else if (this.transactionStatus == TRANSACTION_ROLLBACK) {
				this.transactionStatus = TRANSACTION_NONE;
				rollback();
				setAutoCommit(true);
			}
		} 
	}
	/**
	 * Commits directly on the connection, bypassing the status guard, so it commits even inside
	 * nested levels. It leaves the level unchanged and turns autocommit on only at level 0.
	 */
	public final synchronized void transactionCommit() throws Exception  {
		// Controllo correttezza...
		if (this.transactionLevel < 0) this.transactionLevel = 0;
		if (this.dc != null) {
			this.dc.commit();
			this.dc.setAutoCommit(this.transactionLevel == 0);
		}
	}
	/**
	 * An inner rollback only marks the status ROLLBACK, so the outermost transactionEnd rolls back
	 * instead of committing. Example: start, start, rollback leaves level 1 marked ROLLBACK, and
	 * the final end rolls back.
	 */
	public final synchronized void transactionRollback() throws Exception  {
		this.transactionLevel--;
		// Controllo correttezza...
		if (this.transactionLevel < 0) this.transactionLevel = 0;
		if (this.transactionLevel == 0) {
			this.transactionStatus = TRANSACTION_NONE;
			rollback();
			setAutoCommit(true);
		} else this.transactionStatus = TRANSACTION_ROLLBACK;
	}
	
	// =======================================================================
	// Gestione della connessione al database 
	// =======================================================================
	
	public void setDsConfigFile(String dsConfigFile) throws Exception {
		// Obsoleto/Deprecated
	}
	public String getDsConfigFile() {
		// Obsoleto/Deprecated
		return "";
	}
	public String getName() {
		return name;
	}
	// ======================================================================= 
	public void open() throws Exception {
		if (this.dc != null) this.dc.open();
	}
	/**
	 * Closes the connection even when pooled; the pool's removeConnection relies on this.
	 */
	public void forceClose() throws Exception {
		if (this.dc != null) this.dc.close();
	}
	/**
	 * Pooled instances only clear the busy flag and leave the connection open for reuse.
	 */
	public void close() throws Exception {
		if (this.pool == null) {
			if (this.dc != null) this.dc.close();
		} else {
			// gestione pool
			unlockConnection();
		}
	}
	// ======================================================================= 
	public void printInfo() {
		if (this.dc != null) this.dc.printInfo();
	}
	/**
	 * Returns null when no connection has been built.
	 */
	public Hashtable getInfo() {
		return this.dc != null ? this.dc.getInfo() : null;
	}
	
}
