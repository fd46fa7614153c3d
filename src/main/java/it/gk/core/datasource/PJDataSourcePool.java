/*
 * Keeps a growing list of PJDataSource objects, built either from a PJDataSourceInfo or from url,
 * user, password and driver strings. It hands out the first one not marked in use and creates and
 * adds a new one when none is free. Each argument-taking constructor starts a ConnectionReaper
 * given this pool. makeCheckConnections drops invalid connections and, while the pool is above its
 * minimum size, those last locked more than a minute ago. close stops the reaper, and
 * closeConnections force-closes and removes every connection.
 */
package it.gk.core.datasource;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Gestore pool di connessioni 
 */
class PJDataSourcePool implements Serializable {
	
	private static final long serialVersionUID = 1L;
	// Reaper (scheduler)
	private ConnectionReaper reaper = null;
	// Eta' massima di una connessione inutilizzata (1 minuto) 
	private final long timeout = 60000;
	
	// File di configurazione del data nome...
	private String cNomeFile = null;
	
	// Data Source Info 
	private PJDataSourceInfo currentDSInfo = null; 

	//
	private Vector<PJDataSource> connections;
	
	// data valori di connessione
	private String url;
	private String user;
	private String password;
	private String jdbcDriver;
	
	// =======================================================================
	public PJDataSourcePool() {
		// Leaves the list and reaper null, so getPJDataSource throws NullPointerException and
		// close does nothing.
		super();
	}
	// =======================================================================
	public PJDataSourcePool(PJDataSourceInfo dspi) {
		super();
		this.currentDSInfo = dspi;
		this.connections = new Vector<>();
		this.reaper = new ConnectionReaper(this);
		this.reaper.start();
	}
	/**
	 * No info object is set here, so getIdleTestPeriod gives 0 and isAutoReconnect gives false,
	 * and connections from this pool never run a health check.
	 */
	public PJDataSourcePool(String url, String user, String password, String jdbcDriver) {
		super();
		this.url = url;
		this.user = user;
		this.password = password;
		this.jdbcDriver = jdbcDriver;
		this.connections = new Vector<>();
		this.reaper = new ConnectionReaper(this);
		this.reaper.start();
	}
	
	// =======================================================================
	public PJDataSourceInfo getPJDataSourceInfo() {
		return this.currentDSInfo;
	}
	// =======================================================================
	public long getIdleTestPeriod() {
		return this.currentDSInfo != null ? currentDSInfo.getIdleTestPeriod() : 0;
	}
	public boolean isAutoReconnect() {
		return this.currentDSInfo != null ? currentDSInfo.isAutoReconnect() : false;
	}
	public boolean isAutoCommit() {
		return this.currentDSInfo != null ? currentDSInfo.isAutoCommit() : false;
	}
	
	// =======================================================================
	protected synchronized void makeCheckConnections() {
		// Example: at 500000 ms the cutoff is 440000, so a connection last locked at 430000 counts
		// as stale.
		long stale = System.currentTimeMillis() - timeout;
		int nConn = this.connections.size();
		// Iterates over a copy so that removeConnection can change the real vector during the
		// loop.
		Enumeration<PJDataSource> connlist = new Vector<>(this.connections).elements();
		
		PJDataSource conn;
		
		while ((connlist != null) && (connlist.hasMoreElements())) {
			conn = connlist.nextElement();
			// Removes a connection when validate() fails, or when the pool is above its minimum
			// size (1 without settings) and the connection was last locked more than 60000 ms ago.
			if (!conn.validate() || ((nConn > (this.currentDSInfo != null ? this.currentDSInfo.getMinPoolSize() : 1)) && (stale > conn.getLastUse()))) {
				// Destroy the connection
				try {
					removeConnection(conn);
				} catch(Exception  e) {
					e.printStackTrace();
				}
				// The count goes down so the size floor reflects removals. Example: with a minimum
				// of 1 and three stale connections, two are removed and the third is kept. Invalid
				// connections are removed even below the floor.
				nConn--;
			}
		}
	}
	// =======================================================================
	public synchronized void closeConnections() throws Exception {
		PJDataSource conn;
		Enumeration<PJDataSource> connlist = new Vector<>(this.connections).elements();
		while ((connlist != null) && (connlist.hasMoreElements())) {
			conn = connlist.nextElement();
			removeConnection(conn);
		}
	}
	/**
	 * The finally removes the entry even if closing throws; the exception still propagates to the
	 * caller.
	 */
	private synchronized void removeConnection(PJDataSource conn) throws Exception {
		try {
			conn.forceClose();
		} finally {
			connections.remove(conn);
		}
	}
	// =======================================================================
	public synchronized boolean isPoolEmpty() throws Exception {
		// Always returns false.
		return false;
	}
	
	// =======================================================================
	public synchronized PJDataSource getPJDataSource() throws Exception {
		PJDataSource c = null;
		int nConnN = -1;
		// Returns the first connection whose busy flag is clear. This method does not lock it, so
		// inUse stays false until lockConnection is called.
		for (int i = 0; i < this.connections.size(); i++) {
			c = this.connections.get(i);
			if (!c.inUse()) {
				nConnN = i;
				break;
			}
		}
		if (nConnN == -1) {
			// nessuna connessione libera: ne crea una nuova
			c = new PJDataSource(this);
			// If setup throws, the new connection is never added to the list.
			if (this.currentDSInfo != null) c.setPJDataSourcePoolInfo(this.currentDSInfo);
			else {
				c.setDsDriver(jdbcDriver);
				c.setDsPUser(user);
				c.setDsPPassword(password);
				c.setDsUrl(url);
			}
			this.connections.add(c);
		}
		
		return c;
		
	}
	
	// =======================================================================
	public synchronized PJDataSource getConnection() throws Exception {
		return getPJDataSource();
	}
	
	// =======================================================================
	public synchronized void close() throws Exception {
		// Stops only the reaper; open connections stay in the list.
		if (this.reaper != null) {
			this.reaper.end();
		}
	}
	
	// =======================================================================
	protected void finalize() throws Exception {
		// Runs close when the pool is garbage-collected.
		close();
	}
	
	// =======================================================================
}
