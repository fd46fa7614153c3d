/*
 * A named variable node: the constructor registers the name with the shared GKAlgebraEnvironment,
 * and interpret looks it up again by name each time, so it sees any value assigned since. It
 * stores no result, and every rendering is the bare name.
 */
package it.gk.core.algebra.expression;

import it.gk.core.algebra.GKAlgebraEnvironment;

/**
 * Tident
 */
public class Tident
  extends TexpAbstract {

	private static final long serialVersionUID = 1L;

	private String name = null;

  public Tident(final String s) {
		name = s;
		GKAlgebraEnvironment.getInstance().createVariable(name);
  }

  @Override
  public String toString() {
  	return name;
  }

  public String getName() {
  	return name;
  }

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		return GKAlgebraEnvironment.getInstance().getVariable(name);
	}

  @Override
  public String getExpression(GKExpression inter) {
  	return name;
  }

  @Override
  public String getLatexExpression(GKExpression inter) {
  	return name;
  }

  @Override
  public String getHtmlExpression(GKExpression inter) {
  	return name;
  }

}
