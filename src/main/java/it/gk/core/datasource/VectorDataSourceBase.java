/*
 * Base type whose refresh hooks do nothing and whose queries return placeholders: null for any
 * cell and -1 for the column and row counts.
 */
package it.gk.core.datasource;

import it.gk.core.common.PJBasicType;

public class VectorDataSourceBase implements PJBasicType {

	protected static final long serialVersionUID = 1L;

	public void refreshStructureChanged(){

    }

    public void refreshAll(){

    }

    public Object getValueAt(int row, int column) {
         return null;
    }

    public int getColumnCount() {
        return -1;
    }

    public int getRowCount() {
        return -1;
    }

}
