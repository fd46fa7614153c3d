/*
 * Holds one row of a VectorDataSource as an Object array and reads and writes its fields by
 * position or column ID. Calculated cells of type DefaultCalcData are read through their return
 * value. When the record was built from a row number, setValueAt also writes the value back to
 * that row of the data source. toString joins the non-null values with " - ".
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtstring;

import java.util.Vector;

public class RecordDataSource 
{

	/**
	 * Row values; vds supplies the column IDs and the name used in error messages.
	 */
	private Object[] ovalues = null;	private VectorDataSource vds		= null;
	/**
	 * When false, setRecordValues(Vector) drops the last two entries of the row vector.
	 */
	private boolean lInternalFields=true;
	/**
	 * Source row number; -1 means the record is detached and writes stay local.
	 */
	private int row=-1;

	 public RecordDataSource(VectorDataSource vds) {
	  this.vds = vds;
	  // Empty record sized to the column count and tied to no row.
	  ovalues = new Object[vds.getColumnCount()];
	 }

	 public RecordDataSource(VectorDataSource vds, int nRow, boolean lInternalFields) {
	  this.lInternalFields = lInternalFields;
	  this.vds = vds;
	  row=nRow;
	  setRecordValues(vds.getRecordValues(nRow));
	 }
	
	 public int getRow() {
	      return row;
	 }
	 
	 /** Restituisce le numero di versione */
	 public static String getVersion() {
		  return "$Revision: 1.1.1.1 $ $Date: 2007/02/28 14:58:17 $";
	 }

	 public void setRecordValues(Object[] ovalues) {
	  this.ovalues = ovalues;
	 }

	 public void setRecordValues(Vector oval) {
	  int nsize=oval.size();
	  // Example: a 7-element vector with lInternalFields false gives 5 values; a vector of 2 or
	  // fewer elements is copied whole.
	  if ((!lInternalFields) && nsize>2){
	   nsize-=2;
	  }
	  ovalues = new Object[nsize];
	  for (int column = 0; column < ovalues.length; column++) {
		   ovalues[column] = oval.get(column);
	  }
	 }
	 
	 public Object[] getRecordValues() {
	 	 return ovalues;
 	}

	/**
	 * Checked read by position; a DefaultCalcData value is replaced by its computed return value.
	 */
	public Object getValueAt(int nCol) throws Exception {
		 if (nCol < 0 || nCol >= ovalues.length)
		  throw new Exception(
		   "(E): getValueAt() in RecordDataSource() - field " + nCol + " not found in " + vds.getName() + "!");

		 Object ObjValore = ovalues[nCol];
		 if (ObjValore instanceof DefaultCalcData) 
			 ObjValore = ((DefaultCalcData) ObjValore).getReturnValue();

		 return ObjValore;
	}

	/**
	 * Finds the position by column ID and throws when the ID is unknown.
	 */
	public Object getValueAt(String ColName) throws Exception {
		 int column = vds.getColumnByID(ColName);
		 if (column == -1)
		  throw new Exception(
		   "(E): getValueAt() in RecordDataSource() - field " + ColName + " not found in " + vds.getName() + "!");

		 Object ObjValore = ovalues[column];
		 if (ObjValore instanceof DefaultCalcData) 
		 	ObjValore = ((DefaultCalcData) ObjValore).getReturnValue();

		 return ObjValore;
		}

	/**
	 * Updates the local copy first and then, for an attached record, the same cell in the data
	 * source through setValueAt2.
	 */
	public void setValueAt(String ColName, Object value) throws Exception {
		 int column = vds.getColumnByID(ColName);
		 if (column == -1)
		  throw new Exception(
		   "(E): setValueAt() in RecordDataSource() - field " + ColName + " not found in " + vds.getName() + "!");

		 ovalues[column] = value;

		 if (row!=-1) vds.setValueAt2(value, row, column);

	}

	/**
	 * Behaves the same as setValueAt.
	 */
	public void setValueAt2(String ColName, Object value) throws Exception {
		 int column = vds.getColumnByID(ColName);
		 if (column == -1)
		  throw new Exception(
		   "(E): setValueAt() in RecordDataSource() - field " + ColName + " not found in " + vds.getName() + "!");

		 ovalues[column] = value;

		 if (row!=-1) vds.setValueAt2(value, row, column);

	}

	 public VectorDataSource getVectorDataSource() {
	  return vds;
	 }

	 public String getName() {
	  return vds.getName();
	 }

	 public String toString(Vector aFields) {

      return toString(aFields,false,true);

	 }

     /**
      * With a field list, only listed IDs that exist are used, in list order; otherwise all values
      * are used in column order. Nulls are skipped, and blank values too when lIgnoreBlankFields
      * is set. Example: A, null, B gives "A - B"; returns null when no value qualifies.
      */
     public String toString(Vector aFields,boolean lIgnoreBlankFields,boolean lIgnoreIcons) {
      String srit=null;
      if (aFields!=null){
       for(int i=0;i<aFields.size();i++){
        String fname=null;
        try {
         // A null entry throws here; fname stays null and the entry is skipped.
         fname=aFields.get(i).toString();
        } catch (Exception e) {
        }
        if (!jtstring.Empty(fname)){

            int column = vds.getColumnByID(fname);

            if (column >= 0) {

                Object ObjValore = ovalues[column];

        		if (ObjValore instanceof DefaultCalcData)
        			 ObjValore = ((DefaultCalcData) ObjValore).getReturnValue();
        		
                if (ObjValore != null) {
                        String cval=ObjValore.toString();

                    if (lIgnoreBlankFields){
                        if (!jtstring.Empty(cval)){
                            srit=(srit==null?"":(srit+" - "))+cval;
                        }
                    }else{
                        srit=(srit==null?"":(srit+" - "))+cval;
                    }
                }
            }
        }

       }
      }else{

       for (int column = 0; column < ovalues.length; column++) {

        Object ObjValore = ovalues[column];
        
        if (ObjValore instanceof DefaultCalcData)  			 
        	ObjValore = ((DefaultCalcData) ObjValore).getReturnValue();
        
        if (ObjValore != null) {
            String cval=ObjValore.toString();

            if (lIgnoreBlankFields){
                if (!jtstring.Empty(cval)){
                    srit=(srit==null?"":(srit+" - "))+cval;
                }
            }else{
                srit=(srit==null?"":(srit+" - "))+cval;
            }
        }
       }
      }
      return srit;
     }


     /**
      * Uses all columns and keeps blank values.
      */
     public String toString() {
      String s=toString(null);
      return s;
     }

}
