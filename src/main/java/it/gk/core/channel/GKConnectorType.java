package it.gk.core.channel;

/**
 * Tipologie di connettori usati nell'applicazione
 * 
 */


public enum GKConnectorType
{

  yahoo,

  gtalk,

  googlecontacts,

  googlecalendar,

  aim,

  aol,


  /**
   * gestione messaggi jabber
   */
  jabber,

  ldap,
  
  email,
  
  smtp ,
  
  /**
   * Internet mail access protocol
   */
  imap,
  
  /**
   * posta elettronica mediante il client 
   * pop3
   */
  pop3,
  
  xml,
  
  dbus,

  gkbus,
  
  
  upnp,

  system,

  database,
  
  
  /**
   * connettore VCARD VCF
   */
  vcf,

  /**
   * Protocollo per la gestione del calendario
   */
  ical,

  messages,
  
  application,

  /**
   * connettore di tipo file system
   */
  filesystem,

  document;

  /**
   * Ritorna il tipo corrispondente al nome, jabber se non riconosciuto
   */
  public static GKConnectorType fromString(String name)
  {
    GKConnectorType type;
    try
    {
     // valueOf is case-sensitive and throws on null or unknown names. Every such case falls back
     // to jabber, so "SMTP" yields jabber. Renaming a constant changes the accepted names.
     type=GKConnectorType.valueOf(name);
    }
    catch (Exception ex)
    {
      type=jabber;
    }
    return type;
  }
  
}
