/*
 * Absolute value node: a GKFraction operand gives its abs(), any other value becomes text between
 * bars, and either is cached as the result. Before evaluation every rendering, LaTeX and HTML
 * included, shows the plain-text inner expression between '| ' and ' |'.
 */
package it.gk.core.algebra.expression;

/**
 * Tmodule
 */
public class Tmodule 
extends TexpAbstract {

	private static final long serialVersionUID = 1L;

	private TexpAbstract exp = null;

	public Tmodule(TexpAbstract exp) {
		this.exp = exp;
	}

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object o;
		Object value1 = exp.interpret(inter, formula);
		if (value1 instanceof GKFraction) {
			o = ((GKFraction) value1).abs();
		} else {
			// A non-fraction operand stays symbolic, as a string built from its text.
			o = "|" + value1 + "|";
		}
		setResult(o);
		return o;
	}

	@Override
	public String getExpression(GKExpression inter) {
		return getResult() != null ? formatText(getResult()) : "| " + exp.getExpression(inter) + " |";
	}

	@Override
	public String getLatexExpression(GKExpression inter) {
		return getResult() != null ? formatLatex(getResult()) : "| " + exp.getExpression(inter) + " |";
	}

	@Override
	public String getHtmlExpression(GKExpression inter) {
		return getResult() != null ? formatLatex(getResult()) : "| " + exp.getExpression(inter) + " |";
	}

}
