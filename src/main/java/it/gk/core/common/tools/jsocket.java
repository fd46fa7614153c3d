package it.gk.core.common.tools;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;

/**
 *
 * <p>Title: jt net tools</p>
 *
 * <p>Description: Funzioni di utilit nella programmazione client-server</p>
 * <p>Server side Client side</p>
 */
public class jsocket {

  /**
   * messaggi di ritorno
   */
  public static final int OK = 0;
  public static final int KO = 1;
  public static final int TIMEOUT = 4000;
  public static final int EOS     = 4001; // End of Stream

  /**
   * versione del modulo
   */
   public static String getVersion() {
      return "$Revision: 1.1.1.1 $ $Date: 2004/05/12 09:58:22 $";
    }


  /** Works on */
  public java.net.Socket sd;
  private java.io.InputStream is;
  private java.io.OutputStream os;

  private boolean lOutConsole = false;
  private String IDFRAME = ""; // serie di caratteri definiti
  private int nrMsgRecv = 0;;
  private int nrTIMEOUT = 2000; // msec (0=indefinito)
  public int INBUFFSIZE = 4096;
  public int OUTBUFFSIZE= 4096;

  /**
   * utilizzato per ritornare verso l'esterno stringhe trasmesse via socket
   */
  public String PubBuffr = "";



  /**
   *
   * @param valore boolean true/false
   * @throws Exception
   */
  public void setOutConsole(boolean valore)throws Exception {
      lOutConsole = valore;
  }




  /**
   * nTimeout
   *        indica il timeout in millisecondi
   *        -1 lascia invariato il timeout del socket
   * @param nTimeout int
   * @return int 0 se riuscito, altrimenti codice di errore
   */
  public int setTimeout(int nTimeout) throws Exception {
    final int KO = 100 + 4;
    int i;
    i = KO;
    try {
      nrTIMEOUT = nTimeout;
      if (nrTIMEOUT != -1) sd.setSoTimeout(nrTIMEOUT);
      i = 0;
    } catch (Exception e) {
    }
    return i;
  }

  /**
   * In caso di WaitUnitCommand ritorna ltimo comando ricevuto
   * @return String
   * @throws Exception
   */
  public String getLastResult() throws Exception {
    return IDFRAME;
  }




  /**
   * Initialize
   * Inizializza la comunicazione crando un socket al servizio specificato
   * @param Host String ip o dns
   * @param Port String porta del processo remoto
   * @param inBuffSize dimensione del buffer di ricezione
   * @param outBuffSize dimensione del buffer di trasmissione
   * @return
   */
  public int open(String Host,String Port,int inBuffSize,int outBuffSize) {
    final int KO = 100;
    int i;
    if (Host == null || Port == null) return 207;
    final int remotePort = Integer.parseInt(Port); // Port Remota
    i = KO+4;
    try {
      sd = new java.net.Socket(Host, remotePort);
      i = 501;
    } catch(java.net.UnknownHostException e) {
      return i;
    } catch(java.io.IOException e) {
      return KO+1;
    }
    try {
      // Configuro i Buffers
      sd.setReceiveBufferSize(inBuffSize+1);

      sd.setSendBufferSize(outBuffSize+1);

      INBUFFSIZE = inBuffSize;
      OUTBUFFSIZE= outBuffSize;



      is = sd.getInputStream();
      i = 502;
      os = sd.getOutputStream();
      i = 0;
    } catch(java.io.IOException e) {
    }
    return i;

  }


  /**
   * closes the connesione
   * @return int
   */
  public int close(){
    int i = 0;
    if (sd != null) {
      try {
        is.close();
        os.close();
        sd.close();

      } catch(java.io.IOException e) {
        return 503;

      }
      is = null;
      os = null;
      sd = null;
    }

    return i;
  }


  /**
   *
   * @param sdata StringBuffer
   * @param onRecvExit boolean 1=siamo in ricezione kill on data 0=continue
   * @return int
   */
  public int read(StringBuffer sdata, boolean onRecvExit) {
    int esito = 0;
    byte[] bdata;

    try {
      do {
        bdata = new byte[INBUFFSIZE];
        final int size = is.read(bdata, 0 , INBUFFSIZE);
        if (size == -1) return EOS;
        final String xx = new String(bdata, 0, size);
        sdata.append(xx);
      } while (!onRecvExit);

    } catch (java.io.InterruptedIOException e) {
      esito = TIMEOUT;
    } catch (java.io.IOException e) {
      esito = 100 + 7;
    }
    return esito;
  }


  /**
   * Scrive una stringa di caratteri sul socket
   * @param Buff String buffer da trasmettere
   * @return int 0=successo/ErrCode
   */
  public int write(java.lang.String Buff) {
    int i = 0;
    try {
      final byte[] bytes = Buff.getBytes();
      os.write(bytes, 0, bytes.length);
      os.flush();
    } catch(IOException e) {
      i = 100+9;
    }
    return i;
  }


  /**
   * scrive in maniera sincronizzata sullo stream di output
   * aggiungendo un CR al termine
   * @param Buff String
   * @return int
   */
  public int writeln(String Buff) {
    int i = 0;
    try {
      String s = Buff+(char)13+(char)10;
      final byte[] bytes = s.getBytes();
      os.write(bytes,0,bytes.length);
      os.flush();
    } catch(IOException e) {
      i = 100+9;
    }
    return i;

  }


   /**
    * OutConsole
    * stampa in sicrono sullo stdout ci
    * tutto quello che riceve dallo stream di input
    * dopodich ritorna
    * @return String
    */
   public String OutConsole() {
    final StringBuffer buff = new StringBuffer();
    read(buff, true);
    if (buff.length() > 0 && lOutConsole) System.out.println("> "+buff);
    return buff.toString();
  }



  /**
   * Wait_Until_Command
   * mette in attesa di ricevere uno specifico comando
   * ricordando che sono comandi con ID a 3 char e
   * eventuale resto della stringa che li compone
   *
   * ritorna con 0 quando riceve il comando atteso
   * oppure con cod. di errore in caso di timeout
   * o errore di rete
   * si pu atrezzare blocking o non blocking
   * @param Command String
   * @return int
   */
  public int WaitUntilCommand(String Command) throws Exception {
    int esito;
    PubBuffr = "";
    try {
      exit: //senza constrol-break
      while (true) {
        nrMsgRecv = 0;
        final StringBuffer buff = new StringBuffer();

        esito = read(buff, true);
        if (esito != 0) {return esito;}


        final BufferedReader issr = new BufferedReader(new StringReader(buff.toString()));
        String buffr;
        while(true) {
          buffr = issr.readLine();
          PubBuffr = buffr;
          if (buffr == null) break;
          nrMsgRecv++;
          // il ID del frame contenuto nei primi 3 caratteri
          IDFRAME = buffr.substring(0, Math.min(3, buffr.length()));



          if (lOutConsole) System.out.println("> "+ buffr);
          if (IDFRAME.compareTo(Command) == 0) break exit;
        }
        if (nrMsgRecv == 0) return TIMEOUT;

      }
    }catch (Exception e) {esito = 350; }
    return esito;

  }

  public int WaitUntilCommands(String Command,String Command1,String Command2,String Command3) throws Exception {
    int esito;
    PubBuffr = "";
    try {
      exit: //senza constrol-break
      while (true) {
        nrMsgRecv = 0;
        final StringBuffer buff = new StringBuffer();

        esito = read(buff, true);
        if (esito != 0) {return esito;}


        final BufferedReader issr = new BufferedReader(new StringReader(buff.toString()));
        String buffr;
        while(true) {
          buffr = issr.readLine();
          PubBuffr = buffr;
          if (buffr == null) break;
          nrMsgRecv++;
          // il ID del frame contenuto nei primi 3 caratteri
          IDFRAME = buffr.substring(0, Math.min(3, buffr.length()));



          if (lOutConsole) System.out.println("> "+ buffr);
          if (IDFRAME.compareTo(Command) == 0 || !jtstring.Empty(Command1) && IDFRAME.compareTo(Command1) == 0
              || !jtstring.Empty(Command2) && IDFRAME.compareTo(Command2) == 0
              || !jtstring.Empty(Command3) && IDFRAME.compareTo(Command3) == 0) break exit;
        }
        if (nrMsgRecv == 0) return TIMEOUT;

      }
    }catch (Exception e) {esito = 350; }
    return esito;

  }






}
