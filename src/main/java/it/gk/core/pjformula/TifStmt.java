/*
 * Conditional node: it evaluates the Tboolexp and then only the chosen branch.
 */
package it.gk.core.pjformula;

public class TifStmt extends Texp {
	private static final long serialVersionUID = 1L;
	private Tboolexp boolpar = null;
	private Texp exp1 = null;
	private Texp exp2 = null;
	
	public TifStmt(Tboolexp boolpar, Texp exp1, Texp exp2) {
		super();
		this.boolpar = boolpar;
		this.exp1 = exp1;
		this.exp2 = exp2;
	}

	@Override
	public Object interpret(PJFormula inter) throws Exception {
		Object rit = null;
		// The condition must yield a Boolean. A missing branch makes the result null, e.g. a false
		// condition with no exp2.
		if (((Boolean) boolpar.interpret(inter)).booleanValue()) {
			if (exp1!=null)
				rit = exp1.interpret(inter);
		} else if (exp2!=null)
			rit = exp2.interpret(inter);
		return rit;
	}

	@Override
	public String getExpression(PJFormula inter) {
		// Renders as a ternary, with empty text for a missing branch.
		return "( " + boolpar.getExpression(inter) + " ? " + (exp1!=null ? exp1.getExpression(inter) : "") + " : " + (exp2!=null ? exp2.getExpression(inter) : "") +  " )";
	}
}
