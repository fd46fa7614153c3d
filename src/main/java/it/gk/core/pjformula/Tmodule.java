/*
 * Absolute-value node: a BigDecimal operand gives its abs with the scale kept, so -3.500000
 * becomes 3.500000.
 */
package it.gk.core.pjformula;

import java.math.BigDecimal;

public class Tmodule extends Texp {
	private static final long serialVersionUID = 1L;
	private Texp exp;

	public Tmodule(Texp exp) {
		super();
		this.exp = exp;
	}

	public Object interpret(PJFormula inter) throws Exception {
		Object o, value1;
		
		value1 = exp.interpret(inter);
		if (inter.isExplain()) 
			explainOut(inter, "|" + format(value1) + "|", false);
		// Any non-numeric value is returned as text wrapped in bars, so abc yields |abc| rather
		// than an error.
		if (value1 instanceof BigDecimal) {
			BigDecimal val = (BigDecimal) value1;
			o = val.abs();
		} else
			o = "|" + value1 + "|";
		if (inter.isExplain()) 
			explainOut(inter, "= " + format(o), true);
		return o;
	}

	@Override
	public String getExpression(PJFormula inter) {
		return "| " + exp.getExpression(inter) + " |";
	}
}
