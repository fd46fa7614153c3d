package it.gk.core.common.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

public class jtIniFile implements Serializable {
	private String fileName=null;  // Nome del file da manipolare
	public static final long serialVersionUID=1L;
	final static char CR=13; final static char LF=10;
	final static int BUFFERSIZE=1024;  // Dimensione buffer di lettura
	
	public static void main(String[] args) {
		String key="CONNUSERS"; 
		jtIniFile jt=new jtIniFile("log/msguser.ini");
		String log=jt.read(key,"DEFAULT","notfound").trim(); 
		System.out.println("Init Valore="+log);
		if(jt.delete(key,"DEFAULT")) System.out.println("Cancellato");
		else System.out.println("Non va");
	}	
	
	/**
	 * Restituisce la versione della classe
	 * @return versione
	 */
	public static String getVersion() {
		return "$Revision: 1.31 $ $Date: 2007/07/06 09:58:46 $";
	}
	
	
	/**
	 * Costruttore 
	 * @param s Nome completo di path del file ini
	 */
	public jtIniFile(String s) {
		String fn=jtfile.getName(s);
		File f=new File(fn);
		try {
			// A missing file is created empty; if creation fails only a message is printed and the
			// name is still kept.
			if(!f.exists()) f.createNewFile();
		} catch(Exception e) {System.err.print("Errore in creazione "+fn);};
		fileName=fn;
	}	
	

  /**
   * Cancella una entrata di un file INI
   * @param sectionName Nome della sezione
   * @param keyName Nome della chiave
   * @return true / false
   */
	public boolean delete(String sectionName, String keyName) {
		// A null value means remove the key.
		return write(sectionName, keyName, null);	  
	}
	

  /**
   * Scrive un testo in una sezione
   * @param sectionName Nome della sezione
   * @param text Testo da memorizzare
   * @return true / false
   */
	public boolean write(String sectionName, String text) {
		boolean ok=true;
		try {		
			// The given text replaces the entire section content.
			StringBuffer sb=memSectionReplace(sectionName, text, memload());
			memwrite(sb); 		
		} catch(Exception _ex) {
			ok=false;
		}    
		return ok;
	}    


  /**
   * Scrive/Cancella una variabile in una sezione
   * @param secName Nome della sezione
   * @param keyName Nome della variabile
   * @param newValue Valore da scrivere (null per cancellare)
   * @return true / false
   */
	public boolean write(String secName, String keyName, String newValue) {
		boolean lOK=true;
		try {
	// Legge la sezione
			StringBuffer ini=memload();
        	// Each change reloads the whole file, edits it in memory and rewrites it entirely.
        	String sectiontxt=memSectionRead(secName,ini);
	// Modifica la variabile richiesta
        	sectiontxt=memChangeEntry(sectiontxt,keyName,newValue);
        	ini=memSectionReplace(secName, sectiontxt, ini);
        	memwrite(ini);
		} catch(Exception e) {
			e.printStackTrace(); 
			lOK=false; 
		}  
		return lOK;
	}
	
	
  /**
   * Crea un indice delle sezioni presenti (un elenco solo di sezioni presenti)
   * @param sectionName Nome della sezione
   */
  public void CreateIndex(String sectionName) {
    Vector<String> v=getAllSections();
    String sect="";
    for(int i=0; i < v.size(); i++) {
      // Each section name becomes a key with the value "x", and the whole index section is
      // replaced.
      sect+=v.get(i)+"=x"+String.valueOf(LF);
    }
    write(sectionName,sect);
  }


  /**
   * Restituisce un vettore con tutte le variabili di una sezione
   * @param sectionName Nome della sezione
   * @return Vettore di stringhe con i nomi delle variabili
   */
	@SuppressWarnings("unchecked")
  public Vector getAllEntry(String sectionName) {
		Vector retValue=new Vector();
		String sEntry;
		try {
	    	sEntry=memSectionRead(sectionName,memload());
	    	retValue=memSectionGetAllEntry(sEntry);
		} catch(Exception e) {
		}
		return retValue;
	}

  
  /**
   * Restituisce un vettore con tutti i nomi delle sezioni
   * @return Vettore di stringhe con i nomi delle sezioni presenti
   */
  @SuppressWarnings("unchecked")
public Vector getAllSections() {
	  Vector retVal=new Vector();
	  int bytesRead=0;
	  byte[] buf=new byte[BUFFERSIZE];
	  FileInputStream input=null;
	  try {
		  input=new FileInputStream(fileName);
		  boolean isSectionName=false;
		  String sectionName="";
		  while(bytesRead != -1) {
			  bytesRead=input.read(buf);
			  char ch=CR;
			  for(int i=0;i<bytesRead;i++) {
				  char prevChar=ch;
				  ch = (char)(new Byte(buf[i])).intValue();
				  // A section name starts only at a '[' that directly follows a line break; ch
				  // starts as CR so a '[' at the very start also counts.
				  isSectionName|= ((prevChar == LF)| (prevChar == CR)) & (ch == '[');
				  if(ch == ']') {
					  isSectionName=false;
					  if(sectionName.startsWith("[")) 
						  retVal.add(sectionName.substring(1));
					  sectionName="";
				  }
				  if(isSectionName) sectionName+=String.valueOf(ch);
		    }
		  }
	  } catch(Exception e) {
		  e.printStackTrace();          	
	  } finally {
	       try{ if(input != null) input.close(); }catch(Exception e){};
	  }
	  return retVal; 		       
	}
	
	
  /**
   * Legge il valore corrente di una variabile, con possibilità di default
   * @param section Nome della sezione
   * @param key Nome della variabile
   * @param defValue Valore di default in caso di variabile non trovata
   * @param writeDefault true per scrivere il valore di default in caso di variabile non trovata
   * @return Valore della variabile richiesta
   */
	public String read(String section, String key, String defValue, boolean writeDefault) {
		String retVal=defValue;	   
		String sectValue="";
		try {
			sectValue=memSectionRead(section,memload());
		} catch(Exception e) {
		}
		boolean isFound=false;
		if(sectValue.trim() != "") {
		// Dividi in linee e cerca i match
			sectValue=sectValue.replaceAll(String.valueOf(CR),"");
			StringTokenizer stknz=new StringTokenizer(sectValue,String.valueOf(LF));
			while(stknz.hasMoreTokens()) {
				String thisLine=stknz.nextToken();
				// The key match ignores case, and the last matching line wins because the loop
				// does not stop.
				if(thisLine.toLowerCase().startsWith(key.toLowerCase()+"=")) {
					retVal=thisLine.substring(key.length() + 1).trim();
					isFound=true;
				}
			}
		}
		// The default is written back only when the key was not found and writeDefault is true.
		if(!isFound) if(writeDefault) write(section, key, defValue);
		return retVal;	  
	}
  
	
  /**
   * Restituisce tutte le variabili di una sezione in formato testo
   * @param sectionName Nome della sezione da leggere
   * @return Stringa multilinea con all'interno tutte le variabili della sezione
   */
	public String read(String sectionName) {
		String retVal="";
		try {
			retVal=memSectionRead(sectionName,memload());
			retVal=retVal.replaceAll(String.valueOf(CR),"");
			// Lines are returned with CRLF endings plus one trailing CRLF.
			retVal=retVal.replaceAll(String.valueOf(LF),"\r\n")+"\r\n";	  
		} catch(Exception e) {
		}
		return retVal;
	}
  
	
  /**
   * Legge il valore corrente di una variabile 
   * @param sectionName Nome della sezione
   * @param keyName Nome della variabile
   * @param defaultValue Valore di default in caso di variabile non trovata
   * @return Valore della variabile
   */
	public String read(String sectionName, String keyName, String defaultValue) {
		return read(sectionName, keyName, defaultValue, false);
	}
  

/* ============================ ROUTINES PRIVATE =============================== */	
	
  /**
   * Scrive lo stringbuffer nel file
   * @param text Testo da scrivere
   */
  private void memwrite(StringBuffer text) throws Exception {
    try { 
  	  File f1=new File(fileName);      
  	  RandomAccessFile tmpFile = new RandomAccessFile(f1.getAbsolutePath(),"rwd");
  	  tmpFile.setLength(0);
      // The file is truncated first and then fully rewritten, with every LF turned into CRLF.
      tmpFile.writeBytes(text.substring(0).replaceAll(String.valueOf(LF),"\r\n"));
      tmpFile.close();               
    } catch(Exception _ex) { throw _ex; };
  }
  
  
  /**
   * Carica un file ini in memoria
   * @return Stringbuffer con dentro il testo del file ini
   * @throws Exception Errori di I/O
   */
  private StringBuffer memload() throws Exception {
    FileInputStream fil=null;
    StringBuffer iniBuf=new StringBuffer();     
    int ifs=0;         
    byte buf[]=new byte[BUFFERSIZE];              
    if(jtfile.File(fileName)) {
      try {       
        fil=new FileInputStream(fileName);
        Byte b;
        char c;
      	boolean forceupper=false;
        while(ifs != -1) {
          ifs=fil.read(buf);
          for(int n1=0; n1 < ifs; n1++) {
            // Bytes are sign-extended, so a byte above 127 becomes a char from U+FF80 up (0xE9
            // gives -23, then U+FFE9); memwrite's writeBytes keeps only the low 8 bits, which
            // restores 0xE9 on write.
            b=new Byte(buf[n1]);
            // CR is dropped on load, so the buffer holds LF-only lines; memwrite adds CR back.
            if(b.intValue() != CR) {
            	c=(char)b.intValue(); 
      		// Text between a '[' that starts a line and the next ']' is uppercased, which makes section
      		// lookups case-insensitive because callers search for the uppercased name.
      		if(c == '[' && (iniBuf.length() == 0 || iniBuf.charAt(iniBuf.length() - 1) == LF)) forceupper=true; else if(c == ']') forceupper=false;       		
      		String piece=String.valueOf(c);
      		if(forceupper)  piece=piece.toUpperCase();
      		iniBuf.append(piece);
            }
          }
        }                                                
      } finally {
        fil.close();
      }
    }
    return iniBuf;
  }

    	
  /**
   * Legge una sezione da un ini caricandolo in memoria
   * @param sectionName Nome della sezione
   * @param iniBuf2 Testo in memoria contenente le sezioni
   * @return il testo della sezione indicata
   * @throws Exception Eventuali errori
   */
  private String memSectionRead(String sectionName,StringBuffer iniBuf2) throws Exception {
    StringBuffer retVal=new StringBuffer("");     
    
    int sectini = iniBuf2.indexOf("["+sectionName.toUpperCase()+"]");
    
    if(sectini > -1) {
      // The section body starts just after the closing bracket and ends before the next line that
      // begins with '['.
      sectini=iniBuf2.indexOf("]",sectini + 1) + 1;
      int sectend=iniBuf2.indexOf(String.valueOf(LF)+"[",sectini);
      if(sectend == -1) sectend=iniBuf2.indexOf(String.valueOf(CR)+"[",sectini);
      if(sectend == -1) sectend=iniBuf2.length();
	  // Risultato
      retVal=new StringBuffer(iniBuf2.substring(sectini,sectend)); 
      if(!jtstring.Empty(retVal.substring(0))) {
          if(retVal.charAt(0) == CR) retVal.deleteCharAt(0);
          if(retVal.charAt(0) == LF) retVal.deleteCharAt(0);
      }            
    }
    return retVal.substring(0);
  }
 
    
  /**
   * Cancella o Sostituisce una sezione da un ini in memoria
   * @param sectionName Nome della sezione
   * @param addStr testo multilinea da scrivere (se null cancella la sezione)
   * @param src Testo in memoria su cui operare
   * @return Stringbuffer con il testo modificato
   * @throws Exception 
   */
  private StringBuffer memSectionReplace(String sectionName, String addStr, StringBuffer src) throws Exception {
    int sectini = src.indexOf("["+sectionName.toUpperCase()+"]");
    if(sectini > -1) {
      int nVal=src.indexOf("]",sectini + 1) + 1;
      int sectend=src.indexOf(String.valueOf(LF)+"[",nVal);
      if(sectend == -1) sectend=src.indexOf(String.valueOf(CR)+"[",nVal);
      if(sectend == -1) sectend=src.length();
      // Any existing section is removed, and the new text is always inserted at the start of the
      // buffer, so a rewritten section moves to the top of the file.
      src.delete(sectini,sectend);
    }
    // A null or empty text leaves the section deleted.
    if(!jtstring.Empty(addStr)) {
      // This guarantees a final LF so the next section header starts on its own line.
      String s=(addStr.charAt(addStr.length() - 1) != LF) ? addStr + String.valueOf(LF) : addStr;
      src.insert(0,"["+sectionName.toUpperCase()+"]" + String.valueOf(LF) + s);
    }
    
    return src;
  }


  /**
   * Restituisce tutte gli nomi delle variabili di una sezione
   * @param sectionBuffer Contenuto della sezione da scansionare (valori delle variabili)
   * @return Vettore contenente tutti i nomi delle variabili
   * @throws Exception Eventuali errori
   */
  @SuppressWarnings("unchecked")
private Vector memSectionGetAllEntry(String sectionBuffer) throws Exception {
    Vector retValue=new Vector();
    StringTokenizer stringtokenizer=new StringTokenizer(sectionBuffer,String.valueOf(LF));
    while(stringtokenizer.hasMoreTokens()) {
      String tmp=stringtokenizer.nextToken();
      int n = tmp.indexOf("=");
      // n > 0 skips lines with no '=' and lines that begin with '='.
      if(n > 0) retValue.add(tmp.substring(0,n));
    }
    return retValue;
  }


  /**
   * Crea/Cancella una variabile in una sezione del file ini (non scrive sul file)
   * @param entry Nome della variabile richiesta
   * @param newValue Valore da inserire, se null la cancella
   * @param sectionBuffer testo multilinea contenente le variavili
   * @return il testo multilinea con la variabile modificata
   * @throws Exception Eventuali errori
   */
  private String memChangeEntry(String sectionBuffer, String entry, String newValue) throws Exception {
    String retVal="",newRow="";
    boolean hasChanged=false;
    // StringTokenizer skips empty tokens, so blank lines inside the section are dropped on
    // rewrite.
    StringTokenizer stringtokenizer=new StringTokenizer(sectionBuffer,String.valueOf(LF));
    while(stringtokenizer.hasMoreTokens()) {
      boolean isMy=false;
      String tmp=stringtokenizer.nextToken();
      int n=tmp.indexOf("=");
      // Key names match without regard to case, and a line starting with '=' is never a match.
      if(n > 0) isMy=entry.equalsIgnoreCase(tmp.substring(0,n));
      // Every matching line is replaced or removed, so duplicate keys collapse to the new value or
      // all disappear.
      if(isMy) {
        hasChanged=true;
        if(newValue==null) {
          newRow="";
        } else {
          newRow=entry+"="+newValue+String.valueOf(LF);
        }
      } else {
        newRow=tmp+String.valueOf(LF);
      }
      retVal+=newRow;
    } 
    // A key that is not present is appended at the end of the section, using the caller's casing.
    if(!hasChanged) {
      if(newValue != null) retVal+=entry+"="+newValue+String.valueOf(LF);
    }
    return retVal;
  }
      
}
