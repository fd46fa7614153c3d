package it.gk.core.channel;

import it.gk.core.channel.manager.GKMessageManager;
import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKResponseAbstract;
import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;

import java.util.Vector;

/**
 * Classe astratta per la comunicazione di un protocollo/comando su un connettore.
 *
 */
public abstract class GKInteractionAbstract 
{
  
  /**
   * connettore di interazione con il servizio 
   */
  private GKConnectorAbstract channelConnector = null;

  
  /**
   * Lista dei listener dei messaggi 
   */
  private transient Vector<GKInteractionListenerAbstract> messageListeners = new Vector<GKInteractionListenerAbstract>();

  
  /**
   * costruttore di default
   */
  public GKInteractionAbstract()
  {
  
  }

  /**
   * Imposta il connettore al quale deve
   * comunicare tutti i parametri di riferimento,  per i protocolli di comunicazione (host, user password ecc.)
   * @param channelConnector GKConnectorAbstract
   */
  public void setConnector(GKConnectorAbstract channelConnector)
  {
    // Called by GKConnectorAbstract.setInteraction to keep the back-link. Calling it alone leaves
    // the connector's own interaction field unchanged.
    this.channelConnector = channelConnector;
  }

  /**
   * Ritorna il connettore legato all'interaction.
   * @return GKConnectorAbstract
   */
  public GKConnectorAbstract getConnector()
  {
    return channelConnector;
  }

  /**
   * Rimuove il listener dall'albero dei listener.
   * 
   * @param l
   *          GKInteractionListener
   */
  public synchronized void removeInteractionListener(
      GKInteractionListenerAbstract l)
  {
    messageListeners.remove(l);
  }




  /**
   * Aggiunge un listener corrente al canale al quale inviare
   * tutti i messaggi scambiati.
   * 
   * @param l
   *          GKInteractionListener
   */
  public synchronized void addInteractionListener(
      GKInteractionListenerAbstract l)
  {
    // Duplicates, compared by equals, are ignored, so each listener receives an event only once.
    if (!messageListeners.contains(l))
    {
      messageListeners.add(l);
    }
  }

  /**
   * Notifica ricezione di un messaggio.
   * 
   * @param message
   *          String
   */
  protected void fireReceive(String message)
  {
    // The list is transient; when it is null, no listener is notified.
    if (messageListeners != null)
    {
      // Listeners are called in the order they were added, on the caller's thread, over a copy
      // taken before the loop, so a listener added or removed meanwhile does not change this round.
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).receive(message);
      }
    }
  }

  /**
   * Notifica la terminazione di invio.
   * 
   * @param message
   *          String
   */
  protected void fireEnd(String message)
  {
    if (messageListeners != null)
    {
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).end(message);
      }
    }
  }

  /**
   * Notifica errore.
   * 
   * @param message
   *          String
   * @param e
   *          Throwable
   */
  protected void fireError(String message, Throwable e)
  {
    if (messageListeners != null)
    {
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).error(message, e);
      }
    }
  }

  /**
   * Notifica inizio.
   * 
   * @param message
   *          String
   */
  protected void fireStart(String message)
  {
    if (messageListeners != null)
    {
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).start(message);
      }
    }
  }

  /**
   * Notifica l'avanzamento di un messaggio.
   * 
   * @param message
   *          String
   */
  protected void fireProgress(GKInteractionListenerAbstract.DIRECTION direction, String message, int pos, int total)
  {
    if (messageListeners != null)
    {
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).progress(direction, message,pos,total);
      }
    }
  }
  
  
  /**
   * Notifica invio di un messaggio.
   * 
   * @param message
   *          String
   */
  protected void fireSend(String message)
  {
    if (messageListeners != null)
    {
      Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
      int count = listeners.size();
      for (int i = 0; i < count; i++)
      {
        listeners.get(i).send(message);
      }
    }
  }

  
  /**
   * Ricezione di un messaggio su un determinato connettore
   * @param message GKMessage
   */
  public void receive(GKMessage message) 
  throws Exception
  {
    // lo memorizza
    GKMessageManager.getInstance().add(message);
  }

  /**
   * Invia un messaggio
   * @param message GKMessage
   */
  public void send(GKMessage message, GKResponseAbstract response) 
  throws Exception
  {
    // onSuccess runs only if send returns normally; an exception reaches the caller without
    // calling the response. The second argument is always null here, and a null response throws
    // after the message was already sent.
    send(message);
    response.onSuccess(this.getConnector(), null);
  }

  /**
   * Invia un messaggio
   * @param message GKMessage
   */
  public abstract void send(GKMessage message) 
  throws Exception;

  /**
   * Ritorna la versione dell'interaction.
   */
  public abstract String getVersion();
 
  /**
   * Ricezione di un messaggio
   * @param messaggio da elaborare GKMessage
   * @return GKMessage
   * @throws Exception
   */
  public abstract GKMessage receive(String messagexml) 
      throws Exception;

  /**
   * Fa un purge su di un connettore
   */
  public void purge() 
      throws Exception
  {
  }


  /**
   * Esegue il flush sul connettore
   */
  public void flush() 
      throws Exception
  {
  }


}
