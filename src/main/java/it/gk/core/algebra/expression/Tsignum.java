package it.gk.core.algebra.expression;

/**
 * Unary sign node. Only "-" changes the value.
 */
public class Tsignum extends TexpAbstract {
	private static final long serialVersionUID = 1L;
	private String sign = "+";
	private TexpAbstract exp = null;

	public Tsignum(String sign, TexpAbstract exp) {
		this.sign = sign;
		this.exp = exp;
	}

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object oRit;
		if (getResult() != null) {
			oRit = getResult();
		} else {
			oRit = exp.interpret(inter, formula);
			// Any sign other than "-" passes the value through unchanged, and so do values that
			// are neither fractions nor powers. A power is negated through its value.
			if (sign.equals("-")) {
				if(oRit instanceof GKFraction)
				((GKFraction)oRit).negate();
				else if(oRit instanceof GKPow)
				oRit = ((GKPow)oRit).getResult().negate();
			}
			// Stored so that later calls and the printed forms use this value instead of sign plus
			// operand.
			setResult(oRit);
		}
		return oRit;
	}

	@Override
	public String getExpression(GKExpression inter) {
		return getResult() != null ? formatText(getResult()) : sign + exp.getExpression(inter);
	}

	@Override
	public String getLatexExpression(GKExpression inter) {
		return getResult() != null ? formatLatex(getResult()) : sign + exp.getLatexExpression(inter);
	}

	@Override
	public String getHtmlExpression(GKExpression inter) {
		return getResult() != null ? formatLatex(getResult()) : sign + exp.getExpression(inter);
	}
}
