package it.gk.core.channel;

import it.gk.core.channel.manager.GKDaemonConnector;
import it.gk.core.common.GKProperties;
import it.gk.core.common.GKProperty;
import it.gk.core.common.GKPropertyValue;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;
import it.gk.core.factory.GKSerializerFactory;
import it.gk.core.logger.GKLogger;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

/**
 * Classe astratta per la definizione di un connettore.
 * Un connettore è l'elemento funzionale di un protocollo di comunicazione
 * indipendentemente dall'implementazione del protocollo stesso.
 * 
 */
public abstract class GKConnectorAbstract implements GKConnectorInterface
{
  /**
   * ID predefinito per un connettore
   */
  public static final String IIDD = "IIDD";

  
  private static GKLogger logger=null;
  /**
   * ID del connettore per il controllo di attivita del protocollo stesso.
   * Un protocollo attivo viene considerato per la lettura, invio ecc.
   */
  public static String ACTIVEID = "active";
  /**
   * ID della descrizione del connettore utile ad identificare il
   * connettore.
   */
  public static String DESCRIPTION = "descr";
  /**
   * Definisce l'host (e' utilizzato nei protocolli per identificare la macchina
   * server a cui connettersi.
   */
  public static String HOSTID = "host";
  /**
   * Definisce la porta TCIP/IP dei connettori se previste un connettore
   */
  public static String PORTID = "port";
  /**
   * Definisce l'utente utilizzato, nei protocolli per l'autenticazione sul
   * server
   */
  public static String USERID = "user";
  /**
   * Definisce la password utilizzata, nei protocolli per l'autenticazione sul
   * server
   */
  public static String PASSWORDID = "password";
  /**
   * Definisce se il protocollo utilizza il proxy di connessione /comunicazione
   */
  public static String USEPROXYID = "useproxy";
  /**
   * Definisce il dominio al quale devono essere associati gli utenti.
   * La combinazione dominio + utente dovrebbero autenticare e profilare
   * un utente
   */
  public static String DOMAINID = "domain";
  /**
   * Definisce il tipo di sicurezza
   */
  public static String SECURITYMODE = "securitymode";
  /**
   * Definisce il file utilizzato come supporto da un connettore (es. connettori
   * filesystem).
   */
  public static String FILENAME = "filename";
  /**
   * Definisce assieme alla proprieta' PORTID, HOSTID, USERID, PASSWORDID
   * le caratteristiche di un connettore LDAP
   */
  public static String BASEDNID = "basedn";
  /**
   * ID property che definisce l'intervallo di controllo in minuti utilizzato
   * in alcuni connettori da usare periodicamente
   */
  public static String POLLINTERVALID = "pollinterval";
  /**
   * id proprieta' per la definizione dell'intervallo utilizzato
   * per l'aggiornamento delle informazioni di alcuni connettori
   */
  public static String UPDATEINTERVALID = "updateinterval";
  /**
   * id proprieta' per la registrazione automatica
   */
  public static String AUTOREGID = "autoreg";
  /**
   * id proprieta' utilizzata per identificare un messaggio di default
   */
  public static String MESSAGEID = "message";
  /**
   * id proprieta' utilizzata per identificare l'intervallo di tentativo di connessione
   */
  public static String RECONNECTINTERVALID = "reconnect";
  /**
   * id proprieta' utilizzata per identificare il colore del connettore
   */
  public static String CCOLOR = "color";

  /**
   * il connettore puo' essere in sola lettura in tal caso non possono
   * essere modificate le proprieta'
   */
  private boolean readonly = true;

  /**
   * Lista delle property
   */
  private GKProperties property = new GKProperties();
  /**
   * Identificativo del connettore: (facoltativo)
   * viene costruito dalla classe stessa
   */
  private String ID = null;


  /**
   * true se il connettore e' primario
   */
  private boolean primaryConnector = false;

  /**
   * Interazione per l'invio e la ricezione di un messaggio
   */
  private GKInteractionAbstract interaction = null;

  /**
   * flag che determina se un connettore puo' essere rimosso.
   */
  private boolean removable = true;

  /**
   * daemon che controlla un connettore
   */
  private GKDaemonConnector daemonConnector = null;
  /**
   * true il connettore sta esguendo un invio
   */
  private boolean working=false;
  /**
   * true il connettore non visualizza messaggi
   */
  private boolean silentStart=false;
  /**
   * ritardo utilizzato per rieseguire un invio
   */
  private int delay=10;

  
  /**
   * File di configurazione del connettore
   */
  private String configurationFile=getID();

  /**
   * Crea un connettore con le proprieta' di base
   */
  public GKConnectorAbstract()
  {
    // Field initializers have already run: configurationFile=getID() fixes ID to the simple class
    // name plus jtdate.TimeDateS(6), so every new connector has an ID and a configuration file
    // name equal to it.
    GKProperty prop = new GKProperty(FILENAME, "Link file/url", 0, 400, "");
    prop.setFileSelection(true);
    addProperty(DESCRIPTION, "Descrizione", 0, 100, "");

    addProperty(HOSTID, "Host", 0, 100, "");
    // The default port 5222 is stored as a BigDecimal, so getPortAsInteger reads 5222. The 5555
    // fallbacks apply only when this value is missing, empty or not a Number.
    addProperty(PORTID, "Porta", 6, 6, new BigDecimal(5222));
    addProperty(DOMAINID, "Dominio", 0, 100, "");
    addProperty(USERID, "Utente", 0, 100, "");
    addProperty(PASSWORDID, "Password", 0, 100, "");
    addProperty(USEPROXYID, "Usa il proxy", "si", "no", 10, 1, new Boolean(false));
    addProperty(RECONNECTINTERVALID, "Tentativo di riconnessione (msec)", 6, 6,
        new BigDecimal(-1));
    // The FILENAME property is built above so that setFileSelection is applied before it is added.
    addProperty(prop);
    addProperty(BASEDNID, "BaseDN", 0, 200, "");
    // The poll interval default is the String "2", unlike the BigDecimal defaults of the other
    // numeric properties.
    addProperty(POLLINTERVALID, "Controlla ogni (min)", 6, 6, "2");
    addProperty(SECURITYMODE, "Security Mode", 0, 100, "DISABLED", new Object[]
    { "DISABLED", "ENABLED", "REQUIRED", "PLAIN" });
    addProperty(UPDATEINTERVALID, "Aggiorna ogni", 6, 6, new BigDecimal(0));
    addProperty(AUTOREGID, "Auto Registrazione", "si", "no", 10, 1, new Boolean(false));
    addProperty(MESSAGEID, "Messaggio", 0, 100, "sono qui");
    addProperty(CCOLOR, "Colore", 0, 10, "");
    // isActive reads this Boolean; a connector is active unless it is set to false.
    addProperty(ACTIVEID, "attiva o disattiva il connettore", "attivo", "disattivo", 10, 1,
        new Boolean(true));
  }


  /**
   * ritorna il logger per la gestione dei connettori
   * @return GKLogger
   */
  public static GKLogger getLogger()
  {
    // Created on the first call with the name "CONNECTORS" and shared by all connectors.
    if (logger==null)
    {
     logger=GKLogger.getLogger("CONNECTORS");
    }
    return logger;
  }

  /**
   * Salva i valori di tutte le proprietà del connettore nel file di configurazione.
   * @throws Exception
   */
  public void save()
  throws Exception
  {
    Hashtable<String,GKPropertyValue> propval=new Hashtable<String,GKPropertyValue>();
    // The ID is stored under the reserved key IIDD next to the property values; setGKProperty
    // reads that key back into ID instead of treating it as a property.
    propval.put(IIDD,new GKPropertyValue(IIDD,this.getID()));
    
    Collection<GKProperty> lista = property.values();
    Iterator<GKProperty> it = lista.iterator();
    while (it.hasNext())
    {
      GKProperty prop = it.next();
      propval.put(prop.getID(),new GKPropertyValue(
          prop.getID(),
          prop.getValue()));
      
    }
    GKSerializerFactory.saveGKProperties(GKSerializerFactory.SYSTEMPATH_APPLICATION, getConfigurationFile(), propval);
  }

  
  /**
   * @return the daemonConnector
   */
  public GKDaemonConnector getDaemonConnector()
  {
    return daemonConnector;
  }


  /**
   * @param daemonConnector the daemonConnector to set
   */
  public void setDaemonConnector(GKDaemonConnector daemonConnector)
  {
    this.daemonConnector = daemonConnector;
  }


  /**
   * ritorna vero se il connettore puo' essere rimosso
   * @return the true
   */
  public boolean isRemovable()
  {
    return removable;
  }


  /**
   * Permette di identificare l'elemento come non cancellabile!
   * @param removable the removable to set
   */
  public void setRemovable(boolean removable)
  {
    this.removable = removable;
  }

  /**
   * Carica le proprieta' di un connettore dal file di configurazione.
   *
   * @throws Exception
   */
  public void load()
  throws Exception 
  {
    this.internalLoad(getConfigurationFile());
  }

  @Override
  public void releaseResource()  
  {
    try
    {
      // Pauses 3 ms; an interruption is printed and the method returns normally.
      Thread.sleep(3);
    } catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }


  /**
   * carica i dati di configurazione del connettore salvati da save()
   * @throws Exception 
   */
  private void internalLoad(String filename) 
  throws Exception
  {
    Vector<GKProperty> aprop = new Vector<GKProperty>();
    Iterator<GKPropertyValue> it = GKSerializerFactory.loadGKProperties(GKSerializerFactory.SYSTEMPATH_APPLICATION, filename).values().iterator();
    while (it.hasNext())
    {
      GKPropertyValue value = it.next();
      GKProperty prop = new GKProperty(value.getID());
      prop.setValue(value.getValue());
      aprop.add(prop);
    }
    setGKProperty(aprop);
  }
  
  /**
   * Imposta una lista di GKProperty sostituendo quelle
   * già esistenti e aggiungendo quelle nuove.
   * @param aprop Vector<GKProperty>
   * @throws Exception
   */
  public final void setGKProperty(Vector<GKProperty> aprop)
      throws Exception
  {
    // A null list changes nothing.
    if (aprop == null)
    {
      return;
    }
    for (int i = 0; i < aprop.size(); i++)
    {
      GKProperty prop = aprop.get(i);
      try
      {
        // The reserved IIDD entry sets the connector ID only when its value is non-null, and it is
        // never added as a property.
        if (prop.getID().equals(IIDD))
        {
          if (prop.getValue() != null)
          {
            ID = prop.getValue().toString();
          }
        }
        else
        {
          GKProperty gkprop = getProperty(prop.getID());
          if (gkprop == null)
          {
            // Unknown IDs become new properties, so a list may add entries beyond those created in
            // the constructor.
            gkprop = new GKProperty(prop.getID());
            gkprop.setValue(prop.getValue());
            addProperty(gkprop);
          }
          gkprop.setValue(prop.getValue());
        }
      }
      catch (Exception ne)
      {
        // Any failure is rethrown with the property ID; entries before the failing one stay
        // applied.
        throw new ApplicationException("proprieta " + prop.getID() +
            " non inizializzata " + ne.getMessage());
      }
    }
  }

  /**
   * @param configurationFile the configurationFile to set
   */
  public void setConfigurationFile(String configurationFile)
  {
    // null falls back to the connector ID, the same value the field starts with.
    this.configurationFile = configurationFile==null ? this.getID() : configurationFile;
  }


  /**
   * @return the delay
   */
  public int getDelay()
  {
    return delay;
  }


  /**
   * @param delay the delay to set
   */
  public void setDelay(int delay)
  {
    this.delay = delay;
  }


  /**
   * @return the configurationFile
   */
  public String getConfigurationFile()
  {
    return configurationFile;
  }


  /**
   * ritorna il flag a vero se un connettore e' primario 
   * @return primaryConnector boolean
   */
  public boolean isPrimaryConnector()
  {
    return primaryConnector;
  }


  /**
   * imposta un connettore primario (il connettore deve poter essere primario)
   * @param primaryConnector boolean
   * @throws Exception 
   */
  public void setPrimaryConnector(boolean primaryConnector)
  throws Exception
  {
    // Only switching on is checked against canBePrimary; switching off is always allowed.
    if ((!this.canBePrimary())&&(primaryConnector))
    {
      throw new ApplicationException("il connettore non puo' diventare primario!");
    }
    this.primaryConnector = primaryConnector;
    if (primaryConnector)
    {
      // Primary connectors use a delay of 100 instead of the default 10; switching off leaves the
      // delay as it is.
      this.delay=100;
    }
  }


  /**
   * Ritorna le properties del connettore in forma di collezione values
   * @return Collection<GKProperty>
   */
  public Collection<GKProperty> getProperties()
  {
    return property.values();
  }


  /**
   * E' possibile cercare una property per ID.
   * L'ID DEVE ESSERE  legato per forza all'id della property, quindi
   * ad esempio "color".
   * @param ID String
   * @return GKProperty
   */
  public GKProperty getProperty(String ID)
  {
    // Lookup is by exact property ID, such as "color". The getters below assume the IDs registered
    // in the constructor exist.
    return property.get(ID);
  }


  /**
   * Aggiunge una property all'archivio delle properties
   * del connettore e le imposta un ID.
   * @param ID String
   * @param cCaption String
   * @param basicType int
   * @param nlen int
   * @param defaultValue Object
   */
  public void addProperty(String ID, String cCaption, int basicType, int nlen,
                          Object defaultValue)
  {
    addProperty(new GKProperty(ID, cCaption, basicType, nlen, defaultValue));
  }


  /**
   * Aggiunge una property all'archivio delle properties
   * del connettore di tipo combò (scelta a lista) e le imposta un ID.
   * @param ID String
   * @param cCaption String
   * @param basicType int
   * @param nlen int
   * @param defaultValue Object
   * @param values Object[]
   */
  public void addProperty(String ID, String cCaption, int basicType, int nlen,
                          Object defaultValue, Object[] values)
  {
    GKProperty prop = new GKProperty(ID, cCaption, basicType, nlen, defaultValue);
    prop.setValues(values);
    this.addProperty(prop);
  }


  /**
   * Aggiunge una property all'archivio delle properties
   * del connettore e le imposta un ID (per le logiche on/off,
   * si/no ecc).
   * @param ID String
   * @param cCaption String
   * @param onValue String
   * @param offValue String
   * @param basicType int
   * @param nlen int
   * @param defaultValue Object
   */
  public void addProperty(String ID, String cCaption, String onValue,
                          String offValue, int basicType, int nlen,
                          Object defaultValue)
  {
    GKProperty prop = new GKProperty(ID, cCaption, onValue, offValue, basicType,
                                     nlen, defaultValue);
    this.addProperty(prop);
  }


  /**
   * Aggiunge una GKProperty all'archivio del connettore.
   * @param prop GKProperty
   * @see #addProperty(String, String, int, int, Object) addProperty
   * @see #addProperty(String, String, int, int, Object, Object[]) addProperty
   * @see #addProperty(String, String, String, String, int, int, Object) addProperty
   */
  public void addProperty(GKProperty prop)
  {
    property.add(prop);
  }


  /**
   * Assegna al connettore un oggetto di interaction sostituendo quello
   * eventualmente già eistente.
   * @param interaction GKInteractionAbstract Oggetto contenente le informaizoni sull' interaction utilizzato
   */
  public void setInteraction(GKInteractionAbstract interaction)
  {
     this.interaction = interaction;
     // The back-link is set after the field, so a null argument throws NullPointerException after
     // the old interaction has already been replaced.
     interaction.setConnector(this);
  }

  /**
   * Ritorna l'oggetto interaction.
   * @return GKInteractionAbstract
   */
  public GKInteractionAbstract getInteraction()
  {
     return interaction;
  }
  /**
   * Aggiorna il connettore senza visualizzare eventuali messaggi
   * @return the silentStart
   */
  public boolean isSilentStart()
  {
    return silentStart;
  }


  /**
   * @param silentStart the silentStart to set
   */
  public void setSilentStart(boolean silentStart)
  {
    this.silentStart = silentStart;
  }


  /**
   * Ritorna true se il connettore è in sola lettura.
   * Un connettore può essere in sola lettura se non è possibile
   * modificare le proprieta'.
   * @return readonly
   */
  public boolean isReadonly()
  {
    return readonly;
  }


  /**
   * @param readonly Definisce il connettore in sola lettura
   */
  public void setReadonly(boolean readonly)
  {
    this.readonly = readonly;
  }


  /**
   * Ritorna l'id del connettore.
   * Se non impostato l'id viene costruito dal nome della classe + timestamp.
   * @return String
   */
  public final String getID()
  {
    if (ID==null)
    {
      // Built once and kept; setGKProperty can overwrite it through the IIDD entry.
      ID=this.getClass().getSimpleName()+jtdate.TimeDateS(6);
    }
    return ID;
  }


  /**
   * Ritorna la caption +i le informazioni generali
   * di cui è composto un GKConnector
   * @return String
   */
  public String getInfo(boolean extendedinfo)
  {
    String txt="";
    // caption
    if (this.getProperty(DESCRIPTION).getValue()!=null)
    {
      txt+=this.getProperty(DESCRIPTION).getValue()+" ";
    }
    else
    {
      txt+=this.getID()+" ";
    }
    // Host and file are added only with extendedinfo or when the caption is empty; each part ends
    // with a space.
    if (extendedinfo||jtstring.Empty(txt))
    {
      // host
      if (this.getProperty(HOSTID).getValue()!=null)
      {
        txt+=this.getProperty(HOSTID).getValue()+" ";
      }
      // file
      if (this.getProperty(FILENAME).getValue()!=null)
      {
        txt+=this.getProperty(FILENAME).getValue()+" ";
      }
    }
    if (extendedinfo)
    {
      txt+=(this.isPrimaryConnector() ? " primario " : " ");
      // The text ends with the status from isOpen and the simple class name in brackets.
      txt+=this.getStatus()+" ["+this.getClass().getSimpleName()+"]";
    }
    return txt;
  }

  /**
   * ritorna lo stato del connettore
   * se e' aperto ONLINE se e' chiuso OFFLINE
   * @return
   */
  public final String getStatus()
  {
    return(this.isOpen() ? "ONLINE" : "OFFLINE");
  }
  
  /**
   * ritorna la descrizione di un connettore
   * @return 
   */
  public String getDescription()
  {
    // A null description yields "null " here, whereas getInfo falls back to the ID.
    return this.getProperty(DESCRIPTION).getValue()+" ";
  }


  /**
   * @return the working
   */
  public boolean isWorking()
  {
    return working;
  }


  /**
   * @param working the working to set
   */
  public void setWorking(boolean working)
  {
    this.working = working;
  }


  /**
   * Ritorna una stringa costruita
   * da utente@dominio
   * Viene utilizzata in tutti i connettori
   * con autenticazione.
   * @return String
   */
  public String getCompleteUser()
      throws Exception
  {
    // getUser returns null for an empty user, which concatenates as "null", for example
    // "null@nodomain".
    return this.getUser() + "@" + this.getDomain();
  }


  /**
   * Ritorna il dominio del server
   * Viene utilizzato per
   * connettori con autenticazione.
   * @return String
   */
  public String getDomain()
  throws Exception
  {
    String dominio = "nodomain";
    try
    {
      // Any exception, such as a null value or a missing property, is swallowed and "nodomain" is
      // kept. An empty value also gives "nodomain".
      dominio = this.getProperty(DOMAINID).getValue().toString();
      if (jtstring.Empty(dominio))
      {
        dominio = "nodomain";
      }
    }
    catch (Exception e)
    {}
    return replaceEnvironment(dominio);
  }


  /**
   * Ritorna vero se il connettore deve passare
   * attraverso il proxy di connessione.
   * @return boolean
   */
  public boolean isProxy()
      throws Exception
  {
    boolean rit = false;
    try
    {
      // A missing property or a non-Boolean value yields false.
      rit = ( (Boolean) this.getProperty(USEPROXYID).getValue()).booleanValue();
    }
    catch (Exception e)
    {}
    return rit;
  }


  /**
   * Ritorna vero se il connettore deve automaticamente
   * registrare l'utente.
   * @return boolean
   */
  public boolean isAutomaticRegistration()
      throws Exception
  {
    boolean rit = false;
    try
    {
      // Same fallback as isProxy: false unless the value is Boolean true.
      rit = ( (Boolean) this.getProperty(AUTOREGID).getValue()).booleanValue();
    }
    catch (Exception e)
    {}
    return rit;
  }

  /**
   * se vero il connettore deve essere utilizzato in protocoli di trasmissione
   * @return boolean
   */
  public boolean isActive()
      throws Exception
  {
    boolean rit = true;
    try
    {
      // Defaults to true: a connector counts as active unless ACTIVEID holds Boolean false, and
      // any failure keeps true.
      rit = ( (Boolean) this.getProperty(ACTIVEID).getValue()).booleanValue();
    }
    catch (Exception e)
    {}
    return rit;
  }


  /**
   * Ritorna l'user del connettore
   * con autenticazione.
   * @return String
   */
  public String getUser()
      throws Exception
  {
    // No fallback here: a missing property or a null value throws NullPointerException to the
    // caller. An empty user becomes null.
    String user = this.getProperty(USERID).getValue().toString();
    if (jtstring.Empty(user))
    {
      user = null;
    }
    return replaceEnvironment(user);
  }


  /**
   * Ritorna la password del connettore
   * che richiede un'autenticazione.
   * @return String
   */
  public String getPassword()
      throws Exception
  {
    // Same rules as getUser, but the value is not passed through replaceEnvironment.
    String pass = this.getProperty(PASSWORDID).getValue().toString();
    if (jtstring.Empty(pass))
    {
      pass = null;
    }
    return pass;
  }


  /**
   * Ritorna il numero della porta del connettore
   * che utilizza il protocollo TCP/IP.
   * Es: 5555
   * @return String
   */
  public String getPort()
  {
    String port = "5555";
    try
    {
      // toString of the BigDecimal default gives "5222"; any exception or an empty value keeps
      // "5555".
      port = this.getProperty(PORTID).getValue().toString();
      if (jtstring.Empty(port))
      {
        port = "5555";
      }
    }
    catch (Exception e)
    {}
    return port;
  }


  /**
   * Ritorna il numero della porta del connettore
   * che utilizza il protocollo TCP/IP.
   * Es: 5555
   * @return int
   */
  public int getPortAsInteger()
  {
    int port = 5555;
    try
    {
      // The value must be a Number; a String value such as "5222" falls back to 5555.
      port = ( (Number) this.getProperty(PORTID).getValue()).intValue();
    }
    catch (Exception e)
    {}
    return port;
  }


  /**
   * Ritorna l'host del connettore.
   * Es: 192.168.0.1
   * @return String
   */
  public String getHost()
      throws Exception
  {
    // A null value throws NullPointerException; an empty host throws ApplicationException.
    String host = this.getProperty(HOSTID).getValue().toString();
    if (jtstring.Empty(host))
    {
      throw new ApplicationException("indirizzo server non definito!");
    }
    return replaceEnvironment(host);
  }


  /**
   * Restituisce il valore passato senza modifiche.
   * @param value
   * @return
   */
  public final String replaceEnvironment(String value)
  {
    if (jtstring.Empty(value))
    {
      
    }
    return value;
  }
 
  /**
   * apre il connettore
   * @throws Exception
   */
  public abstract void open()
  throws Exception;

  /**
   * chiude il connettore
   * @throws Exception
   */
  public abstract void close()
  throws Exception;

 /**
  * ritorna il protocollo del connettore
  * correlato alla enumerazione
  * @return
  */
  public abstract GKConnectorType getType();

  /**
   * ritorna vero se il connettore e' aperto
   * @return se true il connettore e' gia stato aperto
   */
  public abstract boolean isOpen();
 
}
