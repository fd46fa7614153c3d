/*
 * Base data source behind a VectorDataSource. It holds the query, its parameters, the paging
 * settings and the bound vector, and loads records from a cursor into the vector's row window. The
 * cursor and query methods return neutral defaults at this level. fillRecordPage drives them to
 * page forward and backward, trims the window at its size limit and fires start, end and
 * page-change events on the vector. getRealRecNo maps a visible row back to a cursor position, so
 * that paging can continue from any row on screen.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.events.VDSEEvent;
import it.gk.core.exception.ApplicationException;

import java.awt.event.KeyEvent;
import java.io.InputStream;
import java.io.Serializable;

public class DataSource implements Serializable 
{ 
	private static final long serialVersionUID = -6207148076367770540L;
	protected String			cTableName = "";
	protected VectorDataSource xvds = null;
	protected String			cQuery = null;
	protected String            cFilterCond = null;
	protected int				nDSType = 0;
	protected int				dataPageSize = 100;
	protected int				nPageSkip = 20;
	/**
	 * Window size in rows; fillNextRecord(int) overwrites it before paging.
	 */
	protected int				nRecToLoad = 200;
	protected PJDataSource      lDS = null;
	protected int               totRecord = 0;
	protected int               totRecordReal = 0;
	protected int               nLimitRecord = -1;
	/**
	 * When true the source is XML: paging reloads only on HOME, and records are filled through
	 * setXmlColumnValues instead of being appended.
	 */
	protected boolean           lTypeXML = false;
	protected int				nRecToLoadXML = -1;
	protected int				nLastRowUpdated = 0;
    /**
     * Parameters for the query; setSelect(String) resets them to null.
     */
    protected Object[]			oParam = null;
    protected int   			nLogica = 1; //logica di caricamento delle pagine: 1 o 2
	/**
	 * Column names matched case-insensitively by isFieldIgnored. The array is empty by default, so
	 * no field is ignored.
	 */
	String[] 					aFielsIgnore={};
	
	public DataSource() 
	{ 
		super(); 
	
	}
		
	public DataSource(VectorDataSource vds)
	{
		super();
		
		nRecToLoad = 200;
		
		this.xvds = vds;
		
	}

	public static String getVersion() {
		return "$Revision: 1.7 $ $Date: 2007/07/20 07:31:02 $";
	}
    
	public void setFilter(String cFilter)
	{
		cFilterCond = cFilter;
	}
	public void setVDS(VectorDataSource vds)
	{
		xvds = vds;
	}
	
	/**
	 * Accepts every record here; addRecordValues and insertRecordValues skip any record it
	 * rejects.
	 */
	public boolean isFilterCondition(Object[] oValues)
	{
		return true;
	}
	
	
	/**
	 * Asks the page-change listeners whether the move may go ahead. If no event comes back, the
	 * move is allowed.
	 */
	private boolean canContinue(int nType)
	{
		boolean rit=true;
		
		VDSEEvent eEsito = xvds.firePageChange( nType );
		
		if (eEsito != null)
		{
			rit = eEsito.getReturnValue();
		}
		
		return rit;
		
	}
	
	
	public void setRecordToLoad(int nRTL)
	{
	   nRecToLoad = nRTL;
	}

	/**
	 * Verify if attribute is disable
	 * @param cField
	 * @return boolean
	 */	
	public boolean isFieldIgnored(String cField) throws Exception {
		boolean lrit=false;

	   for (int i=0;i<aFielsIgnore.length;i++) {
		lrit=(aFielsIgnore[i]).equalsIgnoreCase(cField);
	      if (lrit) {
	        break;
	      }
	   }
	   return lrit;
	}

	
	public int getRecordToLoad()
	{
	   return nRecToLoad;
	}
	
	/**
	 * Replacing the query also clears any parameters set with the two-argument form.
	 */
	public void setSelect(String xQuery)
	{
		cQuery = xQuery;
		oParam = null;
	}
	
	
	/**
	 * The table key is a semicolon-separated list of column IDs, for example "ID;CODE". Each ID
	 * must be a column of the VectorDataSource, or an ApplicationException names the first missing
	 * one. An empty key passes.
	 */
	protected void checkTableKey() throws Exception
	{
		String keys = xvds.getTableKey();
		if ( ! jtstring.Empty(keys) )
		{
			String[] akeys = keys.split(";");
			for (int i=0; i<akeys.length; i++)
			{
				if ( xvds.getColumnByID ( akeys[i] ) == -1)
				{
					throw new ApplicationException("problema TableKey; colonna " + akeys[i] +" non presente nel VectorDataSource!");
				}
			}
		}
		
		
	}
	
	public String getSelect()
	{
		return cQuery;
	}
	
	public void setSelect(String xQuery, Object[] oParam) throws Exception
	{
	 	this.cQuery = xQuery;
	 	this.oParam = oParam;
	}

	/**
	 * A source counts as in memory when there is no query to run, it is XML, or it is closed. HOME
	 * then leaves the rows already present untouched.
	 */
	public boolean isMemoryDS()
	{
	 	return (jtstring.Empty(cQuery) || lTypeXML || (isClosed()));
	}
	

	

	/**
	 * A row with exactly two cells beyond the column count carries its record number in the first
	 * extra cell: a stored 10 yields 9, and a stored -1 yields row + 1 (row 4 gives 5). Without
	 * those cells the result is row + 1 when there is no query, and -2 otherwise. A negative row
	 * gives -1. Callers treat -1 and -2 as unknown and skip the move.
	 */
	public synchronized int getRealRecNo(int row)
	{
		int rit = -1;
		
		if (row >= 0)
		{
			Integer riga = new Integer(-2);
			
			if (xvds.getRowSize(row)-2 == xvds.getColumnCount() )
			{
				Integer riga1 = ((Integer)xvds.getValueAt(row, xvds.getColumnCount()));
				if (riga1.intValue() == -1)
				{
					riga = new Integer (row + 1);
				} else {
					riga  = new Integer (riga1.intValue() -1);
				}
			} else {
				//senza KEY
				if (jtstring.Empty(cQuery))
					riga =  new Integer(row+1);
					
			} 
				
			rit = riga.intValue();
		} 
		
		
		
		return rit;
	}
	
	
	/**
	 * Sets the window size and then pages exactly as fillNextRecord(false) does.
	 */
	public void fillNextRecord(int nRTL) throws Exception
	{
		nRecToLoad = nRTL;		
		fillNextRecord(false);
	}

	/**
	 * An empty window, an XML source or an explicit request restarts from the first record with a
	 * HOME load. Otherwise it pages down 20 records from the last loaded row. Neither call counts
	 * as keyboard input, so listeners cannot veto it.
	 */
	public void fillNextRecord(boolean lFromTop) throws Exception
	{
		if ( (xvds.getRowCount() == 0) || (lTypeXML) || lFromTop )
		{
			fillRecordPage(1,1,KeyEvent.VK_HOME,0,0);
		} else {
			fillRecordPage(20,xvds.getRowCount(),KeyEvent.VK_PAGE_DOWN,0,0);
		}
	}

	
	/**
	 * Reads the current record from the vector's own data source, which need not be this object,
	 * and appends it only if isFilterCondition accepts it. The start and end events fire from
	 * isBof and isEof whether or not the filter accepts the record.
	 */
	public void addRecordValues() throws Exception
	{
		if (! lTypeXML)
		{
			Object[] OColumn = xvds.getDS().getColumnValues();
			//fare riferimento al flag lClosed di VectorDataSource!
			if (isBof()) xvds.fireStartOfVDS();
			
			if (isFilterCondition(OColumn))
			{
				xvds.addRecordValues(OColumn);
			}
			
			if (isEof())	xvds.fireEndOfVDS( getRow() );
		} else {
			xvds.getDS().setXmlColumnValues();
		}
	}

	/**
	 * Same as addRecordValues, but places the record at pos; paging passes 0 to grow the window
	 * upward. There is no XML branch here.
	 */
	protected void insertRecordValues(int pos) throws Exception
	{
		Object[] OColumn = xvds.getDS().getColumnValues();
		//fare riferimento al flag lClosed di VectorDataSource!
		if (isBof()) xvds.fireStartOfVDS();
		
		if (isFilterCondition(OColumn))
		{
			xvds.insertRecordValues(OColumn, pos);
		}
		
		if (isEof())	xvds.fireEndOfVDS( getRow() );
	}

	public int reload() throws Exception
	{
		return 0;
	}
	
	/**
	 * Loads records into the vector's window according to the key pressed and returns how many
	 * records an incremental move added (0 after a full reload). nStep is the number of records to
	 * move, nFromPos the grid position the move starts from, and nRowGrid the row the cursor was
	 * on. nFromKeyb 1 marks a keyboard move that listeners may veto. The query runs first if the
	 * vector has not executed it yet.
	 */
	protected synchronized int fillRecordPage(int nStep, int nFromPos, int nKeyCode, int nRowGrid, int nFromKeyb) throws Exception
	{
		int i=0;
			
			int recLoaded = 0;
			int posReal=0;
			
			if ( ! xvds.isSqlExecuted() )
			{
			    execute();
			}
			
			
			//0 record, quindi cancello tutto il registro PRE execute(), vecchi dati
			if (totRecord == 0)
			{
				xvds.clearRows();
			} else if
					//codice nel caso sia possibile chiedere conferma con un evento
				 (nFromKeyb == 1 && 
					    	 ((nKeyCode == KeyEvent.VK_PAGE_DOWN) || (nKeyCode == KeyEvent.VK_PAGE_UP) ||
							  (nKeyCode == KeyEvent.VK_HOME) || (nKeyCode == KeyEvent.VK_END))
							  && (! canContinue(nKeyCode)) ) 
			{
				
			} else {
				
				
			
				// XML sources reload only on HOME; every other key leaves the window as it is.
				if (lTypeXML)
				{
					if (nKeyCode == KeyEvent.VK_HOME)
					{
						xvds.clearRows();
						addRecordValues();
					}
					
				} else if ((nKeyCode == KeyEvent.VK_HOME) && isMemoryDS())
				{
				//	 Non deve fare nulla												
				} else if ((xvds.getDS().getRecordToLoad() == -1))
				{
				    // With a record-to-load of -1 the window has no size limit: HOME loads every
				    // record, and any other key does nothing.
				    if (nKeyCode == KeyEvent.VK_HOME)
				    {
				    	xvds.clearRows();
				    	if (this.first())
						{
				    		do {
				    			addRecordValues();
				    		} while (this.next()); 
						}
				    }
				}
				else {
                        
                        try {
                            // Arrow up from the top row: moves the cursor to the record before the
                            // top row, drops the bottom row and inserts the new record at the top,
                            // so the window size stays the same.
                            if ( (nLogica == 1) && (nKeyCode == KeyEvent.VK_UP) && (nStep == 0))
                            { //si sa gia' dove andare
                                posReal = xvds.getDS().getRealRecNo(0);
                                
                                if ( (posReal != -1) && (posReal != -2) )
                                {
                                    if ( previous(posReal) )
                                    {
                                        xvds.deleteRecordValues (xvds.getRowCount() -1);
                                        xvds.getDS().insertRecordValues(0);
                                        recLoaded++;
                                    }
                                }
                                
                            } else if ( (nLogica == 1) && (nKeyCode == KeyEvent.VK_DOWN) && (nStep == 1))
                            {
                                // Arrow down: positions the cursor after the real record of the
                                // starting row. Once the window is full, the first row is dropped
                                // before the append, so a 200-row window stays at 200.
                                posReal = xvds.getDS().getRealRecNo(nFromPos -1);
                                
                                if ( (posReal != -1) && (posReal != -2) )
                                {
                                    if (next(posReal))
                                    {
                                        if (xvds.getRowCount() >= xvds.getDS().getRecordToLoad()) xvds.deleteRecordValues(0);
                                        addRecordValues();
                                        recLoaded++;
                                    }
                                }
                                
                            } else if ( (nLogica == 2) && (nKeyCode == KeyEvent.VK_PAGE_DOWN) )
                            {
                                //si svuota la pagina e si ricarica dal record corrente in avanti
                                posReal = xvds.getDS().getRealRecNo( xvds.getRowCount() -1 );
                                // Logic 2 page down: empties the window and refills it forward
                                // from the current cursor position, up to the window limit.
                                // recLoaded is reset afterwards, so the cursor stays on nRowGrid.
                                recLoaded = 0;
                                xvds.clearRows();
                                
                                do {
                                    recLoaded++;
                                    addRecordValues();
                                } while ( ( recLoaded < xvds.getDS().getRecordToLoad()) && next() );
                                recLoaded = 0;
                                
                            } else if ( (nLogica == 1) && (nKeyCode == KeyEvent.VK_PAGE_DOWN) && (nStep > 0))
                            {
                                // Page down by nStep: positions on the real record of the starting
                                // row, then appends up to nStep following records. After each
                                // append that leaves the window at or over its limit, the top row
                                // is trimmed. With a full 200-row window and nStep 20, the window
                                // ends at 200 rows and recLoaded is 20, unless the cursor runs out
                                // first.
                                posReal = xvds.getDS().getRealRecNo( nFromPos -1 );
                                if ( (posReal != -1) && (posReal != -2) )
                                {
                                    if (absolute(posReal))
                                    {
                                        do
                                        {
                                            if (next())
                                            {
                                                recLoaded++;
                                                addRecordValues();
                                                if (xvds.getRowCount() >= xvds.getDS().getRecordToLoad()) xvds.deleteRecordValues(0);
                                            } else {
                                               break;
                                            }
                                        } while ( recLoaded < nStep );
                                    }
                                }
                                
                            } else if ( (nKeyCode == KeyEvent.VK_HOME) && (nStep == 1))
                            { 
                                //MoveFirst
                                recLoaded = 0;
                                xvds.clearRows();
                                if (this.first())
                                {
                                    do {
                                        recLoaded++;
                                        addRecordValues();
                                    } while ( ( recLoaded < xvds.getDS().getRecordToLoad()) && next() );
                                    recLoaded=0;
                                }
                                
                            } else if ( (nKeyCode == KeyEvent.VK_END) && (nStep == 1) )
                            { //MoveLast
                                // Move to last: fills the window backwards from the last record,
                                // inserting each one at the top so the rows end up in cursor
                                // order. recLoaded is not reset here, so the cursor lands past
                                // nRowGrid and is then clamped to the last row.
                                if (this.last())
                                {
                                    xvds.clearRows();
                                    do {
                                        recLoaded++;
                                        xvds.getDS().insertRecordValues(0);
                                    } while ( ( recLoaded < xvds.getDS().getRecordToLoad()) && previous() );
                                }
                               
                            } else if ( (nLogica == 2) && (nKeyCode == KeyEvent.VK_PAGE_UP))
                            {
                                // Logic 2 page up: empties the window and refills it backwards
                                // from the current cursor position, inserting each record at the
                                // top.
                                posReal = xvds.getDS().getRealRecNo( 0 );
                                xvds.clearRows();
                                
                                do {
                                    recLoaded++;
                                    xvds.getDS().insertRecordValues(0);
                                } while ( ( recLoaded < xvds.getDS().getRecordToLoad()) && previous() );
                                
                            } else if ( (nLogica == 1) && (nKeyCode == KeyEvent.VK_PAGE_UP) && (nStep > 0))
                            {
                                // Page up by nStep: positions on the real record of row nFromPos,
                                // then steps backwards up to nStep times, dropping the bottom row
                                // and inserting the new record at the top each time.
                                posReal = xvds.getDS().getRealRecNo( nFromPos );
                                if ( (posReal != -1) && (posReal != -2) )
                                {
                                    if (absolute(posReal))
                                    {
                                        do { 
                                            if (previous())
                                            {
                                                recLoaded++;
                                                xvds.deleteRecordValues( xvds.getRowCount() -1);
                                                xvds.getDS().insertRecordValues(0);
                                            } else {
                                                break;
                                            }
    
                                        } while ( recLoaded < nStep );
    
                                    }
                                }
                            }
                        }
                        
                                    catch (Exception ex)
                                    {
                                        // Navigation errors are printed and swallowed, so the
                                        // cursor update below still runs with whatever was loaded.
                                        ex.printStackTrace();
                                    }
                        
                        
                      // The cursor moves down by the number of records loaded and is then clamped
                      // into the window: nRowGrid 5 with 3 records loaded gives row 8. With an
                      // empty window the clamp ends at -1.
                      xvds.setCurRow(nRowGrid + recLoaded);
                      if (xvds.getCurRow() < 0) xvds.setCurRow(0);
                      if (xvds.getCurRow() > (xvds.getRowCount()-1) ) xvds.setCurRow(xvds.getRowCount()-1);
                        
                      // Refreshes the bound field values from the new current row, then redraws
                      // the whole vector.
                      xvds.refreshFieldValues(xvds.getCurRow());
                      xvds.refreshAll();
                      i = recLoaded;
				}
			}
			
			
			return i;
	}
	
	
	public void limitRecords(int nrecords)
	{
		nLimitRecord = nrecords;
	}
	
	public int limitRecords()
	{
		return nLimitRecord;
	}
	
	
	
	public String getTableName() throws Exception
	{
		return cTableName;
	}

	/**
	 * From here on, the cursor, query, memo and update methods return neutral defaults at this
	 * level: 0, false, null or nothing.
	 */
	public int getRow() throws Exception
	{
	
		return 0;
	}

	public boolean absolute(int pos) throws Exception
	{
		return false;
	}
	public boolean previous( int pos ) throws Exception
	{
		return false;
	}
	public boolean previous() throws Exception
	{
		return false;
	}
	
	public boolean next() throws Exception
	{

		return false;
	}
	
	public boolean next(int pos) throws Exception
	{

		return false;
	}

	public boolean first() throws Exception
	{
		return false;
	}

	public boolean last() throws Exception
	{

		return false;
	}

	public int getRowCount() throws Exception 
	{
		return 0;
	}
	
	public int getRowUpdated() throws Exception 
	{
		return 0;
	}
	
	public byte[] getMemoIS(String cFieldName, String cDBName, String CondWhere) throws Exception
	{
		
		return null;
	}
	
	public boolean setMemoIS(String cFieldName, String cDBName, String CondWhere, InputStream bs, int len) throws Exception
	{
				
		return false;
	}

	public String getMemoST(String cFieldName, String cDBName, String CondWhere) throws Exception
	{
		
		return null;
	}
	
	public boolean setMemoST(String cFieldName, String cDBName, String CondWhere, String bs) throws Exception
	{
				
		return false;
	}
	
	public boolean query(String cQuery) throws Exception
	{
		return false;
	}

	public boolean query(String cQuery, Object[] oParam) throws Exception 
	{
		return false;
	}
	

	public boolean execute(String cQuery) throws Exception 
	{
   		 return false;
	}
	
	public boolean execute(String cQuery, Object[] oParam) throws Exception 
	{
   		 return false;
	}
	
	public boolean executeStoredProcedure(String cStoredProcedure, Object[] oParam) throws Exception
	{
		return false;
	}

	
	public boolean isBof() throws Exception 
	{
   		 return false;
	}
	
	public boolean isEof() throws Exception 
	{
   		 return false;
	}
	public void setPJBDataSource(PJDataSource pjDataSource) throws Exception
	{
	}

	public boolean execute() throws Exception{
		return false;
	}
	

	
	public Object[] getColumnValues() throws Exception
	{
		return null;
	}

	public int setXmlColumnValues() throws Exception
	{
		return 0;
	}
	public void close() throws Exception
	{
	}
	
	public int commit() throws Exception
	{
		return 0;
	}
	
	public int deleteAll() throws Exception
	{
		return 0;
	}
	
	/**
	 * Reports the source as open here, so isMemoryDS depends only on the query and the XML flag.
	 */
	public boolean isClosed()
	{
		return false;
	}
}
