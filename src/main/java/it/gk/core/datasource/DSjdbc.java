/*
 * Runs SQL through JDBC and feeds the results into a VectorDataSource (xvds): a query opens one
 * scrollable, updatable result set, its metadata becomes xvds columns, and the row under the
 * cursor is read back as an Object array with calculated columns filled in. setPJBDataSource must
 * run first, because it sets lDS and conDATA, which every other path uses. execute() counts the
 * rows of the stored query, then opens it through one of the query overloads. commit() turns each
 * changed row of xvds into a parameterized insert, update or delete. Every query or execute
 * variant calls close() first, so grs, gstmt and pstmt only ever describe the latest statement.
 */
package it.gk.core.datasource;

import it.gk.core.common.PJBasicType;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;

import java.sql.Connection;

/**
 * Holds at most one open result set at a time; nLastRowUpdated, totRecord, cQuery, oParam,
 * nRecToLoad, xvds and lDS are inherited fields that these methods read and set.
 */
public class DSjdbc extends DataSource {

	private static final long serialVersionUID = -923768153694158893L;

	/**
	 * Raw JDBC connection taken from the DCjdbc of lDS in setPJBDataSource; execute(String),
	 * setMemoIS, setMemoST and the count query in execute() use it directly, so it must be set
	 * before them.
	 */
	private Connection                           conDATA = null;
	/**
	 * Current result set; null means closed, as isClosed reports, and the cursor methods
	 * dereference it with no check, so they need an open query.
	 */
	private java.sql.ResultSet               grs = null;
	/**
	 * Statement behind grs when it came from query(String); close() closes it.
	 */
	private java.sql.Statement       gstmt = null;
	/**
	 * Prepared statement behind grs from query(String,Object[]), or left by
	 * execute(String,Object[]); close() hands it back to DCjdbc closePreparedStatement instead of
	 * closing it here.
	 */
	private java.sql.PreparedStatement     pstmt = null;

	public DSjdbc() {
		super();
	} 
	public DSjdbc(
			final VectorDataSource oxvds) {
		super(oxvds);
	}
	static public String getVersion() {
		return "$Revision: 1.5 $ $Date: 2007/07/13 15:45:12 $";
	}
	/**
	 * Gets the count by jumping to the last row and reading its 1-based number, then puts the
	 * cursor back on the first row, which needs the scrollable statement made in query. Example:
	 * 25 rows gives 25 and leaves the cursor on row 1; with no result set it returns -1.
	 */
	private int internalRowCount() throws Exception {
		int nrows = -1;
		if (grs!=null) {
			grs.last();
			nrows = grs.getRow();
			grs.first();
		}
		return nrows;
	}
	/**
	 * Defines columns only while a result set is open and xvds has none yet, so columns set up
	 * earlier are kept and a second query does not add them twice.
	 */
	public void loadColumns() throws Exception {
		if (grs!=null) {
			if ( this.xvds.getColumnCount()==0 ) {
				int i = 0;
				java.sql.ResultSetMetaData rsmd = grs.getMetaData();
				for (i=1; i<=rsmd.getColumnCount(); i++) {
					 String ColumnID      = rsmd.getColumnName(i);
					 // The match is exact and case-sensitive, so only a column reported as "ROWID"
					 // is left out.
					 if ( ColumnID.equals("ROWID") ) {
						 // ROWID is not loaded as a column
					 }
					 else {
						 int    dtType        = rsmd.getColumnType(i);
		
						 // JDBC type to column type of the VectorDataSource
						 int   cType = 0;
						 // Any JDBC type not listed below, such as TIME, makes the method throw
						 // after earlier columns were already added and with the result set still
						 // open.
						 if ( dtType == java.sql.Types.BIGINT ) cType = PJBasicType.NUMERIC;
						 else if ( dtType == java.sql.Types.NUMERIC || dtType == java.sql.Types.DECIMAL )   cType = PJBasicType.NUMERIC;
						 else if ( dtType == java.sql.Types.BOOLEAN || dtType == java.sql.Types.BIT )   cType = PJBasicType.BOOLEAN;
						 else if ( dtType == java.sql.Types.DATE )      cType = PJBasicType.DATE;
						 else if ( dtType == java.sql.Types.DOUBLE )    cType = PJBasicType.DOUBLE;
						 else if ( dtType == java.sql.Types.FLOAT || dtType == java.sql.Types.REAL )     cType = PJBasicType.FLOAT;
						 else if ( dtType == java.sql.Types.INTEGER || dtType == java.sql.Types.SMALLINT || dtType == java.sql.Types.TINYINT )   cType = PJBasicType.INTEGER;
						 else if ( dtType == java.sql.Types.VARCHAR || dtType == java.sql.Types.LONGVARCHAR || dtType == java.sql.Types.NVARCHAR || dtType == java.sql.Types.LONGNVARCHAR )   cType = PJBasicType.STRING;
						 else if ( dtType == java.sql.Types.CHAR || dtType == java.sql.Types.NCHAR )      cType = PJBasicType.STRING;
						 else if ( dtType == java.sql.Types.TIMESTAMP ) cType = PJBasicType.TIMESTAMP;
						 else if ( dtType == java.sql.Types.BLOB || dtType == java.sql.Types.LONGVARBINARY )      cType = PJBasicType.MEMO;
						 else throw new Exception("loadcolumns tipo colonna " + ColumnID + " non trovato" + dtType);
		
						 // nInt is the digits before the decimal point: precision minus scale,
						 // with a negative scale counted as 0. Example: NUMERIC(10,2) gives nInt 8
						 // and nDec 2, while a BLOB keeps both at 0.
						 int   nInt = 0;
						 int   nDec = 0;
						 if ( dtType != java.sql.Types.BLOB )      {
						   nInt = rsmd.getPrecision(i);
						   nDec = rsmd.getScale(i);
						   if ( nDec<0 ) nDec = 0;
						   nInt = nInt-nDec;
					   }
						 // The width passed is nInt*10, e.g. 80 for the NUMERIC(10,2) case, and i
						 // passes the 1-based metadata position.
						 this.xvds.addColumn(ColumnID,cType,nInt,nDec,ColumnID,1,nInt*10,null,"",i,false,"");
					 }
				}
			}
		}
	}

	/**
	 * Runs a statement on conDATA with a throwaway Statement and keeps the affected count in
	 * nLastRowUpdated; it leaves grs and cQuery alone and returns true whenever it does not throw.
	 */
	public boolean execute(final String cQuery) throws Exception {
		boolean esito = true;
		nLastRowUpdated = -1;
		java.sql.Statement stmt = null; 
		try {
		  stmt = this.conDATA.createStatement();
		  nLastRowUpdated = stmt.executeUpdate( cQuery );
		}
		catch ( java.sql.SQLException ex ) { 
			// A failed statement leaves the count at -1 before the SQLException goes out wrapped.
			nLastRowUpdated = -1;
			throw new Exception (ex);
		}
		finally {
			// Runs on success and failure alike, so the throwaway statement is never left open.
			if (stmt!=null) stmt.close();
		}
		return esito;
	}
	public boolean isClosed() {
		return ( grs == null );
	}
	/**
	 * Stores the text in cQuery so execute() can rerun it, then opens it scroll-sensitive and
	 * updatable so internalRowCount, absolute and previous can move freely.
	 */
	public boolean query( final String cQuery) throws Exception {
		boolean esito = true;
		this.cQuery = cQuery;
		close();
		try {
		  gstmt						= this.conDATA.createStatement(java.sql.ResultSet.TYPE_SCROLL_SENSITIVE
		                                                             ,java.sql.ResultSet.CONCUR_UPDATABLE);
		  // limitRecords() of -1 means no cap; any other value is handed to setMaxRows.
		  if (this.limitRecords() != -1) gstmt.setMaxRows( this.limitRecords() );
		  grs 						= gstmt.executeQuery( cQuery );
		}
		catch ( java.sql.SQLException ex ) { 
			// Wraps the driver error with the query text; column loading below only runs on
			// success.
			throw new it.gk.core.exception.ApplicationException("query "+cQuery+": "+ex.getMessage(),ex);
		}
		loadColumns();
		return esito;
	}
	/**
	 * Binds each element of vv with setObject in array order at 1-based positions, so vv must be
	 * non-null and have one value per placeholder.
	 */
	public boolean query( final String cQuery, Object[] vv) throws Exception {
		boolean esito = true;
		this.cQuery = cQuery;
		close();
		try {
  		// The statement comes from the DCjdbc of lDS, not from conDATA, and stays in the pstmt
  		// field as the source of grs until close().
  		this.pstmt =((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).createPreparedStatement(cQuery);
		  if (this.limitRecords() != -1) {
		    this.pstmt.setMaxRows( this.limitRecords() );
		  }
  		for (int i=0;i<vv.length;i++) {
  			this.pstmt.setObject(i+1,vv[i]);
  		}
  		grs	= this.pstmt.executeQuery();
		}
		catch ( java.sql.SQLException ex ) { 
			throw new it.gk.core.exception.ApplicationException("query "+cQuery+": "+ex.getMessage(),ex);
		}
		loadColumns();
		return esito;
	}
	/**
	 * Runs a parameterized update and binds each value with the JDBC setter for its class;
	 * lastobject keeps the value being bound so a failure message names it.
	 */
	public boolean execute(final String cQuery, Object[] vv ) throws Exception {
		boolean esito = true;
		this.cQuery = cQuery;
  	Object lastobject = null;
		// close() at the start discards any open result set, so after this call isClosed reports
		// true.
		close();
		try {
		  this.pstmt =((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).createPreparedStatement(cQuery);
  		for (int i=0;i<vv.length;i++) {
  			lastobject = vv[i];
  			// java.sql.Date is tested before java.util.Date because it is a subclass of it and
  			// would otherwise be converted again.
  			if ( lastobject instanceof java.math.BigDecimal ) {
  		    this.pstmt.setBigDecimal(i+1,(java.math.BigDecimal)lastobject);
  			}
  			else if ( lastobject instanceof Integer ) {
  		    this.pstmt.setInt(i+1,((Integer)lastobject).intValue());
  			}
  			else if ( lastobject instanceof Double ) {
  		    this.pstmt.setDouble(i+1,((Double)lastobject).doubleValue());
  			}
  			else if ( lastobject instanceof Long ) {
  		    this.pstmt.setLong(i+1,((Long)lastobject).longValue());
  			}
  			else if ( lastobject instanceof Float ) {
  		    this.pstmt.setFloat(i+1,((Float)lastobject).floatValue());
  			}
  			else if ( lastobject instanceof String ) {
  		    this.pstmt.setString(i+1,((String)lastobject));
  			}
  			else if ( lastobject instanceof Boolean ) {
  		    this.pstmt.setBoolean(i+1,((Boolean)lastobject).booleanValue());
  			}
  			else if ( lastobject instanceof java.sql.Date ) {
  		    this.pstmt.setDate(i+1,(java.sql.Date)lastobject);
  			}
  			else if ( lastobject instanceof java.util.Date ) {
  		    java.sql.Date data=new java.sql.Date(((java.util.Date)lastobject).getTime());
  		    this.pstmt.setDate(i+1,data);
  			}
  			else if ( lastobject instanceof java.sql.Timestamp ) {
  				this.pstmt.setTimestamp(i+1,(java.sql.Timestamp)lastobject);
  			}
  			else if ( lastobject instanceof java.io.InputStream ) {
  		    // The length passed is available() at bind time, so the stream is only read for the
  		    // bytes it reports as ready.
  		    this.pstmt.setBinaryStream(i+1,(java.io.InputStream)lastobject,((java.io.InputStream)lastobject).available());
  			}
  			else if ( lastobject instanceof StringBuffer ) {
  		    // The StringBuffer text is turned into bytes with the platform default charset and
  		    // bound as a binary stream of exactly that many bytes.
  		    this.pstmt.setBinaryStream(i+1,new java.io.ByteArrayInputStream(((StringBuffer)lastobject).toString().getBytes()),((StringBuffer)lastobject).toString().getBytes().length);
  			}
  			else {
        this.pstmt.setObject(i+1,lastobject);
        }
  		}
  		// pstmt stays open after this update and is only released by the next close().
  		nLastRowUpdated = this.pstmt.executeUpdate();
  		return esito;
		}
		catch ( java.sql.SQLException ex ) { 
			nLastRowUpdated = -1;
			throw new it.gk.core.exception.ApplicationException("execute "+cQuery+" [lastobject: "+lastobject+"] : "+ex.getMessage(),ex);
		}
	}
	/**
	 * Calls a stored procedure through prepareCall on the JDBC connection of lDS, binding values
	 * the same way as execute(String,Object[]); the callable statement is local and is always
	 * closed in the finally block.
	 */
	public boolean executeStoredProcedure(final String cQuery, Object[] vv ) throws Exception {
		boolean esito = true;
		this.cQuery = cQuery;
  	Object lastobject = null;
		close();
		java.sql.CallableStatement pstmt = null;
		try {
		  pstmt =((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).getJdbcConnection().prepareCall(cQuery);
  		for (int i=0;i<vv.length;i++) {
  			lastobject = vv[i];
  			if ( lastobject instanceof java.math.BigDecimal ) {
  		    pstmt.setBigDecimal(i+1,(java.math.BigDecimal)lastobject);
  			}
  			else if ( lastobject instanceof Integer ) {
  		    pstmt.setInt(i+1,((Integer)lastobject).intValue());
  			}
  			else if ( lastobject instanceof Double ) {
  		    pstmt.setDouble(i+1,((Double)lastobject).doubleValue());
  			}
  			else if ( lastobject instanceof Long ) {
  		    pstmt.setLong(i+1,((Long)lastobject).longValue());
  			}
  			else if ( lastobject instanceof Float ) {
  		    pstmt.setFloat(i+1,((Float)lastobject).floatValue());
  			}
  			else if ( lastobject instanceof String ) {
  		    pstmt.setString(i+1,((String)lastobject));
  			}
  			else if ( lastobject instanceof Boolean ) {
  		    pstmt.setBoolean(i+1,((Boolean)lastobject).booleanValue());
  			}
  			else if ( lastobject instanceof java.sql.Date ) {
  		    pstmt.setDate(i+1,(java.sql.Date)lastobject);
  			}
  			else if ( lastobject instanceof java.util.Date ) {
  		    java.sql.Date data=new java.sql.Date(((java.util.Date)lastobject).getTime());
  		    pstmt.setDate(i+1,data);
  			}
  			else if ( lastobject instanceof java.sql.Timestamp ) {
  		    pstmt.setTimestamp(i+1,(java.sql.Timestamp)lastobject);	
  			}
  			else if ( lastobject instanceof java.io.InputStream ) {
  		    pstmt.setBinaryStream(i+1,(java.io.InputStream)lastobject,((java.io.InputStream)lastobject).available());
  			}
  			else if ( lastobject instanceof StringBuffer ) {
  		    pstmt.setBinaryStream(i+1,new java.io.ByteArrayInputStream(((StringBuffer)lastobject).toString().getBytes()),((StringBuffer)lastobject).toString().getBytes().length);
  			}
  			else pstmt.setObject(i+1,lastobject);
  		}
  		// The procedure's affected count goes into nLastRowUpdated, and a failure sets it back to
  		// -1.
  		nLastRowUpdated = pstmt.executeUpdate();
		}
		catch ( java.sql.SQLException ex ) { 
			nLastRowUpdated = -1;
			throw new it.gk.core.exception.ApplicationException("execute "+cQuery+" [lastobject: "+lastobject+"] : "+ex.getMessage(),ex);
		}
		finally {
			if (pstmt!=null) pstmt.close();
		}
		loadColumns();
		return esito;
	}
	/**
	 * Returns the count of the last update-style call, or -1 after one that failed.
	 */
	public int getRowUpdated() {
		return nLastRowUpdated;
	}
	/**
	 * Must be called before anything else: it binds lDS, takes its JDBC connection as conDATA,
	 * clears that connection's warnings and closes any result set left from earlier.
	 */
	public void setPJBDataSource(
			final it.gk.core.datasource.PJDataSource pjDataSource) throws Exception {
		this.lDS                = pjDataSource;
		this.conDATA =
		((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).getJdbcConnection();
		conDATA.clearWarnings();
		close();
	}
	/**
	 * Returns the total worked out by execute(), not a live count of grs.
	 */
	public int getRowCount() {
		return totRecord;
	}
	/**
	 * Reads one LOB value as bytes, using only the first row matched; the condition gets " WHERE "
	 * in front only when jtstring.Empty reports it non-empty.
	 */
	public byte[] getMemoIS(
			final String cFieldName, 
			final String cDBName,
			String cCondition) throws Exception  {
		byte[] ba = null;
		String cCond = "";
		if ( !jtstring.Empty(cCondition) ) {
			cCond = " WHERE " + cCondition; 
		}
		java.sql.Statement lst = null;
		java.sql.ResultSet tRs = null;
		try { 
		  lst = ((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).createStatement();
		  tRs = lst.executeQuery(
			      	"SELECT ROWID," + cFieldName + ",GETLOBSIZE("+cFieldName+") AS PJSIZE_B FROM " + cDBName + " " + cCond
			                           );
			if ( 
					tRs.next() 
					) {
				// The size comes from the PJSIZE_B alias in the SELECT; a size of 0 or less, or no
				// row at all, makes the method return null.
				int len = tRs.getInt("PJSIZE_B");
				if ( len > 0 ) {
					// Blob positions are 1-based, so this copies bytes 1 through len.
					ba = tRs.getBlob(cFieldName).getBytes(1,len);
				}
			}
		}
		finally {
			if (tRs!=null) tRs.close();
			if (lst!=null) lst.close();
		}
		return ba;
	}
	/**
	 * Writes len bytes from bs into the field of the rows matched by the condition with a
	 * one-placeholder UPDATE, keeps the affected count in nLastRowUpdated and returns true when
	 * nothing throws.
	 */
	public boolean setMemoIS(
			final String cFieldName, 
			final String cDBName,
			String cCondition, 
			final java.io.InputStream bs
			, final int len
			) throws Exception  {
		boolean esito = true;
		String cCond = "";
		if ( !jtstring.Empty(cCondition) ) {
			cCond = " WHERE " + cCondition; 
		}
		String cQuery = "UPDATE " + cDBName + " SET " + cFieldName + " = ?"+cCond;
		java.sql.PreparedStatement ppStmt = null;
		try {
			ppStmt = this.conDATA.prepareStatement(cQuery);
			ppStmt.setBinaryStream(1,bs,len);
			nLastRowUpdated = ppStmt.executeUpdate();
		}
		finally {
			if (ppStmt!=null) ppStmt.close();
		}
		return esito; 
	}
	/**
	 * Decodes the bytes from getMemoIS with the platform default charset; no row or an empty LOB
	 * gives an empty string.
	 */
	public String getMemoST(
			final String cFieldName, 
			final String cDBName
			, String cCondition

			) throws Exception  {
		byte[] buff = this.getMemoIS(cFieldName,cDBName,cCondition);
		return buff==null?new String():new String(buff);
	}
	/**
	 * Encodes the text with the platform default charset and stores it as a binary stream; unlike
	 * setMemoIS it does not record the affected count.
	 */
	public boolean setMemoST(
			final String cFieldName          ,
			final String cDBName             ,
			String cCondition         ,
			final String bs) throws Exception  {
		boolean esito = true;
		String cCond = "";
		if ( !jtstring.Empty(cCondition) ) {
			cCond = " WHERE " + cCondition; 
		}
		String cQuery = "UPDATE " + cDBName + " SET " + cFieldName + " = ?"+cCond;
		java.sql.PreparedStatement ppStmt = null;
		try {
			ppStmt = this.conDATA.prepareStatement(cQuery);
			ppStmt.setBinaryStream(1,new java.io.ByteArrayInputStream(bs.getBytes()),bs.getBytes().length);
			ppStmt.executeUpdate();
		}
		finally {
			if (ppStmt!=null) ppStmt.close();
		}
		return esito; 
	}
	/**
	 * Reruns the stored cQuery, with oParam if set: first it finds totRecord, then it opens the
	 * result set. Without a stored query it returns false and leaves xvds marked as not executed.
	 */
	public boolean execute() throws Exception {
		boolean esito = false;
		this.close();
		xvds.setSqlExecuted ( false );
		if ( !jtstring.Empty(this.cQuery) ) {
			totRecord = 0;
			// nRecToLoad of -1 puts off counting: totRecord stays -1 and is worked out later from
			// the open result set.
			if (this.nRecToLoad==-1) {
				totRecord     = -1;
			}
			else if (oParam==null) {
				java.sql.Statement lst = null;
				java.sql.ResultSet tRs = null;
				try {
				  lst = this.conDATA.createStatement();
				  // Counts by wrapping the query as a subquery, e.g. "SELECT * FROM T" becomes
				  // "SELECT COUNT(*) AS ROWCNT FROM (SELECT * FROM T)", so cQuery must be valid in
				  // that position.
				  tRs = lst.executeQuery( "SELECT COUNT(*) AS ROWCNT FROM (" + this.cQuery + ")" );
					if (tRs.next()) {
						totRecord     = tRs.getInt("ROWCNT");
					}
				}
				finally {
					if (tRs!=null) tRs.close();
					if (lst!=null) lst.close();
				}
			}
			else {
				java.sql.PreparedStatement lst = null;
				java.sql.ResultSet tRs = null;
				try {
  				// The same wrapping with oParam bound in order, since the subquery keeps the
  				// original placeholders.
  				lst = this.conDATA.prepareStatement("SELECT COUNT(*) AS ROWCNT FROM (" + this.cQuery + ")");
  				for (int i=0;i<this.oParam.length;i++) {
  					lst.setObject(i+1,this.oParam[i]);
  				}
					tRs = lst.executeQuery( );
					if (tRs.next()) {
						totRecord     = tRs.getInt("ROWCNT");
					}
				}
				finally {
					if (tRs!=null) tRs.close();
					if (lst!=null) lst.close();
				}
			}
			// The real query is opened only when rows exist, the count was put off, or xvds has no
			// columns yet; a zero count with known columns leaves grs null and still returns true.
			if (totRecord > 0 || totRecord == -1 || xvds.getColumnCount()==0 ) {
	      if (oParam!=null) {
          esito = this.query(this.cQuery,this.oParam);
          if (!esito) this.totRecord = 0;
        }
        else {
          esito = this.query(this.cQuery);
          if (!esito) this.totRecord = 0;
        }
			}
			else esito = true;
			// A count that was put off is resolved by scrolling; totRecordReal keeps the total,
			// and xvds loses its rows and is marked executed.
			if (totRecord==-1) this.totRecord = this.internalRowCount();
			totRecordReal = totRecord;
			xvds.clearRows();
			xvds.setSqlExecuted ( true );
		}
		return esito;
	}
	/**
	 * Reads the row under the cursor by column ID in xvds order, loading columns first if there
	 * are none. The array has two extra slots at the end: getRow() at index ncolumn and 0 at index
	 * ncolumn+1.
	 */
	public Object[] getColumnValues() throws Exception {

		int nColCalc = 0;
		int ncolumn = xvds.getColumnCount();
		if ( ncolumn == 0 ) {
			this.loadColumns();
			ncolumn = xvds.getColumnCount();
		}
		Object[] OColumn = new Object[ncolumn+2];

		for (int i=0;i<ncolumn;i++) {

			int type = xvds.getColumnType(i);
			
			boolean lCalcDataCol = false;
			if ( xvds.getColumnCalcData(i)!=null ) lCalcDataCol = true;
			if ( lCalcDataCol ) {
				nColCalc++;
			}
			// Any failed read is swallowed and leaves its slot null; this includes SQL NULL in
			// DATE, TIMESTAMP or MEMO columns, which are dereferenced. Primitive getters give 0 or
			// false for SQL NULL.
			try {
					 if ( type==PJBasicType.STRING || type==PJBasicType.CHAR ) {
						 // A SQL NULL string becomes "" and any other value loses its trailing
						 // spaces through jtstring.rtrim.
						 String oo = grs.getString(xvds.getColumnID(i));
						 if ( oo==null ) OColumn[i] = "";
						 else OColumn[i] = jtstring.rtrim(oo.toString());
					 }
					 else if ( type==PJBasicType.DATE )
						 OColumn[i] = new java.sql.Date(grs.getDate(xvds.getColumnID(i)).getTime());
					 else if ( type==PJBasicType.MEMO )
						 {
						 // Copies the BLOB one byte at a time into an array; a read error is
						 // printed and leaves the slot null, and the stream is closed either way.
						 java.io.InputStream stream = grs.getBlob(xvds.getColumnID(i)).getBinaryStream();
							 try {
								 java.io.ByteArrayOutputStream sb = new java.io.ByteArrayOutputStream();
								 while (true) {
									 int read = stream.read();
									 if (read == -1) {
										 break;
									 }
									 sb.write(read);
								 }
								 OColumn[i] = sb.toByteArray();
							 } catch (Exception e) {
								 e.printStackTrace();
							 } finally {
								 stream.close();
							 }
						 }
					 else if ( type==PJBasicType.INTEGER )
						 OColumn[i] = new Integer(grs.getInt(xvds.getColumnID(i)));
					 else if ( type==PJBasicType.DOUBLE )
						 OColumn[i] = new Double(grs.getDouble(xvds.getColumnID(i)));
					 else if ( type==PJBasicType.LONG )
						 OColumn[i] = new Long(grs.getLong(xvds.getColumnID(i)));
					 else if ( type==PJBasicType.FLOAT )
						 OColumn[i] = new Float(grs.getFloat(xvds.getColumnID(i)));
					 else if ( type==PJBasicType.NUMERIC || type==PJBasicType.CURRENCY || type==PJBasicType.PERCENT )
						 OColumn[i] = grs.getBigDecimal(xvds.getColumnID(i));
					 else if ( type==PJBasicType.BOOLEAN )
						 OColumn[i] = new Boolean(grs.getBoolean(xvds.getColumnID(i)));
					 else if ( type==PJBasicType.TIMESTAMP )
						 OColumn[i] = new java.sql.Timestamp(grs.getTimestamp(xvds.getColumnID(i)).getTime());
					 else 
						 OColumn[i] = grs.getObject(xvds.getColumnID(i));
			}
			catch (Exception  e) {
				// a column that cannot be read is left null
			}
		}
		// Calculated columns are computed against a RecordDataSource over the raw values. Every
		// result is gathered first and written back in a second pass, so every calculation sees
		// raw values. Example: with columns A, B(calc) and C(calc), OColumnCalc[0] is B's result
		// and [1] is C's, and they go back into slots 1 and 2.
		if ( nColCalc>0 ) {
			RecordDataSource RDS = new RecordDataSource(xvds);
			RDS.setRecordValues(OColumn);
			Object[] OColumnCalc = new Object[nColCalc+1];
			int nColCalcPos = 0;
			for (int i=0;i<ncolumn;i++) {
				if ( xvds.getColumnCalcData(i)!=null ) {
					DefaultCalcData oriCalcData = xvds.getColumnCalcData(i);
					// The column's shared calc object is reset before each row so no earlier row's
					// result carries over.
					oriCalcData.setReturnValue(null);
					oriCalcData.setReturnValueForExport(null);
					oriCalcData.CalcData( RDS );
					// A fresh DefaultCalcData holds a copy of the results, so the shared calc
					// object can be reused for the next row without changing this array.
					DefaultCalcData fxxCalcData = new DefaultCalcData();
					fxxCalcData.setReturnValue(            oriCalcData.getReturnValue()            );
					fxxCalcData.setReturnValueForExport(   oriCalcData.getReturnValueForExport()   );
					OColumnCalc[nColCalcPos] = fxxCalcData;
					nColCalcPos++;
				}
			}
			nColCalcPos=0;
			for (int i=0;i<ncolumn;i++) {
				if ( this.xvds.getColumnCalcData(i)!=null ) {

					OColumn[i] = OColumnCalc[nColCalcPos];
					nColCalcPos++;
				}
			}
		}
		// getRow() already adds one to the JDBC row number, so the first row stores 2 here.
		OColumn[ncolumn]   = new Integer(this.getRow());
		OColumn[ncolumn+1] = new Integer(0);
		return OColumn;
	}
	/**
	 * The cursor methods below pass straight through to grs and need an open query.
	 */
	public boolean first() throws Exception { 
		return grs.first();
	}
	public boolean last() throws Exception { 
		return grs.last();
	}
	public boolean isBof( ) throws Exception { 
		return grs.isFirst();
	}
	public boolean isEof( ) throws Exception { 
		return grs.isLast();
	}
	/**
	 * Adds one to the JDBC 1-based row: the first row gives 2, and no current row (JDBC 0) gives
	 * 1.
	 */
	public int getRow()  throws Exception { 
		return grs.getRow()+1;
	}
	public boolean absolute(int pos) throws Exception { 
		return grs.absolute(pos);
	}
    public boolean previous() throws Exception { 
    	return grs.previous();
	}
	/**
	 * Moves to pos, then one row back, so pos 5 ends on row 4; it returns false if pos cannot be
	 * reached.
	 */
	public boolean previous(int pos) throws Exception { 
		boolean rit = absolute(pos);
		if ( rit )
			rit = previous();
		return rit;
	}
	/**
	 * Moves to pos, then one row forward, so pos 5 ends on row 6.
	 */
	public boolean next(int pos) throws Exception { 
		boolean rit = absolute(pos);
		if ( rit )
			rit = next();
		return rit;
	}
	public boolean next() throws Exception { 
		return grs.next();
	}
	/**
	 * Closes the result set, then the plain statement, then gives the prepared statement back to
	 * DCjdbc. The finally block clears all three fields even if one close throws, so isClosed
	 * reports true afterwards.
	 */
	public void close() throws Exception {
		try {
			if (grs!=null) grs.close();
			if (gstmt!=null) gstmt.close();
			if (pstmt!=null) {
				((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).closePreparedStatement(pstmt);
			}
		}
		finally {
			grs = null;
			gstmt = null;
			pstmt = null;
		}
	}
	/**
	 * Builds a WHERE clause from the ';'-separated key fields of xvds, with values written into
	 * the SQL text. Strings go through jtstring.Dupx with a single quote and are quoted, dates
	 * become quoted "aaaammgg" text, and other values are joined as they are. Example: key
	 * "ID;CODE" gives " where  ID=5 and CODE='X'".
	 */
	private    String generateWhereClause(
			final int row
			) 
		                    throws Exception {
			String cSql = "";
			checkTableKey();
			     String cCampiWhere = this.xvds.getTableKey();
					if ( jtstring.Empty(cCampiWhere ) ) throw new it.gk.core.exception.ApplicationException("commitData() - setTableKey necessaria, deve essere definita la chiave, indica i campi chiave separati dal ';' !");
					cSql +=  " where ";
					int ncntfld = 0;
					java.util.StringTokenizer tok = new java.util.StringTokenizer(cCampiWhere,";");
					int tottok = tok.countTokens();
					for (int i=0;i<tottok;i++) {
						java.lang.String cFieldName = tok.nextToken();
						     if( !jtstring.Empty( cFieldName ) ) {
						     	 cFieldName = cFieldName.trim(); 
						     	 int nType = this.xvds.getColumnType(cFieldName);
						     	 if ( ncntfld>0 ) cSql+= " and ";
						     	 else cSql+= " ";
						     	 cSql+= cFieldName +"="; 
										if( nType == PJBasicType.STRING ) {
						     		cSql+= "'" + jtstring.Dupx(this.xvds.getValueAt(row, cFieldName).toString(),"'") + "'";
						     	}
										else if( nType == PJBasicType.DATE ) {
						     		cSql+= "'" + jtdate.DtoS(this.xvds.getValueAt(row, cFieldName),"aaaammgg") + "'";
										}
										else cSql+= this.xvds.getValueAt(row, cFieldName);
										ncntfld++;
						     }
					}
					return cSql;
		                    }

	/**
	 * Same key walk, but each field gets "=?" and its value is added to params in key order, so
	 * params must already hold the SET values that come before it in the statement.
	 */
	private    String generateWhereClause(
			final int row,
			final java.util.List params
			) 
		                    throws Exception {
			String cSql = "";
			checkTableKey();
			     String cCampiWhere = this.xvds.getTableKey();
					if ( jtstring.Empty(cCampiWhere ) ) throw new it.gk.core.exception.ApplicationException("commitData() - setTableKey necessaria, deve essere definita la chiave, indica i campi chiave separati dal ';' !");
					cSql +=  " where ";
					int ncntfld = 0;
					java.util.StringTokenizer tok = new java.util.StringTokenizer(cCampiWhere,";");
					int tottok = tok.countTokens();
					for (int i=0;i<tottok;i++) {
						java.lang.String cFieldName = tok.nextToken();
						     if( !jtstring.Empty( cFieldName ) ) {
						     	 cFieldName = cFieldName.trim(); 
						     	 int nType = this.xvds.getColumnType(cFieldName);
						     	 if ( ncntfld>0 ) cSql+= " and ";
						     	 else cSql+= " ";
						     	 cSql+= cFieldName +"=?"; 
										if( nType == PJBasicType.STRING ) {
						     		params.add(this.xvds.getValueAt(row, cFieldName).toString());
						     	}
										else if( nType == PJBasicType.DATE ) {
						     		params.add(jtdate.DtoS(this.xvds.getValueAt(row, cFieldName),"aaaammgg"));
										}
										else params.add(this.xvds.getValueAt(row, cFieldName));
										ncntfld++;
						     }
					}
					return cSql;
		                    }

	/**
	 * Writes each changed row of xvds to the named table, one prepared statement per row, and
	 * returns the sum of the affected counts. If a statement throws, the rows written before it
	 * stay written, and no record is packed or reset.
	 */
	public int commit() throws Exception {
		int nrec = 0;
		     String cNomeTab = this.xvds.getTableName();
				if ( jtstring.Empty(cNomeTab) ) throw new it.gk.core.exception.ApplicationException("Errore non definito il nome della tabella ne VDS usare setTableName(<nome>)");
				for (int row=0;row<this.xvds.getRowCount();row++) {
		     String cSql = "";
		     java.util.List params = new java.util.ArrayList();
					if ( this.xvds.getRecordStatus(row) == VectorDataSource.RECORD_NOTMODIFIED ) {
						// unchanged record, nothing to write
					}
					else if( this.xvds.getRecordStatus(row)==VectorDataSource.RECORD_DELETED ) {
						// Deleted rows are matched only by the key fields from
						// generateWhereClause.
						cSql  = "delete from " + cNomeTab + " " + generateWhereClause( row, params );
					}
					else if( this.xvds.getRecordStatus(row)==VectorDataSource.RECORD_UPDATED ) {
						// Columns that are ignored or null are left out of the SET list. Example:
						// columns ID and NAME, key ID, row (7,"A") gives "update T set ID=?,NAME=?
						// where  ID=?" with params [7,"A",7].
						cSql  = "update " + cNomeTab + " set ";
						for (int col=0;col<this.xvds.getColumnCount();col++) {
						     String cNomeField = this.xvds.getColumnID(col);
						     Object value = this.xvds.getValueAt(row,cNomeField);
						     if ( !this.isFieldIgnored(cNomeField) && value != null) {
						     	 int nType = this.xvds.getColumnType(col);
						     	 // The " set " ending marks the first assignment, so commas only
						     	 // go between items.
						     	 if ( !cSql.endsWith(" set ") ) cSql  += ",";
						     	 cSql  += cNomeField + "=";
				  			// String and timestamp values are bound as text, and dates as
				  			// "aaaammgg" text.
				  			if( nType == PJBasicType.STRING || nType == PJBasicType.TIMESTAMP) {
										cSql  += "?";
										params.add(value.toString());
						     	}
				  			else if( nType == PJBasicType.DATE ) {
										cSql  += "?";
										params.add(jtdate.DtoS(value,"aaaammgg"));
				  			}
				  			else {
										cSql  += "?";
										params.add(value);
				  			}
						     }
						}
						cSql  += generateWhereClause(row, params);
					}
					else if( this.xvds.getRecordStatus(row)==VectorDataSource.RECORD_APPENDED 
							|| this.xvds.getRecordStatus(row)==VectorDataSource.RECORD_INSERTED
					) {
						// The column list and the VALUES list use the same filter in the same
						// order, so each name lines up with its placeholder.
						cSql  = "insert into " + cNomeTab + " (";
						for (int col=0;col<this.xvds.getColumnCount();col++) {
						     String cNomeField = this.xvds.getColumnID(col);
						     if ( !this.isFieldIgnored(cNomeField) && this.xvds.getValueAt(row,cNomeField) != null) {
								if ( !cSql.endsWith("(") ) cSql  += ",";
										cSql  += cNomeField;
						     }
						}
						cSql  += ") VALUES (";
						for (int col=0;col<this.xvds.getColumnCount();col++) {
						     String cNomeField = this.xvds.getColumnID(col);
						     Object value = this.xvds.getValueAt(row,cNomeField);
						     if ( !this.isFieldIgnored(cNomeField) && value != null) {
						     	 int nType = this.xvds.getColumnType(col);
						     	 if ( !cSql.endsWith("(") ) cSql  += ",";
				  			if( nType == PJBasicType.STRING || nType == PJBasicType.TIMESTAMP
				  			) {
										cSql  += "?";
										params.add(value.toString());
						     	}
				  			else if( nType == PJBasicType.DATE ) {
										cSql  += "?";
										params.add(jtdate.DtoS(value,"aaaammgg"));
						     	}
				  			else {
										cSql  += "?";
										params.add(value);
				  			}
						     }
						}
						cSql  += ")";
					}
					// A status not handled above leaves cSql empty and the row is skipped.
					if ( !jtstring.Empty(cSql) ) {
					    java.sql.PreparedStatement lst = null;
					    try { 
					    	lst = ((it.gk.core.datasource.DCjdbc)this.lDS.getDsConnection()).getJdbcConnection().prepareStatement(cSql);
					    	for (int i=0;i<params.size();i++) {
					    		lst.setObject(i+1,params.get(i));
					    	}
					    	// Each statement runs on the JDBC connection of lDS and is closed in
					    	// the finally block, even on failure.
					    	nrec += lst.executeUpdate();
					    }
					    finally {
					    	if (lst!=null) lst.close();
					    }
					}
		}
		// Only after every row is written are the records packed and every remaining status reset.
		this.xvds.packRecords();
		for (int row=0;row<this.xvds.getRowCount();row++) {
			this.xvds.resetRecordStatus(row);
		}
		return nrec;
	}
  /**
   * Releases any open result set and statements when the object is garbage collected.
   */
  protected void finalize () throws Throwable {
    this.close();
  }
}
