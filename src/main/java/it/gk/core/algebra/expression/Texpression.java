/*
 * Binary node joining leftOper and rightOper with an operator code in sign; with no left operand
 * it just wraps rightOper. Evaluation walks both children and, for the EQUAL code with a
 * GKVariable on the left, assigns the right value to that variable.
 */
package it.gk.core.algebra.expression;

import it.gk.core.common.memory.GKVariable;

/**
 * Texpressione
 */
public class Texpression extends TexpAbstract{

  private static final long serialVersionUID = 1L;
  
  private TexpAbstract leftOper  = null;
  private TexpAbstract rightOper = null;
  /**
   * -1 when no operator was given.
   */
  private int sign = -1;

  public Texpression() {
  }

  public Texpression(TexpAbstract oper2) {
    leftOper = null;
    sign = -1;
    rightOper = oper2;
  }

  public Texpression(TexpAbstract oper1, final int sign, TexpAbstract oper2) {
    leftOper = oper1;
    this.sign = sign;
    rightOper = oper2;
  }

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {

		final Object oRit = null;
		Object o = null;
		// With a null value this clears any cached result while explaining, so the full
		// unevaluated formula is logged before the children run.
		explain(oRit, inter);
		if(leftOper != null) {
			o = leftOper.interpret(inter, this);
			if(o instanceof GKPow) {
				o = ((GKPow)o).getResult();
			}
		}
		Object o1 = rightOper.interpret(inter, this);
		if(o1 instanceof GKPow) {
			o1 = ((GKPow)o1).getResult();
		}
		if(o!=null && o1!=null) {
			//controllo se sono in presenza di una assegnazione
			if (sign != -1 && sign == GKOperationFactory.EQUAL && o instanceof GKVariable) {
				((GKVariable) o).setValue(o1);
			}
		}
		if(o!=null) {
			// Each call stores its operand as this node's result and logs the formula, so when
			// explaining, the node ends up rendering as the right operand's value; the method
			// itself always returns null.
			explain(o, inter);
		}
		if(o1!=null) {
			explain(o1, inter);
		}
		return oRit;
	}

	@Override
	public String getExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatText(getResult());

		} else {
			if (leftOper != null) {
				rit = leftOper.getExpression(inter) + GKOperationFactory.getSign(sign);
			}
			rit += rightOper.getExpression(inter);
		}
		return rit;
	}

	@Override
  public String getLatexExpression(GKExpression inter) {
  	String rit = "";
  	if (getResult() != null) {
  		rit = formatLatex(getResult());

  	} else {
  		if (leftOper != null) {
  			rit = leftOper.getLatexExpression(inter) + GKOperationFactory.getSign(sign);
  		}
  		rit += rightOper.getLatexExpression(inter);
  	}
  	return rit;
	}

	@Override
  public String getHtmlExpression(GKExpression inter) {
  	String rit = "";
  	if (leftOper != null) {
  		rit = leftOper.getLatexExpression(inter) + GKOperationFactory.getSign(sign);
    }
  	rit += rightOper.getLatexExpression(inter);
  	return rit;
	}

}
