/*
 * Holds two statements and runs them in order, exp1 before exp2, so a variable assigned in the
 * first has that value when the second runs; each statement is passed itself as its formula.
 * Rendering joins the statements, each followed by ';', and skips a null one; interpret always
 * returns null.
 */
package it.gk.core.algebra.expression;

/**
 * TexpressionList
 */
public class TexpressionList extends Texpression {

  private static final long serialVersionUID = 1L;
  
  private Texpression exp1 = null;
  private Texpression exp2 = null;

  /**
   * The inherited operand fields stay null and sign stays -1; only exp1 and exp2 are used.
   */
  public TexpressionList(Texpression exp1, Texpression exp2) {
    this.exp1 = exp1;
    this.exp2 = exp2;
  }

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		if(exp1!=null) {
			exp1.interpret(inter, exp1);
		}
		if(exp2!=null) {
			exp2.interpret(inter, exp2);
		}
		return null;
	}

  @Override
  public String getExpression(GKExpression inter) {
    String rit = "";
    if(exp1 != null) {
    	rit += exp1.getExpression(inter) + ";";
    }
    if(exp2 != null) {
    	rit += exp2.getExpression(inter) + ";";
    }
    return rit;
  }

  @Override
  public String getLatexExpression(GKExpression inter) {
    String rit = "";
    if(exp1 != null) {
    	rit += exp1.getLatexExpression(inter) + ";";
    }
    if(exp2 != null) {
    	rit += exp2.getLatexExpression(inter) + ";";
    }
    return rit;
  }

  @Override
  public String getHtmlExpression(GKExpression inter) {
    String rit = "";
    if(exp1 != null) {
    	rit += exp1.getHtmlExpression(inter) + ";";
    }
    if(exp2 != null) {
    	rit += exp2.getHtmlExpression(inter) + ";";
    }
    return rit;
  }
}
