/*
 * Base for a table of PJDataArrayRecord rows whose storage and editing are left to subclasses. The
 * concrete methods here reach rows only through size, getRecord and getRecordSize. On top of those
 * they add bookmarks built from a record's hashCode, text forms of the table (Java array
 * initializer, XML fragment, toString) and a column search. The search keeps its column, value and
 * position in fields, so next() can continue after the previous hit. The text forms stop at the
 * first row whose column 0 is empty, while the search scans every row up to size().
 */
package it.gk.core.common;

import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.DefaultCalcData;

import java.math.BigDecimal;

/**
 * <p>
 * Title: Plugin JMan Data Array Abstract
 * </p>
 *
 * <p>
 * Description: Maintain file data structure, an AbstractClass
 * </p>
 *
 */
public abstract class PJDataArrayAbstract implements Cloneable, java.io.Serializable{

	public static final long serialVersionUID = 1L;
	/**
     * Get class Version
     * @return version string
     */
    public static String getVersion() {
        return "$Revision: 1.9 $ $Date: 2006/09/05 14:55:06 $";
    }

    public abstract PJDataArrayRecord getRecord(int row) throws Exception;

    public abstract int getRecordSize(int row) throws Exception;

    public abstract void addRecord(Object[] row) throws Exception;

    public abstract void addRecord(PJDataArrayRecord row) throws Exception;

    public abstract void updateRecord(int row, Object[] values) throws Exception;

    public abstract void updateRecord(int row, PJDataArrayRecord values) throws Exception;

    public abstract void insertRecord(int row, Object[] values) throws Exception;

    public abstract void insertRecord(int row, PJDataArrayRecord values) throws Exception;

    public abstract void deleteRecord(int row) throws Exception;

    public abstract void deleteRecords(int row1, int row2) throws Exception;

    public abstract void swapRecord(int row1, int row2) throws Exception;

    public abstract void purge();

    public abstract void removeColumns(int[] columns) throws Exception;

    public abstract void swapColumn(int column, int column1) throws Exception;

    public abstract java.util.Vector<?> getAsVector(int column) throws Exception;

    public abstract java.util.Vector<?> toVector();

    public abstract void trimToSize();

    public abstract Object clone();

    public abstract int size();

    /**
     * A null list is ignored and leaves the row unchanged.
     */
    public void updateRecord(int row, java.util.List<?> values) throws Exception {
        if (values != null)
            updateRecord(row, values.toArray());
    }

    /**
     * The bookmark is matched against each record's hashCode in row order, and the first match
     * wins. PJDataArrayRecord does not override hashCode, so a bookmark follows the same record
     * object after inserts, deletes or swaps, not equal content. A bookid of -1 means no bookmark
     * and returns -1 without a scan; a miss also returns -1.
     */
    public int restoreBookmark(long bookid) throws Exception {
        if (bookid != -1) {
            int i = -1;
            for (int row = 0; row < size(); row++) {
                if (getRecord(row).hashCode() == bookid)
                    return row;
            }
            return i;
        } else
            return -1;
    }

    public long recordBookmark(int row) throws Exception {
        // The int hash is widened to long, and restoreBookmark compares it the same way.
        return getRecord(row).hashCode();
    }

    public void addRecord(java.util.List<?> values) throws Exception {
        addRecord(values.toArray());
    }

    /**
     * For a class named T, empty text gives "new T()" and otherwise "new T(new Object[][] {" plus
     * a newline, three tabs and the rows, then "})". A failure in makeArrayString is printed and
     * treated as empty text.
     */
    public String getJavaInitializationString() {
        String arrayString = "";
        try {
            arrayString = makeArrayString(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restituisco il testo
        return arrayString.length() <= 0 ? "new " + this.getClass().getSimpleName() + "()"
            : "new " + this.getClass().getSimpleName() + "(new Object[][] {\n\t\t\t" + arrayString + "})";
    }

    public String[][] toStrings() throws Exception {
        // Width comes from record 0, so every row is read to that width, and each cell must be a
        // String or null or the cast throws ClassCastException.
        String[][] stringa = new String[size()][getRecordSize(0)];
        for (int row = 0; row < size(); row++)
            for (int col = 0; col < getRecordSize(0); col++)
                stringa[row][col] = (String) getRecord(row).get(col);
        return stringa;
    }

    @Override
	public String toString() {
        // Any exception while building the text leaves the result as "{}".
        String s = "{}";
        try {
            s = "{" + makeArrayString(false) + "}";
        } catch (Exception e) {}
        return s;
    }

    public String getXML() throws Exception {
        return makeXMLString(false);
    }

    protected String makeXMLString(boolean lnewline) throws Exception {
        Object Valore;
        String s = "";
        int row, rr, col;
        // last marks the first row not written, and it stays at size() when no row has an empty
        // column 0.
        int last = size();
        // Stop at the first row with an empty first column
        for (row = 0; row < size(); row++) {
            // Column 0 must hold a String or null, because a ClassCastException here is outside
            // the try below and reaches the caller.
            if (jtstring.Empty((String) getRecord(row).get(0))) {
                last = row;
                break;
            }
        }
        try {
            // An error inside this loop is swallowed, and the XML built so far is returned.
            for (row = 0; row < last; row++) {
                s += "<ROW>";
                rr = getRecordSize(row);
                for (col = 0; col < rr; col++) {
                    Valore = getRecord(row).get(col);
                    // Null cells are left out, but each tag keeps its column index, so
                    // {"a",null,"b"} gives <ROW><COL0 value='a'/><COL2 value='b'/></ROW>.
                    if (Valore != null)
                        s += "<COL" + col + " value='" + jtstring.norm2UTF8(Valore.toString()) + "'/>";
                }
                s += "</ROW>" + (lnewline ? "\n" : "");
            }
        } catch (Exception e1) {}
        return s;
    }

    /**
     * Rows {"a",null} and {"b","c"} give {"a",null},{"b","c"}, with a newline and three tabs after
     * each comma when lnewline is set. Non-null cells are written as their text, with backslashes
     * and double quotes escaped as in Java source, and an error returns the partial text.
     */
    protected String makeArrayString(boolean lnewline) throws Exception {
        String Valore;
        String s = "";
        int row, rr, col;
        int last = size();
        int elements = size();
        // Stop at the first row with an empty first column
        for (row = 0; row < elements; row++) {
            if (jtstring.Empty((String) getRecord(row).get(0))) {
                last = row;
                break;
            }
        }
        try {
            for (row = 0; row < last; row++) {
                s += "{";
                rr = getRecordSize(row);
                for (col = 0; col < rr; col++) {
                    Object ValoreObj = getRecord(row).get(col);
                    if (ValoreObj == null) {
                        s += "null";
                    } else
                    if (col != PJBasicType.ARRAY) {
                        Valore = ValoreObj.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                        s += "\"" + Valore + "\"";
                    } else {
                        Valore = ValoreObj.toString().replace("\\", "\\\\").replace("\"", "\\\"");
                        if (jtstring.Empty(Valore)) {
                            s += "\"\"";
                        } else {
                            s += "\"" + Valore + "\"";
                        }
                    }
                    // Add a comma if this is not the last one
                    s += (col >= rr - 1) ? "" : ",";
                }
                // Rows are separated by commas only before row last-1, so the final row has no
                // trailing comma or newline.
                s += "}" + (row >= last - 1 ? "" : "," + (lnewline ? "\n\t\t\t" : ""));
            }
        } catch (Exception e1) {}
        return s;
    }

    // =============================================================================
    // Locate implementation
    // =============================================================================
    public static final int LOCATE_CASE_SENSITIVE = 0;
    /**
     * Values for setLocateSensitive; locate checks only for LOCATE_CASE_INSENSITIVE and treats
     * every other value as case sensitive.
     */
    public static final int LOCATE_CASE_INSENSITIVE = 1;

    // Init variable
    private int locateSensitive = PJDataArrayAbstract.LOCATE_CASE_SENSITIVE;
    /**
     * Search state shared by locate and next. nLocateFrom holds the row of the last hit, or -1
     * after a miss or an empty search value.
     */
    private int nLocateFrom = 0;
    private int nLocateCol = 0;
    private Object nLocateValue = null;

    /**
     * Resumes the last search one row after the last hit. After a miss it returns -1 without
     * scanning. Before any locate call the stored value is null, so locate returns -1 and leaves
     * the state as it is.
     */
    public int next() {
        int Row = -1;
        if (nLocateFrom != -1)
            Row = locate(nLocateCol, nLocateValue, nLocateFrom + 1);
        return Row;
    }

    public int getLocateSensitive() {
        return locateSensitive;
    }

    public void setLocateSensitive(int locateSensitive) {
        this.locateSensitive = locateSensitive;
    }

    /**
     * Scans column Col from row nLFrom to the end and returns the first matching row or -1. A null
     * value returns -1 and leaves the search state untouched. The raw value is stored before it is
     * trimmed or stripped of '%', so next() parses the same pattern again.
     */
    public int locate(int Col, Object nLocateValue, int nLFrom) {
        int rit = -1;
        Object o;
        boolean lStringIn = false;
        boolean lStringStartWith = false;
        // Se non e' nullo
        if (nLocateValue != null) {
            // Memorizzo
            this.nLocateFrom = nLFrom;
            this.nLocateCol = Col;
            this.nLocateValue = nLocateValue;
            // Se non e' vuoto
            if (nLocateValue.toString().length() > 0) {
                // Se e' una stringa e ha % at start and end
                if (nLocateValue instanceof String) {
                    // Trim
                    nLocateValue = ((String) nLocateValue).trim();
                	// nleng is the last index, so a pattern needs at least two characters. A lone
                	// "%" is matched literally, and "%ab" with no trailing '%' is an exact match
                	// for "%ab".
                	int nleng = ((String) nLocateValue).length() - 1;
                    // se %var%
                    if (nleng > 0 &&
                        ((String) nLocateValue).charAt(0) == '%' &&
                        ((String) nLocateValue).charAt(nleng) == '%') {
                        // Do substring
                        nLocateValue = ((String) nLocateValue).substring(1, nleng);
                        lStringIn = true;
                    } // se var%
                    else if (nleng > 0 &&
                        ((String) nLocateValue).charAt(nleng) == '%') {
                        // Do substring
                        nLocateValue = ((String) nLocateValue).substring(0, nleng);
                        lStringStartWith = true;
                    }
                }
                // Case insensitive
                if (getLocateSensitive() == LOCATE_CASE_INSENSITIVE && nLocateValue instanceof String) {
                    if (lStringIn) {
                        o = ((String) nLocateValue).toLowerCase();
                    } else if (lStringStartWith) {
                        o = ((String) nLocateValue).toLowerCase();
                    } else
                        o = nLocateValue;
                } else
                    o = nLocateValue;
                // Scorro le righe leggendo la colonna
                int elements = size();
                Object cellValue;
                for (int Row = nLocateFrom; Row < elements; Row++) {
                    // Leggo il valore
                	cellValue = null;
                    try {
                    	// A row whose record or cell cannot be read is treated as a null cell and
                    	// skipped.
                    	cellValue = getRecord(Row).get(Col);
                    } catch (Exception e) {}
                    // Controllo il tipo
                    if (cellValue instanceof DefaultCalcData) {
                    	// A DefaultCalcData cell is compared by its return value, not by the
                    	// wrapper object.
                    	cellValue = ((DefaultCalcData)cellValue).getReturnValue();
                    }
                    // Se valorizzato
                    if (cellValue != null) {
                        // Se stringa
                        if (o instanceof String) {
                            // String and Case sensitive
                            if (locateSensitive == LOCATE_CASE_SENSITIVE) {
                                // Se contiene (%var%)
                                if (lStringIn) {
                                    if (((String) cellValue).indexOf((String) o) >= 0) {
                                        rit = Row;
                                        break;
                                    }
                                } else if (lStringStartWith) { // var%
                                    if (((String) cellValue).startsWith((String) o)) {
                                        rit = Row;
                                        break;
                                    }
                                } else {
                                    // Only the cell is trimmed here, since the value was already
                                    // trimmed above, so a cell " ab " matches the value "ab".
                                    if (((String) cellValue).trim().equals(o)) {
                                        rit = Row;
                                        break;
                                    }
                                }
                            } else {
                                // Se In(%var%)
                                if (lStringIn) {
                                    // The cell is lowercased to match the lowercased pattern, so
                                    // "%AB%" finds "xaby".
                                    if (((String) cellValue).toLowerCase().indexOf((String) o) >= 0) {
                                        rit = Row;
                                        break;
                                    }
                                } else if (lStringStartWith) { // var%
                                    if (((String) cellValue).toLowerCase().startsWith((String) o)) {
                                        rit = Row;
                                        break;
                                    }
                                } else {
                                    if (((String) cellValue).trim().equalsIgnoreCase((String) o)) {
                                        rit = Row;
                                        break;
                                    }
                                }
                            }
                        } else if (o instanceof BigDecimal) {
                            // BigDecimal.equals also compares scale, so a search for 1.0 does not
                            // find a cell holding 1.00.
                            if (((BigDecimal) cellValue).equals(o)) {
                                rit = Row;
                                break;                                
                            }
                        } else if (o instanceof Double) {
                            if (((Double) cellValue).equals(o)) {
                                rit = Row;
                                break;
                            }
                        } else if (o instanceof Integer) {
                            if (((Integer) cellValue).equals(o)) {
                                rit = Row;
                                break;
                            }
                        } else if (cellValue.equals(o)) {
                            rit = Row;
                            break;
                        }
                    }
                    // FINE for
                }
            }
            // Se ho trovato
            if (rit != -1)
                this.nLocateFrom = rit;
            else
                this.nLocateFrom = -1;
        }
        return rit;
    }

}
