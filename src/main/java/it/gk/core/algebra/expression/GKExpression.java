/*
 * Holds one formula string and runs it. interpret parses the trimmed text with a CUP parser fed by
 * a Lexer, keeps the resulting Texpression tree, then asks that tree to evaluate itself with this
 * object as context. The owning GKAlgebra is reachable through getAlgebra, and row and col serve
 * only to label parse error messages.
 */
package it.gk.core.algebra.expression;

import it.gk.core.algebra.GKAlgebra;
import it.gk.core.algebra.expression.cups.Lexer;
import it.gk.core.algebra.expression.cups.parser;

import java.io.ByteArrayInputStream;
import java.io.Serializable;

import java_cup.runtime.Symbol;

public class GKExpression implements Serializable {
	
	private static final long serialVersionUID = 1L;
	public static int nPrecision = 6;
	private String cFormula = "";
	/**
	 * Stays -1 until setRowCol is called.
	 */
	private int row = -1;
	private int col = -1;
	private GKAlgebra algebra = null;
	private Texpression tcode  = null;


	public GKExpression(GKAlgebra algebra, String cFormula) {
		super();
		this.algebra = algebra;
		// Whitespace is trimmed once here, so getFormula and toString return the trimmed text.
		this.cFormula = cFormula.trim();
	}

	
	public int getRow() {
		return row;
	}

	public int getCol() {
		return col;
	}
	
	public void setRowCol(int row,int col) {
		this.row = row;
		this.col = col;
	}
	
	public String getFormula() {
		return cFormula;
	}
	
	

	public GKAlgebra getAlgebra() {
		return algebra;
	}

	/**
	 * Parser subclass that keeps the source text and a link back to this expression, and replaces
	 * CUP's error reporting.
	 */
	class myparser extends parser
    {
		String cCode = "";
		GKExpression inter = null;
      public myparser() {}
      public void code(String cCode) {
    	  this.cCode = cCode;
      }
      
      public void setPJFormula(GKExpression inter) {
    	  this.inter = inter;
      }
      
      public GKExpression getPJFormula() {
    	  return this.inter;
      }
      
		
      /**
       * Prints the message, plus the character position when info is a Symbol with a known left
       * offset.
       */
      public void report_error(String message, Object info)	{
    	  System.out.println("(Parse) ERRORE: "+message);
    	  if (info instanceof Symbol && ((Symbol)info).left != -1)
    		  System.err.println(" at character " + ((Symbol)info).left + " of input");
      }

      /**
       * Throwing here ends the parse; parseString catches the exception and returns null.
       */
      public void report_fatal_error(String message, Object info) throws Exception {
    	  Symbol symb = (Symbol)info;
    	  System.out.println("(Parse) ERRORE FATALE "+message+" "+symb.sym+"  "+symb.left+"  "+symb.right);
    	  // The parse stops here, so no partial tree reaches the caller.
    	  throw new Exception(message);
      }
    }
	
	
	/**
	 * Returns null on any failure: an Error or Exception is logged to stderr, and a parse value
	 * that is not a Texpression also yields null.
	 */
	private Texpression parseString(String s)
	  {
		Texpression tcode = null;
	    myparser parser_obj;
	    Symbol parse_tree;
	    parser_obj = new myparser();
	    parser_obj.code(s);
	    
	    try
	      {
	    	parse_tree = null;
	        try
	        {
	        	parser_obj.setPJFormula(this);
	        	// The Lexer reads the string's bytes in the platform default charset.
	        	parser_obj.setScanner(new Lexer(new ByteArrayInputStream(s.getBytes())));
	        	parse_tree = parser_obj.parse();
	        }
	        catch(Error e)
	        {
	        	System.err.println("GKExpression() - errore in [riga: "+row+" colonna: "+col+"] " +
	        			"Expression: "+
	        			getFormula());
	        	e.printStackTrace();
	        }
	        catch(Exception e)
	        {
	        	System.err.println("GKExpression() - errore in [riga: "+row+" colonna: "+col+"] " +
	        			"Expression: "+
	        			getFormula());
	        	
	        	System.err.println("\t\t          errore sintassi: "+parser_obj.error_sym()+"  "+e);
	        }
	      }
	    finally
	      {
	      }
	    
	      if (parse_tree!=null && parse_tree.value!=null && parse_tree.value instanceof Texpression)
	    	  tcode = (Texpression)parse_tree.value;
	    return tcode;
	  }
		
	/**
	 * effettua l'interpretazione del programma;
	 */
	public Object interpret() throws Exception {
		
        		// Parses again on every call and replaces tcode. The tree receives both this
        		// expression and itself.
        		tcode = parseString(cFormula);
        		if (tcode==null)
        			throw new Exception("espressione non corretta!");
        		
    			return tcode.interpret(this,tcode);
	}

	public Texpression getTcode() {
		return tcode;
	}
	
	public String toString() {
		return cFormula;
	}


}
