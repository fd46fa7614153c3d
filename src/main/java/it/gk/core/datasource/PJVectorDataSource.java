/*
 * Extends VectorDataSource with column-definition shortcuts, structure copying, reload and XML
 * loading. The addColumn overloads fill in defaults: the label equals the ID, the column is
 * editable, and the display size and the integer and decimal digits come from the caller or from
 * the column type. Every overload ends in the twelve-argument addColumn. cloneStructure,
 * copyStructureFrom and reloadFromVDS copy the metadata of another instance, and reloadFromVDS
 * also takes over its row values.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtstring;
import it.gk.core.factory.PJBVectorDataSourceFactory;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class PJVectorDataSource extends VectorDataSource
{
    /**
     * Position constants for column attributes, numbered 0 to 14.
     */
    public static final int POS_ID              = 0;
    public static final int POS_TYPE            = 1;
    public static final int POS_INT             = 2;
    public static final int POS_DEC             = 3;
    public static final int POS_LABEL           = 4;
    public static final int POS_SIZE            = 5;
    public static final int POS_EDIT            = 6;
    public static final int POS_ALIGN           = 7;
    public static final int POS_FXCALC          = 8;
    public static final int POS_COLOBACK        = 9;
    public static final int POS_COLOFORE        = 10;
    public static final int POS_FONTSTYLE       = 11;
    public static final int POS_FORMAT          = 12;
    public static final int POS_TOOLTIP         = 13;
    public static final int POS_TOTAL           = 14;

    /**
     * Font style names for column settings; SETCOLUMN_DEFAULT is null.
     */
    public final static String SETCOLUMNFONTTYPE_PLAIN="PLAIN";
	public final static String SETCOLUMNFONTTYPE_BOLD="BOLD";
	public final static String SETCOLUMNFONTTYPE_ITALIC="ITALIC";
	public final static String SETCOLUMN_DEFAULT=null;


    protected static final long serialVersionUID = 1L;

    /**
     * Handed to the base class in the constructor, so the listeners added or removed here are the
     * set the base class holds.
     */
    private PropertyChangeSupport propertyChangeListeners = new PropertyChangeSupport(this);

    public PJVectorDataSource() {
        try {

            // Any exception while setting the record count and the listener support is printed and
            // swallowed, so construction still completes.
            setRecordToLoad(-1);
            setPropertyChangeListeners(propertyChangeListeners);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds ncols columns named column0, column1 and so on, all of type cType, using the
     * type-based defaults of addColumn(String,int).
     */
    public PJVectorDataSource(int ncols,int cType) {
        this();
        for(int i=0;i<ncols;i++){
            addColumn("column"+i,cType);
        }
    }

    public PJVectorDataSource(int ncols) {
        this(ncols,STRING);
    }


    /**
     * The caller gives the digits, label, edit flag, size and format; there is no calc data,
     * position is 0, there is no total and the formula is empty.
     */
    public void addColumn(String ColumnID, int cType, int nInt, int nDec,String Label, int nEditable, int nSize, String cFormat) {

        String cFX  = "";
        int nPosition = 0;
        boolean lTotal  = false;

        addColumn(ColumnID,
                  cType,
                  nInt,
                  nDec,
                  Label,
                  nEditable,
                  nSize,
                  null,
                  cFormat,
                  nPosition,
                  lTotal,
                  cFX);

    }

    /**
     * The label defaults to the ID and the column is editable; the display size is nInt + nDec, so
     * 13 and 2 give 15.
     */
    public void addColumn(String ColumnID, int cType, int nInt, int nDec) {

        String Label    = ColumnID;
        int nEditable   = 1; //true
        int nSize       = nInt + nDec;

        String cFX      = "";
        String cFormat  = "";
        int nPosition = 0;
        boolean lTotal  = false;

        addColumn(ColumnID,
                  cType,
                  nInt,
                  nDec,
                  Label,
                  nEditable,
                  nSize,
                  null,
                  cFormat,
                  nPosition,
                  lTotal,
                  cFX
                 );

    }

    public void addColumn(String ColumnID, int cType) {
        addColumn(ColumnID,cType,(DefaultCalcData)null);
    }
    
    /**
     * Digits by type: STRING and CHAR get 150 and 0, DATE 10 and 0, INTEGER 13 and 0; DOUBLE,
     * LONG, FLOAT, NUMERIC, CURRENCY, PERCENT, UNSIGNEDNUM and GPXLOCATION get 13 and 2; any other
     * type keeps -1 and -1. The display size is 40 in every case.
     */
    public void addColumn(String ColumnID, int cType,DefaultCalcData defCalcData) {

        String Label    = ColumnID;
        int nEditable   = 1; //true
        int nSize       = 40;

        String cFX      = "";
        String cFormat  = "";

        int nPosition   = 0;
        boolean lTotal  = false;

        // The calc object is bound to this column's ID before it is passed on.
        if (defCalcData!=null){
            defCalcData.setColumnID(ColumnID);
        }

        int interi=-1;
        int decima=-1;

        if ( cType==STRING ||
             cType==CHAR 
            ){
            interi=150;
            decima=0;

        }else if (cType==DATE){
            interi=10;
            decima=0;

        }else if ( cType==INTEGER             ){
            interi=13;
            decima=0;

        }else if ( cType==DOUBLE ||
                   cType==LONG  ||
                   cType==FLOAT ){

            interi=13;
            decima=2;

        }else if ( cType==NUMERIC   ||
                   cType==CURRENCY     ||
                   cType==PERCENT  ||
                   cType==UNSIGNEDNUM  ){

            interi=13;
            decima=2;

        }else if (cType==GPXLOCATION){
            interi=13;
            decima=2;

        }

        addColumn( ColumnID,
                   cType,
                   interi,
                   decima,
                   Label,
                   nEditable,
                   nSize,
                   defCalcData,
                   cFormat,
                   nPosition,
                   lTotal,
                   cFX
                 );

    }



    /**
     * Uses the same type-based digits and the same size of 40 as
     * addColumn(String,int,DefaultCalcData), but takes the caller's format and no calc data.
     */
    public void addColumn(String ColumnID, int cType, String cFormat) {

        String Label    = ColumnID;
        int nEditable   = 1; //true
        int nSize       = 40;

        String cFX      = "";
        int nPosition   = 0;
        boolean lTotal  = false;

        int interi=-1;
        int decima=-1;

        if ( cType==STRING ||
             cType==CHAR 
            ){
            interi=150;
            decima=0;

        }else if (cType==DATE){
            interi=10;
            decima=0;

        }else if ( cType==INTEGER             ){
            interi=13;
            decima=0;

        }else if ( cType==DOUBLE ||
                   cType==LONG  ||
                   cType==FLOAT ){

            interi=13;
            decima=2;

        }else if ( cType==NUMERIC   ||
                   cType==CURRENCY     ||
                   cType==PERCENT  ||
                   cType==UNSIGNEDNUM  ){

            interi=13;
            decima=2;

        }else if (cType==GPXLOCATION){
            interi=13;
            decima=2;

        }

        addColumn(ColumnID,
                  cType,
                  interi,
                  decima,
                  Label,
                  nEditable,
                  nSize,
                  null,
                  cFormat,
                  nPosition,
                  lTotal,
                  cFX
                 );

    }

    public void addPropertyChangeListener(PropertyChangeListener theListener) {
        propertyChangeListeners.addPropertyChangeListener(theListener);
    }

    public void removePropertyChangeListener(PropertyChangeListener theListener) {
        propertyChangeListeners.removePropertyChangeListener(theListener);
    }

    /**
     * Returns a new empty instance with a clone of this metadata and the same table name; no rows
     * are copied.
     */
    public PJVectorDataSource cloneStructure(){
        PJVectorDataSource clonated=new PJVectorDataSource();
        clonated.metadata=(VectorDataSourceMetaData)metadata.clone();
        clonated.setTableName(getTableName());
        return clonated;
    }

    public void copyStructureFrom(PJVectorDataSource sourceVDS){
        // Replaces only the column structure; the current row values stay as they are.
        metadata=(VectorDataSourceMetaData)sourceVDS.metadata.clone();
    }


    /**
     * Clones the metadata but assigns the source's row container itself, so both instances then
     * refer to the same rows; the current row is reset to 0.
     */
    public void reloadFromVDS(PJVectorDataSource sourceVDS){
        metadata=(VectorDataSourceMetaData)sourceVDS.metadata.clone();
        recvalues= sourceVDS.recvalues;
        setCurRow(0);
    }


    /**
     * Remembers the current position, re-runs execute and returns to that position, which may hold
     * a different record if the data changed.
     */
    public void reload() throws Exception {
        int npos=getCurRow();
        execute();
        gotoRecord(npos);
    }

    /**
     * Hands parsing to PJBVectorDataSourceFactory while holding this instance's lock.
     */
    public synchronized void loadXML(String cFileName) throws Exception {
        PJBVectorDataSourceFactory.loadXML(this, cFileName);
    }

    @Override
    public String toString(){
        String s;
        try {
            s=getXML((jtstring.Empty(getTableName())?"VDS": getTableName())+"_"+hashCode()).toString();
        } catch (Exception e) {
            s="PJVectorDataSource_"+hashCode();
        } 
        return s;
    }

}
