package it.gk.core.algebra;

import java.math.BigDecimal;

/**
 * Classe di utilitia matematiche per supportare le Pow su Bigdecimal
 * 
 *
 */
public class GKMathUtil {
	/**
	 * Whole non-negative exponents use BigDecimal.pow. An exponent of 2.0 goes that way, while
	 * 2.5 or -1 goes to Math.pow.
	 */
	public static double pow(BigDecimal base, double exp) {
	    if(exp == (int)exp && exp >= 0) return new BigDecimal(base.doubleValue()).pow((int) exp).doubleValue();
	    else return Math.pow(base.doubleValue(), exp);
	}
	public static double pow(double base, double exp) {
	    if(exp == (int)exp && exp >= 0) return new BigDecimal(base).pow((int) exp).doubleValue();
	    else return Math.pow(base, exp);
	}
}
