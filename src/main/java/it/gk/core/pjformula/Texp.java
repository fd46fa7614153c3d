/*
 * Base of the formula tree: each node evaluates itself against a PJFormula through interpret and
 * renders its text through getExpression, with shared helpers for explain output.
 */
package it.gk.core.pjformula;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class Texp implements Serializable {
	private static final long serialVersionUID = 1L;
	
	abstract public Object interpret(PJFormula inter) throws Exception;

	abstract public String getExpression(PJFormula inter);

	protected static String format(Object value) {
		String s;
		if (value instanceof BigDecimal) {
			DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
			nf.setGroupingUsed(false);
			// Stripping zeros first and then using the resulting scale as the minimum fraction
			// digits prints 2.500000 as 2,5 with the Italian comma.
			BigDecimal cc = ((BigDecimal) value).stripTrailingZeros();	
			nf.setMinimumFractionDigits(cc.scale());
			s = nf.format(cc);
		} else
			s = value+"";
		return s;
	}
	
	public void explainOut(PJFormula inter, String msg, boolean newline ) {
		if (newline) {
			System.out.print(msg);
			System.out.println("");
		} else { 
			System.out.print(msg);
		}
	}
}
