/*
 * Expression node for a bracketed subexpression. Evaluation delegates to the inner node, and the
 * render methods wrap either the inner node's text or, once getResult is non-null, that formatted
 * result in round, square or curly brackets.
 */
package it.gk.core.algebra.expression;

/**
 * Gestisce un'espressione racchiusa tra parentesi
 * 
 */
public class Tbrackets extends TexpAbstract{

	private static final long serialVersionUID = 1L;
	private TexpAbstract exp;
	public static final int ROUND_BRACKETS = 0;
	public static final int SQUARE_BRACKETS = 1;
	public static final int CURLY_BRACKETS = 2;
	
	private int type = ROUND_BRACKETS;
	public Tbrackets(TexpAbstract exp,int type) {
		super();
		this.type = type;
		this.exp = exp;
	}

	protected TexpAbstract getExp(){
		return exp;
	}
	
	
	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object oRit = null;
		// A non-null result is returned without evaluating the inner node again; otherwise the
		// inner node is evaluated and explain is given its value.
		if (getResult()!=null)
			oRit = getResult();
		else {
			oRit = exp.interpret(inter,formula);
			explain( oRit, inter);
		}
    	return oRit;
	}
	
	


	@Override
	public String getExpression(GKExpression inter) {
		String openbrackets = "";
		// An unknown type leaves both brackets empty, so the inner text appears unbracketed.
		String closebrackets = "";
		if (type==ROUND_BRACKETS){
			openbrackets = "(";
			closebrackets = ")";
		}
		else if (type==SQUARE_BRACKETS){
			openbrackets = "[";
			closebrackets = "]";
		}
		else if (type==CURLY_BRACKETS){
			openbrackets = "{";
			closebrackets = "}";
		}
		
		// With round brackets and inner "2+3", this gives "(2+3)" until a result exists, then the
		// formatted result inside the brackets.
		return (getResult()==null?openbrackets+exp.getExpression(inter)+closebrackets:
			openbrackets+formatText(getResult())+closebrackets);
	}




	@Override
	public String getLatexExpression(GKExpression inter) {
		String openbrackets = "";
		String closebrackets = "";
		if (type==ROUND_BRACKETS){
			// The \left and \right pairs make the brackets scale to their contents. Curly brackets
			// need \{ and \} because bare braces group in LaTeX.
			openbrackets = "\\left(";
			closebrackets = "\\right)";
		}
		else if (type==SQUARE_BRACKETS){
			openbrackets = "\\left[";
			closebrackets = "\\right]";
		}
		else if (type==CURLY_BRACKETS){
			openbrackets = "\\left\\{";
			closebrackets = "\\right\\}";
		}
		
		return (getResult()==null?openbrackets+exp.getLatexExpression(inter)+closebrackets:
			openbrackets+formatLatex(getResult())+closebrackets);
	}


	@Override
	public String getHtmlExpression(GKExpression inter) {
		// Returns the inner LaTeX, or the formatted result, with no brackets at all.
		return (getResult()==null?exp.getLatexExpression(inter):
			formatLatex(getResult()));
	}

	
}
