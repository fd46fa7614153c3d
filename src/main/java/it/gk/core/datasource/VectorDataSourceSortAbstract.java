/*
 * Holds the state and comparison helpers used to sort the rows of a PJVectorDataSource, leaving
 * the sorting algorithm to the abstract sort(fromRow, toRow). Each public final sort entry point
 * stores data, column(s) and criterion in fields, validates the column(s), calls the abstract sort
 * on an inclusive row range and wraps that call with bookmarkPosition and bookmarkRestore.
 * getValue, the comparison helpers, getROW, setROW and swap read those fields, so they work only
 * after an entry point has set them. Criterion 1 means greater and 2 means less; isCondition
 * applies them to strings, numbers, dates, booleans and nulls.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtdate;
import it.gk.core.exception.ApplicationException;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Ordinamento di un VectorDataSource
 * Criteri: 1 = maggiore, 2 = minore
 */

public abstract class VectorDataSourceSortAbstract
  {
  /**
   * Null until a sort entry point runs, so getValue, getROW, setROW and swap throw
   * NullPointerException before then.
   */
  private PJVectorDataSource data=null;
  /**
   * 1 selects greater and 2 less; isCondition treats any value other than 2 like 1.
   */
  private int sortcriteria=0; // Criterio di ordinamento 
  private int column=-1; // Identificativo della colonna
  /**
   * When non-null, these columns form a composite key in getValue and column is ignored.
   */
  private int[] columns=null; // Identificativo di più colonne
  
  
  /**
   * Ritorna true se la condizione è vera
   */
  public boolean isCriteriaEQ( Object oValore, Object oValore1)
    {
    // For strings, numbers and dates: with criterion 1, true when oValore >= oValore1; with
    // criterion 2, true when oValore <= oValore1.
    return isCondition(oValore, oValore1, getSortcriteria(), true);
    }

  

  /**
   * Ritorna true se la condizione è vera
   */
  public boolean isCriteria( Object oValore, Object oValore1)
    {
    // With criterion 1, true when oValore > oValore1; with 2, the result is the negation of
    // greater, so equal values still give true.
    return isCondition(oValore, oValore1, getSortcriteria(), false);
    }

  
  
  /**
   * Ritorna true se la condizione è vera
   */
  public boolean isNotCriteriaEQ( Object oValore, Object oValore1)
    {
    // With criterion 1 this tests oValore <= oValore1, and with criterion 2 it tests oValore >=
    // oValore1.
    int criteria=getSortcriteria();
    // Inverte maggiore (1) e minore (2)
    if (criteria==2)
      criteria=1;
    else if (criteria==1)
      criteria=2;
    return isCondition(oValore, oValore1, criteria, true);
    }

  

  /**
   * Ritorna true se la condizione è vera
   */
  public boolean isNotCriteria( Object oValore, Object oValore1)
    {
    // With criterion 1 this gives oValore <= oValore1, because type 2 already includes equality;
    // with criterion 2 it gives the strict oValore > oValore1.
    int criteria=getSortcriteria();
    // Inverte maggiore (1) e minore (2)
    if (criteria==2)
      criteria=1;
    else if (criteria==1)
      criteria=2;
    return isCondition(oValore, oValore1, criteria, false);
    }

  
  /**
   * Ritorna true se la condizione è minore o uguale
   */
  public boolean isLessEQ( Object oValore, Object oValore1)
    {
    // Type 2 negates greater, giving oValore <= oValore1, e.g. isLessEQ(3, 3) and isLessEQ(2, 3)
    // are both true.
    return isCondition(oValore, oValore1, 2, true);
    }

  
  /**
   * Ritorna true se la condizione è minore
   */
  public boolean isLess( Object oValore, Object oValore1)
    {
    // Tested as oValore1 greater than oValore, so equal values give false: isLess(3, 3) is false.
    return isCondition(oValore1, oValore, 1, false);
    }

  
  
  /**
   * Ritorna true se la condizione è maggiore
   */
  public boolean isGreater( Object oValore, Object oValore1)
    {
    // Strict comparison: isGreater(3, 3) is false.
    return isCondition(oValore, oValore1, 1, false);
    }

  
  /**
   * Ritorna true se la condizione è minore (<), maggiore (>), uguale (=)
   */
  private boolean isCondition( Object oValue, Object oValue1, int nSortType, boolean equal)
    {
    // Works out whether oValue is greater than oValue1 for a matching pair of types, inverts that
    // for type 2, then forces true on equality when equal is set; booleans and the one-null case
    // ignore equal.
    boolean esito;
    BigDecimal vv1;
    BigDecimal vv2;

    // Two nulls become two empty strings, so they compare as equal instead of reaching the null
    // branch.
    if ((oValue==null)&&(oValue1==null))
      {oValue="";oValue1="";}

    if ((oValue instanceof String)&&(oValue1 instanceof String))
      { // Stringa
      if (((String)oValue).compareTo((String)oValue1)>0)
        esito = true;
      else
        esito = false;
      if (nSortType==2)
        {if (esito==false)
          esito=true;
        else
          esito=false;
        }

      if ((equal==true)&&(((String)oValue).equals(oValue1)))
        esito = true;
      }
  
    else if ((oValue instanceof Number)&&(oValue1 instanceof Number))
      { // Numerico
      // Numbers are turned into BigDecimal through toString, so Integer, Long and Double compare
      // by value, e.g. 10 against 9.5 gives greater.
      vv1=new BigDecimal(oValue.toString());
      vv2=new BigDecimal(oValue1.toString());
      if (vv1.compareTo(vv2)==1)
        esito = true;
      else
        esito = false;
      if (nSortType==2)
        {if (esito==false)
          esito=true;
        else
          esito=false;
        }
      if ((equal==true)&&(vv1.equals(vv2)))
        esito = true;
      } 
    
     
    else if ((oValue instanceof Date)&&(oValue1 instanceof Date))
      { // Date
      try
        {
        Date v1_=(Date)oValue;
        Date v2_=(Date)oValue1;
        esito=v1_.after(v2_);
          
        if (nSortType==2)
          {if (esito==false)
            esito=true;
          else
            esito=false;
          }
        if ((equal==true)&&(v1_.equals(v2_)))
          esito = true;
        }
      catch (Exception e)
        {
        // Any exception during the date comparison makes the result false.
        esito = false;
        }
      }

    else if ((oValue instanceof Boolean)&&(oValue1 instanceof Boolean))
      { // Logico
      // Only true against false counts as greater, so equal booleans give false for type 1 and
      // true for type 2.
      esito = false;
      if ((Boolean)oValue&&!(Boolean)oValue1)
        esito=true;
      if (nSortType==2)
        {if (esito==false)
          esito=true;
        else
          esito=false;
        }
      }
    else if (oValue!=null&&oValue1!=null)
      { // != null
      // Non-null values of mixed or other types are compared as text, e.g. Integer 10 against "9"
      // gives false because "10" sorts before "9".
      if (oValue.toString().compareTo(oValue1.toString())>0)
        esito = true;
      else
        esito = false;
      if (nSortType==2)
        {if (esito==false)
          esito=true;
        else
          esito=false;
        }
      if ((equal==true)&&(oValue.toString().equals(oValue1.toString())))
        esito = true;
      }
    else
      { // == NULL
      // Exactly one side is null here; a null ranks after every non-null value in both directions,
      // e.g. (null, 5) is true for type 1 and (5, null) is true for type 2.
      if (nSortType==2)
        {if (oValue1==null)
          esito=true;
        else
          esito=false;
        }
      else
        {if (oValue==null)
          esito=true;
        else
          esito=false;
        }
      }
    return esito;
    }


  

  public PJVectorDataSource getData()
    {
    return data;
    }
  
  public Object getROW(int row)
  {
  // Returns the whole row object, by index, from the data source's row list.
  return data.recvalues.get(row);
  }

  public void setROW(int row, Object obj,int otherRow)
  {
  data.recvalues.set(row, obj);
  }
  
  
  /**
   * Exchanges two whole row objects, so every column of both rows moves together.
   */
  public void swap(int row, int otherRow)
  {
  Object t= data.recvalues.get(row);
  data.recvalues.set(row, data.recvalues.get(otherRow));
  data.recvalues.set(otherRow, t);
  }

  
  
  /**
   * Returns the sort key of a row: the single column's cell, or for a column set a String, so
   * isCondition compares composite keys as text.
   */
  public Object getValue(int row)
  {
  Object o;
  if (columns!=null)
    {
    // Chiave composta dai valori delle colonne, resi confrontabili come stringhe
    o=new String("");
    for (int i=0;i<columns.length;i++)
      {
      // Entries equal to -1 are skipped and add nothing to the key.
      if (columns[i]!=-1)
        {
        Object valueAt=data.getValueAt(row, columns[i]);
        if (valueAt instanceof DefaultCalcData)
          {
          // A calculated cell contributes its computed value instead of the wrapper object.
          valueAt=((DefaultCalcData)valueAt).getReturnValue();
          }
        if (valueAt==null)
          {
          valueAt="";
          }
        else  
          {
          // Dates are formatted by jtdate.DtoS with a fixed pattern; a number such as -5 becomes
          // 999999999999999999999999999995.000000 and 5 becomes
          // 1000000000000000000000000000005.000000, both zero-padded on the left to 40 characters,
          // so -5 sorts first.
          if (valueAt instanceof Date)
            valueAt=jtdate.DtoS(valueAt, "aaaammggHHNNSS");
          else if (valueAt instanceof Number)
            // shifted by 10^30 and padded to a fixed width, so that negative numbers order too
            valueAt=String.format("%040.6f", new BigDecimal(Double.toString(((Number)valueAt).doubleValue())).add(BigDecimal.TEN.pow(30)));
          }
        // Each part is prefixed with "-", e.g. cells "AB" and null give the key "-AB-".
        o=o+"-"+valueAt.toString();
        }
      }
    }
  else
    {
    // Single-column key: the cell value, unwrapped from DefaultCalcData, is compared by its own
    // type in isCondition.
    o=data.getValueAt(row, column);
    if (o instanceof DefaultCalcData)
      {
      o=((DefaultCalcData)o).getReturnValue();
      }
    }
  return o;
  }
  
  
  public int getColumn()
  {
  return column;
  }
  
  

  public int getSortcriteria()
  {
  return sortcriteria;
  }

  
  
  /**
   * Reorders rows fromRow through toRow inclusive; only the final entry points call it, after they
   * set data, column(s) and criterion.
   */
  public abstract void sort(int fromRow,int toRow) throws Exception;
  public abstract String getDescription();



  public final void sort( PJVectorDataSource data,String cColumn,int sortcriteria) throws Exception
          {
    // Unknown IDs give -1 and raise ApplicationException, before any field is changed.
    int column=data.getColumnByID(cColumn);
    if (column==-1)
            {
      throw new ApplicationException("SORT - colonna "+cColumn+" non definita nel VectorDataSource!");
            }
    sort( data, column,sortcriteria);
          }
  public final void sort( PJVectorDataSource data,int[] columns,int sortcriteria) throws Exception
        {
  // Sorts the whole table, rows 0 to getTotRecord()-1; an empty source passes -1 as the last row.
  sort(data,columns, 0, data.getTotRecord()-1, sortcriteria);
      }
    
  
  
  public final void sort(PJVectorDataSource data, int column,int sortcriteria)  throws Exception
        {
  sort(data, column, 0, data.getTotRecord()-1, sortcriteria);
      }
  
   
  
  
  
  public final void sort( PJVectorDataSource data,int[] columns,int from, int to,int sortcriteria)  throws Exception
            {
    // The fields are assigned before validation, so they keep the new values even when an
    // exception follows.
    this.columns=columns;
    this.data=data;
    this.sortcriteria=sortcriteria;
    // A null or empty column array skips sorting entirely, without an error.
    if (columns!=null&&columns.length>0)
            {
      for (int i=0;i<columns.length;i++)
                {
        // Each column index must lie within 0..getColumnCount()-1.
        if (columns[i]<0||columns[i]>=data.getColumnCount())
                    {
          throw new ApplicationException("SORT - colonna ("+i+") non trovata nel VectorDataSource!");
                    }
                }
      // The position taken before sorting is restored once the rows are reordered; if sort throws,
      // bookmarkRestore is not reached.
      long bookpos = data.bookmarkPosition();
      sort(from, to);
      data.bookmarkRestore(bookpos);
            }
            }
  
  

  public final void sort( PJVectorDataSource data,int column,int from, int to,int sortcriteria)  throws Exception
          {
   this.column=column;
   // columns is cleared so getValue uses this single column instead of a key left from an earlier
   // multi-column sort.
   this.columns=null;
   this.data=data;
   this.sortcriteria=sortcriteria;
   if (column<0||column>data.getColumnCount())
           {
     throw new ApplicationException("SORT - posizione colonna "+column+" non trovata nel VectorDataSource!");
           }
   long bookpos = data.bookmarkPosition();
   sort(from, to);
   data.bookmarkRestore(bookpos);
          }

 }
