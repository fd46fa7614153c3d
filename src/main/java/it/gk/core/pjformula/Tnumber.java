/*
 * Numeric literal node holding a BigDecimal floored to nPrecision decimals at construction, e.g.
 * 1.23456789 becomes 1.234567.
 */
package it.gk.core.pjformula;

import java.math.BigDecimal;

public class Tnumber extends Texp {
	private static final long serialVersionUID = 1L;
	private BigDecimal n;

	public Tnumber(String s) {
		try {
			n = new BigDecimal(s);
		} catch (NumberFormatException e) {
			// Unparsable text becomes -1 instead of failing.
			n = new BigDecimal(-1);
		}
		n = n.setScale(PJFormula.nPrecision, BigDecimal.ROUND_FLOOR);
	}

	public String toString() {
		return format(n);
	}
	
	public Object interpret(PJFormula inter) {
		return n;
	}
	
	public String getExpression(PJFormula inter) {
		return format(n);
	}

}
