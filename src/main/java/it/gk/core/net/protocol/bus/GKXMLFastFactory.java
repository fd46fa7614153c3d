/*
 * Pulls the text between an opening tag and its closing tag out of a StringBuilder holding a
 * response, with an overload that can also cut that element out of the buffer. When a required
 * opening tag is missing, or a closing tag is missing after an opening tag was found, both methods
 * throw ApplicationException.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.exception.ApplicationException;

public class GKXMLFastFactory {
	
	static public String extractTag(StringBuilder data,String tag,boolean required)throws Exception{
		String s="";  
		String stag="<"+tag+">";
		String etag="</"+tag+">";
		int inizio=data.indexOf(stag);
		if(inizio==-1){
			if(required){
				throw new ApplicationException("risposta "+data+" non valida! non trovato "+stag);
			}else{
				s="";	
			}
		}else{
			inizio+=stag.length();
			// lastIndexOf pairs the first opening tag with the last closing tag, so nested tags of
			// the same name stay in the result: "<a><a>x</a></a>" with tag "a" gives "<a>x</a>".
			int fine=data.lastIndexOf(etag);
			if(fine==-1){
				throw new ApplicationException("risposta "+data+" non valida!  non trovato "+etag);
			}else{
				try{
					// substring throws when the last closing tag lies before the end of the
					// opening tag, as in "</a><a>"; that failure is rethrown as
					// ApplicationException.
					s=data.substring(inizio,fine);
				}catch(Exception e1){ 
					throw new ApplicationException("risposta "+data+" non valida! "+tag);
				}
			}
		}
		return s;
	}
	
	static public String extractTag(StringBuilder data,String tag,boolean required,boolean remove)throws Exception{
		String rit="";
		
		String stag="<"+tag+">";
		String etag="</"+tag+">"; 
		int inizio=data.indexOf(stag);
		if(inizio==-1){
			if(required){
				throw new ApplicationException("risposta "+data+" non valida! non trovato "+stag);
			}else{
				rit="";	
			}
		}else{
			inizio+=stag.length();
			int fine=data.lastIndexOf(etag);
			if(fine==-1){
				throw new ApplicationException("risposta "+data+" non valida!  non trovato "+etag);
			}else{
				try{
					rit=data.substring(inizio,fine);
				}catch(Exception e1){ 
					throw new ApplicationException("risposta "+data+" non valida! "+tag);
				}
				if(remove){
					// Removes everything from the opening tag's start to the closing tag's end, so
					// later content shifts left and any indexes a caller held are stale.
					data.replace(inizio-stag.length(), fine+etag.length(), "");
				}
			}
		}
		
		return rit;
	}
}
