/*
 * Wraps one JDBC Connection behind the DataConnectionAbstract contract. Commit, rollback,
 * auto-commit and close go straight to the connection, and the statement factories hand out
 * prepared statements, optionally cached by their query text. The connection comes either from a
 * PJDataSourceInfo (driver, URL, properties and validation query), which open() also uses to
 * reconnect, or directly from a driver class and URL. validateConnection runs the validation query
 * with retries, and getDataSource creates a DSjdbc bound to a VectorDataSource.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class DCjdbc extends DataConnectionAbstract {

	private static final int VALIDATIONCOUNT=3;	
	protected Connection   dbc;
	/**
	 * Prepared statements keyed by their SQL text; entries are added and closed only while
	 * lCachePSTMT is true.
	 */
	protected Hashtable    aPSTMT;
	private boolean		lCachePSTMT;
	public PJDataSourceInfo currentDSInfo = null;

	public DCjdbc() throws Exception
	{
		super();
		dbc=null;
		aPSTMT=new Hashtable();
		lCachePSTMT = false;

	}

	/**
	 * Stores the connection description and opens at once, so a missing driver or a refused
	 * connection surfaces as an exception from the constructor.
	 */
	public DCjdbc(PJDataSourceInfo lcurrentDSInfo) throws Exception {
		
		super();
		dbc=null;
		aPSTMT=new Hashtable();
		lCachePSTMT = false;
		
		currentDSInfo = lcurrentDSInfo;
		open();
		
	}


	/**
	 * Connects without a PJDataSourceInfo, so currentDSInfo stays null. Unless currentDSInfo is
	 * assigned later, open() cannot reconnect this instance once it is closed, and validation uses
	 * the default test query.
	 */
	public DCjdbc (String dsDriver, String dsUrl, Properties p) throws Exception {

		super();

		dbc = null;
		// Loading the driver class lets older drivers register themselves with DriverManager
		// before the connection is requested.
		Class.forName(dsDriver);
		dbc=DriverManager.getConnection(dsUrl, p);
		aPSTMT = new Hashtable();
		lCachePSTMT = false;
		setInfo("Connection " + dsUrl + " " + this.isOpen());

	}

	/** 	
	 *  Istanzia un oggetto di tipo DataSource relativo all'oggetto DataConnection
	 *
	 * @return ritorna l'istanza dell'oggetto DataSource
	 */
	public DataSource getDataSource(VectorDataSource oVDS){

			return new DSjdbc(oVDS);

	};
	
	

	/**
	 *  Restitusce l'oggetto di tipo java.sql.Connection
	 *
	 * @return oggetto di tipo java.sql.Connection che è presente all'interno della classe DCjdbc
	 */
	public java.sql.Connection getJdbcConnection(){
		return dbc;

	};

	public static String getVersion() {
		return "$Revision: 1.3 $ $Date: 12/12/2008 $";
	}


	/**
	 * Reconnects only when there is no connection or it has been closed, so repeated calls on an
	 * open connection have no further effect.
	 */
	public synchronized void open() throws Exception {
		if ( (dbc == null) || (dbc.isClosed()) )
		{
			if (currentDSInfo == null)		{
				throw new ApplicationException("DCjdbc(): PJDataSourceInfo non definito!");
			}
			
			Class.forName(currentDSInfo.getDriver());
			dbc=DriverManager.getConnection(currentDSInfo.getUrl(), currentDSInfo.getProperties());
			setInfo("Connection " + currentDSInfo.getUrl() + " " + this.isOpen());
		}
		
	}

	public boolean isOpen() throws Exception {
		return  ( (dbc != null) && (!dbc.isClosed()) );
	}

	public Statement createStatement() throws Exception {
		Statement tmps=null;
		
		// Returns null when no connection exists, and the caller must handle that case.
		if (dbc != null) tmps=dbc.createStatement();

		return tmps;
	}


	/**
	 * The connection counts as alive if reading its metadata does not throw. When dbc is null, no
	 * call is made and the result is true.
	 */
	public boolean isAlive() throws Exception {
		boolean z;
		try {
			if (dbc != null) dbc.getMetaData(); 
			z = true;
	    } catch ( Exception e){
	    	e.printStackTrace();
	    	z = false;
	    }
	    
		return z;
		
	}



	public PreparedStatement createPreparedStatement(String cQuery) throws Exception {
		PreparedStatement tmps;
		// With caching on, the same query text always yields the same PreparedStatement object.
		// Callers therefore share its parameters and results, and must not close it themselves.
		if (lCachePSTMT)			
		{
			Object oPSTMT = aPSTMT.get(cQuery);
			if (oPSTMT != null) 
			{
				tmps = (PreparedStatement) oPSTMT;
			} else {
				tmps = dbc.prepareStatement(cQuery,
				                                               ResultSet.TYPE_SCROLL_INSENSITIVE,
				                                               ResultSet.CONCUR_READ_ONLY);
				aPSTMT.put(cQuery, tmps);
			}
		} else {
			tmps = dbc.prepareStatement(cQuery,
		                                               ResultSet.TYPE_SCROLL_INSENSITIVE,
	                                               ResultSet.CONCUR_READ_ONLY);
		}
		return tmps;
	}
	
	/**
	 * Works like createPreparedStatement without requesting a scrollable cursor, and uses the same
	 * cache map.
	 */
	protected PreparedStatement createPreparedStatementNOSCROLL(String cQuery) throws Exception {
		PreparedStatement tmps;
		if (lCachePSTMT) {
			Object oPSTMT = aPSTMT.get(cQuery);
			if (oPSTMT != null) {
				tmps = (PreparedStatement) oPSTMT;
			} else {
				tmps = dbc.prepareStatement(cQuery, ResultSet.TYPE_FORWARD_ONLY);
				aPSTMT.put(cQuery, tmps);
			}
		} else {
			tmps = dbc.prepareStatement(cQuery);
		}
		return tmps;
	}
	
	public void closePreparedStatement(PreparedStatement pstmt) throws Exception {
		// Cached statements stay open because the map still holds them; close() closes them later.
		if ( (pstmt != null) && (!lCachePSTMT)) pstmt.close();

	}

	public void rollback() throws Exception {

		dbc.rollback();
		
	}
	
	public void commit() throws Exception {

		dbc.commit();

	}
	
	public void setAutoCommit(boolean lsac) throws Exception {

		dbc.setAutoCommit(lsac);
		
	}
	
	public boolean isAutoCommit() throws Exception {

		return dbc.getAutoCommit();

	}
	
	
	/**
	 * Closes every cached statement first, ignoring individual failures so that one bad statement
	 * does not stop the rest, and then closes the connection if it is still open.
	 */
	public synchronized void close() throws Exception {
		if (lCachePSTMT) {
			Enumeration ek = aPSTMT.keys();
			while (ek.hasMoreElements()) {
				try {
					((PreparedStatement) aPSTMT.get( ek.nextElement() )).close();
				} catch (Exception e) {
				}
			}
		}
		
		if (isOpen()) dbc.close();

	}


	/**
	 * Valida la connessione a database.
	 * Se la query di validazione fallisce riprova piu di una volta
	 * @return true se la connessione è valida
	 */
	public boolean validateConnection() {
		boolean esito = true;
		// Makes up to three attempts, pausing 10 ms after each failure, including the last one.
		// For example, failing twice and passing on the third try returns true after about 20 ms.
		for (int validationcount = 0; validationcount < VALIDATIONCOUNT; validationcount++)
		{
			esito = InternalValidateConnection();
			if( esito )
				break;
			try
			{
				Thread.sleep( 10 );
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
		return esito;
	}

	private boolean InternalValidateConnection()
	{
		boolean esito = true;
		// Default test query used when no PJDataSourceInfo is set. When one is set, its validation
		// query replaces this, and an empty query skips the test so the connection counts as
		// valid.
		String testSql = "select 1 from dual";
		
		
		if (currentDSInfo != null)
		{
			testSql = currentDSInfo.getValidationQuery();
		}

		if ( !jtstring.Empty(testSql) )
		{
			Statement st=null;
			try {
				 // With no connection, createStatement returns null and execute throws; the
				 // Throwable handler turns that into false.
				 st = createStatement();
				 st.execute( testSql );
			} catch (Throwable e) {
				System.err.println( jtdate.TimeDateS(5)  + 
						" DATABASE - ValidateConnection() - fault " + e.getMessage() );
				esito = false;
			} finally
			{
				if( st != null )
					try
					{
						st.close();
					}
					catch (Throwable e)
					{
						// A failure while closing the statement also marks the connection as not
						// valid.
						esito = false;
					}
			}
		}
		return esito;
	}
	
	public void printInfo()
	{
	   if (dbc != null)
	   {
		try {
			DatabaseMetaData dbmd = dbc.getMetaData();
			System.out.println("=====  Database info =====");
			
			System.out.println("DatabaseProductName: " + dbmd.getDatabaseProductName());
			System.out.println("DatabaseProductVersion: " + dbmd.getDatabaseProductVersion());
			System.out.println("DatabaseMajorVersion: " + dbmd.getDatabaseMajorVersion());
			System.out.println("DatabaseMinorVersion: " + dbmd.getDatabaseMinorVersion());
			
			System.out.println("=====  Driver info =====");
			System.out.println("DriverName: " + dbmd.getDriverName());
			System.out.println("DriverVersion: " + dbmd.getDriverVersion());
			System.out.println("DriverMajorVersion: " + dbmd.getDriverMajorVersion());
			System.out.println("DriverMinorVersion: " + dbmd.getDriverMinorVersion());
			
			System.out.println("=====  JDBC/DB attributes =====");
			
		} catch (SQLException e) {
			System.out.println("errore nella lettua delle informazioni! " + e.getMessage());
			
		}
	   }
		
	}
	
	/**
	 * Returns null when there is no connection. If reading the metadata fails partway, the table
	 * keeps the entries read so far. Each key is the label text including its trailing colon and
	 * space.
	 */
	public Hashtable getInfo()
	{
		Hashtable ht = null;
		
	   if (dbc == null) 
	   {
		   ht = null;
	   } else {
		ht = new Hashtable();
		
		try {
			DatabaseMetaData dbmd = dbc.getMetaData();
			ht.put("DatabaseProductName: ", dbmd.getDatabaseProductName());
			ht.put("DatabaseProductVersion: ", dbmd.getDatabaseProductVersion());
			ht.put("DatabaseMajorVersion: ", new Integer(dbmd.getDatabaseMajorVersion()));
			ht.put("DatabaseMinorVersion: ", new Integer(dbmd.getDatabaseMinorVersion()));
			
			ht.put("DiverName: ", dbmd.getDriverName());
			ht.put("DriverVersion: ", dbmd.getDriverVersion());
			ht.put("DriverMajorVersion: ", new Integer(dbmd.getDriverMajorVersion()));
			ht.put("DriverMinorVersion: ", new Integer(dbmd.getDriverMinorVersion()));
		} catch (SQLException e) {
			System.out.println("errore nella lettua delle informazioni! " + e.getMessage());
			
		}
	   } 
	   
	   return ht;
		
	}
	
}
