/*
 * Keeps the ordered list of column descriptors for a VectorDataSource, together with a map from
 * column ID to position, so a column can be reached by index or by name. Each change to the list
 * (add, remove, clear) rebuilds the whole map through reindex, which keeps the positions in the
 * map equal to the list indexes. When ignoreCase is true, IDs are stored and looked up in upper
 * case, so "Name" and "NAME" find the same column. The inner ColumnMetadata holds the display,
 * editing and sorting attributes of one column and can be copied with clone.
 */
package it.gk.core.datasource;

import it.gk.core.common.tools.jtEnv;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.Vector;

/**
 * Metadati legati alle colonne
 */
public class VectorDataSourceMetaData implements Serializable, Cloneable
  {
  private static final long serialVersionUID = 1L;
  /**
   * Column descriptors in display order; the list index is the column number that findByID returns
   * and getColumn accepts.
   */
  private ArrayList<ColumnMetadata> columnNames= new ArrayList<ColumnMetadata>();
  /**
   * Maps each column ID, upper-cased when ignoreCase is true, to its index in columnNames; reindex
   * replaces it as a whole and never edits it in place.
   */
  private HashMap<String, Integer>  index      = new HashMap<String, Integer>();
  /**
   * Read both by reindex when it builds keys and by findByID when it looks them up, so stored keys
   * and searched keys are upper-cased together.
   */
  private boolean                   ignoreCase = true;

 

  public boolean isIgnoreCase()
  {
    return ignoreCase;
  }



  public void setIgnoreCase(boolean ignoreCase)
  {
    this.ignoreCase = ignoreCase;
  }



  /**
   * Cerca la posizione di una colonna a partire dall'ID.
   * 
   * @param ID  Identificativo del campo
   * @return <ul>
            <li>il numero della colonna trovata
            <li>-1 se l'ID non è stato trovato
   * </ul>
   */
  public int findByID(String ID)
  {
    // Starts at -1, so a null ID and an ID missing from the map both give -1.
    int i = -1;
    if (ID==null)
      {
      // A null ID is only reported on standard error, with the caller from jtEnv.getCaller(); no
      // exception is thrown.
      System.err.println("WARNING findByID() - id colonna null "+jtEnv.getCaller()); 
      }
    else
      {
      Integer pos;
      // With ignoreCase the argument is upper-cased to match the upper-cased keys, e.g.
      // findByID("price") finds a column added as "Price".
      if (ignoreCase)
        pos=index.get(ID.toUpperCase());
      else
        {
        pos=index.get(ID);
        }
      if (pos!=null)
        i=pos.intValue();
      }
    return i;
  }
    
  
  protected void clear()
  {
    // Replaces the list with an empty one; the rebuild that follows leaves an empty map, and
    // size() becomes 0.
    columnNames= new ArrayList<ColumnMetadata>();
    reindex();
  }
    
    
  protected void remove(int column)
    {
    // Later columns shift down by one, so reindex must run to keep the map in step with the list;
    // an index out of range throws IndexOutOfBoundsException from ArrayList.
    columnNames.remove(column);
    columnNames.trimToSize();
    reindex();
    }
    
    
  
  public ColumnMetadata getColumn(int column)
    {
    // Throws IndexOutOfBoundsException for a position outside 0..size()-1, so check findByID's
    // result for -1 before calling.
    return columnNames.get(column);
    }
    
  
  protected ColumnMetadata addColumn(String ID)
    {
    // Creates a column with only its ID set, appends it as the last position and returns it so the
    // caller can fill in the other attributes.
    ColumnMetadata meta=new ColumnMetadata(ID);
    columnNames.add(meta);
    reindex();
    return meta;
    }
  
  
    
  protected void addColumn(ColumnMetadata columnMeta)
    {
    // Appends the given descriptor object as it is; clone uses this to insert the copied columns.
    columnNames.add(columnMeta);
    reindex();
    }
  

  private void reindex()
  {
  // Rebuilds the map from scratch in list order, so with duplicate IDs the later column overwrites
  // the earlier one; e.g. columns A, B, a with ignoreCase give A->2 and B->1.
  index=new HashMap<String, Integer>();
  for (int i=0;i<size();i++)
    {
    String value;
    if (ignoreCase)
      value=columnNames.get(i).getID().toUpperCase();
    else
      value=columnNames.get(i).getID();
    index.put(value,i);
    }
  }



  /**
   * Numero di colonne definite
   */
  public int size()
    {
    return columnNames.size();
    }


  /**
   * Clone
   * 
   */
  public Object clone()
    {
    // The copy gets its own list and map, filled by appending a clone of each column in the same
    // order.
    VectorDataSourceMetaData clonated=new VectorDataSourceMetaData();
    for (int i=0;i<columnNames.size();i++)
      {
      clonated.addColumn((ColumnMetadata)columnNames.get(i).clone());
      }
    return clonated;
    }
  
  
  
  
  /**
   * Holds the attributes of one column, each with a getter and setter; as a non-static inner
   * class, each instance is bound to an enclosing metadata object.
   */
  public class ColumnMetadata implements Serializable, Cloneable
    {
    private static final long serialVersionUID = 1L;    
    /**
     * Starts as the empty string, but the constructor always overwrites it with its argument,
     * which may be null.
     */
    String ID=""; // Identificativo del dato
    int type=0; // Tipo di dato
    int size=0; // Dimensione
    int align=0; // Allineamento
    int valign=0; // Allineamento verticale
    Vector values=null; // Elenco valori possibili per il campo
    String format=""; // Maschera di visualizzazione
    int fontStyle=0; // Stile del font di visualizzazione del dato
    String tooltip=null; // ToolTip da visualizzare
    String label=null; // Etichetta
    Properties properties=null; // Proprietà associate a questo campo
    boolean total=false; // Calcola il totale per questa colonna (true/false)
    int edit=0; // Editing
    int integers=0; // Numero minimo di interi da visualizzare, se type è un numerico
    int decimals=0; // numero di decimali da visualizzare, se type è un numerico
    int sort=0; // Ordinamento su questa colonna
    DefaultCalcData calcData=null;
    String calcDataClassName="";
    int position=-1;
    
    
    
    public ColumnMetadata( String iD )
    {
    super();
    this.ID = iD;
    }



    public String getID()
    {
      return ID;
    }



    public void setID( String iD )
    {
      ID = iD;
    }
    
    public int getType() 
      {
      return type;
      }
    
    
    public void setType(int type) 
      {
      this.type = type;
      }
    
    public int getSize() 
      {
      return size;
      }
    
    
    public void setSize(int size) 
      {
      this.size = size;
      }
    
    public int getAlign() 
      {
      return align;
      }
    
    
    public void setAlign(int align) 
      {
      this.align = align;
      }
    
    public int getValign() 
      {
      return valign;
      }
    
    
    public void setValign(int valign) 
      {
      this.valign = valign;
      }
    
    public Vector getValues() 
      {
      return values;
      }
    
    
    public void setValues(Vector values) 
      {
      this.values = values;
      }
    
    public String getFormat() 
      {
      return format;
      }
    
    
    public void setFormat(String format) 
      {
      this.format = format;
      }
    
    public int getFontStyle() 
      {
      return fontStyle;
      }
    
    
    public void setFontStyle(int fontStyle) 
      {
      this.fontStyle = fontStyle;
      }
    
    public String getTooltip() 
      {
      return tooltip;
      }
    
    
    public void setTooltip(String tooltip) 
      {
      this.tooltip = tooltip;
      }
    
    public String getLabel() 
      {
      return label;
      }
    
    
    public void setLabel(String label) 
      {
      this.label = label;
      }
    
    public Properties getProperties() 
      {
      return properties;
      }
    
    
    public void setProperties(Properties properties) 
      {
      this.properties = properties;
      }
    
    public boolean isTotal() 
      {
      return total;
      }
    
    
    public void setTotal(boolean total) 
      {
      this.total = total;
      }
    
    public int getEdit() 
      {
      return edit;
      }
    
    
    public void setEdit(int edit) 
      {
      this.edit = edit;
      }
    
    public int getIntegers() 
      {
      return integers;
      }
    
    
    public void setIntegers(int integers) 
      {
      this.integers = integers;
      }
    
    public int getDecimals() 
      {
      return decimals;
      }
    
    
    public void setDecimals(int decimals) 
      {
      this.decimals = decimals;
      }
    
    public int getSort() 
      {
      return sort;
      }
    
    
    public void setSort(int sort) 
      {
      this.sort = sort;
      }

    
    public DefaultCalcData getCalcData()
    {
      return calcData;
    }



    public void setCalcData( DefaultCalcData calcData )
    {
      this.calcData = calcData;
    }


    public int getPosition()
      {
      return position;
      }
    
    
    
    public void setPosition( int position )
      {
      this.position = position;
      }
    
    
    
    public String getCalcDataClassName()
    {
      return calcDataClassName;
    }



    public void setCalcDataClassName( String calcDataClassName )
    {
      this.calcDataClassName = calcDataClassName;
    }



    /**
     * Clone
     * 
     */
    public Object clone()
      {
      // Copies every field through its setter into a new descriptor created within the same
      // enclosing instance.
      ColumnMetadata meta=new ColumnMetadata(this.ID);
      meta.setType(this.type);
      meta.setIntegers(this.integers);
      meta.setDecimals(this.decimals);
      meta.setLabel(this.label);
      meta.setEdit(this.edit);
      meta.setSize(this.size);
      meta.setAlign(this.align);
      // calcData, properties and values are passed by reference, so the copy shares those objects
      // with the original.
      meta.setCalcData(this.calcData);
      meta.setFontStyle(this.fontStyle);
      meta.setSort(this.sort);
      meta.setFormat(this.format);
      meta.setPosition(this.position);
      meta.setTooltip(this.tooltip);
      meta.setTotal(this.total);
      meta.setProperties(this.properties);
      meta.setValign(this.valign);
      meta.setCalcDataClassName(this.calcDataClassName);
      meta.setValues(this.values);
      return meta;
      }

    } // Fine ColumnMetadata
  
  
  } // Fine VectorDataSourceMetadata
