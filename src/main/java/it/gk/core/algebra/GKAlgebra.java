/*
 * Runs algebra scripts and single expressions, sending each outcome to a GKAlgebraOutAbstract. The
 * file form reads statements that end in ';', possibly spread over several lines, and dispatches
 * output:, write: and resolve: commands. A resolve: statement hands its text to the static
 * resolve, which clears the output and evaluates it on a fresh instance with explain on, through
 * the list form. The list form evaluates each string as a GKExpression and keeps the latest
 * GKAlgebraResult in a field that getResult exposes.
 */
package it.gk.core.algebra;

import it.gk.core.algebra.expression.GKAlgebraOutAbstract;
import it.gk.core.algebra.expression.GKAlgebraResult;
import it.gk.core.algebra.expression.GKExpression;
import it.gk.core.common.tools.jtstring;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.ArrayList;

/**
 * {@link GKAlgebra} : classe principlae di GKAlgebra
 * 
 *
 */
public class GKAlgebra{

	private boolean explain = false;
	/**
	 * Replaced before each expression in the list form, so getResult reflects only the expression
	 * evaluated last.
	 */
	private GKAlgebraResult result = new GKAlgebraResult();
	
	
	public boolean isExplain() {
		return explain;
	}

	public void setExplain(boolean explain) {
		this.explain = explain;
	}


	/**
	 * Interpreta il file passato
	 * 	
	 * @param oScript	script da interpretare
	 * @throws Exception	{@link Exception} 
	 */
	public void resolve(File oScript,GKAlgebraOutAbstract out) throws Exception {
		BufferedReader in = null;
		FileReader theReader = new FileReader(oScript);
		try {
			in = new BufferedReader(theReader);
			String line = null;
			String xxline = "";
			boolean comment = false;
			while ((line = in.readLine()) != null) {
				if (!jtstring.Empty(line)) {
					line = line.trim();
					if (!line.startsWith("//")){
						if (line.startsWith("/*")){
							xxline = "";
							comment = true;
						}
						else if (line.startsWith("*/")){
							xxline = "";
							comment = false;
							continue;
						}
						if (!comment){
							if (line.endsWith(";")){
								// The ';' is dropped and the pieces are joined with no separator,
								// so "write:a" followed by "b;" becomes "write:ab".
								xxline += line.substring(0,line.length()-1);
								//---------------------------------------------------
								// OUTPUT
								//---------------------------------------------------
								if (xxline.startsWith("output:")){
									// For "output:file,res.txt" the text after the 7-character
									// prefix is "file,res.txt", which splits into
									// ["file","res.txt"]; parts are not trimmed.
									String[] commands = xxline.substring(7).split(",");
									if (commands[0].equalsIgnoreCase("sysout"))
										out.setOut(System.out);
									else if (commands[0].equalsIgnoreCase("file"))
										out.setOut(new FileOutputStream(
												new File(commands[1])
												));
								}
								//---------------------------------------------------
								// WRITE
								//---------------------------------------------------
								else if (xxline.startsWith("write:")){
									xxline = xxline.substring(6);
									out.print(xxline);
								}
								//---------------------------------------------------
								// COMMENTI
								//---------------------------------------------------
								else if (xxline.startsWith("//")){
									// i commenti vengono ignorati
								}
								//---------------------------------------------------
								// RESOLVE
								//---------------------------------------------------
								else if (xxline.startsWith("resolve:")){
									// For "resolve:2+3" the text after the 8-character prefix,
									// "2+3", is evaluated on a new GKAlgebra instance, not on this
									// one.
									xxline = xxline.substring(8);
									resolve(xxline,out);
								}
								else
									//---------------------------------------------------
									// COMANDO SCONOSCIUTO
									//---------------------------------------------------
									out.print("comando sconosciuto "+xxline);
								
								// ripulisce
								xxline = "";
							}
							else{
								// A line without a trailing ';' is kept and joined to the
								// following lines until one ends the statement.
								xxline += line;
							}
						}
					}
				}
			}
		} catch (Exception ex) {
			// Any failure stops the rest of the script and is only printed; the reader is still
			// closed in finally.
			ex.printStackTrace();
		} finally {
			if (in != null)
				in.close();
		}
		
	}


	public void resolve(ArrayList<String> expression,GKAlgebraOutAbstract out) throws Exception {
		for (int i = 0; i < expression.size(); i++){
			result = new GKAlgebraResult();
			GKExpression oFormula = new GKExpression(this,expression.get(i));
			try{
				oFormula.interpret();
				out.layout(result);
			}
			catch(Exception ee){
				// On failure the partial result is laid out first, then the exception message.
				out.layout(result);
				out.layout(ee.getMessage());
			}
		}
	}

	/**
	 * risolve una singola espressione
	 * 
	 * @param exp	espressione
	 * @param out	{@link GKAlgebraOutAbstract} 
	 * @throws Exception	{@link Exception} 
	 */
	public static void resolve(String exp, GKAlgebraOutAbstract out) throws Exception {
		out.clear();
		ArrayList<String> expr = new ArrayList<String>();
		expr.add(exp);
		GKAlgebra algebra = new GKAlgebra();
		algebra.setExplain(true);
		algebra.resolve(expr,out);
	}

	/**
	 * risultato
	 * @return {@link GKAlgebraResult} 
	 */
	public GKAlgebraResult getResult(){
		return result;
	}
	
}
