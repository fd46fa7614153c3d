/*
 * Background thread that keeps a PJDataSourcePool healthy: every five minutes it asks the pool to
 * check its connections. It stops when end() is called or the pool is empty, and then closes every
 * pooled connection.
 */
package it.gk.core.datasource;

import java.io.Serializable;

class ConnectionReaper extends Thread implements Serializable {
	private static final long serialVersionUID = 1L;

	public static String getVersion() {
		return "$Revision: 1.2 $ $Date: 2007/05/24 09:56:57 $";
	}
	
	final private long delay=300000;	//5 minute
	private PJDataSourcePool pool;
	private boolean lBreak=false;

	ConnectionReaper(PJDataSourcePool pool) {
		this.pool=pool;
	}

	synchronized public void end() {
		lBreak=true;
	}

	public void run() {
		try {
			try	{
				while (true) {
					if (lBreak) break;
					try {
						// An interrupted sleep is ignored, so interrupt() brings the next check
						// forward instead of stopping the thread.
						sleep(delay);
					} catch( InterruptedException e) {
					}
					pool.makeCheckConnections();
					if (pool.isPoolEmpty()) break;
				}
			} finally {
				//alla fine del giro si chiudono tutte le connessioni
				pool.closeConnections();
			}
		} catch(Exception e1) {
		}
	}
}
