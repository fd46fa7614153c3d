/*
 * Base of a tree of expression nodes that evaluate through interpret and render themselves as
 * plain text, HTML or LaTeX. A node may store a computed value in result, and the subclasses'
 * renderers then print that value instead of their subtree, so a rendered formula shows partial
 * results after evaluation. explain drives the step-by-step log: it stores a value, re-renders the
 * whole formula held by the GKExpression, and appends the rendering to the algebra's result.
 */
package it.gk.core.algebra.expression;

import it.gk.core.common.memory.GKVariable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public abstract class TexpAbstract implements Serializable{

  private static final long serialVersionUID = 1L;
  
  /**
   * Null until a value is stored; subclasses treat null as not yet evaluated and render their
   * operands instead.
   */
  private Object result = null;
  
  public TexpAbstract() {
  }

  @Override
  public String toString() {
    return (getExpression(null));
  }

  public static String formatLatex(Object value) {
    String s;
    if (value instanceof GKFraction) {
      s = ((GKFraction) value).toLatex();

    } else if (value instanceof GKVariable) {
      s = ((GKVariable) value).getId();

    } else if (value instanceof BigDecimal) {
      BigDecimal nn = (BigDecimal) value;
      DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
      nf.setGroupingUsed(false);
      // Trailing zeros are stripped and the scale is used as the minimum number of fraction
      // digits, with the Italian locale's comma and no grouping: 2.500 becomes 2.5 with scale 1
      // and prints as 2,5.
      final BigDecimal cc = nn.stripTrailingZeros();
      nf.setMinimumFractionDigits(cc.scale());
      s = nf.format(cc);

    } else if (value instanceof GKPow) {
      s = ((GKPow) value).toLatex();

    } else {
    	s=value + "";
    }
    return s;
  }

  protected static String formatText(Object value) {
    String s;
    if (value instanceof GKFraction) {
      s = ((GKFraction) value).getFormattedValue();

    } else if (value instanceof GKVariable) {
      s = ((GKVariable) value).getId();

    } else if (value instanceof BigDecimal) {
      BigDecimal nn = (BigDecimal) value;
      DecimalFormat nf = (DecimalFormat) NumberFormat.getInstance(Locale.ITALIAN);
      nf.setGroupingUsed(false);
      final BigDecimal cc = nn.stripTrailingZeros();
      nf.setMinimumFractionDigits(cc.scale());
      s = nf.format(cc);
      
    } else if (value instanceof GKPow) {
      s = ((GKPow)value).getFormattedValue();

    } else {
      	s=value + "";
    }
    return s;
  }
  
  public String checkLatex(String s) {
  	String tmp=s;
  	// Wraps in \left( \right) any fragment that holds a \frac and is not already parenthesised
  	// this way.
  	if(tmp.indexOf("\\frac")!=-1 && !tmp.startsWith("\\left(")) {
  		tmp="\\left("+tmp+"\\right)";
  	}
  	return tmp;
  }

	public Object getResult() {
		return result;
	}
	
	public void setResult(Object result) {
		this.result = result;
	}

	public void explain(Object oRit, GKExpression inter) {
		if(inter.getAlgebra().isExplain()) {
			setResult(oRit);
			String tt;
			String oldtt = "";
			int xx = 0;
			// Renders the whole formula as text and appends it, stopping when a rendering equals
			// the previous one or after 20 lines, so an unchanged formula is logged once; the
			// LaTeX loop below works the same way.
			do {
				xx++;
				tt = "= "+inter.getTcode().getExpression(inter);
				if(tt.equals(oldtt) || xx>20) {
					break;
				}
				inter.getAlgebra().getResult().addPlainText(tt);
				oldtt = tt;
			} while (true);
			oldtt = "";
			xx = 0;
			do {
				xx++;
				tt = inter.getTcode().getLatexExpression(inter);
				if(tt.equals(oldtt) || xx>20) {
					break;
				}
				inter.getAlgebra().getResult().addTeXFormula(tt);
				oldtt = tt;
			} while (true);
		}
	}

  public abstract Object interpret(GKExpression inter, Texpression formula) throws Exception;
  public abstract String getExpression(GKExpression inter);
  public abstract String getHtmlExpression(GKExpression inter);
  public abstract String getLatexExpression(GKExpression inter);

}
