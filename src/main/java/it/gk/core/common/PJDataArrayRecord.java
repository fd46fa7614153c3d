/*
 * A single table row: an array of cell values plus a buffer of pending values that is filled and
 * then merged into the row by postPending. setPendingActionType decides how postPending merges the
 * buffer: type 1 copies only the non-null pending cells, while 0 and 3 replace the whole row with
 * the buffer. The row and database record numbers are stored and returned without being used here.
 */
package it.gk.core.common;

import java.io.Serializable;

public class PJDataArrayRecord implements Cloneable,Serializable {

	private static final long serialVersionUID = 1L;

    private Object[] values = null;
    private int pendingRecno = -1;// pending update row
    private int dataBaseRecno = -1;
    /**
     * Pending buffer; it exists only after setPendingActionType with 0, 1 or 3, so setPending and
     * getPending throw NullPointerException before that.
     */
    private Object[] tempValues = null;
    private int actionType = -1;

    public PJDataArrayRecord(Object[] values) {
        super();
        // A null array becomes an empty row, but set(Object[]) can still store null, after which
        // size() is 0 and toVector returns null.
        this.values =values==null?new Object[0]:values;
    }

    public PJDataArrayRecord(int columns) {
        this(new Object[columns]);
    }

    public Object[] get() throws Exception {
        // Returns the record's own array, so changes made through it alter the record.
        return values;
    }

    public void set(Object[] values) throws Exception {
        this.values = values;
    }

    public void set(int column, Object value) throws Exception {
        values[column] = value;
    }

    public Object get(int column) throws Exception {
        return values[column];
    }

    public int getPendingActionType() {
        return actionType;
    }

    public void setPendingActionType(int actionType) {
        this.actionType =actionType;
        if (actionType == 1) {
            // The buffer is sized to the row at this moment, so later set(Object[]) calls with a
            // longer array leave it shorter than the row.
            tempValues = new Object[values.length];
            for (int i = 0; i < tempValues.length; i++)
                tempValues[i] = null;
        } else if (actionType == 3) {
            tempValues = new Object[values.length];
        } else if (actionType == 0) {
            tempValues = new Object[values.length];
        } else {
            tempValues = null;
        }
    }

    public int getDataBaseRecno() {
        return dataBaseRecno;
    }

    public void setDataBaseRecno(int dataBaseRecno) {
        this.dataBaseRecno =dataBaseRecno;
    }

    public java.util.Vector<?> toVector() {
        java.util.Vector avalues;
        if (values == null) {
            avalues = null;
        } else {
            avalues = new java.util.Vector();
            for (int i = 0; i < values.length; i++)
                avalues.add(values[i]);
        }
        return avalues;
    }

    /**
     * Each index refers to the array as already shifted by earlier removals, so {1,2} on [a,b,c,d]
     * gives [a,c,d,d].
     */
    public void remove(int[] cols) throws Exception {
        if (values != null) {
            for (int i =0; i < cols.length; i++) {
                remove(values, cols[i]);
            }
        }
    }

    public void swap(int col, int col1)throws Exception{
        if (values != null){
            Object t = values[col];
            values[col] = values[col1];
            values[col1] = t;
        }
    }

    public int size() {
        return (values==null?0:values.length);
    }

    // Shifts the elements after del one place left; the array length is unchanged
    private void remove(Object[] array, int del) {
        // The last slot keeps its old value, which shows up as a duplicate at the end of the row.
        System.arraycopy(array, del + 1, array, del,
                         (array.length-1) - (del));
    }

    public int getPendingRecNo() {
        return pendingRecno;
    }

    public void setPendingRecNo(int recno) {
        pendingRecno = recno;
    }

    public void setPending(int column, Object value) throws Exception {
        tempValues[column] = value;
    }

    public Object getPending(int column) throws Exception {
        return tempValues[column];
    }

    public void postPending() {
        if (tempValues != null) {
            if (actionType == 1) { // only non-null pending values are copied
                for (int i = 0; i < tempValues.length; i++)

                    if (tempValues[i] != null)
                        values[i] = tempValues[i];
            } else {
                // With types 0 and 3 the buffer becomes the row, so any column never set with
                // setPending becomes null.
                values = tempValues;
            }
            tempValues = null;
        }
    }

    public Object clone() {
        // The arrays are copied but their elements are shared between the copy and the original.
        PJDataArrayRecord clonated = new PJDataArrayRecord(values.clone());
        clonated.pendingRecno = pendingRecno;
        clonated.dataBaseRecno = dataBaseRecno;
        clonated.actionType = actionType;
        clonated.tempValues = tempValues == null ? null : tempValues.clone();
        return clonated;
    }

}
