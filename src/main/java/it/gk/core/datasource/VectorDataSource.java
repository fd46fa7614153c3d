/*
 * Holds a table in memory: column definitions live in a metadata object, and each row keeps one
 * cell per column followed by two extra slots, a sort attribute and a record status. Edits are
 * made in two steps. addRecord, updateRecord, insertRecord or deleteRecord opens a pending buffer.
 * postRecord then computes the calculated columns, writes the row, fires the listener events,
 * moves the current row and clears the buffer. Loading, SQL and totals go through DS, which is
 * swapped for the connection's DSjdbc object once a PJDataSource is attached. The rsource_*
 * methods walk rows with their own cursor for export and reporting. Cells may hold ADVField
 * objects whose formulas are resolved in repeated passes until no further progress is made.
 */
package it.gk.core.datasource;

import it.gk.core.common.Point;
import it.gk.core.common.tools.RSource;
import it.gk.core.common.tools.jtarray;
import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.events.VDSEEvent;
import it.gk.core.datasource.events.VDSEListener;
import it.gk.core.datasource.field.ADVField;
import it.gk.core.exception.ApplicationException;
import it.gk.core.factory.PJBVectorDataSourceFactory;
import it.gk.core.pjformula.PJFormula;
import it.gk.core.xml.PJRecXml;

import java.beans.PropertyChangeSupport;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;
import java.util.Vector;

/**
 * Row and column indices used by the methods below are positions in recvalues and metadata. Index
 * columnCount is the sort slot and columnCount + 1 is the status slot of each row.
 */
public class VectorDataSource extends VectorDataSourceBase implements RSource {
	protected static final long serialVersionUID = 1L;
	// attributi static
	public static int DBASE = 0;
	public static int XML = 1;
	public static int TEXT = 2;
	/**
	 * Sort direction codes accepted by setColumnSort and stored per column.
	 */
	public static final int SORT_RESET = 0;
	public static final int SORT_ASCENDING = 1;
	public static final int SORT_DESCENDING = 2;
	/**
	 * Record status codes, stored as Integer in the last slot of each row (column count + 1) and
	 * read back by getRecordStatus, getRowsChanged and packRecords.
	 */
	public static final int RECORD_NOTMODIFIED = 0;
	public static final int RECORD_INSERTED = 1;
	public static final int RECORD_APPENDED = 2;
	public static final int RECORD_UPDATED = 3;
	public static final int RECORD_DELETED = 4;
	public static final int RECORD_EXTRAFILED = 2;
	/**
	 * Codes for nRecordActionType. NOACTION means no pending buffer is open, and setRecordValue,
	 * getRecordValue and postRecord then do nothing.
	 */
	public static final int RECORD_ACTION_NOACTION = -1;
	public static final int RECORD_ACTION_ADDED = 0;
	public static final int RECORD_ACTION_UPDATED = 1;
	public static final int RECORD_ACTION_DELETED = 2;
	public static final int RECORD_ACTION_INSERTED = 3;
	public static final int XMLTYPE_STANDARD = 0;
	public static final int XMLTYPE_WEB = 1;
	public static final int XMLTYPE_WEBDETAILED = 2;
	/**
	 * Column sort states. addColumn starts every column at NO_SORT, and columnSort treats NO_SORT
	 * as a request that records the state without reordering rows.
	 */
	public static final int NO_SORT = 0;
	public static final int AS_SORT = 1;
	public static final int DI_SORT = 2;
	/**
	 * The only comparison sign that isXMLFilter evaluates; any other sign makes it report no
	 * exclusion.
	 */
	public static final int FILTER_EQUAL = 1;
	/**
	 * Values passed to recvalues.setLocateSensitive by rowLocate; the two-argument rowLocate uses
	 * 0, the case-sensitive value.
	 */
	public static final int LOCATE_CASE_SENSITIVE = 0;
	public static final int LOCATE_CASE_INSENSITIVE = 1;
	/**
	 * Listener lists are copy-on-write: add and remove install a cloned Vector, so a fire loop
	 * keeps iterating its own snapshot even if a listener registers or unregisters during
	 * notification.
	 */
	private transient Vector VDSEListeners;
	private transient Vector actionListeners;
	private String cVDSName;
	private PropertyChangeSupport propertyChangeListeners = null;
	/**
	 * Reentrancy guard shared by every fire method. While one notification runs, any nested fire
	 * is skipped; a skipped fire returns null, and postRecord counts that as success.
	 */
	private boolean lFireExecuting = false;
	/**
	 * Attributes handed to the factory by getXML(String); null until setRecordProperties is
	 * called.
	 */
	private Properties recordAttributes = null;
	private String cExportSeparator = ";";
	private String cPJDataSourceIDPool = "";
	/**
	 * Connection used for commit, rollback and the transaction calls; each of those is a no-op
	 * while it is null.
	 */
	private PJDataSource dataSource = null;
	public boolean sqlActive = false;
	private int nXMLType = 0;
	/**
	 * Single-field filter set by setXMLFilter and tested by isXMLFilter against the row at
	 * rsourcePos.
	 */
	private String FLT_FIELD = "";
	private Object FLT_VALUE = null;
	private int FLT_SIGN = -1;
	private boolean lFilterOnOff = false;
	/**
	 * Last column and order given to setColumnSort, both -1 until a sort is set; the multi-column
	 * columnSort does not update them.
	 */
	private int nColToSort = -1;
	private int nColOrder = -1;
	// rowRecord
	private Object[] oRecordValues = null;
	/**
	 * Pending edit kind. The buffer it governs, oRecordValues, has length column count + 2 with
	 * the same layout as a stored row.
	 */
	private int nRecordActionType = RECORD_ACTION_NOACTION;
	/**
	 * Target row of the pending edit: -1 for an add, the given row for update, insert or delete.
	 */
	private int nRecordPosition = 0;
	// rowValues
	protected jtarray recvalues = new jtarray();
	/**
	 * Column order in metadata fixes the cell indices used in recvalues. getColumnCount counts
	 * only these columns, never the two trailing slots of each row.
	 */
	protected VectorDataSourceMetaData metadata = new VectorDataSourceMetaData();
	// DataBase OPEN
	private boolean lSqlExecuted = false;
	/**
	 * Index of a row holding totals, or -1. removeTotal deletes that row before any row is added
	 * or inserted, so callers must rebuild it afterwards.
	 */
	private int nRowTotale = -1;
	/**
	 * Cursor of the rsource_* walk, kept apart from nCurRow so that exporting does not depend on
	 * the grid's current row.
	 */
	private int rsourcePos = 0;
	/**
	 * Record-to-load count. -2 means it was never set; otherwise setPJBDataSource reapplies it to
	 * each new DS object.
	 */
	private int nRTL = -2;
	/**
	 * When true, query(String, Object[]) runs execute on a separate thread.
	 */
	private boolean lBackLoad = false;
	/**
	 * Set to 1 while columnSort runs and back to 0 afterwards.
	 */
	public int nVDSStatus = 0;
	/**
	 * Current row used by getValue, setValue, navigation and refreshFieldValues. setCurRow stores
	 * it without a bounds check.
	 */
	private int nCurRow = 0;
	/**
	 * True right after rsource_start, so the next rsource_nextRecord delivers row 0 without
	 * advancing.
	 */
	private boolean rsource_first = true;
	// GENERIC -------------------
	private boolean lFieldFormat = true;
	/**
	 * Package-visible result of query; the background thread in query(String, Object[]) also
	 * writes it.
	 */
	boolean lReturnVal = false;
	private String cVDSTableName = "";
	private String cVDSTableKey = "";
	/**
	 * Created in the constructor with this instance, so the DTO methods can be used on any
	 * constructed object.
	 */
	private VectorDataSourceMapping vdsMapping = null;
	/**
	 * Outcome and row index of the most recent postRecord call. They stay true and -1 when nothing
	 * was pending.
	 */
	private boolean lLastPostRecordStatus = false;
	private int nLastRecordPosted = -1;
	/**
	 * True means columns whose edit mode is COLUMN_HIDE are left out of Export; false exports
	 * every column.
	 */
	private boolean lIgnoreHideColumn = true;
	/**
	 * Starts as a DataSource bound to this instance (isMemoryDS decides how totals are kept).
	 * setPJBDataSource replaces it with the connection's object.
	 */
	private DataSource DS = new DataSource(this);
	// ---------------------------------------------------------------------
	// CACHESYSTEM

	public boolean isCacheable() {
		// Caching is not supported here: this always reports false, and setCacheable ignores its
		// argument.
		return false;
	}

	public void setCacheable(boolean cacheable) {
	}

	// --------------

	protected DataSource getDS() {
		return DS;
	}

	// ---------------------------------------------------------------------

	protected boolean isSqlExecuted() {
		return lSqlExecuted;
	}

	protected void setSqlExecuted(boolean lSqlExecuted) {
		this.lSqlExecuted = lSqlExecuted;
	}

	public int getRsourcePos() {
		return rsourcePos;
	}

	// ---------------------------------------------------------------------

	public void setFieldFormat(boolean fieldFormat) {
		lFieldFormat = fieldFormat;
	}

	public boolean isFieldFormat() {
		return lFieldFormat;
	}

	// Gestione classDTO (Data Transfer Object) e DB
	public void setDTOMapping(Class cClassMapping) {
		// Non-deep mapping; the two-argument overload passes the deep flag on.
		vdsMapping.setClassMappingDTO(cClassMapping, false);
	}

	// ---------------------------------------------------------------------

	public void setDTOMapping(Class cClassMapping, boolean deep) {
		vdsMapping.setClassMappingDTO(cClassMapping, deep);
	}

	// ---------------------------------------------------------------------

	public void clearFieldMappingDTO2DB() {
		vdsMapping.clearFieldMappingDTO2DB();
	}

	// ---------------------------------------------------------------------

	public void addFieldMappingDTO2DB(String fieldClassName, String fieldName) {
		vdsMapping.addFieldMappingDTO2DB(fieldClassName, fieldName);
	}

	// ---------------------------------------------------------------------

	public Object getDTOValues(int nrow) throws Exception {
		// The range check uses loaded rows (getRowCount), not the data source total, so rows
		// counted but not yet fetched are rejected.
		if (nrow < 0 || nrow >= getRowCount())
			throw new Exception("Errore riga " + nrow + " non trovata!");
		return vdsMapping.getObjectMappedDTO(nrow);
	}

	// ---------------------------------------------------------------------

	public void insertDTORecord(int nrow, Object oDto) throws Exception {
		// Opens a pending insert at nrow, applies the DTO mapping, then posts. The mapping is
		// applied between opening the pending record and posting it, so postRecord writes its
		// values.
		this.insertRecord(nrow);
		vdsMapping.setRecordValuesFromMappedDTO(oDto);
		this.postRecord();
	}

	// ---------------------------------------------------------------------

	public void updateDTORecord(int nrow, Object oDto) throws Exception {
		// Same sequence as insertDTORecord, but opens an update of nrow; the buffer starts from
		// the row's current values.
		this.updateRecord(nrow);
		vdsMapping.setRecordValuesFromMappedDTO(oDto);
		this.postRecord();
	}

	// ---------------------------------------------------------------------

	public void addDTORecord(Object oDto) throws Exception {
		// Appends the DTO as a new row, using the same open, map and post sequence.
		this.addRecord();
		vdsMapping.setRecordValuesFromMappedDTO(oDto);
		this.postRecord();
	}

	// ---------------------------------------------------------------------

	// Costruttore
	public VectorDataSource() {
		super();
		// -1 marks that no totals row exists yet.
		nRowTotale = -1;
		setName("");
		vdsMapping = new VectorDataSourceMapping(this);
	}

	// ---------------------------------------------------------------------

	public void setXMLType(int nXMLType) {
		this.nXMLType = nXMLType;
	}

	// ---------------------------------------------------------------------

	public int getXMLType() {
		return nXMLType;
	}

	// ---------------------------------------------------------------------

	public void setPropertyChangeListeners(PropertyChangeSupport propertyChangeListeners) {
		this.propertyChangeListeners = propertyChangeListeners;
	}

	// ---------------------------------------------------------------------

	public void refreshFieldValues(int row) {
		// The old value is passed as null, so PropertyChangeSupport always fires, even when the
		// value has not changed. Nothing is fired until setPropertyChangeListeners is called.
		if (propertyChangeListeners != null)
		for (int col = 0; col < getColumnCount(); col++)
			propertyChangeListeners.firePropertyChange(getColumnID(col), null, getValueAt(row, col));
	}

	// ---------------------------------------------------------------------

	public void refreshFieldValues() {
		// Broadcasts every column of the current row to the registered property listeners.
		refreshFieldValues(getCurRow());
	}

	// ---------------------------------------------------------------------

	public synchronized void refreshFieldValue(int nrecord, String colName) {
		// Nothing is fired on an empty table. An out-of-range nrecord falls back to row 0: with 5
		// rows, nrecord 7 reads row 0.
		if (propertyChangeListeners != null && this.getRowCount() > 0) {
			int i = 0;
			if (nrecord >= 0 && nrecord < this.getRowCount())
				i = nrecord;
			propertyChangeListeners.firePropertyChange(colName, null, getValueAt(i, colName));
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void refreshFieldValue(String colName) {
		// Reads through getPendingValue, so a value typed into an open edit is what gets
		// broadcast. A null value is not fired.
		if (!jtstring.Empty(colName)) {
			Object ooVal = getPendingValue(getCurRow(), colName);
			if (ooVal != null && propertyChangeListeners != null)
				propertyChangeListeners.firePropertyChange(colName, null, ooVal);
		}
	}

	// ---------------------------------------------------------------------

	public synchronized Object getPendingValue(int nrecord, String colName) {
		// Writes a trace line to standard output on every call.
		System.out.println("getPendingValue " + nrecord + "  " + colName);
		Object ooVal = null;
		// While an edit is pending, the buffer wins regardless of nrecord. For a pending delete
		// every column cell is null, so null is returned.
		if (getRecordActionStatus() != RECORD_ACTION_NOACTION) {// in aggiornamento
			System.out.println("In aggiornamento record added/updated " + getRecordValue(colName));
			ooVal = getRecordValue(colName);
		} else if (this.getRowCount() > 0) {
			// Out-of-range rows fall back to row 0, as in refreshFieldValue.
			int i = 0;
			if (nrecord >= 0 && nrecord < this.getRowCount())
				i = nrecord;
			ooVal = getValueAt(i, colName);
		}
		return ooVal;
	}

	/**
	 * Affects only query(String, Object[]).
	 */
	public void setBackLoad(boolean lBackLoad) {
		this.lBackLoad = lBackLoad;
	}

	// ---------------------------------------------------------------------

	public void setName(String cNome) {
		cVDSName = cNome;
	}

	// ---------------------------------------------------------------------

	public String getName() {
		return cVDSName;
	}

	// ---------------------------------------------------------------------

	public void setTableName(String cVDSTableName) {
		this.cVDSTableName = cVDSTableName;
	}

	// ---------------------------------------------------------------------

	public void setTableKey(String cVDSTableKey) {
		this.cVDSTableKey = cVDSTableKey;
	}

	// ---------------------------------------------------------------------

	public String getTableKey() {
		return this.cVDSTableKey;
	}

	// ---------------------------------------------------------------------

	public String getTableName() {
		return cVDSTableName;
	}

	// ---------------------------------------------------------------------

	public final void refreshRecordValues() {
		// For a memory source the total is resynced to the loaded row count. A row-add event then
		// reports the last index, which is -1 on an empty table.
		if (DS.isMemoryDS())
			DS.totRecord = this.getRowCount();
		fireRowAddEvent(this.getRowCount() - 1);
	}

	// ---------------------------------------------------------------------

	public final void commit() throws Exception {
		// Transaction calls go to the attached PJDataSource; without one they do nothing, and
		// transactionLevel reports -1.
		if (dataSource != null)
			dataSource.commit();
	}

	// ---------------------------------------------------------------------

	public final void rollback() throws Exception {
		if (dataSource != null)
			dataSource.rollback();
	}

	// ---------------------------------------------------------------------

	public final synchronized int transactionLevel() {
		return (dataSource != null ? dataSource.transactionLevel() : -1);
	}

	// ---------------------------------------------------------------------

	public final void transactionStart() throws Exception {
		if (dataSource != null)
			dataSource.transactionStart();
	}

	// ---------------------------------------------------------------------

	public final void transactionCommit() throws Exception {
		if (dataSource != null)
			dataSource.transactionCommit();
	}

	// ---------------------------------------------------------------------

	public final void transactionEnd() throws Exception {
		if (dataSource != null)
			dataSource.transactionEnd();
	}

	// ---------------------------------------------------------------------

	public final void transactionRollback() throws Exception {
		if (dataSource != null)
			dataSource.transactionRollback();
	}

	// ---------------------------------------------------------------------

	public final void importString(String cData) throws Exception {
		// Requires an open pending record. Parses cData as fixed-width fields in column order,
		// each as wide as the column's integer count. For widths 3 and 5, "ABC12345" gives "ABC"
		// and "12345".
		if (nRecordActionType == RECORD_ACTION_NOACTION || oRecordValues == null)
			throw new ApplicationException("Errore postRecord() non preceduta da nessua azione  addRecord()/updateRecord()/insertRecord()!");
		// store
		int nPosStart = 0;
		for (int i = 0; i < getColumnCount(); i++) {
			int nLen = this.getColumnNumInt(i);
			try {
				// A field that cannot be cut or converted is stored as an empty string, and
				// parsing continues with the next column.
				String cValu = jtstring.SubString(cData, nPosStart, nLen);
				oRecordValues[i] = convertObjectValueFromString(i, cValu);
			} catch (Exception e) {
				oRecordValues[i] = "";
			}
			// The offset advances by the declared width even when a field failed, so later columns
			// keep their positions.
			nPosStart += nLen;
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void resetRecordActionStatus() {
		// Closes the pending edit without writing anything; postRecord calls it after applying a
		// change.
		oRecordValues = null;
		nRecordActionType = RECORD_ACTION_NOACTION;
	}

	// ---------------------------------------------------------------------

	public synchronized int getRecordActionStatus() {
		return nRecordActionType;
	}

	// ---------------------------------------------------------------------

	public synchronized void addRecord() {
		// Opens an append: position -1 and fresh initial values. With 3 columns the buffer has
		// length 5, with index 3 the sort slot and index 4 the status slot.
		nRecordActionType = RECORD_ACTION_ADDED;
		nRecordPosition = -1;
		oRecordValues = new Object[getColumnCount() + 2];
		for (int i = 0; i < getColumnCount(); i++)
			oRecordValues[i] = initObjectValue(i);
		// The sort slot starts at -1 and the status slot at RECORD_APPENDED, so the new row counts
		// as changed in getRowsChanged.
		oRecordValues[getColumnCount()] = new Integer(-1); // Attributo di Sort
		oRecordValues[getColumnCount() + 1] = new Integer(RECORD_APPENDED); // Record
																			// status
	}

	// ---------------------------------------------------------------------

	public synchronized void addEmptyRecord() throws Exception {
		// Appends a row of initial values at once; no chance is given to set values between the
		// two calls.
		addRecord();
		this.postRecord();
	}

	// ---------------------------------------------------------------------

	public int count() throws Exception {
		// Totale
		return this.getTotRecord();
	}

	// ---------------------------------------------------------------------

	public Number max(String columnName) throws Exception {
		// Aggregates are computed by the factory from this instance.
		return PJBVectorDataSourceFactory.max(this, columnName);
	}

	// ---------------------------------------------------------------------

	public Number min(String columnName) throws Exception {
		return PJBVectorDataSourceFactory.min(this, columnName);
	}

	// ---------------------------------------------------------------------

	public synchronized void updateRecord() {
		// Edits the current row; postRecord is still needed to apply the edit.
		updateRecord(getCurRow());
	}

	// ---------------------------------------------------------------------

	private void restructData() throws Exception {
		// Pads rows created before the latest addColumn. Old column count is the row size minus
		// the two trailing slots.
		for (int row = 0; row < recvalues.size(); row++) {
			// Example: a row of size 5 (3 columns plus 2 slots) with 4 columns now defined gives
			// oldCols 3 and col2add 1.
			int oldCols = ((Vector) recvalues.get(row)).size() - 2;
			int col2add = getColumnCount() - oldCols;
			if (col2add > 0) {
				// qualcosa in più
				Vector xmpl = (Vector) recvalues.get(row);
				// New cells are inserted at oldCols + i, ahead of the trailing slots, so the sort
				// and status slots stay at the end of the row.
				for (int i = 0; i < col2add; i++)
					xmpl.insertElementAt(initObjectValue(oldCols + i), oldCols + i);
				recvalues.set(row, xmpl);
			}
		}
	}

	// ---------------------------------------------------------------------

	private void deleteDataAndRestruct(int[] cols) throws Exception {
		// Drops the given cell indices from every row and trims the storage.
		for (int row = 0; row < recvalues.size(); row++) {
			Vector xmpl = (Vector) recvalues.get(row);
			// Each removal shifts later cells left, so when several indices are given, each later
			// one refers to the row as already shortened; removeColumn passes a single index.
			for (int i = 0; i < cols.length; i++)
				xmpl.removeElementAt(cols[i]);
			xmpl.trimToSize();
			recvalues.set(row, xmpl);
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void updateRecord(int Row) {
		// Opens an update that starts from the row's current values.
		nRecordActionType = RECORD_ACTION_UPDATED;
		nRecordPosition = Row;
		oRecordValues = new Object[getColumnCount() + 2];
		for (int col = 0; col < getColumnCount(); col++) {
			// A cell that cannot be read gets an initial value only when the row is shorter than
			// column count + 2. Otherwise it stays null, and postRecord, which skips nulls, leaves
			// that cell unchanged.
			try {
				this.oRecordValues[col] = this.getValueAt(Row, col);
			} catch (Exception e) {
				// colonna da aggiungere
				if (((Vector) recvalues.get(Row)).size() < getColumnCount() + 2)
					oRecordValues[col] = initObjectValue(col);
			}
		}
		// Record status
		try {
			// The status slot is set only when the row is unmodified; otherwise it stays null, so
			// an appended or inserted row keeps its status after posting. The sort slot is never
			// filled, so it is preserved too.
			if (getRecordStatus(Row) == RECORD_NOTMODIFIED)
				oRecordValues[getColumnCount() + 1] = new Integer(RECORD_UPDATED); // Record
																					// status
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void insertRecord(int Row) {
		// Like addRecord, but the row will be inserted at Row with status RECORD_INSERTED.
		nRecordActionType = RECORD_ACTION_INSERTED;
		nRecordPosition = Row;
		oRecordValues = new Object[getColumnCount() + 2];
		for (int i = 0; i < getColumnCount(); i++)
			oRecordValues[i] = initObjectValue(i);
		oRecordValues[getColumnCount()] = new Integer(-1); // Attributo di Sort
		oRecordValues[getColumnCount() + 1] = new Integer(RECORD_INSERTED); // Record
																			// status
	}

	// ---------------------------------------------------------------------

	public synchronized void deleteRecord() {
		// Marks the current row deleted and posts at once. The row stays in recvalues with status
		// RECORD_DELETED until packRecords removes it.
		int row = getCurRow();
		if (row >= 0) {
			deleteRecord(getCurRow());
			// Aggiornamento
			this.postRecord();
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void insertRecord() {
		// Inserts a row of initial values at the current row and posts at once.
		int row = getCurRow();
		if (row >= 0) {
			insertRecord(getCurRow());
			// Aggiornamento
			this.postRecord();
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void deleteRecord(int Row) {
		// Only the status slot of the buffer is filled; postRecord writes just that slot, so the
		// row's data is kept.
		nRecordActionType = RECORD_ACTION_DELETED;
		nRecordPosition = Row;
		oRecordValues = new Object[getColumnCount() + 2];
		try {
			// Record status
			this.oRecordValues[getColumnCount() + 1] = new Integer(RECORD_DELETED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void setRecordValue(int nColumn, Object value) {
		// Writes are silently ignored when no edit is pending or the index is out of range,
		// including the two trailing slots.
		if (nRecordActionType != RECORD_ACTION_NOACTION && oRecordValues != null && nColumn >= 0 && nColumn < getColumnCount())
			oRecordValues[nColumn] = value;
	}

	// ---------------------------------------------------------------------

	public synchronized void setRecordValue(String ColName, Object value) {
		// Unknown column names are ignored, as are writes with no pending edit.
		if (nRecordActionType != RECORD_ACTION_NOACTION && oRecordValues != null) {
			int column = getColumnByID(ColName);
			if (column != -1)
				oRecordValues[column] = value;
		}
	}

	// ---------------------------------------------------------------------

	public synchronized Object getRecordValue(String ColName) {
		// Returns null when no edit is pending or the name is unknown.
		Object o = null;
		if (nRecordActionType != RECORD_ACTION_NOACTION && oRecordValues != null) {
			int column = getColumnByID(ColName);
			if (column != -1)
				o = oRecordValues[column];
		}
		return o;
	}

	// ---------------------------------------------------------------------

	public synchronized void appendVDS(PJVectorDataSource vdsTemp) {
		// Appends every row of vdsTemp. Cells are matched by column ID: source-only columns are
		// dropped, and columns only present here keep their initial values.
		if (vdsTemp != null) {
			int rcount = vdsTemp.getRowCount();
			int ccount = vdsTemp.getColumnCount();
			for (int iRow = 0; iRow < rcount; iRow++) {
				this.addRecord();
				for (int iCol = 0; iCol < ccount; iCol++) {
					int colPos = getColumnByID(vdsTemp.getColumnID(iCol));
					if (colPos > -1) {
						this.setRecordValue(colPos, vdsTemp.getValueAt(iRow, iCol));
					}
				}
				// Each row is posted on its own, so listeners see one add per source row.
				this.postRecord();
			}
		}
	}// append VectorDataSource

	// ---------------------------------------------------------------------

	public synchronized void updateRecord(int npos, RecordDataSource rds) {
		// Opens an update of npos and copies rds values by column name, using the column index in
		// rds's own table to read its record array.
		if (rds != null) {
			int ccount = rds.getVectorDataSource().getColumnCount();
			this.updateRecord(npos);
			for (int iCol = 0; iCol < ccount; iCol++) {
				String cName = rds.getVectorDataSource().getColumnID(iCol);
				try {
					// A failing column is printed and skipped, so the rest of the record is still
					// copied and posted.
					int rdscolumn = rds.getVectorDataSource().getColumnByID(cName);
					if (rdscolumn != -1) {
						this.setRecordValue(cName, rds.getRecordValues()[rdscolumn]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.postRecord();
		}
	}// updateRecord RecordDataSource

	// ---------------------------------------------------------------------

	public synchronized void insertRecord(int npos, RecordDataSource rds) {
		// Same copy by name as the update overload, but into a row inserted at npos.
		if (rds != null) {
			int ccount = rds.getVectorDataSource().getColumnCount();
			this.insertRecord(npos);
			for (int iCol = 0; iCol < ccount; iCol++) {
				String cName = rds.getVectorDataSource().getColumnID(iCol);
				try {
					int rdscolumn = rds.getVectorDataSource().getColumnByID(cName);
					if (rdscolumn != -1) {
						this.setRecordValue(cName, rds.getRecordValues()[rdscolumn]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.postRecord();
		}
	}// insertRecord RecordDataSource

	// ---------------------------------------------------------------------

	public synchronized void addRecord(RecordDataSource rds) {
		// Same copy by name, appended as a new row.
		if (rds != null) {
			int ccount = rds.getVectorDataSource().getColumnCount();
			this.addRecord();
			for (int iCol = 0; iCol < ccount; iCol++) {
				String cName = rds.getVectorDataSource().getColumnID(iCol);
				try {
					int rdscolumn = rds.getVectorDataSource().getColumnByID(cName);
					if (rdscolumn != -1) {
						this.setRecordValue(cName, rds.getRecordValues()[rdscolumn]);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			this.postRecord();
		}
	}// addRecord RecordDataSource

	// ---------------------------------------------------------------------

	public void copyRecordValues(int iRow, PJVectorDataSource vdsOrig, boolean append) throws Exception {
		// Copies one source row into this table by column ID. It rejects a negative row or one
		// greater than the source total.
		if (vdsOrig != null) {
			if (iRow < 0 || iRow > vdsOrig.getTotRecord())
				throw new ApplicationException("copyRecordValues() - Errore riga " + iRow + " del vdsOrig non trovata!");
			// With append false no record is opened or posted, so the values go into whatever edit
			// is already pending; with none open, setRecordValue drops them.
			if (append)
				this.addRecord();
			for (int iCol = 0; iCol < vdsOrig.getColumnCount(); iCol++) {
				int colPos = getColumnByID(vdsOrig.getColumnID(iCol));
				if (colPos > -1) {
					this.setRecordValue(colPos, vdsOrig.getValueAt(iRow, iCol));
				}
			}
			if (append)
				this.postRecord();
		}
	}

	// ---------------------------------------------------------------------

	public void copyRecordValues(int iRow, PJVectorDataSource vdsOrig) throws Exception {
		// Always appends and posts the copied row.
		if (vdsOrig != null) {
			if (iRow < 0 || iRow > vdsOrig.getTotRecord())
				throw new ApplicationException("copyRecordValues() - Errore riga " + iRow + " del vdsOrig non trovata!");
			this.addRecord();
			for (int iCol = 0; iCol < vdsOrig.getColumnCount(); iCol++) {
				int colPos = getColumnByID(vdsOrig.getColumnID(iCol));
				if (colPos > -1) {
					this.setRecordValue(colPos, vdsOrig.getValueAt(iRow, iCol));
				}
			}
			this.postRecord();
		}
	}

	// ---------------------------------------------------------------------

	public synchronized boolean getLastPostRecordStatus() {
		return this.lLastPostRecordStatus;
	}

	// ---------------------------------------------------------------------

	public synchronized int getLastRecordPosted() {
		return this.nLastRecordPosted;
	}

	// ---------------------------------------------------------------------

	public synchronized void postRecord() {
		// The defaults are kept when nothing is pending: status true and no row posted.
		lLastPostRecordStatus = true;
		nLastRecordPosted = -1;
		int nnewrow = -1;
		if (nRecordActionType != RECORD_ACTION_NOACTION && oRecordValues != null) {
			// A delete only writes the status slot of the stored row; cells and row count are
			// unchanged.
			if (nRecordActionType == RECORD_ACTION_DELETED) {
				// Scrive lo stato del record (ultimo elemento)
				int i = oRecordValues.length - 1;
				// The last buffer index is column count + 1, the status slot.
				if (i >= 0 && oRecordValues[i] != null)
					recvalues.Set(nRecordPosition, i, oRecordValues[i]);
				// Evento
				VDSEEvent rit = fireRecordDelete(nRecordPosition);
				// A listener that answers false sets the status false, but the row stays marked
				// deleted. Delete posts do not fire fireRecordPosted.
				if (rit != null)
					lLastPostRecordStatus = rit.getReturnValue();
				else
					lLastPostRecordStatus = true;
				nnewrow = nRecordPosition;
				if (nnewrow != -1) {
					// The current row stays on the deleted row.
					setCurRow(nnewrow, true);
				}
				resetRecordActionStatus();
				nLastRecordPosted = nnewrow;
			} else {
				// Calcoli
				RecordDataSource RDS = null;
				int cc = this.getColumnCount();
				int i;
				// Calculated columns are recomputed against the buffer before the row is written.
				for (i = 0; i < cc; i++) {
					if (getColumnCalcData(i) != null) {
						if (RDS == null) {
							// One RecordDataSource wraps the buffer and is built only if at least
							// one calculated column exists.
							RDS = new RecordDataSource(this);
							RDS.setRecordValues(oRecordValues);
						}
						// The column's shared DefaultCalcData is cleared and recomputed. A new
						// DefaultCalcData holding only its results is then stored in the cell, so
						// rows do not share the metadata object.
						DefaultCalcData oriCalcData = getColumnCalcData(i);
						// ricalcolo
						oriCalcData.setReturnValue(null);
						oriCalcData.setReturnValueForExport(null);
						oriCalcData.CalcData(RDS);
						// clone
						DefaultCalcData fxxCalcData = new DefaultCalcData();
						fxxCalcData.setReturnValue(oriCalcData.getReturnValue());
						fxxCalcData.setReturnValueForExport(oriCalcData.getReturnValueForExport());
						oRecordValues[i] = fxxCalcData;
					}
				}
				// Aggiunta
				if (nRecordActionType == RECORD_ACTION_ADDED) {
					// Appends the buffer, which also drops any totals row and fires a row-add
					// event, then notifies add listeners with the new last index.
					addRecordValues(oRecordValues);
					// Evento
					VDSEEvent rit = fireRecordAdd(this.getRowCount() - 1);
					if (rit != null)
						lLastPostRecordStatus = rit.getReturnValue();
					else
						lLastPostRecordStatus = true;
					// The new current row comes from getTotRecord; for a memory source that equals
					// the loaded row count.
					nnewrow = this.getTotRecord() - 1;
				} else if (nRecordActionType == RECORD_ACTION_UPDATED) {
					// Aggiornamento
					for (i = 0; i < oRecordValues.length; i++) {
						// Null slots are skipped, which keeps cells, sort slot and status that
						// updateRecord left unset. Writes go through setValueAt, so ADVField cells
						// keep their formula and only their value changes.
						if (oRecordValues[i] != null)
							this.setValueAt(oRecordValues[i], nRecordPosition, i);
					}
					// Evento
					VDSEEvent rit = fireRecordUpdate(nRecordPosition, -1);
					if (rit != null)
						lLastPostRecordStatus = rit.getReturnValue();
					else
						lLastPostRecordStatus = true;
					nnewrow = nRecordPosition;
				} else if (nRecordActionType == RECORD_ACTION_INSERTED) {
					// Inserts the buffer at the target row; this path fires no row-add event.
					insertRecordValues(oRecordValues, nRecordPosition);
					// Evento
					VDSEEvent rit = fireRecordInsert(nRecordPosition);
					if (rit != null)
						lLastPostRecordStatus = rit.getReturnValue();
					else
						lLastPostRecordStatus = true;
					nnewrow = nRecordPosition;
				}
				// Reached for add, update and insert. Exceptions from posted listeners are
				// swallowed, so they cannot undo the change.
				if (nnewrow != -1) {
					setCurRow(nnewrow, true);
					try {
						fireRecordPosted(nnewrow, nRecordActionType);
					} catch (Exception e) {
					}
				}
				// Cleared only after the events, so a listener can still read the pending values
				// through getRecordValue while being notified.
				resetRecordActionStatus();
				nLastRecordPosted = nnewrow;
			}
		}
	}

	// ---------------------------------------------------------------------

	public RecordDataSource getRecordDataSource(int nRow) {
		// Views of a stored row built with internal fields included; the no-argument form uses the
		// current row.
		return new RecordDataSource(this, nRow, true);
	}

	// ---------------------------------------------------------------------

	public RecordDataSource getRecordDataSource() {
		return new RecordDataSource(this, getCurRow(), true);
	}

	// ---------------------------------------------------------------------

	public RecordDataSource newRecordDataSource() {
		// An empty record bound to this table, with no row position.
		return new RecordDataSource(this);
	}

	// ---------------------------------------------------------------------

	public RecordDataSource getRecordDataSource(int nRow, boolean lInternalFields) {
		return new RecordDataSource(this, nRow, lInternalFields);
	}

	// ---------------------------------------------------------------------

	public synchronized void addRecordValues(Object[] ovalues) {
		// Drops any totals row before appending. A memory source resyncs its total; any other
		// source only raises the total when loaded rows exceed it.
		if (ovalues != null) {
			removeTotal();
			recvalues.Add(ovalues);
			// Correzione totali
			if (DS.isMemoryDS())
				DS.totRecord = this.getRowCount();
			else if (this.getRowCount() > DS.totRecord)
				DS.totRecord = this.getRowCount();
			// A row-add event for the new last index fires before refreshAll.
			fireRowAddEvent(this.getRowCount() - 1);
			refreshAll();
		}
	}

	// ---------------------------------------------------------------------

	protected synchronized void addRecordValues(Vector avalues) {
		// Vector variant with the same totals handling and events as the array form.
		removeTotal();
		recvalues.Add(avalues);
		// Correzione totali
		if (DS.isMemoryDS())
			DS.totRecord = this.getRowCount();
		else if (this.getRowCount() > DS.totRecord)
			DS.totRecord = this.getRowCount();
		fireRowAddEvent(this.getRowCount() - 1);
		refreshAll();
	}

	// ---------------------------------------------------------------------

	protected synchronized void insertRecordValues(Object[] ovalues, int pos) {
		// Unlike append, this fires no row-add event, and the total is adjusted only for a memory
		// source.
		removeTotal();
		recvalues.Insert(ovalues, pos);
		if (DS.isMemoryDS())
			DS.totRecord = this.getRowCount();
		refreshAll();
	}

	// ---------------------------------------------------------------------

	public synchronized void setRecordValues(int row, Object[] ovalues) {
		// The array is copied into a new Vector. It should carry the two trailing slots, since
		// status reads use index column count + 1.
		Vector xmpl = new Vector();
		for (int i = 0; i < ovalues.length; i++)
			xmpl.add(ovalues[i]);
		recvalues.set(row, xmpl);
		refreshAll();
	}

	// ---------------------------------------------------------------------

	public synchronized void setRecordValues(int row, Vector avalues) {
		// Stores the given Vector as the row.
		recvalues.set(row, avalues);
		refreshAll();
	}

	// ---------------------------------------------------------------------

	public synchronized void deleteRecordValues(int row) {
		// Correzione totali
		if (nRowTotale != row)
			removeTotal();
		// The guard above keeps removeTotal, which calls this with the totals row index, from
		// calling back into itself. Deleting any other row drops the totals row first.
		recvalues.Remove(row);
		refreshAll();
	}

	// ---------------------------------------------------------------------
	public synchronized void setCurRow(int nPos, boolean lUpdate) {
		// lUpdate is ignored. No bounds check is made and no event fires; the navigation methods
		// call refreshFieldValues themselves.
		nCurRow = nPos;
	}

	// ---------------------------------------------------------------------

	public synchronized void setCurRow(int nPos) {
		setCurRow(nPos, true);
	}

	// ---------------------------------------------------------------------

	public synchronized void gotopRecord() {
		// Each jump moves the current row, then broadcasts that row's values.
		setCurRow(0, true);
		refreshFieldValues();
	}

	// ---------------------------------------------------------------------

	public synchronized void gotoRecord(int nrec) {
		setCurRow(nrec, true);
		refreshFieldValues();
	}

	// ---------------------------------------------------------------------

	public synchronized void gobottomRecord() {
		// With zero records this sets row -1.
		setCurRow(getTotRecord() - 1, true);
		refreshFieldValues();
	}

	// ---------------------------------------------------------------------

	public synchronized boolean nextRecord() {
		// Stops at the last record. With 5 records and current row 4, npos 5 is clamped back to 4,
		// false is returned and nothing is broadcast.
		boolean lrit = true;
		int npos = nCurRow;
		npos++;
		// Bounded by getTotRecord, which for a database source can exceed the rows already loaded.
		if (npos >= getTotRecord()) {
			npos = getTotRecord() - 1;
			lrit = false;
		}
		setCurRow(npos, true);
		if (lrit)
			refreshFieldValues();
		return lrit;
	}

	// ---------------------------------------------------------------------

	public synchronized boolean previousRecord() {
		// Stops at row 0 and returns false without broadcasting.
		boolean lrit = true;
		int npos = nCurRow;
		npos--;
		if (npos < 0) {
			npos = 0;
			lrit = false;
		}
		setCurRow(npos, true);
		if (lrit)
			refreshFieldValues();
		return lrit;
	}

	// ---------------------------------------------------------------------

	public synchronized int getCurRow() {
		return nCurRow;
	}

	// ---------------------------------------------------------------------

	public int rowLocate(Object Valore1, String ColName1, int nrow, int caseSensitive) throws Exception {
		// Searches from nrow. On a hit it moves the current row; a null value, an unknown column
		// or an empty table give -1.
		int Row = -1;
		int column = getColumnByID(ColName1);
		if (column != -1) {
			if (recvalues.size() > 0 && Valore1 != null) {
				// The sensitivity stays set on recvalues and applies to later rowLocateNext calls
				// too.
				recvalues.setLocateSensitive(caseSensitive);
				Row = recvalues.Locate(column, Valore1, nrow);
				if (Row != -1)
					setCurRow(Row);
			}
		}
		return Row;
	}

	// ---------------------------------------------------------------------

	public int rowLocate(Object Valore1, String ColName1, int caseSensitive) throws Exception {
		int Row = -1;
		int column = getColumnByID(ColName1);
		if (column != -1) {
			if (recvalues.size() > 0 && Valore1 != null) {
				recvalues.setLocateSensitive(caseSensitive);
				Row = recvalues.Locate(column, Valore1, 0);
				if (Row != -1)
					setCurRow(Row);
			}
		}
		return Row;
	}

	// ---------------------------------------------------------------------

	public int rowLocate(Object Valore1, String ColName1) {
		int nrow = -1;
		try {
			// Uses 0, case-sensitive per LOCATE_CASE_SENSITIVE; a failure is printed and reported
			// as -1.
			nrow = rowLocate(Valore1, ColName1, 0);
		} catch (Exception e) {
			nrow = -1;
			e.printStackTrace();
		}
		return nrow;
	}

	// ---------------------------------------------------------------------

	public int rowLocateNext() {
		// Continues the last rowLocate search kept inside recvalues and moves the current row on a
		// hit.
		int Row = -1;
		if (recvalues.size() > 0) {
			Row = recvalues.Next();
			if (Row != -1)
				setCurRow(Row);
		}
		return Row;
	}

	// ---------------------------------------------------------------------

	public int getRowTotal() {
		return nRowTotale;
	}

	// ---------------------------------------------------------------------

	public void setRowTotal(int nRowTotale) {
		this.nRowTotale = nRowTotale;
	}

	// ---------------------------------------------------------------------

	public synchronized void removeTotal() {
		// Clears the index after deleting, so a second call does nothing.
		if (nRowTotale != -1) {
			deleteRecordValues(nRowTotale);
			nRowTotale = -1;
		}
	}

	// ---------------------------------------------------------------------

	public void Refresh() {
		refreshAll();
	}

	// ---------------------------------------------------------------------

	public Vector getRecordValues(int row) {
		// Returns the stored row, including its two trailing slots.
		return (Vector) recvalues.get(row);
	}

	// ---------------------------------------------------------------------

	protected int setRecordStatus(int row, int status) throws Exception {
		// Writes the status slot. An out-of-range row throws, and the return value is always 0.
		int nrit = 0;
		if (row >= getRowCount() || row < 0)
			throw new ApplicationException("getRecordStatus() - numero di riga non presente nel VDS " + row + "!");
		else
			recvalues.Set(row, getColumnCount() + 1, new Integer(status));
		return nrit;
	}

	// ---------------------------------------------------------------------

	public int getRecordStatus(int row) throws Exception {
		if (row >= getRowCount() || row < 0)
			throw new ApplicationException("getRecordStatus() - numero di riga non presente nel VDS " + row + "!");
		else {
			// The status slot must hold an Integer; a row whose slot holds something else, or
			// nothing, throws.
			Integer statRec = (Integer) recvalues.Get(row, getColumnCount() + 1);
			return statRec.intValue();
		}
	}

	// ---------------------------------------------------------------------

	public Vector<Integer> getRowsChanged() throws Exception {
		int cc = this.getColumnCount();
		Vector<Integer> rows = new Vector<Integer>();
		for (int row = 0; row < this.getTotRecord(); row++) {
			try {
				// A row whose status cannot be read is set to RECORD_NOTMODIFIED and left out of
				// the result.
				Integer statRec = (Integer) recvalues.Get(row, cc + 1);
				if (statRec.intValue() != RECORD_NOTMODIFIED)
					rows.add(new Integer(row));
			} catch (Exception e) {
				try {
					this.setRecordStatus(row, RECORD_NOTMODIFIED);
				} catch (Exception e1) {
				}
			}
		}
		return rows;
	}

	// ---------------------------------------------------------------------

	public synchronized void resetRecordStatus(int row) throws Exception {
		// Out-of-range rows are silently skipped.
		if (row < getRowCount() && row >= 0) {
			recvalues.Set(row, getColumnCount() + 1, new Integer(RECORD_NOTMODIFIED));
		}
	}

	// ---------------------------------------------------------------------

	public synchronized void resetAllRecordStatus() throws Exception {
		// Goes up to getTotRecord; rows not yet loaded fall outside getRowCount and are skipped by
		// the range check.
		for (int i = 0; i < this.getTotRecord(); i++) {
			resetRecordStatus(i);
		}
	}

	// ---------------------------------------------------------------------

	public void clearColumns() {
		// Dropping the columns also drops every row, since cells are indexed by column.
		metadata.clear();
		clearRows();
	}

	// ---------------------------------------------------------------------

	public void clearRows() {
		recvalues.Clear();
		// Calls the base class refresh directly.
		super.refreshAll();
		// Only a memory source resets its total; any other source keeps the total it reported.
		if (DS.isMemoryDS())
			DS.totRecord = 0;
	}

	// ---------------------------------------------------------------------

	public synchronized void moveColumn(int nFrom, int nTo) {
	}

	// ---------------------------------------------------------------------

	public void moveColumnHIDE() {
	}

	// ---------------------------------------------------------------------

	public int getColumnByID(String ColName) {
		// Returns -1 for an unknown ID; every by-name method here checks for that value.
		return metadata.findByID(ColName);
	}

	// ---------------------------------------------------------------------

	public synchronized void setColumnSize(String ColName, int nSize) {
		int column = getColumnByID(ColName);
		if (column != -1)
			metadata.getColumn(column).setSize(nSize);
	}

	// ---------------------------------------------------------------------

	public String getColumnName(int column) {
		// Labels may carry a bracketed prefix: only the text after the last ']' is shown, so
		// "[A]Name" gives "Name", and labels without ']' are unchanged.
		String str = metadata.getColumn(column).getLabel();
		int Pos1 = str.lastIndexOf(']');
		if (Pos1 >= 0)
			str = str.substring(Pos1 + 1);
		return str;
	}

	// ---------------------------------------------------------------------

	public void setColumnName(String ColName, String cName) {
		int column = getColumnByID(ColName);
		if (column != -1)
			try {
				metadata.getColumn(column).setLabel(cName);
			} catch (Exception e) {
			}
	}

	// ---------------------------------------------------------------------

	public String getColumnNameFull(int column) {
		// Full label, bracketed prefix included.
		return metadata.getColumn(column).getLabel();
	}

	// ---------------------------------------------------------------------

	public int getColumnSort(int column) {
		return metadata.getColumn(column).getSort();
	}

	// ---------------------------------------------------------------------

	public void setColumnSort(int column, int nSort) {
		// Records the column and order both globally and on the column's metadata; rows are not
		// reordered here.
		nColToSort = column;
		nColOrder = nSort;
		metadata.getColumn(column).setSort(nSort);
	}

	// ---------------------------------------------------------------------

	public int getColumnSort() {
		// getColumnSort() and getColumnToSort() return the same field.
		return nColToSort;
	}

	// ---------------------------------------------------------------------

	public int getColumnSortOrder() {
		return nColOrder;
	}

	// ---------------------------------------------------------------------

	public void setColumnSort(String ColName, int nSort) {
		int column = getColumnByID(ColName);
		if (column != -1)
			setColumnSort(column, nSort);
	}

	// ---------------------------------------------------------------------

	public int getColumnToSort() {
		return nColToSort;
	}

	// ---------------------------------------------------------------------

	public int getColumnOrder() {
		return nColOrder;
	}

	// ---------------------------------------------------------------------

	public void setColumnValues(String ColName, Object[] oValues) {
		// Copies the array into a new Vector kept in the column metadata; unknown names are
		// ignored.
		Vector xel = new Vector();
		int column = getColumnByID(ColName);
		if (column != -1) {
			for (int col = 0; col < oValues.length; col++)
				xel.add(oValues[col]);
			metadata.getColumn(column).setValues(xel);
		}
	}

	// ---------------------------------------------------------------------

	public Object[] getColumnValues(int column) {
		// Null when the column has no value list.
		Vector xel = metadata.getColumn(column).getValues();
		return (xel != null ? xel.toArray() : null);
	}

	// ---------------------------------------------------------------------

	public String getColumnID(int column) {
		return metadata.getColumn(column).getID();
	}

	// ---------------------------------------------------------------------

	public String getColumnFormat(int column) {
		return metadata.getColumn(column).getFormat();
	}

	// ---------------------------------------------------------------------

	public void setColumnFormat(int column, String cFormat) {
		metadata.getColumn(column).setFormat(cFormat);
	}

	// ---------------------------------------------------------------------

	public boolean isColumnTotal(int column) {
		return metadata.getColumn(column).isTotal();
	}

	// ---------------------------------------------------------------------

	public Properties getColumnProperties(int column) {
		return metadata.getColumn(column).getProperties();
	}

	// ---------------------------------------------------------------------

	public void setColumnProperties(int column, Properties prop) {
		metadata.getColumn(column).setProperties(prop);
	}

	// ---------------------------------------------------------------------

	public int getColumnType(int column) {
		return metadata.getColumn(column).getType();
	}

	// ---------------------------------------------------------------------

	public int getColumnType(String ColName) {
		int column = getColumnByID(ColName);
		int nType = -1;
		if (column != -1)
			nType = getColumnType(column);
		return nType;
	}

	// ---------------------------------------------------------------------

	public void setColumnEdit(String ColName, int nType) {
		int column = getColumnByID(ColName);
		if (column != -1)
			metadata.getColumn(column).setEdit(nType);
	}

	// ---------------------------------------------------------------------

	public int getColumnEditMode(String ColName) {
		int nrit = -1;
		int column = getColumnByID(ColName);
		if (column != -1)
			nrit = getColumnEditMode(column);
		return nrit;
	}

	// ---------------------------------------------------------------------

	public int getColumnNumInt(int column) {
		return metadata.getColumn(column).getIntegers();
	}

	// ---------------------------------------------------------------------

	public int getColumnNumDec(int column) {
		return metadata.getColumn(column).getDecimals();
	}

	// ---------------------------------------------------------------------

	public int getColumnSize(int column) {
		return metadata.getColumn(column).getSize();
	}

	// ---------------------------------------------------------------------

	public synchronized int getCurrentColumnSize(int column) {
		return metadata.getColumn(column).getSize();
	}

	// ---------------------------------------------------------------------

	public int getColumnEditMode(int column) {
		return metadata.getColumn(column).getEdit();
	}

	// ---------------------------------------------------------------------

	public void setColumnEditMode(int column, int nType) {
		// -1, the not-found value of getColumnByID, is ignored.
		if (column != -1)
			metadata.getColumn(column).setEdit(nType);
	}

	// ---------------------------------------------------------------------

	public DefaultCalcData getColumnCalcData(int column) {
		return metadata.getColumn(column).getCalcData();
	}

	// ---------------------------------------------------------------------

	public void setRecordProperties(Properties recordAttributes) {
		this.recordAttributes = recordAttributes;
	}

	// ---------------------------------------------------------------------

	public int bookmarkRestore(long bookid) {
		// A bookmark is the hashCode of a row object. Restoring scans for the first row with the
		// same hash.
		int cp = -1;
		// -1 or an empty table returns -1 and leaves the current row alone. A bookmark that
		// matches no row moves the current row to 0, which is what gets returned.
		if (bookid != -1 && recvalues.size() > 0) {
			cp = 0;
			for (int i = 0; i < recvalues.size(); i++) {
				try {
					// For Vector rows the hash is computed from the cell contents, so a bookmark
					// survives reordering but not edits to the row, and identical rows resolve to
					// the first.
					if (recvalues.get(i).hashCode() == bookid) {
						cp = i;
						break;
					}
				} catch (Exception e) {
				}
			}
			setCurRow(cp);
		}
		return cp;
	}

	// ---------------------------------------------------------------------

	public long bookmarkPosition() {
		// -1 when the table is empty or the current row cannot be read.
		long bookid = -1;
		if (recvalues.size() > 0) {
			try {
				bookid = recvalues.get(getCurRow()).hashCode();
			} catch (Exception e) {
			}
		}
		return bookid;
	}

	// ---------------------------------------------------------------------

	public void addColumn(String ColumnID, int cType, int nInt, int nDec, String Label, int nEditable, int nSize, DefaultCalcData fxCalcData, String cFormat, int nPosition, boolean lTotal, String cFX) {
		// Defines the column with sort reset and an empty property set, then pads existing rows so
		// each has a cell for it.
		VectorDataSourceMetaData.ColumnMetadata meta = metadata.addColumn(ColumnID);
		meta.setType(cType);
		meta.setIntegers(nInt);
		meta.setDecimals(nDec);
		meta.setLabel(Label);
		meta.setEdit(nEditable);
		meta.setSize(nSize);
		meta.setCalcData(fxCalcData);
		meta.setSort(NO_SORT);
		meta.setFormat(cFormat);
		meta.setPosition(nPosition);
		meta.setTotal(lTotal);
		meta.setProperties(new Properties());
		meta.setCalcDataClassName(cFX);
		// Dati
		try {
			// A failure while padding rows is printed; the column definition stays added.
			restructData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// addColumn

	// ---------------------------------------------------------------------

	public void removeColumn(String ColumnID) throws Exception {
		// The index is found before the metadata entry is removed, and that same index is then
		// deleted from every row.
		int column = getColumnByID(ColumnID);
		if (column == -1)
			throw new ApplicationException("colonna " + ColumnID + " non trovata!");
		else {
			metadata.remove(column);
			try {
				deleteDataAndRestruct(new int[] { column });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// ---------------------------------------------------------------------

	@Override
	public int getColumnCount() {
		// Defined columns only; stored rows are two slots longer.
		return metadata.size();
	}

	// ---------------------------------------------------------------------

	@Override
	public int getRowCount() {
		// Rows loaded in memory. getTotRecord may report more for a database source.
		return recvalues.size();
	}

	// ---------------------------------------------------------------------

	public int getRowSize(int row) {
		// 0 on an empty table; otherwise recvalues reports the row's size.
		int rit = 0;
		if (recvalues.size() > 0)
			rit = recvalues.RowSize(row);
		return rit;
	}

	// ---------------------------------------------------------------------

	public boolean isCellEditable(int row, int column) {
		// Editability is per column; the row is ignored.
		return metadata.getColumn(column).getEdit() == COLUMN_EDIT;
	}

	// ---------------------------------------------------------------------

	public Class getColumnClass(int column) {
		// No column class is reported; this always returns null.
		return null;
	}

	// ---------------------------------------------------------------------

	public ADVField getADVFieldAt(int row, int column) throws Exception {
		// Reads the raw cell; anything that is not an ADVField gives null.
		Object val = recvalues.Get(row, column);
		if (val instanceof ADVField) {
			val = (ADVField) val;
		} else {
			val = null;
		}
		return (ADVField) val;
	}

	// ---------------------------------------------------------------------

	public ADVField getADVField(String name, String id) throws Exception {
		ADVField findval = null;
		// "*" searches every column from left to right and returns the first field whose id
		// matches.
		if (name.equals("*")) {
			for (int column = 0; column < this.getColumnCount(); column++) {
				findval = getADVField(column, id);
				if (findval != null)
					return findval;
			}
		} else {
			int column = getColumnByID(name);
			if (column != -1)
				findval = getADVField(column, id);
		}
		return findval;
	}

	// ---------------------------------------------------------------------

	public ADVField getADVField(int column, String id) throws Exception {
		if (column != -1) {
			// Scans rows 0 to getTotRecord - 1 of one column and returns the first matching id, or
			// null.
			for (int row = 0; row < this.getTotRecord(); row++) {
				ADVField advFieldAt = getADVFieldAt(row, column);
				if (advFieldAt != null && advFieldAt.getId() != null && advFieldAt.getId().equals(id)) {
					return advFieldAt;
				}
			}
		}
		return null;
	}

	// ---------------------------------------------------------------------

	public Object getADVFieldValue(String name, String id) throws Exception {
		ADVField findval = getADVField(name, id);
		return findval != null ? findval.getValue() : null;
	}

	// ---------------------------------------------------------------------

	public Object getADVFieldValue(int column, String id) throws Exception {
		ADVField findval = null;
		if (column != -1)
			findval = getADVField(column, id);
		return findval != null ? findval.getValue() : null;
	}

	// ---------------------------------------------------------------------

	public int getADVFieldRow(int column, String id) throws Exception {
		if (column != -1) {
			for (int i = 0; i < this.getTotRecord(); i++) {
				ADVField findval = getADVFieldAt(i, column);
				if (findval != null && findval.getId() != null && findval.getId().equals(id))
					return i;
			}
		}
		return -1;
	}

	// ---------------------------------------------------------------------

	public int getADVFieldRow(String cColumn, String id) throws Exception {
		int column = getColumnByID(cColumn);
		return (column != -1 ? getADVFieldRow(column, id) : -1);
	}

	// ---------------------------------------------------------------------

	public Point getADVFieldPosition(String id) throws Exception {
		// Column-major search: all rows of column 0 are checked before column 1. The Point holds
		// column then row, or (-1, -1) when nothing matches.
		for (int column = 0; column < this.getColumnCount(); column++) {
			for (int row = 0; row < this.getTotRecord(); row++) {
				ADVField findval = getADVFieldAt(row, column);
				if (findval != null && findval.getId() != null && findval.getId().equals(id))
					return new Point(column, row);
			}
		}
		return new Point(-1, -1);
	}

	// ---------------------------------------------------------------------

	public PJFormula getFormulaAt(int row, int column) throws Exception {
		ADVField advf = getADVFieldAt(row, column);
		return (advf != null ? advf.getFormula() : null);
	}

	// ---------------------------------------------------------------------

	public boolean isFormulaAt(int row, int column) throws Exception {
		ADVField advf = getADVFieldAt(row, column);
		return (advf != null && advf.getFormula() != null);
	}

	// ---------------------------------------------------------------------

	public boolean isFormulaResolvedAt(int row, int column) throws Exception {
		if (!isFormulaAt(row, column))
			return false;
		return getFormulaAt(row, column).isResolved();
	}

	// ---------------------------------------------------------------------

	public void setFormulaAt(String cFormula, int row, int column) throws Exception {
		// Builds the id from "CELL" followed by the row and column, each padded by
		// jtstring.StrZero to width 3.
		setADVFieldAt("CELL" + jtstring.StrZero(row, 3) + jtstring.StrZero(column, 3), cFormula, row, column);
	}

	// ---------------------------------------------------------------------

	public void setADVFieldAt(String id, String cFormula, int row, int column) throws Exception {
		// check valori
		if (row < 0 || row >= getTotRecord())
			throw new ApplicationException("riga " + row + " indicata non valida!");
		// The row must be below getTotRecord and the column below getColumnCount; otherwise this
		// throws before anything is stored.
		if (column < 0 || column >= getColumnCount())
			throw new ApplicationException("colonna " + column + " indicata non valida!");
		// THISVDS gives the formula a reference to this table.
		PJFormula oFormula = new PJFormula(cFormula);
		oFormula.setVariable("THISVDS", this);
		// An existing ADVField is reused, so its value is kept and only the id and formula change.
		ADVField advf = getADVFieldAt(row, column);
		if (advf == null) {
			advf = new ADVField(id);
		}
		advf.setId(id);
		advf.setFormula(oFormula);
		recvalues.Set(row, column, advf);
	}

	// ---------------------------------------------------------------------

	public void applayFormulas() throws Exception {
		// Covers every row up to the data source total.
		applayFormulas(0, this.getTotRecord());
	}

	// ---------------------------------------------------------------------

	public void applayFormulas(int fromRow, int toRow) throws Exception {
		// messi tutti false
		resetResolvedFormulas();
		// ii is passed through each pass and returned unchanged.
		int ii = 0;
		int nPrecTotRisolte = -1;
		int nTotRisolte;
		// Resolves every field in range once per pass, then counts resolved formulas over the
		// whole table. The loop ends when all are resolved (count -1) or when a pass changes
		// nothing. Example with 3 formulas: counts 1, 2, 2 stop on the third pass with one
		// unresolved.
		do {
			ii = internalApplayFormulas(ii, fromRow, toRow);
			nTotRisolte = isThereUnResolvedFormulas();
			// The count covers all rows, not just fromRow..toRow. A partial range that leaves
			// formulas outside it unresolved therefore ends by the no-progress rule, not by
			// reaching -1.
			if (nPrecTotRisolte == -1 || nPrecTotRisolte != nTotRisolte) {
				// avanzamento di risoluzione
				nPrecTotRisolte = nTotRisolte;
			} else
				// nessun avanzamento, uscita!
				break;
		} while (nTotRisolte != -1);
		// Also reached with no formulas at all: the count stays 0, the loop stops on the second
		// pass and the diagnostic reports 0 formulas.
		if (nTotRisolte != -1) {
			System.out.println("applayFormulas() loop verificare!");
			printUnResolvedFormulas();
		}
	}

	// ---------------------------------------------------------------------

	private void resetResolvedFormulas() throws Exception {
		for (int column = 0; column < this.getColumnCount(); column++) {
			for (int row = 0; row < this.getTotRecord(); row++) {
				// found 1 formula
				ADVField advf = getADVFieldAt(row, column);
				if (advf != null && advf.getFormula() != null) {
					// restore to 0
					advf.getFormula().resetResolved();
				}
			}
		}
	}

	// ---------------------------------------------------------------------

	private int isThereUnResolvedFormulas() throws Exception {
		// Returns the number of resolved formulas, or -1 when there is at least one formula and
		// all of them are resolved.
		int nResolvedFormula = 0;
		int totFormulas = 0;
		for (int column = 0; column < this.getColumnCount(); column++) {
			for (int row = 0; row < getTotRecord(); row++) {
				// found 1 formula
				ADVField advf = getADVFieldAt(row, column);
				if (advf != null && advf.getFormula() != null) {
					totFormulas++;
					if (advf.getFormula().isResolved())
						nResolvedFormula++;
				}
			}
		}
		if (nResolvedFormula > 0 && nResolvedFormula >= totFormulas)
			nResolvedFormula = -1; // processo terminato
		return nResolvedFormula;
	}

	// ---------------------------------------------------------------------

	private void printUnResolvedFormulas() throws Exception {
		int totFormulas = 0;
		int totUnresolvedFormulas = 0;
		for (int column = 0; column < this.getColumnCount(); column++) {
			for (int row = 0; row < getTotRecord(); row++) {
				// found 1 formula
				ADVField advf = getADVFieldAt(row, column);
				if (advf != null && advf.getFormula() != null) {
					totFormulas++;
					if (!advf.getFormula().isResolved()) {
						totUnresolvedFormulas++;
						System.out.println("          formula: " + advf.getFormula().toString() + " - [riga: " + row + " colonna: " + column + "]");
					}
				}
			}
		}
		if (totUnresolvedFormulas == 0)
			System.out.println("          " + totFormulas + " formule totali, nessuna da risolvere!");
		else
			System.out.println("          " + totUnresolvedFormulas + "/" + totFormulas + " formule da risolvere!");
	}

	// ---------------------------------------------------------------------

	private int internalApplayFormulas(int ii, int fromRow, int toRow) throws Exception {
		// Clamps the range to the table; toRow is exclusive.
		if (fromRow < 0)
			fromRow = 0;
		if (toRow > this.getTotRecord())
			toRow = this.getTotRecord();
		for (int column = 0; column < this.getColumnCount(); column++) {
			for (int row = fromRow; row < toRow; row++) {
				ADVField advf = getADVFieldAt(row, column);
				if (advf != null)
					advf.resolve();
			}
		}
		return ii;
	}

	// ---------------------------------------------------------------------

	public void setValueAt(Object value, int row, int column) {
		// An ADVField replaces the cell outright. A plain value written into an ADVField cell goes
		// into that field, keeping its id and formula. No bounds check and no status change is
		// made here.
		if (value instanceof ADVField) {
			recvalues.Set(row, column, value);
		} else {
			Object val = recvalues.Get(row, column);
			if (val instanceof ADVField) {
				((ADVField) val).setValue(value);
			} else {
				recvalues.Set(row, column, value);
			}
		}
	}

	// --------------------------------------------------------------------

	public void setValueAt2(Object value, int row, int column) throws Exception {
		// Same write, then marks the row RECORD_UPDATED so getRowsChanged reports it.
		setValueAt(value, row, column);
		setRecordStatus(row, RECORD_UPDATED);
	}

	// ---------------------------------------------------------------------

	public void setValueAt(Object value, int row, String ColName) {
		// Ignored for unknown columns or rows at or past the loaded count.
		int column = getColumnByID(ColName);
		if (column != -1)
			if (this.getRowCount() > row)
				setValueAt(value, row, column);
	}

	// ---------------------------------------------------------------------

	public Object getValue(String ColName) {
		// Current-row shortcuts for the by-name accessors.
		return getValueAt(getCurRow(), ColName);
	}

	// ---------------------------------------------------------------------

	public void setValue(String ColName, Object oVal) {
		setValueAt(oVal, getCurRow(), ColName);
	}

	// ---------------------------------------------------------------------

	@Override
	public Object getValueAt(int row, int column) {
		// Unwraps ADVField cells to their value; a failure to read the value prints and yields
		// null. Calculated columns come back as the stored DefaultCalcData here.
		Object val = recvalues.Get(row, column);
		if (val instanceof ADVField) {
			try {
				val = ((ADVField) val).getValue();
			} catch (Exception e) {
				val = null;
				e.printStackTrace();
			}
		}
		return val;
	}

	// ---------------------------------------------------------------------

	public Object getValue(int column) {
		return getValueAt(getCurRow(), column);
	}

	// ---------------------------------------------------------------------

	public String getStringValueAt(int row, String ColName) {
		// Any null or failure gives an empty string, because the exception from toString on null
		// is caught.
		String rit = "";
		try {
			rit = getValueAt(row, ColName).toString();
		} catch (Exception e) {
		}
		return rit;
	}

	// ---------------------------------------------------------------------

	public Object getValueAt(int row, String ColName) {
		// Null for unknown columns or rows at or past the loaded count.
		Object ObjValore = null;
		int column = getColumnByID(ColName);
		if (column != -1)
			if (this.getRowCount() > row) {
				ObjValore = getValueAt(row, column);
				// For MEMO columns the cell holds a ROWID key, and the text is fetched through DS.
				if (this.getColumnType(column) == MEMO) {
					// operazioni sull'oggetto table di lookup
					try {
						String cValue = getColumnID(column);
						// The column ID is split at the first "_": "DOCS_BODY" reads column BODY
						// of table DOCS where ROWID equals the cell value, with single quotes
						// doubled. IDs without "_", and failed reads, give "".
						int pos = cValue.indexOf("_");
						if (pos != -1) {
							String cTabName = jtstring.SubString(cValue, 0, pos);
							String cColName = jtstring.SubString(cValue, pos + 1);
							ObjValore = DS.getMemoST(cColName, cTabName, "ROWID='" + String.valueOf(ObjValore).replace("'", "''") + "'");
						} else
							ObjValore = "";
					} catch (Exception ex) {
						ex.printStackTrace();
						ObjValore = "";
					}
				}
				// The by-name read unwraps calculated columns to their computed result; the index
				// overload does not.
				if (getColumnCalcData(column) != null && ObjValore instanceof DefaultCalcData)
					ObjValore = ((DefaultCalcData) ObjValore).getReturnValue();
			}
		return ObjValore;
	}

	// ---------------------------------------------------------------------

	public Object getFormatValueAt(int row, String ColName) {
		return getFormatValueAt(row, getColumnByID(ColName));
	}

	// ---------------------------------------------------------------------

	public Object getFormatValueAt(int row, int column) {
		// Null for column -1, rows past the loaded count, null cells or any formatting error.
		Object ObjValore = null;
		if (column != -1)
			try {
				if (this.getRowCount() > row) {
					ObjValore = getValueAt(row, column);
					if (ObjValore != null)
						ObjValore = getFormatValue(column, ObjValore);
				}
			} catch (Exception e) {
				ObjValore = null;
			}
		return ObjValore;
	}

	// ---------------------------------------------------------------------

	public void columnSort(String columnName, int nSortType) {
		int column = getColumnByID(columnName);
		if (column >= 0)
			columnSort(column, nSortType);
	}

	// ---------------------------------------------------------------------

	public void columnSort(String columnName, String columnName1, int nSortType) {
		// Two-column convenience form of the multi-column sort.
		columnSort(new String[] { columnName, columnName1 }, nSortType);
	}

	// ---------------------------------------------------------------------

	public Object getFormatValue(int column, Object ObjValore) throws Exception {
		// Uses the column's stored format, with lsaveFormat false.
		return getFormatValue(column, ObjValore, this.getColumnFormat(column), false);
	}

	// ---------------------------------------------------------------------

	public void exportSeparator(String cExportSeparator) {
		this.cExportSeparator = cExportSeparator;
	}

	// ---------------------------------------------------------------------

	public void exportIgnoreHideColumn(boolean lIgnoreHideColumn) {
		this.lIgnoreHideColumn = lIgnoreHideColumn;
	}

	// ---------------------------------------------------------------------

	public void Export(String NomeFile) throws Exception // Nome del file
	{
		// Unfiltered export of every row reachable through the rsource walk.
		Export(NomeFile, false, new int[] {}, "");
	}

	// ---------------------------------------------------------------------

	public void Export(String NomeFile, boolean isFiltered, int[] filterIndex, String filterExpression) throws Exception // Nome del file
	{
		// Writes a header of column labels, with the bracketed prefix removed, then one line per
		// row. Every value, including the last, is followed by cExportSeparator.
		String Row = "";
		for (int column = 0; column < getColumnCount(); column++) {
			if (!lIgnoreHideColumn || getColumnEditMode(column) != COLUMN_HIDE)
				Row += getColumnName(column) + cExportSeparator;
		}
		// The header write passes true; each data line passes false.
		jtfile.WriteTXT(NomeFile, Row, true);
		// Filtered mode exports only the row indices listed in filterIndex, in that order.
		if (isFiltered == true) {
			for (int record = 0; record < filterIndex.length; record++) {
				Row = "";
				for (int column = 0; column < getColumnCount(); column++) {
					if (!lIgnoreHideColumn || getColumnEditMode(column) != COLUMN_HIDE) {
						// Yields once per exported cell so other threads can run during a long
						// export.
						Thread.yield();
						Object Valore;
						// Calculated columns read the raw stored DefaultCalcData through the index
						// overload and prefer the export value over the plain result.
						if (getColumnCalcData(column) != null) {
							Object Valore1 = getValueAt(filterIndex[record], column);
							if (((DefaultCalcData) Valore1).getReturnValueForExport() != null)
								Valore = ((DefaultCalcData) Valore1).getReturnValueForExport();
							else
								Valore = ((DefaultCalcData) Valore1).getReturnValue();
						} else
							Valore = getFormatValueAt(filterIndex[record], column);
						// Numbers are formatted with the column's integer and decimal counts.
						if (Valore instanceof Number) {
							Valore = jtstring.Format(((Number) Valore).doubleValue(), getColumnNumInt(column), getColumnNumDec(column));
						}
						String Valore1;
						if (Valore != null)
							Valore1 = Valore.toString();
						else
							Valore1 = "";
						// STRING and CHAR values are passed through jtstring.Dupx with a double
						// quote and wrapped in double quotes; newlines are then removed from every
						// value.
						int type = getColumnType(column);
						if (type == STRING || type == CHAR)
							Valore1 = "\"" + jtstring.Dupx(Valore1.toString(), "\"") + "\"";
						if (Valore1 != null && Valore1 instanceof String)
							Valore1 = jtstring.ReplaceStr(Valore1.toString(), "\n", "");
						Row += Valore1 + cExportSeparator;
					}
				} // for columns
				/**
				 * In filtered mode an empty line, as when every column is hidden, is not written.
				 */
				if (!jtstring.Empty(Row))
					jtfile.WriteTXT(NomeFile, Row, false);
			} // for rows
		} else {
			// The unfiltered walk uses rsourcePos as its row index, so it must start from
			// rsource_start.
			rsource_start();
			while (rsource_nextRecord()) {
				Row = "";
				for (int column = 0; column < getColumnCount(); column++) {
					if (!lIgnoreHideColumn || getColumnEditMode(column) != COLUMN_HIDE) {
						Thread.yield();
						Object Valore;
						if (getColumnCalcData(column) != null) {
							// Same cell handling as the filtered branch, read at the rsource
							// cursor.
							Object Valore1 = getValueAt(rsourcePos, column);
							if (((DefaultCalcData) Valore1).getReturnValueForExport() != null)
								Valore = ((DefaultCalcData) Valore1).getReturnValueForExport();
							else
								Valore = ((DefaultCalcData) Valore1).getReturnValue();
						} else
							Valore = getFormatValueAt(rsourcePos, column);
						if (Valore instanceof Number) {
							Valore = jtstring.Format(((Number) Valore).doubleValue(), getColumnNumInt(column), getColumnNumDec(column));
						}
						String Valore1;
						if (Valore != null)
							Valore1 = Valore.toString();
						else
							Valore1 = "";
						int type = getColumnType(column);
						if (type == STRING || type == CHAR)
							Valore1 = "\"" + jtstring.Dupx(Valore1.toString(), "\"") + "\"";
						if (Valore1 != null && Valore1 instanceof String)
							Valore1 = jtstring.ReplaceStr(Valore1.toString(), "\n", "");
						Row += Valore1 + cExportSeparator;
					}
				} // for columns
				// Unlike the filtered branch, every line is written, even an empty one.
				jtfile.WriteTXT(NomeFile, Row, false);
			}
			// Rewinds the rsource cursor so a later walk starts at the first row.
			rsource_start();
		}
	}

	// ---------------------------------------------------------------------

	public void Totale(int nrCol) throws Exception {
	}

	// --------------------------------------------------------------------

	public void setFilter(String cFiltro) {
		// The filter string is handed to DS unchanged.
		DS.setFilter(cFiltro);
	}

	// --------------------------------------------------------------------

	public void setXMLFilter(String cFieldF, Object oValue, int nSign) {
		// An empty field name turns the filter off; any other name turns it on.
		FLT_FIELD = cFieldF;
		FLT_VALUE = oValue;
		FLT_SIGN = nSign;
		// Only the field name decides the switch; value and sign are stored as given.
		if (jtstring.Empty(cFieldF))
			lFilterOnOff = false;
		else
			lFilterOnOff = true;
	}

	// --------------------------------------------------------------------

	public boolean isXMLFilter() {
		// True means the row at rsourcePos does not match and should be skipped. With field
		// "STATE" and value "A", a row holding "B" gives true.
		boolean lEsito = false;
		if (lFilterOnOff)
			if (FLT_SIGN == FILTER_EQUAL) {
				// equals is called on the filter value, so it must be non-null while the filter is
				// on.
				if (!FLT_VALUE.equals(this.getValueAt(this.rsource_pos(), FLT_FIELD)))
					lEsito = true;
				else
					lEsito = false;
			}
		return lEsito;
	}

	// --------------------------------------------------------------------

	public void fillNextRecord() throws Exception {
		// Asks DS to fetch more rows into this table.
		DS.fillNextRecord(true);
	}

	// --------------------------------------------------------------------

	public int fillRecordPage(int nStep, int nFromPos, int nKeyCode, int nRowGrid, int nFromKeyb) throws Exception {
		// Paging is handled by DS; callers pass the step, start row and key code.
		return DS.fillRecordPage(nStep, nFromPos, nKeyCode, nRowGrid, nFromKeyb);
	}

	// --------------------------------------------------------------------

	public int getRealRecNo(int row) {
		return DS.getRealRecNo(row);
	}

	// --------------------------------------------------------------------

	public String getRecordStatusString(int row) {
		// Italian label for a row's stored status. Unmodified rows, unknown codes and rows whose
		// status cannot be read give "".
		String rit = null;
		try {
			rit = "";
			int rstat = getRecordStatus(row);
			if (rstat == RECORD_APPENDED)
				rit = "Aggiunto";
			else if (rstat == RECORD_DELETED)
				rit = "Cancellato";
			else if (rstat == RECORD_INSERTED)
				rit = "Inserito";
			else if (rstat == RECORD_NOTMODIFIED)
				rit = "";
			else if (rstat == RECORD_UPDATED)
				rit = "Aggiornato";
		} catch (Exception e) {
		}
		return rit;
	}

	// --------------------------------------------------------------------

	public String getRecordActionStatusString(boolean lDetailed) {
		// Label for the pending edit. Without detail, add, insert and update all read "[Azione
		// Pendente]"; delete and no action give "".
		String rit = null;
		try {
			rit = "";
			int rstat = getRecordActionStatus();
			if (rstat == RECORD_ACTION_ADDED)
				if (lDetailed)
					rit = "Aggiunto";
				else
					rit = "[Azione Pendente]";
			else if (rstat == RECORD_ACTION_DELETED)
				rit = "";
			else if (rstat == RECORD_ACTION_INSERTED)
				if (lDetailed)
					rit = "Inserito";
				else
					rit = "[Azione Pendente]";
			else if (rstat == RECORD_ACTION_NOACTION)
				rit = "";
			else if (rstat == RECORD_ACTION_UPDATED)
				if (lDetailed)
					rit = "Aggiornato";
				else
					rit = "[Azione Pendente]";
		} catch (Exception e) {
		}
		return rit;
	}

	// --------------------------------------------------------------------

	public int getTotRecord() {
		// A memory source resyncs its total to the loaded rows first; otherwise DS's count is
		// returned and may exceed getRowCount.
		if (DS.isMemoryDS())
			DS.totRecord = this.getRowCount();
		return DS.totRecord;
	}

	// --------------------------------------------------------------------

	protected void setRecordToLoad(int nRTL) {
		// Kept locally as well, so it can be reapplied when DS is replaced.
		this.nRTL = nRTL;
		DS.setRecordToLoad(nRTL);
	}

	// --------------------------------------------------------------------

	public void limitRecords(int nLRecords) {
		DS.limitRecords(nLRecords);
	}

	// --------------------------------------------------------------------

	public void limitRecords(int nFromRecord, int nLRecords) {
		DS.limitRecords(nLRecords);
	}

	// --------------------------------------------------------------------

	protected int getRecToLoad() {
		return DS.getRecordToLoad();
	}

	// --------------------------------------------------------------------

	public void close() throws Exception {
		// Closing is delegated to DS; finalize calls this too.
		DS.close();
	}

	// --------------------------------------------------------------------

	/**
	 * Imposta il data source del database da usare per la connessione;
	 */
	public synchronized void setDataSource(PJDataSource dataSource) throws Exception {
		// Rebinds DS to the connection; if automatic SQL is on, the query is run again at once.
		this.dataSource = dataSource;
		this.setPJBDataSource(this.dataSource);
		if (this.isSqlActive())
			this.execute();
	}

	// --------------------------------------------------------------------

	/**
	 * Imposta il pool del database da usare per la connessione;
	 */
	public synchronized void setDataSource(PJDataSourcePool pjDataSourcePool) throws Exception {
		// Takes one PJDataSource from the pool, then behaves like the single-source overload.
		this.dataSource = pjDataSourcePool.getPJDataSource();
		this.setPJBDataSource(this.dataSource);
		if (this.isSqlActive())
			this.execute();
	}

	// --------------------------------------------------------------------

	/**
	 * Imposta il codice identificativo del pool del database da usare per la
	 * connessione;
	 */
	public synchronized void setPJDataSourceIDPool(String cPJDataSourceIDPool) throws Exception {
		// An empty id is only stored. Unlike the other setters, this never runs execute, even with
		// automatic SQL on.
		this.cPJDataSourceIDPool = cPJDataSourceIDPool;
		if (!jtstring.Empty(cPJDataSourceIDPool)) {
			// The pool is looked up through the database manager with a fixed second argument.
			PJDataSourcePool pjDataSourcePool = PJDatabaseManager.getInstance().getPool(cPJDataSourceIDPool, "xxlblue");
			this.dataSource = pjDataSourcePool.getPJDataSource();
			this.setPJBDataSource(this.dataSource);
		}
	} // setPJDataSourceIDPool

	// -------------------------------------------------------------------------------------------

	private void setPJBDataSource(PJDataSource pjDataSource) throws Exception {
		// Throws when no source is given or when the connection does not return a DSjdbc for this
		// table.
		if (pjDataSource == null)
			throw new ApplicationException("ERRORE - VectorDataSource. DataSoure errata (non collegato al database)!");
		else {
			// The connection supplies the DataSource object bound to this table.
			DataSource oObj = pjDataSource.getDsConnection().getDataSource(this);
			if (oObj != null) {
				if (oObj instanceof DSjdbc) {
					DS = oObj;
					DS.setPJBDataSource(pjDataSource);
					// The DS field now points at the returned object, so a record-to-load count
					// set earlier (not -2) is passed on to it.
					if (nRTL != -2)
						setRecordToLoad(nRTL);
				} else
					throw new ApplicationException("ERRORE - VectorDataSource. DataSoure non definita! [" + oObj.getClass() + "]");
			} else
				throw new ApplicationException("ERRORE - VectorDataSource. DataSoure nulla!");
		}
	} // setPJBDataSource

	// -------------------------------------------------------------------------------------------

	/**
	 * Attivazione od Disattivazione esecuzione automatica SQL
	 */
	public void setSqlActive(boolean sqlActive) throws Exception {
		// Turning it on runs the query immediately; turning it off only stops the automatic run in
		// setDataSource.
		this.sqlActive = sqlActive;
		if (sqlActive) {
			execute();
		}
	} // setSqlActive

	// -------------------------------------------------------------------------------------------

	/**
	 * Ritorna l'indicazione di Attivazione od Disattivazione esecuzione
	 * automatica SQL
	 */
	public boolean isSqlActive() {
		return this.sqlActive;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * Ritorna il codice identificativo del pool di connessioni del database;
	 */
	public String getPJDataSourceIDPool() {
		return cPJDataSourceIDPool;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * Ritorna il data source collegato;
	 */
	public PJDataSource getDataSource() {
		return dataSource;
	}

	// -------------------------------------------------------------------------------------------

	public int dataCommit() throws Exception {
		// Returns the count reported by DS.commit, or 0 without a DS.
		int nrec = 0;
		if (DS != null)
			nrec = DS.commit();
		return nrec;
	}

	// --------------------------------------------------------------------

	public boolean isModified() {
		// Stops at the first loaded row whose status is not RECORD_NOTMODIFIED; rows whose status
		// cannot be read are skipped.
		boolean lrit = false;
		for (int row = 0; row < getRowCount(); row++) {
			try {
				if (getRecordStatus(row) != RECORD_NOTMODIFIED)
					return true;
			} catch (Exception e) {
			}
		}
		return lrit;
	}

	// --------------------------------------------------------------------

	public int packRecords() {
		// Physically removes rows marked RECORD_DELETED and returns how many went; no record
		// events are fired.
		int tot = this.getRowCount();
		int count = 0;
		// Walks backwards so each removal shifts only rows already checked.
		for (int row = tot; row >= 0; row--) {
			try {
				if (getRecordStatus(row) == RECORD_DELETED) {
					deleteRecordValues(row);
					count++;
				}
			} catch (Exception e) {
			}
		}
		return count;
	} // packRecords

	// -------------------------------------------------------------------------------------------

	@Override
	public Object rsource_getData(String FieldName) {
		// The rsource accessors read the row under rsourcePos, not the current grid row.
		return getFormatValueAt(rsourcePos, FieldName);
	}

	// --------------------------------------------------------------------

	public int rsource_getRecNo() {
		// DS maps the loaded row index to its record number.
		return DS.getRealRecNo(rsourcePos);
	}

	// --------------------------------------------------------------------

	public int rsource_pos() {
		return rsourcePos;
	}

	// --------------------------------------------------------------------

	@Override
	public boolean rsource_nextRecord() {
		// The first call after rsource_start only checks for end of data and keeps row 0, so the
		// first row is delivered before any advance.
		boolean rit = false;
		if (rsource_first) {
			rsource_first = false;
			if (!rsource_isEof())
				rit = true;
		} else {
			try {
				int nStep;
				rsourcePos++;
				// Past the loaded rows the cursor is clamped to the row count and one row is
				// requested; otherwise the step covers the loaded rows from the cursor on.
				// Example: with 10 rows loaded and a cursor of 3, nStep is 8.
				if (rsourcePos > this.getRowCount()) {
					nStep = 1;
					rsourcePos = this.getRowCount();
				} else
					nStep = this.getRowCount() - rsourcePos + 1;
				int xxRecNo = DS.getRealRecNo(rsourcePos);
				// A record number of -2 from DS is replaced by rsourcePos + 1.
				if (xxRecNo == -2)
					xxRecNo = rsourcePos + 1;
				// The walk ends when the record number is past getTotRecord or is -1.
				if (xxRecNo > getTotRecord() || xxRecNo == -1)
					rit = false;
				else {
					// Makes sure the row at the cursor is loaded before the caller reads it.
					fillRecordPage(nStep, rsourcePos, VK_DOWN, 0, 0);
					rit = true;
				}
			} catch (Exception e) {
			}
		}
		return rit;
	}

	// --------------------------------------------------------------------

	public boolean rsource_isBof() {
		// True at or before the first row.
		return (rsourcePos <= 0);
	}

	// --------------------------------------------------------------------

	public boolean rsource_isEof() {
		// End is reached when there are no records or when the cursor's record number lies past
		// the total.
		return (getTotRecord() <= 0 || DS.getRealRecNo(rsourcePos) > getTotRecord());
	}

	// --------------------------------------------------------------------

	public boolean rsource_prevRecord() {
		return false;
	}

	// --------------------------------------------------------------------

	@Override
	public boolean rsource_start() {
		// Rewinds the rsource cursor. When getRecToLoad is -1 and records exist, it only resets
		// the cursor and current row; otherwise it asks DS to load the first page.
		boolean rit = true;
		if (this.getRecToLoad() == -1 && getTotRecord() > 0) {
			rsourcePos = 0;
			setCurRow(0);
			rsource_first = true;
		} else
			try {
				// On a failed load this returns false and rsource_first is left as it was.
				rsourcePos = 0;
				fillRecordPage(1, rsourcePos, VK_HOME, 0, 0);
				rsource_first = true;
			} catch (Exception e) {
				rit = false;
			}
		return rit;
	}

	// --------------------------------------------------------------------

	@Override
	public void rsource_end() {
	}

	// --------------------------------------------------------------------

	public boolean query(String cSql) throws Exception {
		// Sets the SQL on DS and runs it; any exception is passed on after the result is set
		// false.
		lReturnVal = false;
		try {
			// Imposta la sql
			setSelect(cSql);
			// Lancia la sql
			lReturnVal = execute();
		} catch (Exception e) {
			lReturnVal = false;
			throw e;
		}
		return lReturnVal;
	}

	// --------------------------------------------------------------------

	public boolean query(String cQuery, Object[] oParam) throws Exception {
		// Same as query(String) but with parameters. Exceptions are wrapped in a new Exception.
		try {
			// Imposta la sql e i parametri
			setSelect(cQuery, oParam);
			// In background mode the method returns at once with whatever lReturnVal already held.
			// The thread writes execute's result there later, and its exceptions are only printed.
			if (!lBackLoad)
				lReturnVal = execute();
			else {
				// Esecuzione del thread
				Thread runner = new Thread() {
					@Override
					public void run() {
						try {
							lReturnVal = execute();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				};
				runner.start();
			}
		} catch (Exception e) {
			lReturnVal = false;
			throw new Exception(e);
		}
		return lReturnVal;
	}

	// -------------------------------------------------------------------------------------------

	public void setSelect(String xQuery) throws Exception {
		DS.setSelect(xQuery);
	}

	// -------------------------------------------------------------------------------------------

	public String getSelect() throws Exception {
		return DS.getSelect();
	}

	// -------------------------------------------------------------------------------------------

	public void setSelect(String xQuery, Object[] oParam) throws Exception {
		DS.setSelect(xQuery, oParam);
	}

	// -------------------------------------------------------------------------------------------

	public boolean execute() throws Exception {
		// After DS runs the query, the first rows are pulled into this table; the overloads taking
		// a query string do not fetch rows.
		boolean esito = DS.execute();
		fillNextRecord();
		return esito;
	}

	// -------------------------------------------------------------------------------------------

	public boolean execute(String cQuery) throws Exception {
		return DS.execute(cQuery);
	}

	// -------------------------------------------------------------------------------------------

	public boolean execute(String cQuery, Object[] oParam) throws Exception {
		return DS.execute(cQuery, oParam);
	}

	// -------------------------------------------------------------------------------------------

	public boolean executeStoredProcedure(String cQuery, Object[] oParam) throws Exception {
		return DS.executeStoredProcedure(cQuery, oParam);
	}

	// -------------------------------------------------------------------------------------------

	public int getRowUpdated() throws Exception {
		return DS.getRowUpdated();
	}

	// -------------------------------------------------------------------------------------------

	public byte[] getMemoIS(String cFieldName, String cDBName, String cCondition) throws Exception {
		return DS.getMemoIS(cFieldName, cDBName, cCondition);
	}

	// -------------------------------------------------------------------------------------------

	public boolean setMemoIS(String cFieldName, String cDBName, String cCondition, InputStream bs) throws Exception {
		// Not supported here: always returns false and writes nothing.
		return false;
	}

	// -------------------------------------------------------------------------------------------

	public String getMemoST(String cFieldName, String cDBName, String cCondition) throws Exception {
		return DS.getMemoST(cFieldName, cDBName, cCondition);
	}

	// -------------------------------------------------------------------------------------------

	public boolean setMemoST(String cFieldName, String cDBName, String cCondition, String bs) throws Exception {
		return DS.setMemoST(cFieldName, cDBName, cCondition, bs);
	}

	// --------------------------------------------------------------------

	public synchronized void removeVDSEListener(VDSEListener l) {
		// Removes from a clone, so a notification already in progress keeps its snapshot.
		if (VDSEListeners != null && VDSEListeners.contains(l)) {
			Vector v = (Vector) VDSEListeners.clone();
			v.removeElement(l);
			VDSEListeners = v;
		}
	}

	// --------------------------------------------------------------------

	public synchronized void addVDSEListener(VDSEListener l) {
		// Duplicates are ignored; the list is created on first use.
		Vector v = VDSEListeners == null ? new Vector(2) : (Vector) VDSEListeners.clone();
		if (!v.contains(l)) {
			v.addElement(l);
			VDSEListeners = v;
		}
	}

	// --------------------------------------------------------------------

	protected synchronized void fireRowAddEvent(int nRow) {
		// Skipped when no listeners are registered or another notification is already running.
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			VDSEEvent e = new VDSEEvent(this, nRow);
			Vector listeners = VDSEListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((VDSEListener) listeners.elementAt(i)).rowAddEvent(e);
			lFireExecuting = false;
		}
	}

	// --------------------------------------------------------------------

	protected synchronized VDSEEvent firePageChange(int nTypePage) {
		// Stops at the first listener that sets the return value false and returns that event.
		// Null means every listener accepted, nothing ran, or an exception occurred.
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this);
				e.setPageTyped(nTypePage);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).pageChange(e);
					// The same rule of stopping at the first refusal applies in the add, insert,
					// update and delete notifiers below.
					if (!e.getReturnValue()) {
						rit = e;
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// --------------------------------------------------------------------

	protected synchronized VDSEEvent fireRecordAdd(int nRow) {
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this, nRow);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).recordAdd(e);
					if (!e.getReturnValue()) {
						rit = e;
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// --------------------------------------------------------------------

	protected synchronized VDSEEvent fireRecordPosted(int nRow, int nRecordActionType) {
		// Every listener is told; their return values are not checked, and this always returns
		// null.
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this, nRow);
				e.setRecordActionStatus(nRecordActionType);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).recordPosted(e);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// --------------------------------------------------------------------

	protected synchronized VDSEEvent fireRecordInsert(int nRow) {
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this, nRow);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).recordInsert(e);
					if (!e.getReturnValue()) {
						rit = e;
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// --------------------------------------------------------------------

	public synchronized VDSEEvent fireRecordUpdate(int nRow, int nCol) {
		// Public, unlike the other notifiers. postRecord uses it with column -1 for a whole-row
		// update.
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this, nRow, nCol);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).recordUpdate(e);
					if (!e.getReturnValue()) {
						// ritorno falso
						rit = e;
						break;
					}
				}
				if (rit != null && rit.getReturnValue()) {
					revalidate(nRow);
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * Rivalidazione VDS
	 */
	public void revalidate() {
		// Recomputes calculated columns for every row up to the total.
		for (int i = 0; i < this.getTotRecord(); i++) {
			revalidate(i);
		}
	}

	// -------------------------------------------------------------------------------------------

	/**
	 * Rivalidazione VDS
	 */
	private synchronized void revalidate(int row) {
		// Builds a temporary record from the row's cells and recomputes each calculated column
		// against it, as postRecord does. A fresh result-only DefaultCalcData is stored in each
		// such cell.
		int ncolumn = this.getColumnCount();
		Object[] OColumn = new Object[ncolumn + 2];
		int i;
		// The trailing two entries of the temporary record stay null.
		for (i = 0; i < ncolumn; i++)
			OColumn[i] = this.getValueAt(row, i);
		RecordDataSource RDS = new RecordDataSource(this);
		RDS.setRecordValues(OColumn);
		for (i = 0; i < ncolumn; i++) {
			if (getColumnCalcData(i) != null) {
				DefaultCalcData oriCalcData = getColumnCalcData(i);
				// ricalcoli
				oriCalcData.setReturnValue(null);
				oriCalcData.setReturnValueForExport(null);
				oriCalcData.CalcData(RDS);
				// clone
				DefaultCalcData fxxCalcData = new DefaultCalcData();
				fxxCalcData.setReturnValue(oriCalcData.getReturnValue());
				fxxCalcData.setReturnValueForExport(oriCalcData.getReturnValueForExport());
				// setValueAt stores the DefaultCalcData as a plain value, or inside the cell's
				// ADVField if one is there.
				this.setValueAt(fxxCalcData, row, i);
			}
		}
	} // revalidate

	// --------------------------------------------------------------------

	protected synchronized VDSEEvent fireRecordDelete(int nRow) {
		VDSEEvent rit = null;
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			try {
				VDSEEvent e = new VDSEEvent(this, nRow);
				Vector listeners = VDSEListeners;
				int count = listeners.size();
				for (int i = 0; i < count; i++) {
					((VDSEListener) listeners.elementAt(i)).recordDelete(e);
					if (!e.getReturnValue()) {
						// ritorno falso
						rit = e;
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				rit = null;
			}
			lFireExecuting = false;
		}
		return rit;
	}

	// --------------------------------------------------------------------

	protected synchronized void fireEndOfVDS(int nRow) {
		// Boundary notifications, guarded against reentrancy like the others; fireStartOfVDS
		// always reports row 0.
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			VDSEEvent e = new VDSEEvent(this, nRow);
			Vector listeners = VDSEListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((VDSEListener) listeners.elementAt(i)).endOfVDS(e);
			lFireExecuting = false;
		}
	}

	// --------------------------------------------------------------------

	protected synchronized void fireStartOfVDS() {
		if (VDSEListeners != null && !lFireExecuting) {
			lFireExecuting = true;
			VDSEEvent e = new VDSEEvent(this, 0);
			Vector listeners = VDSEListeners;
			int count = listeners.size();
			for (int i = 0; i < count; i++)
				((VDSEListener) listeners.elementAt(i)).startOfVDS(e);
			lFireExecuting = false;
		}
	}

	// --------------------------------------------------------------------
	public String getStructXML() {
		// Structure, XML and JSON output are produced by the factory from this instance.
		return PJBVectorDataSourceFactory.getStructXML(this);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getXML(String idRec) throws Exception {
		// Uses the attributes set through setRecordProperties, which may be null.
		return PJBVectorDataSourceFactory.getXML(this, idRec, recordAttributes);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getXML(String idRec, PJRecXml recXml) throws Exception {
		return PJBVectorDataSourceFactory.getXML(this, idRec, recXml);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getXML(PJRecXml recXml) throws Exception {
		return PJBVectorDataSourceFactory.getXML(this, "", recXml);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getXML(String idRec, PJRecXml recXml, Properties recordAttributes) throws Exception {
		return PJBVectorDataSourceFactory.getXML(this, idRec, recXml, recordAttributes);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getJSONHeader() throws Exception {
		return PJBVectorDataSourceFactory.getJSONHeader(this);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getJSONData(String cresuts) throws Exception {
		return PJBVectorDataSourceFactory.getJSONData(this, cresuts);
	}

	// --------------------------------------------------------------------
	public synchronized StringBuffer getJSONData() throws Exception {
		return PJBVectorDataSourceFactory.getJSONData(this);
	}

	// --------------------------------------------------------------------
	// VectorDataSourceBase overwrite
	// --------------------------------------------------------------------

	public void columnSort(int column, int nSortType) {
		// Records the sort state, then reorders through the factory. NO_SORT only records the
		// state and leaves the row order as it is.
		nVDSStatus = 1;
		setColumnSort(column, nSortType);
		if (nSortType == NO_SORT)
			nVDSStatus = 0;
		else {
			try {
				// The cast is inside the try, so on an instance that is not a PJVectorDataSource
				// the error is printed and no sort happens.
				PJBVectorDataSourceFactory.sort((PJVectorDataSource) this, column, nSortType, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			nVDSStatus = 0;
		}
	}// columnSort

	// -----------------------------------------------------------------------

	public void columnSort(String[] columnName, int nSortType) {
		// Unknown names become -1 and are passed on with the rest.
		int[] columns = new int[columnName.length];
		for (int i = 0; i < columns.length; i++) {
			int column = getColumnByID(columnName[i]);
			if (column >= 0)
				columns[i] = column;
			else
				columns[i] = -1;
		}
		this.columnSort(columns, nSortType);
	}// columnSort

	// -----------------------------------------------------------------------

	public void columnSort(int[] columns, int nSortType) {
		// Unlike the single-column form, this does not call setColumnSort, so the recorded sort
		// column and order keep their previous values.
		nVDSStatus = 1;
		if (nSortType == NO_SORT)
			nVDSStatus = 0;
		else {
			try {
				PJBVectorDataSourceFactory.sort((PJVectorDataSource) this, columns, nSortType, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			nVDSStatus = 0;
		}
	}// columnSort

	// --------------------------------------------------------------------
	// Utility
	// --------------------------------------------------------------------

	public boolean isCorrectType(Object ObjValore, int Column) {
		// Type checks, initial values, conversion and formatting are all done by the factory with
		// this table's column metadata.
		return PJBVectorDataSourceFactory.isCorrectType(this, ObjValore, Column);
	}

	// -----------------------------------------------------------------------

	public Object initObjectValue(int column) {
		return PJBVectorDataSourceFactory.initObjectValue(this, column);
	}

	// -------------------------------------------------------------------------------------------

	public String getColumnTypeString(int column) {
		return PJBVectorDataSourceFactory.getColumnTypeString(this, column);
	}

	// -------------------------------------------------------------------------------------------

	public Object convertObjectValueFromString(int column, String cValue) {
		return PJBVectorDataSourceFactory.convertObjectValueFromString(this, column, cValue);
	}// convertObjectValueFromString

	// -------------------------------------------------------------------------------------------

	public String initFormatValue(int column) {
		return PJBVectorDataSourceFactory.initFormatValue(this, column);
	}

	// -------------------------------------------------------------------------------------------

	public Object getFormatValue(int column, Object ObjValore, String cFormat, boolean lsaveFormat) throws Exception {
		return PJBVectorDataSourceFactory.getFormatValue(this, column, ObjValore, cFormat, lsaveFormat);
	}

	@Override
	protected void finalize() throws Exception {
		// Releases the data source when the object is finalized.
		close();
	}

	public List list() {
		// Always returns null.
		return null;
	}

	public Vector toVector() {
		// Returns the row store itself, so changes made through it skip totals, record status and
		// events.
		return this.recvalues;
	}

}// VectorDataSource
