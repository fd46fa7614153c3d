/*
 * Carries a row and column position from a data source, plus result slots that a listener can fill
 * in and the firing code can read back afterwards: a boolean return value, an object value, an
 * error message, a page number and a record action code. Row, column, page and action code default
 * to -1, meaning unset. getRecordNumber and getValue consult the source, cast to VectorDataSource,
 * only when a row was given.
 */
package it.gk.core.datasource.events;

import it.gk.core.datasource.VectorDataSource;

import java.util.EventObject;

public class VDSEEvent extends EventObject {

        protected static final long serialVersionUID=1;
	/**
	 * With no row (-1), getRecordNumber returns -1 and getValue returns null without touching the
	 * source.
	 */
	private int nRow = -1;
	private int nCol = -1;
	private int nPageTyped = -1;
	/**
	 * Defaults to true, so a listener that never calls setReturnValue leaves the result as true.
	 */
	private boolean lRetValue = true;
	private Object oRetValue=null;
        private String eMessage="";
	private int nRecordActionType = -1;

	public VDSEEvent(Object source) {
		super(source);
	}

	public VDSEEvent(Object source, int nRow) {
		super(source);
		this.nRow = nRow;
	}

	public VDSEEvent(Object source, int nRow, int nCol) {
		super(source);
		this.nRow = nRow;
		this.nCol = nCol;
	}

	/**
	 * The action-code accessors are synchronized, unlike the other accessors.
	 */
	public synchronized int getRecordActionStatus(){
		return nRecordActionType;
	}
	public synchronized void setRecordActionStatus(int nStatus){
		nRecordActionType = nStatus;
	}

	public static String getVersion(){

		return "$Revision: 1.1.1.1 $ $Date: 2007/02/28 14:58:17 $";
	}
        public int getPageTyped() {

		return nPageTyped;
	}

	public void setPageTyped(int nPage) {

		nPageTyped = nPage;
	}

	public int getRow() {

		return nRow;
	}

	public int getCol() {

		return nCol;
	}

	public void setObjectValue(Object oRetValue) {

		this.oRetValue = oRetValue;
	}

	public Object getObjectValue() {

		return oRetValue;

	}

	public void setReturnValue(boolean lValue) {

		lRetValue = lValue;
	}

        public void setErrorMessage( String eMsg){
          eMessage = eMsg;
        }

        public String getErrorMessage(){
          return eMessage;
        }

	public boolean getReturnValue() {

		return lRetValue;
	}

	public int getRecordNumber() {
		int nRecno = -1;

		// The cast below runs only when a row is set; a source that is not a VectorDataSource then
		// fails with ClassCastException.
		if (nRow != -1){
			// sicurezza x chiamate erronee
			nRecno = ((VectorDataSource)getSource()).getRealRecNo( getRow() );
                }

		return nRecno;
	}

	public Object getValue(String cField) {
		Object oValue = null;

		if (nRow != -1){
			// sicurezza x chiamate erronee
			oValue = ((VectorDataSource)getSource()).getValueAt(getRow(), cField );
                }

		return oValue;
	}

}
