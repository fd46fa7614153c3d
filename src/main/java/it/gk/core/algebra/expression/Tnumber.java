/*
 * Literal number node: the text is parsed into a GKFraction once, in the constructor. interpret
 * returns that same instance and no result is ever stored; the HTML rendering uses the text form.
 */
package it.gk.core.algebra.expression;

/**
 * Tnumber
 */
public class Tnumber extends TexpAbstract{

	private static final long serialVersionUID = 1L;
	
	private GKFraction n;

	public Tnumber(final String s) throws Exception {
		n = new GKFraction(s);
	}

	@Override
	public Object interpret(GKExpression inter, Texpression formula) {
		return n;
	}

	public GKFraction getNumber() {
		return n;
	}

	@Override
	public String getExpression(GKExpression inter) {
		return formatText(n);
	}

	@Override
	public String getLatexExpression(GKExpression inter) {
		return formatLatex(n);
	}

	@Override
	public String getHtmlExpression(GKExpression inter) {
		return formatText(n);
	}

}
