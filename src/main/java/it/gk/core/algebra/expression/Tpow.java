/*
 * Represents a power node: interpret evaluates base and exponent and wraps them in a GKPow,
 * folding nested powers into one base with a multiplied exponent. The renderers print
 * base^exponent as plain text, LaTeX braces or an HTML superscript, or the stored result when one
 * exists.
 */
package it.gk.core.algebra.expression;

import it.gk.core.common.memory.GKVariable;

public class Tpow extends TexpAbstract {
	private static final long serialVersionUID = 1L;
	private TexpAbstract exp1;
	private TexpAbstract exp2;
	private final static String POW = "^";

	public Tpow(TexpAbstract exp1, TexpAbstract exp2) {
		this.exp1 = exp1;
		this.exp2 = exp2;
	}

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object result = null;
		if (getResult() != null) {
			result = getResult();
		} else {
			Object base = exp1.interpret(inter, formula);
			Object esponente = exp2.interpret(inter, formula);
			// A symbolic base or exponent cannot be folded, so the result stays null; other
			// unmatched type pairs also give null.
			if (base instanceof GKVariable || esponente instanceof GKVariable) {

			} else if (base instanceof GKFraction && esponente instanceof GKFraction) {
				result = new GKPow((GKFraction) base, (GKFraction) esponente);
			} else if (base instanceof GKFraction && esponente instanceof GKPow) {
				// A power in the exponent is collapsed to its value, so 2^(3^2) becomes 2 raised
				// to 9.
				result = new GKPow((GKFraction) base, ((GKPow) esponente).getResult());
			} else if (base instanceof GKPow && esponente instanceof GKFraction) {
			
				// (b^e)^x keeps base b and uses exponent x*e, so (2^3)^2 becomes 2^6.
				result = new GKPow(((GKPow) base).getBase(), ((GKFraction) esponente).multiply(((GKPow) base).getExponent()));
			} else if (base instanceof GKPow && esponente instanceof GKPow) {
				// Both sides are powers: the exponent's value is multiplied by the inner exponent
				// of the base.
				result = new GKPow(((GKPow) base).getBase(), ((GKPow) esponente).getResult().multiply(((GKPow) base).getExponent()));
			}
			explain(result, inter);
		}
		return result;
	}

	@Override
	public String getExpression(GKExpression inter) {
		return getResult() != null ? formatText(getResult()) : exp1.getExpression(inter) + POW + exp2.getExpression(inter);
	}

	@Override
	public String getLatexExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatLatex(getResult());
		} else {
			rit = exp1.getLatexExpression(inter) + "^{" + exp2.getLatexExpression(inter) + "}";
		}
		return rit;
	}

	@Override
	public String getHtmlExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatLatex(getResult());
		} else {
			// Operands are written through their LaTeX forms inside the sup tags.
			rit = exp1.getLatexExpression(inter) + "<sup>" + exp2.getLatexExpression(inter) + "</sup>";
		}
		return rit;
	}
}
