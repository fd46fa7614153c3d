/*
 * Root node that the parser yields. It evaluates the wrapped expression and, in explain mode,
 * prints the formula text before and the formatted result after.
 */
package it.gk.core.pjformula;

public class Tformula extends Texp {
	private static final long serialVersionUID = 1L;
	
	private Texp expr = null;
	
	public Tformula(Texp oper) {
		expr = oper;
	}
	
	@Override
	public Object interpret(PJFormula inter) throws Exception {
		if (inter.isExplain()) 
			explainOut(inter, getExpression(inter), true);
		Object result = expr.interpret(inter);
		if (inter.isExplain()) 
			explainOut(inter, "risultato : " + format(result), false);
		return result;
	}

	public String getExpression(PJFormula inter) {
		String sign = "= ";
		return sign + expr.getExpression(inter);
	}
}
