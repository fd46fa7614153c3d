package it.gk.core.channel;

import it.gk.core.channel.manager.GKConnectorManager;
import it.gk.core.common.tools.jtstring;

import java.util.ArrayList;

/**
 * Factory per la creazione di connettori di comunicazione del sistema
 * 
 */


public class GKConnectorFactory
{



  
  /**
   * ritorna il primo connettore aperto del tipo indicato
   * @return
   */
  public static GKConnectorAbstract getFirstConnector(GKConnectorType type)
  {
    GKConnectorAbstract conn=null;
    try
    {
      // Any failure of the lookup, including an unknown type, is swallowed and yields null.
      ArrayList<GKConnectorAbstract> connectors = GKConnectorManager.getInstance().get(type);
      for (int i=0;i<connectors.size();i++)
      {
        // Returns the first open connector in list order; closed ones are skipped.
        if (connectors.get(i).isOpen())
        {
          conn=connectors.get(i);
          break;
        }
      }
    } catch (Exception e1)
    {
    }
    return conn;
  }
  

  
  
  /**
   * ritorna il connettore utilizzato per le mail
   * @return
   */
  public static String getSMTPConnectorID()
  {
    GKConnectorAbstract conn=getFirstConnector(GKConnectorType.smtp);
    // null when no smtp connector is open.
    return conn!=null ? conn.getID() : null;
  }

  /**
   * Ritorna true se la connessione è attiva.
   * @return true Se la connessione è attiva.
   */
  public static boolean isOpen(String connectorID)
  {
    boolean z = false;
    // An empty ID or a failed lookup leaves the result false.
    if (!jtstring.Empty(connectorID))
    {
      GKConnectorAbstract conn=null;
      try
      {
        conn = GKConnectorManager.getInstance().get(connectorID);
      }
      catch (Exception ex)
      {
      }
      if (conn!=null)
      {
        z = conn.isOpen();
      }
    }
    return z;
  }
}
