/*
 * Drives one HTTP exchange over HttpURLConnection. connect must come first: it opens and
 * configures the connection and generates a fresh multipart boundary. One of the send methods then
 * writes the request body, either a plain string or a multipart form with a file. waitResponse
 * hands the connection to a GKOutputStream to read the reply, and disconnect releases it. The
 * conn, out and boundary fields carry that state between calls. Registered listeners are told of
 * start, send, progress, error and end events along the way.
 */
package it.gk.core.net.protocol.http;

import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;
import it.gk.core.common.GKInputStream;
import it.gk.core.common.GKOutputStream;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class GKHttpProtocol {
	public enum TYPE{
		POST,GET
	}; 
	/**
	 * Default of 4000 ms, applied by connect as both the connect timeout and the read timeout.
	 */
	private final int TIMEOUT = 4000;
	private boolean encodeBase64=false;
	/**
	 * Used as the charset of multipart text parts and of their byte encoding; createURLQuery
	 * always encodes in UTF-8 instead.
	 */
	private String CHARSET="UTF-8";
	private transient Vector<GKInteractionListenerAbstract> messageListeners = new Vector<GKInteractionListenerAbstract>();
	private int timeout=TIMEOUT; 
	/**
	 * Set by connect and cleared by disconnect. Every send variant and waitResponse throws
	 * ApplicationException while it is null.
	 */
	private HttpURLConnection conn=null;
	/**
	 * Body stream opened by send(String) and kept across calls, so repeated calls append to one
	 * request body. Only disconnect closes it.
	 */
	private DataOutputStream out=null;
	private String urlString=null;
	/**
	 * Regenerated on every connect, so each request gets its own boundary.
	 */
	private String boundary="";
	public GKHttpProtocol(String urlString)throws Exception{
		this.urlString=urlString; 
	}
	
	/**
	 * Rimuovi il listener dalla gestione degli eventi http 
	 * @param l
	 */
	public synchronized void removeHttpListener(GKInteractionListenerAbstract l) {
		messageListeners.remove(l);
	}

	public synchronized void addInteractionListener(GKInteractionListenerAbstract l) {
		// Registering the same listener twice, by equals, has no effect.
		if(!messageListeners.contains(l))
			messageListeners.add(l);
	}
 
	protected void fireReceive(String message) {
		if (messageListeners != null) {
			// Iterating over a copy lets a listener add or remove listeners during its callback
			// without disturbing this loop.
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).receive(message);
			}
		}
	}

	protected void fireProgress(GKInteractionListenerAbstract.DIRECTION direction,String message,int pos,int total) {
		if (messageListeners != null) {
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).progress(direction,message,pos,total);
			}
		}
	}
  
	protected void fireError(String message, Throwable e) {
		if (messageListeners != null) {
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).error(message, e);
			}
		}
	}

	protected void fireSend(String message) {
		if (messageListeners != null) {
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).send(message);
			}
		}
	}

	protected void fireStart(String message) {
		if (messageListeners != null) {
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).start(message);
			}
		}
	}

	protected void fireEnd(String message) {
		if (messageListeners != null) {
			Vector<GKInteractionListenerAbstract> listeners = new Vector<GKInteractionListenerAbstract>(messageListeners);
			int count = listeners.size();
			for (int i = 0; i < count; i++) {
				listeners.get(i).end(message);
			}
		}
	}


	
	private void initBoundary(){
		// The boundary is the current time in milliseconds as lowercase hex, e.g. 255 ms would
		// give "ff".
		boundary=Long.toHexString(System.currentTimeMillis());
	}
	public String getBoundary() {
		return boundary;
	} 
	 
	  
	
	
	/**
	 * Opening the connection here does not send anything yet. A failure is wrapped in
	 * ApplicationException and fires no start event.
	 */
	public void connect(TYPE qtype)throws Exception  {
		initBoundary();
		try {  
			URL url=new URL(urlString);
			conn = (HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(getTimeout()); 
			conn.setReadTimeout(getTimeout());
			conn.setDoInput(true);
			// Output stays off here; the send methods turn it on and force POST even after a GET
			// connect.
			conn.setDoOutput(false);
			conn.setUseCaches(false); 
			if(qtype.equals(TYPE.GET))
				conn.setRequestMethod(TYPE.GET.name());
			else
				conn.setRequestMethod(TYPE.POST.name());
			conn.setRequestProperty("Connection","Keep-Alive");
			fireStart("OPEN: "+urlString);
		}catch(MalformedURLException ex) {			 
			throw new ApplicationException("Errore server non raggiungibile",ex);
		}catch(IOException ioe) {  
			throw new ApplicationException("Errore di comunicazione con il server ["+ioe.getMessage()+"]",ioe);
		}catch(Exception e) { 
			throw new ApplicationException("Errore generico ["+e.getMessage()+"]",e);
		}
	}
	/**
	 * @return the timeout
	 */
	public int getTimeout() {
		return timeout;
	}
	/**
	 * @param timeout the timeout to set
	 */
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	} 
	


	public void send(String cString) throws Exception { 
		if(!jtstring.Empty(cString)){
			if(conn==null)throw new ApplicationException("send() - connessione non aperta!");
			fireStart("SEND");
			// The first call opens the body stream. Later calls reuse it, so request headers must
			// be set before the first send.
			if(out==null){
				conn.setDoOutput(true);
				conn.setRequestMethod(TYPE.POST.name());
				out = new DataOutputStream(conn.getOutputStream());
			}
			if(out==null)throw new ApplicationException("send() - canale di output non aperto!");
			try {
				// writeBytes keeps only the low eight bits of each char, so the string should
				// already be ASCII, as the URL-encoded text from createURLQuery is.
				out.writeBytes(cString);
				fireSend(cString);
			} catch (Exception e) {
				fireError("", e);
				throw new ApplicationException("send",e);
			} finally{ 
				// Flush errors are swallowed so that the end event always fires, whether or not
				// the write succeeded.
				try{out.flush();}catch (Exception e) {} 
				fireEnd("SEND");
			}
		} 
	}
	/**
	 * Crea la query string URL-encoded con le variabili passate
	 * @param variables
	 * @return
	 * @throws Exception
	 */
	public StringBuilder createURLQuery(Map<String, Object> variables) throws Exception{
		// Produces key=value pairs each followed by "&", in the map's iteration order. Values are
		// URL-encoded and keys are not: {a:"x y"} gives "a=x+y&", and a null value becomes "null".
		StringBuilder query=new StringBuilder();
		if(variables!=null){
			Iterator<String> keys=variables.keySet().iterator();
			while(keys.hasNext()){
				String key=keys.next();
				String value=URLEncoder.encode(variables.get(key)+"","UTF-8");  
				query.append(key+"="+value+"&"); 
			}
		}
		
		return query;
	}
	public void send(Map<String, Object> variables,GKInputStream is) throws Exception { 
		// Without a readable file the variables are sent as a URL-encoded string through
		// send(String).
		if(is==null || is.exists()==false){
			send(createURLQuery(variables).toString());
			return;
		}
		if(conn==null)throw new ApplicationException("send() - connessione non aperta!");
		// The multipart header has to be set before getOutputStream, because the connection's
		// request properties cannot change once it is connected.
		conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
		// This local stream hides the field and is closed in the finally block, which ends the
		// request body. The field keeps its own value.
		DataOutputStream out=null;
		InputStream input=null;
		//-- header
		int partial=0;
		int tot=0;
		try{
			conn.setDoOutput(true);
			conn.setRequestMethod(TYPE.POST.name()); 
			
			fireStart("SEND");
			out = new DataOutputStream(conn.getOutputStream());
			// Each variable becomes its own text/plain part. Header lines go out through
			// writeBytes, and the value is encoded in CHARSET.
			if(variables!=null){
				Iterator<String> keys=variables.keySet().iterator();
				while(keys.hasNext()){
					String key=keys.next();
					out.writeBytes("--"+boundary+"\r\n");
					out.writeBytes("Content-Disposition: form-data; name=\""+key+"\"\r\n");
					out.writeBytes("Content-Type: text/plain; charset="+CHARSET+"\r\n");
					out.writeBytes("\r\n");
					out.write((variables.get(key)+"\r\n").getBytes(CHARSET)); 
				}
			} 
			//--file
			input=is.getInputStream();
			// available() may be only an estimate, so the progress total can be 0 or smaller than
			// the bytes actually sent.
			tot=input.available();
			partial=0;
			// The file part is always sent under the form field name "FILENAME".
			out.writeBytes("--"+boundary+"\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\"FILENAME\"; filename=\""+is.getFileName()+"\"\r\n"); 
			if(!jtstring.Empty(is.getContentType())){
				out.writeBytes("Content-Type: "+is.getContentType()+"\r\n");
			}
			out.writeBytes("Content-Transfer-Encoding: binary\r\n" ); 
			
			out.writeBytes("\r\n");
			try{
				byte[] buffer=new byte[1024];
				int length=0;
				// Copies 1 KB at a time until read stops returning positive counts, flushing each
				// chunk. Progress reports the running byte count against tot.
				while((length=input.read(buffer))>0){ 
					System.out.println("--->"+length);
					out.write(buffer,0,length);
					out.flush();
					partial+=length;
					fireProgress(GKInteractionListenerAbstract.DIRECTION.SEND,is.getName(), partial, tot);
				}
				out.flush();
			}catch (Exception e) {
				fireError("", e);
				throw new ApplicationException("send",e);
			}finally{
				// The file stream is closed whether the copy succeeds or fails.
				if(input!=null){
					try{input.close();}catch(IOException e){}
				}
			}
			// A CRLF ends the file data, and the boundary followed by "--" closes the multipart
			// body.
			out.writeBytes("\r\n");
			out.writeBytes("--"+boundary+"--\r\n");
		}catch (Exception e) {
			fireError("", e);
			throw new ApplicationException("send",e);
		} finally{
			if(out!=null){
				try{out.flush();}catch (Exception e) {}
				try{out.close();}catch (Exception e) {}
			}
			fireEnd("SEND");
		} 
		
	}
	/**
	 * The string goes in an optional part named "dati", and the file part takes its field name
	 * from the GKInputStream's getName.
	 */
	public void send(String cString,GKInputStream is) throws Exception { 
		if(is.exists()==false){
			send(cString);
			return;
		}
		if(conn==null)throw new ApplicationException("send() - connessione non aperta!");
		conn.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
		DataOutputStream out=null;
		InputStream input=null;
		//-- header
		int partial=0;
		int tot=0;
		
		try{
			conn.setDoOutput(true);
			conn.setRequestMethod(TYPE.POST.name()); 
			out = new DataOutputStream(conn.getOutputStream());
			fireStart("SEND");
			// An empty string adds no text part, so the body holds only the file.
			if(!jtstring.Empty(cString)){
				out.writeBytes("--"+boundary+"\r\n");
				out.writeBytes("Content-Disposition: form-data; name=\"dati\"\r\n");
				out.writeBytes("Content-Type: text/plain; charset="+CHARSET+"\r\n");
				out.writeBytes("\r\n"); 
				out.write((cString+"\r\n").getBytes(CHARSET)); 
				fireSend(cString);
			}
			//--file
			input=is.getInputStream();
			tot=input.available();
			partial=0;
			out.writeBytes("--"+boundary+"\r\n");
			out.writeBytes("Content-Disposition: form-data; name=\""+is.getName()+"\"; filename=\""+is.getFileName()+"\"\r\n"); 
			if(!jtstring.Empty(is.getContentType())){
				out.writeBytes("Content-Type: "+is.getContentType()+"\r\n");
			}
			out.writeBytes("\r\n");
			try{
				byte[] buffer=new byte[1024];
				int length=0;
				while((length=input.read(buffer))>0){
					out.write(buffer,0,length);
					partial+=length;
					fireProgress(GKInteractionListenerAbstract.DIRECTION.SEND,is.getName(), partial, tot);
				}
				out.flush();
			}catch (IOException e) {
				fireError("", e);
				throw new ApplicationException("send",e);
			}finally{
				if(input!=null){
					try{input.close();}catch(IOException e){}
				}
			}
			out.writeBytes("\r\n");
			out.writeBytes("--"+boundary+"--\r\n");
		}catch (Exception e) {
			fireError("", e);
			throw new ApplicationException("send",e);
		} finally{
			if(out!=null){
				try{out.flush();}catch (Exception e) {}
				try{out.close();}catch (Exception e) {}
			}
			fireEnd("END");
		} 
	}
	
	/**
	 * @return the charSet
	 */
	public String getCharSet() {
		return CHARSET;
	}
	/**
	 * @param charSet the charSet to set
	 */
	public void setCharSet(String charSet) {
		this.CHARSET = charSet;
	} 
	
	
	/**
	 * Reading the reply is delegated to the GKOutputStream, which receives the connection and the
	 * current listeners.
	 */
	public void waitResponse(GKOutputStream sb)throws  Exception {
		if(conn==null)throw new ApplicationException("waitResponse() - connessione non aperta!");
		if(sb==null)throw new ApplicationException("buffer null");  
		sb.append(conn,messageListeners,"ricezione"); 
	}

	
	/**
	 * Closes only the body stream kept by send(String), then disconnects. If flush or close
	 * throws, the CLOSE event still fires, but conn and out keep their values.
	 */
	public void disconnect() throws Exception { 
		try{
			if(out!=null){
				out.flush();
				out.close();
			}
			if(conn!=null) {
				conn.disconnect();
			} 
			conn=null; 
			out=null;
		}finally{
			fireEnd("CLOSE");
		}
	}
	

	/**
	 * Restituisce il content type in funzione dell'estensione del file
	 * @param estensione
	 * @return
	 */
	public static String getContentType(String estensione)throws Exception{
		String ct="";
		if(estensione==null){
			ct="text/html";
		}else {
			estensione = estensione.toUpperCase ();
			if (estensione.equals ("HTM") || 
				estensione.equals ("HTML") || 
				estensione.equals ("MOBILE")){
				ct="text/html";
			}
			else if (estensione.equals ("TXT") || 
					 estensione.equals ("JAVA") || 
					 estensione.equals ("C") || 
					 estensione.equals ("CPP") || 
					 estensione.startsWith ("HTM") || 
					 estensione.equals ("SHTML")){
				ct="text/plain";
			}
		     	   	  
			else if (estensione.equals ("GIF")){
				ct="image/gif";
			}
			else if (estensione.equals ("PNG")){
				ct="image/png";
			}
			else if (estensione.equals ("TIF")){
				ct="image/tiff";
			}
			else if (estensione.equals ("JPG") || 
					 estensione.equals ("JPEG")) {
				ct="image/jpeg";
			}
		
			else if (estensione.equals ("AU")){
				ct="audio/basic";
			}
		     	   	
			else if (estensione.equals ("AVI")){
				ct="video/avi";
			}
			else if (estensione.equals ("CSV")){
				ct="application/xls";
			}
			else if (estensione.equals ("XLS")){ 
				ct="application/xls";
			}
			else if (estensione.equals ("MONEY")){
				ct="application/money";
			}
			else if (estensione.equals ("PS")){
				ct="application/postscript";
			}
			else if (estensione.startsWith ("PDF")){
				ct="application/pdf";
			}
			else if (estensione.equals ("MP3")){
				ct="audio/mpeg";
			}
			else if (estensione.equals ("DIVX")){
				ct="video/mpeg";
			}
			else if (estensione.equals ("MPEG") || 
					 estensione.equals ("MPE") || 
					 estensione.equals ("MPG") || 
					 estensione.equals ("MPA")) {
				ct="video/mpeg";
			}
		    
			else if (estensione.equals ("MID") || 
					 estensione.equals ("MIDI")){
				ct="audio/mid";
			}
		  	   	  
			else if (estensione.equals ("MTS")){
				ct="application/metastream";
			}
			else if (estensione.equals ("MOV") || 
					 estensione.equals ("QT")){
				ct="video/quicktime";
			}
			else if (estensione.equals ("PPT")){
				ct="application/powerpoint";
			}
			else if (estensione.equals ("RPM")){
				ct="audio/x-pn-realaudio-plugin";
			}
			else if (estensione.equals ("RAM") || 
					 estensione.startsWith ("RA")){
				ct="audio/x-pn-realaudio";
			}
		  	  	
			else if (estensione.equals ("SVF")){
				ct="application/x-shockwave-flash";
			}
			else if (estensione.equals ("WAV")){
				ct="audio/wav";
			}
			else if (estensione.equals ("DOC") || 
					 estensione.equals ("RTF") || 
					 estensione.equals ("DOT")){
				ct="application/vnd.ms-word";
			}
			else if (estensione.equals ("XLS") || 
					 estensione.equals ("XLM") || 
					 estensione.equals ("XLT")){
				ct="application/vnd.ms-excel";
			}
			else if (estensione.equals ("XML") || 
					 estensione.equals ("XSL")){
				ct="text/xml";
			}
			else if (estensione.equals ("ZIP")){
				ct="application/zip";
			}
		  	   	
			else{
				ct="application/octet-stream";
			}
		}     	   	
		return ct;
	}
	/**
	 * @return the encodeBase64
	 */
	public boolean isEncodeBase64() {
		return encodeBase64;
	}
	/**
	 * @param encodeBase64 the encodeBase64 to set
	 */
	public void setEncodeBase64(boolean encodeBase64) {
		this.encodeBase64 = encodeBase64;
	}
}
