/*
 * Base for result sinks. Subclasses decide how results and messages are laid out, while print
 * writes raw lines to the stream given to setOut.
 */
package it.gk.core.algebra.expression;

import java.io.IOException;
import java.io.OutputStream;

public abstract class GKAlgebraOutAbstract {
	private OutputStream out;
	private GKAlgebraResult lastResult = null;
	
	


	public void setOut(OutputStream out){
		this.out = out;
	}

	public void clear(){
		// inizializza
		layout("");
		// layout("") runs before the last result is reset.
		lastResult = new GKAlgebraResult();
	}

	public void print(String data) {
		try{
			// setOut must be called first. Every line ends with CRLF, and write failures are
			// silently ignored.
			out.write(data.getBytes());
			out.write("\r\n".getBytes());
		}
		catch(IOException io){}
		
	}
	
	/**
	 * si occupa di emettere il tutto
	 * @param result
	 */
	public abstract void layout(GKAlgebraResult result);


	public abstract void layout(String message);


	public abstract void initialize();
	

	public GKAlgebraResult getLastResult() {
		return lastResult;
	}


	public void setLastResult(GKAlgebraResult lastResult) {
		this.lastResult = lastResult;
	}

	
	
	
}
