/*
 * Maps rows of a VectorDataSource to and from objects of a DTO class by reflection.
 * setClassMappingDTO stores the class and adds one column per getter. getObjectMappedDTO then
 * builds a DTO from a row by calling its setters, and setRecordValuesFromMappedDTO fills record
 * values from a DTO's getters. Column IDs can be renamed to property names through fieldMapping.
 * Reflection failures are printed and skipped rather than thrown.
 */
package it.gk.core.datasource;

import it.gk.core.common.PJBasicType;
import it.gk.core.common.tools.jtstring;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Hashtable;

public class VectorDataSourceMapping implements Serializable {
	private static final long serialVersionUID = 2810358206249647185L;

/*Classe per il mapping tra DTO e Recorset Emulator, non thread-safe, una istanza per mapping*/

    private Hashtable<String,String> fieldMapping = new Hashtable<String,String>();

    /**
     * Class whose instances getObjectMappedDTO creates; both conversions need it to be set first.
     */
    private Class cClassMapping=null;
    private VectorDataSource vds = null;

    public VectorDataSourceMapping(VectorDataSource vds) {
     this.vds = vds;
    }

    public void clearFieldMappingDTO2DB(){
        fieldMapping.clear();
    }

    /**
     * Maps a column ID to the property name used to build accessor names; a null column ID is
     * ignored.
     */
    public void addFieldMappingDTO2DB(String fieldClassName,String fieldName){
        if (fieldClassName!=null)
            fieldMapping.put(fieldClassName, fieldName);
    }
    
    /*
     * Se deep=false considero solo la classe indicata
     * Se deep=true considero la classe e in modo iterativo anche le superclassi 
     */
    public void setClassMappingDTO(Class cClassMapping_i,boolean deep) {
    	// With deep set, walks up the superclass chain until Object and adds getter columns for
    	// each class. The class's own getters are skipped when the data source already has
    	// columns, but superclass getters are still added. The stored class is always the one
    	// passed in.
    	Class cClassMapping=cClassMapping_i;
    	this.cClassMapping=cClassMapping;
        boolean first=true;
    	if(deep){
    		while(cClassMapping!=null){
                    Method[] method = cClassMapping.getDeclaredMethods();
        		    if (method==null)
        		    	return;
    		
        		    addColumnFromDTO(cClassMapping,first);
    		
                    first=false;
        		    cClassMapping=cClassMapping.getSuperclass();
        		    if (cClassMapping==null)
        		    	return;
        		    if (cClassMapping.equals(Object.class))
        		    	return;
    		}
    	}else{
        	addColumnFromDTO(cClassMapping,first);
    	}
    }

    public Object getObjectMappedDTO(int nrow) throws Exception {
        if (cClassMapping==null)
            throw new Exception("Errore nessuna classe DTO di Mappatura impostata!");

        // The class needs an accessible no-argument constructor.
        Object dto=cClassMapping.newInstance();

        if (dto==null)
            throw new Exception("Errore nessuna crazione della classe DTO "+cClassMapping.getName()+" !");

        //setto i valori nel DTO
        for(int i=0;i<vds.getColumnCount();i++){
            
        	// Null cell values are skipped, so the DTO keeps its own value for those fields.
        	setMethod(dto,getCorrectColumnID(i),vds.getValueAt(nrow, i));
        }

        return dto;
    }

    public void setRecordValuesFromMappedDTO(Object oDto)  throws Exception {
        if (cClassMapping==null)
            throw new Exception("Errore nessuna classe DTO di Mappatura impostata!");

        if (oDto==null)
            throw new Exception("Errore nessuna crazione della classe DTO "+cClassMapping.getName()+" !");

        //setto i valori del record leggendoli dal DTO
        for(int i=0;i<vds.getColumnCount();i++){
            // A getter that cannot be found or that fails gives null for that column.
            vds.setRecordValue(i,getMethod(oDto,getCorrectColumnID(i)) );
        }

    }

    /**
     * Example: with the mapping CUST_ID -> custId, column CUST_ID uses setCustId and getCustId.
     */
    private String getCorrectColumnID(int colid) {
        
    	String rit=vds.getColumnID(colid);
        
    	if (fieldMapping!=null && fieldMapping.containsKey(rit))
            rit=fieldMapping.get(rit);

        return rit;
    }

    private void setMethod(Object dto,String cMethodName,Object oValue) throws Exception {

        if (oValue==null)
            return;

        Class[] arglist=new Class[1];

        // The setter is looked up by the value's runtime class, so an Integer value finds
        // setX(Integer) but not setX(int).
        arglist[0]=oValue.getClass();

        if (!jtstring.Empty(cMethodName)){
            cMethodName=cMethodName.replace("-", "_");
        }
        try {
        	// A one-character name is left as it is, a longer one gets an upper-case first letter:
        	// name becomes setName.
        	if(cMethodName.length()==1){
        		cMethodName=""+cMethodName.charAt(0);
        	}else{
        		cMethodName=(""+cMethodName.charAt(0)).toUpperCase()+ cMethodName.substring(1);
        	}
        	Method method=dto.getClass().getMethod("set"+cMethodName,arglist);
            if (method!=null){
            	method.invoke(dto, oValue);
            }
        } catch (Exception e) {
            // If the lookup or the call fails, the error is printed and the property is left
            // unset.
            e.printStackTrace();
        }
    }

    private Object getMethod(Object dto,String cMethodName) throws Exception {
        Object result=null;
        try {
        	// Hyphens become underscores, as in setMethod.
        	cMethodName=cMethodName.replace("-", "_");
        	String s;
        	if(cMethodName.length()==1)
        		s=""+cMethodName.charAt(0);
        	else
        		s=(""+cMethodName.charAt(0)).toUpperCase()+cMethodName.substring(1);
        	
            // Looks up the no-argument getter with the same capitalisation as setMethod: name
            // becomes getName.
            Method method=dto.getClass().getMethod("get"+s,null);
            if (method!=null){
                result=method.invoke(dto);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }
    
    private void addColumnFromDTO(Class cClassMapping,boolean first){
    	//ora carico le colonne
        try {
        	// Keeps existing columns: the first class adds nothing when the data source already
        	// has any.
        	if (first && (vds.getColumnCount() > 0))
        		return;
        		
	        Method[] method = cClassMapping.getDeclaredMethods();
	        if (method==null)
	            return;
	
	        for(int i=0;i<method.length;i++){
	            String nome=method[i].getName();
	            
	            // Any declared method whose name starts with get, in any letter case, and that
	            // returns a value becomes a column labelled with the rest of its name: getTotal
	            // gives Total.
	            if (nome.toLowerCase().startsWith("get")){
		            
	                Class returnt=method[i].getReturnType();
                
	                if (returnt!=null && !returnt.equals(void.class)){
	                    int nInt=0;
	                    int nDec=0;
	                    
	                    // Types: Integer, BigInteger and int map to INTEGER 13.0; BigDecimal and
	                    // Double to NUMERIC 13.2; Float and float to FLOAT 13.2; Date to DATE 10;
	                    // Long and long to LONG 13.0; Boolean and boolean to BOOLEAN 1; String and
	                    // char to STRING 200; Timestamp to TIMESTAMP 13. Any other type keeps -1
	                    // with 0 digits.
	                    String Label=nome.substring(3);
	                    int cType=-1;
	                    
	                    //dipende dal tipo reture
	                    //bigdecimal,float etc...
	                    if  ( returnt.equals(Integer.class) ||
	                          returnt.equals(BigInteger.class) ||
	                          (returnt.isPrimitive() && returnt.equals(Integer.TYPE)) 
	                        ){
	
	                        cType=PJBasicType.INTEGER;
	                        nInt=13;
	                        
	                    } else if ( returnt.equals(BigDecimal.class) ||
	                    		    returnt.equals(Double.class) 
	                    	){
	
	                        cType=PJBasicType.NUMERIC;
	                        nInt=13;
	                        nDec=2;
	                        
	                    } else if (  returnt.equals(Float.class) ||
	                    		     (returnt.isPrimitive() && returnt.equals(Float.TYPE))
	                    	) {
	
	                        cType=PJBasicType.FLOAT;
	                        nInt=13;
	                        nDec=2;
	
	                    } else if ( returnt.equals(Date.class) ) {
	                        cType=PJBasicType.DATE;
	                        nInt=10;
	                        
	                    } else if ( returnt.equals(Long.class) ||
	                    		    (returnt.isPrimitive() && returnt.equals(Long.TYPE))
	                    	) {
	                	
	                        cType=PJBasicType.LONG;
	                        nInt=13;
	                        nDec=0;
	
	                    } else if ( returnt.equals(Boolean.class) ||
	                    		    (returnt.isPrimitive() && returnt.equals(Boolean.TYPE))
	                    	) {
	                    	
	                        cType=PJBasicType.BOOLEAN;
	                        nInt=1;
	                        nDec=0;
	                    
	                        
	                    } else if( returnt.equals(String.class) ||
	                    		   ( returnt.isPrimitive() && returnt.equals(Character.TYPE) )
	                    	
	                    	){
	
	                        cType=PJBasicType.STRING;
	                        nInt=200;
	
	                    } else if ( returnt.equals(Timestamp.class)){
	
	                        cType=PJBasicType.TIMESTAMP;
	                        nInt=13;
	
	                    }
	                    
	                    // The size is digits plus decimals, so 13 + 2 = 15; each column is
	                    // editable, with no calc data, an empty format and an empty formula.
	                    int nSize = nInt + nDec;
	                    
	                    vds.addColumn(Label,cType, nInt, nDec,Label, 1, nSize, null, "",0,false,"");
	                }
	            }
	        }
        } catch (Exception e) {
            e.printStackTrace();
	    }

    }


}
