/*
 * A fraction node in one of two forms: a literal GKFraction built from two Tnumbers, or a
 * numerator and denominator subtree evaluated at interpret time. For the subtree form, evaluation
 * hands power operands to GKOperationFactory first; otherwise it converts both sides to
 * GKFraction, divides and simplifies, and caches the value as this node's result.
 */
package it.gk.core.algebra.expression;

import java.math.BigDecimal;

/**
 * Tfraction
 */
public class Tfraction extends TexpAbstract {

	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the Tnumber constructor; when present, interpret returns it directly and never
	 * stores a result.
	 */
	private GKFraction n = null;
  private TexpAbstract expNum = null;
  private TexpAbstract expDen = null;

  public Tfraction(TexpAbstract expNum, TexpAbstract expDen) throws Exception {
    this.expNum = expNum;
    this.expDen = expDen;
  }

  /**
   * A literal fraction: (a/b)/(c/d) is built as (a*d)/(b*c), so 2.5/3 is 5/6 and 0.5/0.25 is
   * simplified from 4/2 as whole numbers are. A NumberFormatException is rethrown as
   * TExpressionException.
   */
  public Tfraction(Tnumber num, Tnumber den) throws Exception {
  	try {
  		GKFraction a = num.getNumber(), b = den.getNumber();
  		n = new GKFraction(a.getNumerator().multiply(b.getDenominator()), a.getDenominator().multiply(b.getNumerator()));
  		
  	} catch (final NumberFormatException e) {
  		throw new TExpressionException("Tfraction() - problemi nel parsing valore [" + num  + "/" + den + "] non numerico!");
  	}
  }

  public String toString() {
    return n!=null ? n.toString() : "";
  }
  
	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object oRit;
		if (n != null) {
			oRit = n;
			
		} else {
			oRit = null;
			Object onum = expNum.interpret(inter, formula);
			Object o = expDen.interpret(inter, formula);
			// If either side is a GKPow, the pow division is tried first; when it gives null, both
			// sides are reduced to their plain results and divided as numbers below.
			if(onum instanceof GKPow || o instanceof GKPow) {
				oRit = GKOperationFactory.calculatePow(onum, o, Toperation.DIVIDE, inter);
				if(oRit == null) {
					if(onum instanceof GKPow) {
						onum = ((GKPow)onum).getResult();
					}
					if(o instanceof GKPow) {
						o = ((GKPow)o).getResult();
					}
				}
			}
			if(oRit==null) {
				GKFraction fnum = null;
				GKFraction fden = null;
				if(onum instanceof GKFraction) {
					fnum = (GKFraction)onum;
				} else
				if(onum instanceof String || onum instanceof Number) {
					try {
						fnum = new GKFraction(new BigDecimal(onum.toString()));
					} catch(NumberFormatException e) {
						;
					}
				}
				if(o instanceof GKFraction) {
					fden = (GKFraction)o;
				} else
				if(o instanceof String || o instanceof Number) {
					try {
						fden = new GKFraction(new BigDecimal(o.toString()));
					} catch(NumberFormatException e) {
						;
					}
				}
				// Any side still null, from a parse failure or an unsupported type, raises
				// TExpressionException.
				if (fnum instanceof GKFraction && fden instanceof GKFraction) {
					oRit = fnum.divide(fden);
				} else {
					throw new TExpressionException("espressione "+getExpression(inter)+" non corretta");
				}
			}
			if(oRit instanceof GKFraction) {
				((GKFraction)oRit).semplify();
			}
			setResult(oRit);
		}
		return oRit;
	}
	
  @Override
  public String getExpression(GKExpression inter) {
    return getResult() != null ? formatText(getResult()) : 
      	 n != null ? n.getFormattedValue() : expNum.getExpression(inter) + "/" + expDen.getExpression(inter);
  }

  @Override
  public String getLatexExpression(GKExpression inter) {
    return getResult()!=null ? formatLatex(getResult()) : 
    	n != null ? n.toLatex() : "\\frac{" + expNum.getLatexExpression(inter) + "}{" + expDen.getLatexExpression(inter) + "}";
  }

  /**
   * Uses LaTeX for a cached result but the plain-text forms otherwise.
   */
  @Override
  public String getHtmlExpression(GKExpression inter) {
  	return getResult()!=null ? formatLatex(getResult()) : 
    	n != null ? n.getFormattedValue() : expNum.getExpression(inter) + "/" + expDen.getExpression(inter);
  }
}
