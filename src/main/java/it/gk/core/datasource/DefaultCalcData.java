/*
 * Holds the result of a calculated column. CalcData is an empty hook that receives a
 * RecordDataSource. The object keeps the computed value, a separate value for export, the column
 * ID and a map of objects by key, each returned unchanged by its getter. The values start as null
 * and the column ID as empty.
 */
package it.gk.core.datasource;

import java.util.Hashtable;

public class DefaultCalcData
{ 
   protected String cColumnID;
   protected Object Value;	
   protected Object ValueForExport;
   protected Hashtable aVars; //associa a chiave generica un oggetto

   public DefaultCalcData()
   {
	   super();
	   Value = null;
	   ValueForExport = null;
	   cColumnID = "";
	   aVars = new Hashtable();
   }

   public static String getVersion() {
	   return "$Revision: 1.2 $ $Date: 2007/04/13 10:42:47 $";
   }

    public void CalcData(RecordDataSource RDS) 
    {
    	
    }

    
    public void setReturnValue(Object xValue)
    {
    	this.Value = xValue;
    	
    }
    
    /**
     * Passing null removes the key, since a Hashtable cannot hold null values.
     */
    public void setObject (String key, Object obj)
    {
    	if (obj == null)
    	{
    		aVars.remove(key);
    	} else {
    		aVars.put (key, obj);
    	}
    }

    public Object getObject (String key)
    {
    	return aVars.get(key);
	}

    
    public Object getReturnValue()
    {
    	return Value;
    	
    }
    
    public void setColumnID(String xxVal)
    {
    	cColumnID = xxVal;
    	
    } 
    
    public String getColumnID()
    {
    	return cColumnID;
    	
    }
    
    public Object getReturnValueForExport()
    {
    	return ValueForExport;
    	
    }
    
    public void setReturnValueForExport(Object xValue)
    {
    	this.ValueForExport = xValue;
    	
    }
    
    public String toString()
    {
    	return "DefaultCalcData Object";
    }
    
}
