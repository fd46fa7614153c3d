package it.gk.core.channel;

/**
 * Interfaccia per implementazione di un connettore
 * 
 */
public interface GKConnectorInterface
{
  /**
   * @return true se è gestito in arrivo un archivio compressato di dati /oggetti
   */
  public boolean haveArchiver();

  /**
   * ritorna vero se la classe corrente può essere un connettore primario
   * @return the primaryConnector
   */
  public boolean canBePrimary();

  /**
   * se vero il connettore puo' gestire l'invio di file (attach)
   * @return the sendFiletAttach
   */
  public boolean canSendFile();


  /**
   * Rilascia memoria e tutte le risore associate al connettore
   */
  public void releaseResource();
}
