/*
 * Client side of a message bus carried over HTTP POST. open sends the credentials and stores the
 * token the server returns; a daemon thread then keeps sending POLL with that token, and each
 * reply is parsed into GKBusResponseData and handed to the registered listeners as a message,
 * command, error or file event. Every public call funnels through the layered command overloads,
 * which build a variable map, and ends in the private send. That send adds COMMAND and TOKEN,
 * picks a timeout, posts to host/gkdbusprotocol and always disconnects. The shared token decides
 * the order of calls: it is null until OPEN succeeds, every other command throws while it is null,
 * and close clears it.
 */
package it.gk.core.net.protocol.bus;

import android.util.Base64;

import it.gk.core.authentication.GKAuthenticationDTO;
import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageCommand;
import it.gk.core.channel.message.factory.GKMessageSerializerFactory;
import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;
import it.gk.core.channel.message.listener.GKMessageAction;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.common.GKInputStream;
import it.gk.core.common.GKOutputStream;
import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtencrypt;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;
import it.gk.core.logger.GKLogger;
import it.gk.core.net.protocol.http.GKHttpProtocol;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public class GKBusProtocol {

	/**
	 * Versione corrente del protocollo, inviata al comando di OPEN
	 */
	public static final String PROTOCOL_VERSION_1 = "1-20130531";
	
	/**
	 * Versione base del protocollo
	 */
	public static final String PROTOCOL_VERSION_BASE= "0-20130531";
	
	/** identificativo del protocollo, usato nell' url del servizio */
	public static final String PROTOCOLID = "gkdbusprotocol"; 
	
	/** timeout per le connessioni bloccanti in normale */
	private static final int TIMEOUT = 1000*4;
	
	/**
	 * Values for the MIME variable; a reply whose mime equals MIME_GKMESSAGE is decoded back into
	 * a GKMessage by GKBusResponseData.
	 */
	public static String MIME_PNG = "png";
	public static String MIME_JPEG = "jpg";
	public static String MIME_JSON = "json";
	public static String MIME_XML = "xml";
	public static String MIME_TXT = "txt";
	public static String MIME_GKMESSAGE = "gkm";

	/**
	 * Values for the ENCODE variable, read back as the encoding field of replies; 1 means DATA
	 * holds Base64 text and 0 means plain text.
	 */
	public static int ENCODE_NONE = 0;
	public static int ENCODE_BASE64 = 1;
	
	/**
	 * Shared by all instances and created lazily on the first getLogger call.
	 */
	private static GKLogger logger = null;

	public static GKLogger getLogger() {
		if (logger==null)
			logger = GKLogger.getLogger("gkmessenger");
		return logger;
	}

    
	/**
	 * Kept normalized by setDeviceID and sent as DEVICE only with OPEN.
	 */
	private String deviceid = "";
	
	private boolean asyncSend = false;
	
	
	/**
	 * Null means not connected; it is set from the OPEN reply, sent as TOKEN with every other
	 * command, and cleared by close, which also makes the polling thread exit.
	 */
	private String token = null;

	/**
	 * Sent as SERVICES with OPEN, or as an empty string when null.
	 */
	private Properties services = null;
	
    /** informazioni di autenticazione (non vengono inviate se non al comando di open) */
    private GKAuthenticationDTO auth = null;

    /** se attivo le notifiche POLL arrivano anche ai message listener */
    private boolean notifyPoll = false;
    

	/**
	 * handler chiamato ad ogni messaggio inviato da/a
	 */
    transient private Vector<GKBusMessageListenerAbstract> messageListeners = new Vector<GKBusMessageListenerAbstract>();

	/**
	 * interaction listener da usare per le comunicazioni verso il protocol interno
	 */
	transient private GKInteractionListenerAbstract httpListener = null;

    
    
	/**
	 * <p>Apre una connessione</p>
	 * @param auth
	 * @param deviceid
	 * @param services
	 * @throws Exception
	 */
	public void open(GKAuthenticationDTO auth, String deviceid, Properties services) throws Exception {
		// Both are stored before the OPEN command because command reads auth and services while
		// building the request.
		this.auth = auth;
		this.services = services;
		
		// Any thread left from an earlier connection is told to stop before reconnecting.
		stopPolling();

		getLogger().setLevel(GKLogger.TYPE.DEBUG);
		
		setDeviceID(deviceid);
		
		// On success send stores the token; on failure the exception propagates, so polling is not
		// started.
		command(-50, GKMessageCommand.OPEN);
		// startPolling throws unless the previous line has set the token.
		startPolling();
	}

	public void close() {
		// Clearing the loop flag first means the thread ends after its current poll instead of
		// polling after CLOSE.
		stopPolling();
		// CLOSE itself needs the token, so when not connected it throws; that error and any CLOSE
		// failure are ignored so the token below is always cleared.
		try{ command(-300, GKMessageCommand.CLOSE); } catch(Exception e) { }
		token = null;
	}
	public Properties getServices() {
		return services;
	}


	public String getDeviceID() {
		return deviceid;
	}
	public void setDeviceID(String deviceid) {
		// Empty input becomes "", and spaces then become underscores, so "my phone" is stored as
		// "my_phone".
		if (jtstring.Empty(deviceid))
			deviceid = "";
		//gli spazi nel nome del device vengono sostituiti con underscore
		deviceid = jtstring.ReplaceStr(deviceid, " ", "_");
		this.deviceid = deviceid;
	}

	/**
	 * Current polling thread, or null when none runs.
	 */
	private MessagePolling messagePolling = null;

	private void startPolling() throws Exception {
		if (token==null)
			throw new ApplicationException("non collegato!");
		
		// Because stopPolling always sets the field to null, the check below always creates and
		// starts a new thread.
		stopPolling();
		try { Thread.sleep(10); } catch (Exception e) { }
		
		if (messagePolling==null) {
			messagePolling = new MessagePolling();
			// Daemon, so the poller does not keep the process alive on its own.
			messagePolling.setDaemon(true);
			messagePolling.start();
		}
	}

	private void stopPolling() {
		if (messagePolling!=null) {
			messagePolling.stopPolling();
		}
		messagePolling = null;
	}
	/**
	 * Reads the outer token and auth on every loop; each iteration sends one POLL and waits for
	 * its reply before the next.
	 */
	class MessagePolling extends Thread {
		private boolean continuePolling = true;

		public void stopPolling() {
			continuePolling = false;
		}
		
		public void run () {
			trace("MessagePolling - start polling... ");

			while (continuePolling) {
				// A 1 ms pause separates consecutive polls.
				try { Thread.sleep(1); } catch(InterruptedException ie) { }
				// A null token means close was called, so polling ends.
				if (token==null) {
					trace("MessagePolling - token null");
					break;
				}
				try {
					trace("MessagePolling - poll " + token);
					poll();
				} catch (Exception e) {
					trace(e.getMessage());
					e.printStackTrace();
					// Any poll failure is reported once to the listeners with id -1 and the host,
					// and the loop ends; it is not restarted here.
					fireBusException(new GKMessageEvent(-1, this, GKMessageAction.RECEIVED, "", auth.getHost()), e);
					break;
				}
			} 
			trace("MessagePolling - stop polling... problemmm");
		}

	}
	
	/**
	 * <p>Aggiunge un listener per l' organizzazione dei messaggi</p>
	 * @param listener
	 */
	public void addInteractionListener(GKInteractionListenerAbstract listener) {
		// Only one interaction listener is held, so a new one replaces the previous.
		this.httpListener = listener;
	}

	/**
	 * <p>Rimuove un listener perl' organizzazione dei messaggi</p>
	 * @param listener
	 */
	public void removeInteractionListener(GKInteractionListenerAbstract listener) {
		// Clears whatever listener is held, regardless of the argument passed.
		if (httpListener!=null)
			httpListener = null;
	}

	/**
	 * <p>Controlla se ci sono nuovi messaggi sul ChannelHouse</p>
	 * @return <p>buffer con la risposta del server</p>
	 * @throws Exception
	 */
	private GKOutputStream poll() throws Exception {
		// POLL uses the fixed id -100, and the incoming messages arrive in its reply and are
		// dispatched by send.
		return command(-100, GKMessageCommand.POLL);
	}
	
	public GKOutputStream getUsers() throws Exception {
		// USERS uses id -200; the raw reply is returned and is also dispatched to listeners like
		// any other response.
		return command(-200, GKMessageCommand.USERS);
	}

	
	/**
	 * <p>Invia un messaggio al ChannelHouse</p>
	 * @param idMessage
	 * @param msg
	 * @return
	 * @throws Exception
	 */
	public GKOutputStream send(int idMessage, GKMessage msg) throws Exception {
		// The id is stored in the message before serialization, so the XML carries it.
		msg.setMessageID(idMessage);
		return command(idMessage, 
				GKMessageCommand.MESSAGE, 
				msg.getTo(), 
				MIME_GKMESSAGE, 
				GKMessageSerializerFactory.messageToXML(msg), 
				null,
				null);
	}
	/**
	 * <p>Invia un messaggio al ChannelHouse</p>
	 * @param idMessage
	 * @param to
	 * @param mimeType
	 * @param data
	 * @return
	 * @throws Exception
	 */
	public GKOutputStream send(int idMessage, String to, String mimeType, byte[] data) throws Exception {
		// Raw bytes go through the byte[] overload, so they travel Base64-encoded.
		return command(idMessage, GKMessageCommand.MESSAGE, to, mimeType, data, null, null);
	}

	
	/**
	 * Same as the first send, but the stream is passed on to GKHttpProtocol.send along with the
	 * variables.
	 */
	public GKOutputStream send(int idMessage, GKMessage msg, GKInputStream in) throws Exception {
		msg.setMessageID(idMessage);
		return command(idMessage, 
				GKMessageCommand.MESSAGE, 
				msg.getTo(), 
				MIME_GKMESSAGE, 
				GKMessageSerializerFactory.messageToXML(msg), 
				null,
				in);
	}

    //------------------------------------------------------------------------//
    //--------------------------- protocol internals -------------------------//
    //------------------------------------------------------------------------//
    
	private GKOutputStream command(int idMessage, GKMessageCommand type) throws Exception
	{
		// The cast selects the String overload; with null data no MIME, ENCODE or DATA entries are
		// added.
		return command(idMessage, type, null, "", (String)null, null, null);
	}

	private GKOutputStream command(
			int idMessage, 
			GKMessageCommand type, 
			String to,
			String mimeType,
			byte[] data,
			HashMap<String, Object> variables,
			GKInputStream in
			)
		throws Exception
	{
		
		if (variables==null)
			variables = new HashMap<String, Object>();
		
		// MIME defaults to "byte"; as an example, the bytes of "AB" become DATA "QUI=" followed by
		// the line break that Base64.DEFAULT appends.
		if (data!=null) {
			if (jtstring.Empty(mimeType))
				mimeType = "byte";
			variables.put("MIME", mimeType);
			variables.put("ENCODE", ENCODE_BASE64);
			variables.put("DATA", Base64.encodeToString(data, Base64.DEFAULT));
		}
		
		// Null String data is passed on so the next overload does not overwrite the Base64 entries
		// set above.
		return command(
				idMessage, 
				type, 
				to, 
				mimeType, 
				(String) null,
				variables,in);
	}

	private GKOutputStream command(
		int idMessage, 
		GKMessageCommand type, 
		String to,
		String mimeType,
		String data,
		HashMap<String, Object> variables,
		GKInputStream in
		)
	throws Exception
	{
		// Collects the raw reply body and is returned to the caller after send fills it.
		GKOutputStream sb = new GKOutputStream();
		if (variables==null)
			variables = new HashMap<String, Object>();
		
		// Only OPEN carries identity and credentials; later commands rely on the token instead.
		if (type.equals(GKMessageCommand.OPEN))
		{
			if (auth==null)
				throw new ApplicationException("informazioni di autenticazione non impostati!");
			
			String description = auth.getDescription();
			// Falls back to the user name when no description is set.
			if (jtstring.Empty(description))
				description = auth.getUser();
			
			variables.put("DESCRIPTION", description);
			variables.put("DOMAIN", auth.getDomain());
			variables.put("DEVICE", deviceid);
			variables.put("PROTOCOL", PROTOCOL_VERSION_1); 

			// User and password are passed through jtencrypt.encrypt before being placed in the
			// request.
			variables.put("USER", jtencrypt.encrypt(auth.getUser(), "ENCRYPTION_KEY_PLACEHOLDER"));
			variables.put("PASSWORD", jtencrypt.encrypt(auth.getPassword(), "ENCRYPTION_KEY_PLACEHOLDER"));

			variables.put("SERVICES", services!=null ? services : "");
		}
		else if (type.equals(GKMessageCommand.MESSAGE))
		{
			// Addressee, the id as text, ONLINEONLY "false" and an empty DELIVERED go with every
			// MESSAGE.
			variables.put("TO", to);
			variables.put("ID", "" + idMessage);
			variables.put("ONLINEONLY", "false");
			variables.put("DELIVERED", "");
		}

		// Text data is sent unencoded with ENCODE 0, and the MIME type defaults to "txt".
		if (data!=null) {
			variables.put("MIME", jtstring.Empty(mimeType) ? "txt" : mimeType);
			variables.put("ENCODE", ENCODE_NONE);
			variables.put("DATA", data);
		}

		send(idMessage, GKHttpProtocol.TYPE.POST, type, to, getUrl(), sb, variables, in);
		
		return sb;
	}

	private String getUrl()
	{
		// Reads auth, so it only works once open has stored the authentication data.
		return auth.getHost() + "/" + GKBusProtocol.PROTOCOLID;
	}
	
	/**
	 * Indica se utilizzare la modalita' di invio asincrona
	 * 
	 * @return
	 */
	public boolean isAsyncSend() {
		return asyncSend;
	}
	/**
	 * Imposta se utilizzare la modalita' di invio asincrona
	 * 
	 * @param asyncSend
	 */
	public void setAsyncSend(boolean asyncSend) {
		this.asyncSend = asyncSend;
	}

	/**
	 * <p>Prepara e invia un messaggio al channelhouse</p>
	 * @param id
	 * @param qtype
	 * @param type
	 * @param to
	 * @param urlString
	 * @param sb
	 * @param variables
	 * @param is
	 * @throws Exception
	 */
	final private void send(int id, 
			GKHttpProtocol.TYPE qtype,
			GKMessageCommand type, 
			String to, 
			String urlString, 
			GKOutputStream sb,
			Map<String, Object> variables, 
			GKInputStream is)
	throws Exception
	{
		if (sb==null)
			throw new ApplicationException("buffer null");
		
		if (variables==null)
			variables = new HashMap<String, Object>();
		
		// The command enum name tells the server which operation to run.
		variables.put("COMMAND", type.name());
		
		
		// Every command except OPEN needs the token from a successful OPEN.
		if (!type.equals(GKMessageCommand.OPEN))
		{
			if (token==null)
				throw new ApplicationException("non collegato " + (auth!=null ? "a " + auth.getHost() : "") + "!");
			variables.put("TOKEN", token);
		}
		
		GKBusResponseData outdt = null;
		GKMessage message = null;
		
		// Spaces in the URL are percent-encoded, so "my host" becomes "my%20host".
		urlString = jtstring.ReplaceStr(urlString, " ", "%20");
		
		GKHttpProtocol conn = 
			new GKHttpProtocol(urlString);
		// A new connection is made for each command, and the interaction listener is attached to
		// each one.
		if (httpListener!=null)
			conn.addInteractionListener(httpListener);
		try 
		{
			
			// OPEN, CLOSE and unlisted commands get 4000 ms, MESSAGE and GETFILE get 8000 ms, and
			// POLL is set to 0.
			if (type.equals(GKMessageCommand.OPEN) || type.equals(GKMessageCommand.CLOSE))
				conn.setTimeout(TIMEOUT);
			else if (type.equals(GKMessageCommand.MESSAGE))
				conn.setTimeout(TIMEOUT*2);
			else if (type.equals(GKMessageCommand.GETFILE)) {
				conn.setTimeout(TIMEOUT*2);				
				// GETFILE replies are written to a file by the output stream instead of only being
				// buffered.
				sb.setAutomaticFileSave(true);
			}
			else if (type.equals(GKMessageCommand.POLL))
				conn.setTimeout(0);
			else 
				conn.setTimeout(TIMEOUT);

			getLogger().debug(this, "[send] " + type + " ....");
			trace("[send] " + type + "...    ");
			
			
			// The order is needed: connect, then post the variables and the optional stream, then
			// block until the reply fills sb.
			conn.connect(qtype);
			
			conn.send(variables, is);
			if (type.equals(GKMessageCommand.POLL))
				System.err.println("invio comando poll");
			conn.waitResponse(sb);

			
			trace("[receive] " + type + "...    ");
			StringBuilder data = sb.toStringBuilder();
			trace("[receive] " + data);
			
			

			if (type.equals(GKMessageCommand.POLL))
				System.err.println("ricezione comando poll " + data.toString());

			
			// Empty replies and replies with an error tag throw here, before anything is parsed;
			// the catch below wraps them.
			GKResponseFactory.checkError(data);
			
			if (type.equals(GKMessageCommand.OPEN)) {
				// The OPEN reply supplies the token that every later command sends.
				token = GKResponseFactory.extractToken(data);
				fireMessage(new GKMessageEvent(id, this, GKMessageAction.RECEIVED, "", "OPEN: " + this.auth.getHost()));
			}
			else if (type.equals(GKMessageCommand.CLOSE)) {
				fireMessage(new GKMessageEvent(id, this, GKMessageAction.RECEIVED, "", "CLOSE: " + this.auth.getHost()));
			}
			else {
				// For the other commands, POLL is reported only when notifyPoll is set, non-MSG
				// types go out as command, error or plain events, MSG with a non-gkm mime goes out
				// as raw data, and gkm payloads are decoded into a GKMessage first.
				outdt = GKResponseFactory.extractResponseData(this, data);
				if (outdt.isPoll()) {
					if (notifyPoll)
						fireMessage(new GKMessageEvent(id, this, GKMessageAction.RECEIVED, outdt.getFrom(), "POLL"));
				}
				else if (!outdt.isMessage()) {
					if (outdt.isCommand())
						fireBusCommand(new GKBusCommandEvent(this, outdt.getId(), outdt.getFrom(), outdt.getMimeType(), outdt.getData()));
					else if (outdt.isError())
						fireBusError(new GKBusErrorEvent(this, outdt.getId(), outdt.getFrom(), outdt.getErrorType(), outdt.getMimeType(), outdt.getData()));
					else
						fireMessage(new GKMessageEvent(outdt.getId(), this, GKMessageAction.RECEIVED, outdt.getFrom(), outdt.getData()));
				}
				else if (!outdt.isGKMessage()) {
					fireBusMessage(new GKBusMessageEvent(this, outdt.getId(), outdt.getFrom(), outdt.getMimeType(), outdt.getData()));
				}
				else {
					message = outdt.decodeMessage();
					fireBusMessage(new GKBusMessageEvent(this, outdt.getId(), outdt.getFrom(), message));
				}
			}
		}
		catch(Exception e) 
		{
			// Every failure is logged and rethrown wrapped with its cause, so callers see a single
			// exception type.
			getLogger().error(this, type.name(), e);
			throw new ApplicationException("GKBusProtocol - send", e);
		} 
		finally
		{
			// The connection is released on both success and failure; errors while closing are
			// ignored.
			try { conn.disconnect(); } catch(Exception e){ }
		}
		
		//se si riferisce a dei files inviarne notifica        
		if (outdt!=null && outdt.hasFile())
		{
			// Runs only after a parsed, successful reply; each key of the files list goes out as a
			// file event with its value, with message null unless a gkm payload was decoded, and a
			// 10 ms pause between events.
			Enumeration<Object> keys = outdt.getFiles().keys();
			String realName = null;
			while (keys.hasMoreElements())
			{
				realName = (String) keys.nextElement();
				try{ Thread.sleep(10); } catch (Exception e) {}
				fireBusFile(new GKBusFileEvent(this, id, message, outdt.getMimeType(), realName, outdt.getFiles().getProperty(realName)));
			}
		}
	}
	/**
	 * <p>Download di un file</p>
	 * @param event
	 * @return
	 * @throws Exception
	 */
	protected GKOutputStream command(GKBusFileEvent event) throws Exception {
		// Downloads a file named by an earlier file event, sending GETFILE with FILENAME so the
		// reply is saved to the event's destination file. If the event carries a message,
		// listeners get it afterwards, once the file has been written.
		HashMap<String, Object> variables = new HashMap<String, Object>();
		GKOutputStream sb = new GKOutputStream();
		variables.put("FILENAME", event.getServerFileName());
		sb.setAutomaticFileSave(true);
		sb.setAutomaticDestinationFile(event.getDestinationFile());
		
		send(event.getId(),
				GKHttpProtocol.TYPE.POST, 
				GKMessageCommand.GETFILE, 
				event.getFrom(), 
				getUrl(), 
				sb, 
				variables,
				null);
		
		if (event.getMessage() != null)
			fireMessage(new GKMessageEvent(
					event.getId(), 
					this, 
					GKMessageAction.RECEIVED, 
					event.getMessage()));
		
		return sb;
	}
	
	public synchronized void removeMessageListener(GKBusMessageListenerAbstract listener)
	{
		messageListeners.remove(listener);
	}

	public synchronized void addMessageListener(GKBusMessageListenerAbstract listener)
	{
		// Duplicates are ignored; add and remove are synchronized on this instance.
		if (!messageListeners.contains(listener))
			messageListeners.add(listener);
	}

	
	public boolean isNotifyPoll() {
		return notifyPoll;
	}

	public void setNotifyPoll(boolean notifyPoll) {
		this.notifyPoll = notifyPoll;
	}
	
	protected void fireBusException(GKMessageEvent event, Exception e) {
		if (messageListeners!=null)
		{
			// Each fire method iterates over a copy, so listeners may add or remove listeners
			// during dispatch without disturbing the loop.
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).exception(event, e);
		}
	}
	
	
	protected void fireBusError(GKBusErrorEvent event) {
		if (messageListeners!=null)
		{
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).error(event);
		}
	}

	
	protected void fireBusCommand(GKBusCommandEvent event) {
		if (messageListeners!=null)
		{
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).command(event);
		}
	}

	
	protected void fireBusMessage(GKBusMessageEvent e)
	{
		if (messageListeners!=null)
		{
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).message(e);
		}
	}
	
	protected void fireMessage(GKMessageEvent e)
	{
		if (messageListeners!=null)
		{
			// fireMessage, fireBusMessage and fireBusFile all call the listener's message method,
			// and the event type selects the overload.
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).message(e);
		}
	}

	
	
	protected void fireBusFile(GKBusFileEvent e)
	{
		if (messageListeners!=null)
		{
			Vector<GKBusMessageListenerAbstract> listeners = new Vector<GKBusMessageListenerAbstract>(messageListeners);
			for (int i = 0, count=listeners.size(); i < count; i++)
				listeners.get(i).message(e);
		}
	}

	
	private void trace(String message) {
		// Debug trace written to standard error, prefixed with a timestamp from jtdate.
		System.err.println(jtdate.TimeDateS(5 /* tipo data */) + "  it.gk.polling " + message);
	}
}
