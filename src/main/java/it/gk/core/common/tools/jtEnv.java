package it.gk.core.common.tools;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class jtEnv {

  /**
   * setta il path di default per i files di configurazione
   *
   * uso: jtEnv.setDefaultCFGPath("./");
   * uso: jtEnv.setDefaultCFGPath("../");
   *
   * @param parm String
   */
  private static String DefaultCFGPath = "cfg/";
  static public String getDefaultCFGPath() {
    return DefaultCFGPath;
  }
  static public void setDefaultCFGPath(String parm) {
    DefaultCFGPath = parm;
  }


  /**
   * classloader di default necessario quando si crea una
   * classe per nome e poi si procede alla creazione di oggetti
   * a partire dal suo Class
   */
  static private java.lang.ClassLoader DefaultClassLoader = null;
  static public java.lang.ClassLoader getDefaultClassLoader() {
    return DefaultClassLoader;
  }
  static public void setDefaultClassLoader(java.lang.ClassLoader parm) {
    DefaultClassLoader = parm;
  }

   /**
    * rileva se siamo in ambiente linux o windows
    * @return boolean true linux false windows
    */
   static public boolean isUnderLinux() {
     final boolean isUnderLinux = (System.getProperty("os.name").equalsIgnoreCase("Linux"))? true:false;
     return isUnderLinux;
   }


  static public void initLoggers() {
  }

  static public String getVersion() {
     return "$Revision: 1.19 $ $Date: 2007/05/28 07:26:23 $";
   }

  
  private static Hashtable aDesktops = new Hashtable();


  private static Hashtable aEnvironment = new Hashtable();


  
  /**
   * indica gli ambienti aperti
   */
  private static Hashtable aOpenedTask   = new Hashtable();
  private static boolean isunderjbuilder     = false;
  private static boolean isunderjbuilderinit = false;


  static public boolean isUnderJBuilder() {
    boolean isunderjbuilder = jtEnv.isunderjbuilder; // saved value
    boolean rit;
    
    if (!isunderjbuilderinit) { // init on demand
      try {
        rit = (jtfile.Directory(jtfile.getName("./"),"*.jpx").size() > 0) ? true : false;
        if (!rit) rit = (jtfile.Directory(jtfile.getName("..\\"),"*.jpx").size() > 0) ? true : false;
        if (!rit) {
          rit = (jtfile.Directory(jtfile.getName("./"),"build.xml").size() > 0) ? true : false;
          if (!rit) rit = (jtfile.Directory(jtfile.getName("..\\"),"build.xml").size() > 0) ? true : false;
        }
        if (!rit) {
          rit = isUnderEclipse();
        }
      }catch (Exception e) {
        rit = false;
      }
      jtEnv.isunderjbuilder     = rit; // saved value
      jtEnv.isunderjbuilderinit = true;
    } else rit = isunderjbuilder;
    return rit;
  }

  static public boolean isUnderEclipse() {
    boolean rit = false;
    try {
      if (!rit) rit = jtfile.File(".project"); //this is a file/directory created by eclipse that should be ignored by cvs but might be an annoyance to you.
      if (!rit) rit = jtfile.File("eclipse"); //this contains the actual shell of the Eclipse program.
      if (!rit) rit = jtfile.File("eclipse.exe"); //this contains the actual shell of the Eclipse program.
      if (!rit) rit = jtfile.File("eclipse.ini");
    }catch (Exception e) {
      rit = false;
    }
    return rit;
  }
  
  


  public void print() {
    System.out.println(aDesktops.toString());
  }


  static public void addOpenedTask(String id,Object desk) {
    aOpenedTask.put(id,desk);
  }

  static public Object getOpenedTask(String id) {
    Object o = null;
    
    try {
      o = aOpenedTask.get(id);
    }catch (Exception e) {
    }
    
    return o;
  }

  static public Object delOpenedTask(String id) {
    return aOpenedTask.remove(id);
  }
  
  
  static public void renTask(String oldId, String newId) {
    final Object val = aOpenedTask.get(oldId);
    if (val != null) {
      aOpenedTask.put(newId, val);
      aOpenedTask.remove(oldId);
    }

  }

  
  


  
  static public  Enumeration getTaskList() {
    return aOpenedTask.keys();
  }

  static public int getTaskSize() {
    return aOpenedTask.size();
  }


  
  static public String getOpenedTaskString() {
    String crit = "";
    Enumeration ek = aOpenedTask.keys();
    while (ek.hasMoreElements()) {
      final String key = (String)ek.nextElement();
      String value = aOpenedTask.get(key).toString();
      crit += " ( "+key + "=[" + value+"])" + " ";
    }
    
    return crit;
  }
  
  
  


  static public void setMainPJDesktop(Object obj) {
    if (obj == null) {
      aDesktops.remove("MAINPJDESKTOP");
    }else if (getMainPJDesktop() == null) /*put il main desk viene messo una sola volta*/ {
      aDesktops.put("MAINPJDESKTOP",obj);
    }
  }

  static public Object getMainPJDesktop() {
    return  aDesktops.get("MAINPJDESKTOP");
  }

  static public void setCurrentPJDesktop(Object obj) {
    aDesktops.put("CURRENTPJDESKTOP",obj);
  }

  static public Object getCurrentPJDesktop() {
    return  aDesktops.get("CURRENTPJDESKTOP");
  }


  /**
   *
   * @param key
   * @param obj
   * @param nVitaMinuti presunta vita dell'oggetto espressa in minuti
   * altrimenti pu diventare un ammasso di spazzatura
   */
  static public void setEnvironment(String key,Object obj,int nVitaMinuti) {
     if (obj == null)
       aEnvironment.remove(key);
     else
      aEnvironment.put(key,obj);
  }

  static public void saveEnvironment(String filename) {
    try {
       final FileOutputStream fileOut = new FileOutputStream(filename);
       final ObjectOutputStream out = new ObjectOutputStream(fileOut);
       out.writeObject(aEnvironment);
       out.close();
       fileOut.close();
    }catch (Exception e) {
    }

  }

  static public void saveEnvironment() {
    saveEnvironment(System.getProperty("user.home")+"/environment.env");
  }

  
  
  static public void loadEnvironment() {
    loadEnvironment(System.getProperty("user.home")+"/environment.env");
  }


  static public void loadEnvironment(String filename) {
   try {
      final FileInputStream fileIn = new FileInputStream(filename);
      final ObjectInputStream in = new ObjectInputStream(fileIn);
      aEnvironment = ( Hashtable ) in.readObject();
      in.close();
      fileIn.close();
    }catch (Exception e) {
    }
  }

  static public void setEnvironment(String key,Object obj) {
    if (obj == null)
      aEnvironment.remove(key);
    else
      aEnvironment.put(key,obj);
   }

   static public Object getEnvironment(String key) {
     return aEnvironment.get(key);
   }
   
   
   static public Enumeration getEnvKeys() {
     return aEnvironment.keys();
   }
   
   
   static public Object removeEnvironment(String key) {
     aEnvironment.remove(key);
     return null;
   }


   /**
    * ritorna lo stack delle chiamate corrente
    * @return String
    */
   static public String getCaller() {
     String cMsg = "";
     StackTraceElement[] ss = new Throwable().getStackTrace();
     for (int i = 0; i < ss.length; i++) {
       cMsg+=(ss[i].getClassName()+"  ")+
                   (ss[i].getMethodName()+"  ")+			        	
		   (ss[i].getLineNumber()+"  ")+
		   (ss[i].hashCode()+"\n");
     }
     return cMsg;
   }
    
}
