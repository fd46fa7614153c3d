/*
 * Helpers that GKBusProtocol.send calls on each raw reply: checkError rejects null, empty or
 * error-bearing replies, extractToken reads the token after OPEN, and extractResponseData builds
 * the parsed GKBusResponseData.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

class GKResponseFactory {
	
	protected static GKBusResponseData extractResponseData(GKBusProtocol protocol, StringBuilder data) throws Exception {
		return new GKBusResponseData(protocol, data);
	}
	
	
	protected static void checkError(StringBuilder data) throws Exception {
		if (data==null)
			throw new ApplicationException("nessuna risposta dall'host!");
		
		if ( data.length()==0)
			throw new ApplicationException("risposta empty dall'host!");
		
		// A non-empty error tag becomes the exception message, which GKBusProtocol.send then
		// wraps.
		String error = GKXMLFastFactory.extractTag(data, "error", false);
		if (!jtstring.Empty(error)) {
			throw new ApplicationException(error);
		}
	
	}
	
	
	protected static String extractToken(StringBuilder data) throws Exception {
		return GKXMLFastFactory.extractTag(data, "token", true);
	}
	
}
