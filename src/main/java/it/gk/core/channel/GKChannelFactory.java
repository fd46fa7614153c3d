package it.gk.core.channel;

import it.gk.core.common.tools.jtstring;

import java.util.Calendar;

/**
 * Classe factory per la creazione dei canali di comunicazione
 * 
 */
public class GKChannelFactory {


  /**
   * Ritorna il timestamp corrente.
   * @return long
   */
  public static long getCurrentTimeMilli()
  {
    // Milliseconds since the epoch, which does not depend on the default time zone.
    Calendar c = Calendar.getInstance();
    return c.getTimeInMillis();
  }


  /**
   * Ritorna la data corrente nel formato
   * gg/mm/aaaa hh:mm:ss.
   * @return String
   */
  public static String getCurrentTimeDate()
  {
    Calendar Calendario = Calendar.getInstance();
    // Calendar.MONTH is zero-based, so one is added and January (0) prints as "01". All fields
    // come from one Calendar instance, so they describe the same instant.
    String mtime = jtstring.StrZero(Calendario.get(Calendar.DATE), 2) + "/" +
        jtstring.StrZero(Calendario.get(Calendar.MONTH) + 1, 2) + "/" +
        jtstring.StrZero(Calendario.get(Calendar.YEAR), 2) + " " +
        jtstring.StrZero(Calendario.get(Calendar.HOUR_OF_DAY), 2) + ":" +
        jtstring.StrZero(Calendario.get(Calendar.MINUTE), 2) + ":" +
        jtstring.StrZero(Calendario.get(Calendar.SECOND), 2);
    return mtime;
  }


  /**
   * Ritorna l'orario corrente nel formato hh:mm:ss.
   * @return String
   */
  public static String getCurrentTime()
  {
    Calendar Calendario = Calendar.getInstance();
    // All fields come from one Calendar instance, so they stay consistent; HOUR_OF_DAY gives 0 to
    // 23.
    String mtime = jtstring.StrZero(Calendario.get(Calendar.HOUR_OF_DAY), 2) + ":" +
        jtstring.StrZero(Calendario.get(Calendar.MINUTE), 2) + ":" +
        jtstring.StrZero(Calendario.get(Calendar.SECOND), 2);
    return mtime;
  }


}
