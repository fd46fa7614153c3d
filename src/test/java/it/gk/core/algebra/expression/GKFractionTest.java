/*
 * Checks exact rational arithmetic on GKFraction and the power rules on GKPow by comparing reduced
 * numerator/denominator pairs and formatted strings. Some formatters show a pending simplification
 * step on their first call and the plain value on the next. Assertions made twice on the same
 * object therefore depend on the order of the calls, and f reads the raw parts so that it does not
 * disturb that state.
 */
package it.gk.core.algebra.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.math.BigDecimal;

import org.junit.Test;

public class GKFractionTest {
	/** numerator/denominator, without consuming any pending explanation */
	static String f(GKFraction x) {
		return x.getNumerator().intValue() + "/" + x.getDenominator().intValue();
	}

	static GKFraction fr(int n, int d) throws Exception {
		return new GKFraction(n, d);
	}

	@Test
	public void exactFractionArithmetic() throws Exception {
		// The repeating decimal 2.3(14) is 2.3 + 14/990, that is 2277/990 + 14/990 = 2291/990,
		// which is already in lowest terms.
		assertEquals("2291/990", f(new GKFraction("2.3(14)")));
		assertEquals("-5/2", f(new GKFraction(new BigDecimal("-2.5"))));
		assertEquals("7/1", f(new GKFraction(7)));
		// 2.5 divided by 1.25 is the whole number 2, so the denominator comes out as 1.
		assertEquals("2/1", f(new GKFraction(2.5, 1.25)));
		// The sign moves to the numerator and both parts are reduced by their gcd 2, so 6/-4
		// becomes -3/2.
		assertEquals("-3/2", f(fr(6, -4)));
		assertEquals("5/6", f(fr(1, 2).add(fr(1, 3))));
		// The varargs add sums all three terms: 6/12 + 4/12 + 3/12 = 13/12.
		assertEquals("13/12", f(fr(1, 2).add(fr(1, 3), fr(1, 4))));
		assertEquals("1/6", f(fr(1, 2).subtract(fr(1, 3))));
		assertEquals("1/6", f(fr(4, 9).multiply(fr(3, 8))));
		assertEquals("3/2", f(fr(1, 2).divide(fr(1, 3))));
		// A negative exponent inverts the base before raising it: (3/2)^2 = 9/4.
		assertEquals("9/4", f(fr(2, 3).pow(-2)));
		assertEquals("1/2", f(fr(1, 4).sqrt()));
		assertEquals("3/1", f(fr(27, 1).sqrt(3)));
		// A negative fraction is wrapped in parentheses both in LaTeX and in the plain formatted
		// value.
		assertEquals("{\\left(-\\frac{3}{4}\\right)}", fr(-3, 4).toLatex());
		assertEquals("(-3/4)", fr(-3, 4).getFormattedValue());
		// the simplification step is shown once, then the value
		GKFraction six4 = fr(6, 4);
		assertEquals("\\frac{\\not{6}^{3}}{\\not{4}_{2}}", six4.toLatex());
		assertEquals("\\frac{3}{2}", six4.toLatex());
		try {
			// Dividing by a zero fraction must throw, and only the prefix of the message is
			// checked.
			fr(1, 2).divide(fr(0, 1));
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().startsWith("impossibile!"));
		}
	}

	@Test
	public void powersWithTheSameBaseOrExponent() throws Exception {
		GKPow p = new GKPow(fr(2, 1), fr(2, 1)).multiply(new GKPow(fr(2, 1), fr(3, 1)));
		assertEquals("2^(2+3)", p.getFormattedValue());
		assertEquals("2^5", p.getFormattedValue());
		assertEquals("32/1", f(p.getResult()));
		assertEquals("6^2", new GKPow(fr(2, 1), fr(2, 1)).multiply(new GKPow(fr(3, 1), fr(2, 1))).getFormattedValue());
		GKPow q = new GKPow(fr(2, 1), fr(5, 1)).divide(new GKPow(fr(2, 1), fr(3, 1)));
		assertEquals("2/1^2/1", f(q.getBase()) + "^" + f(q.getExponent()));
		assertEquals("2^{3}", new GKPow(fr(2, 1), fr(3, 1)).toLatex());
		assertEquals("5", new GKPow(fr(5, 1), fr(1, 1)).toLatex());
		assertEquals("2^2", new GKPow(fr(6, 1), fr(2, 1)).divide(new GKPow(fr(3, 1), fr(2, 1))).getFormattedValue());
		assertNull(new GKPow(fr(2, 1), fr(2, 1)).multiply(new GKPow(fr(3, 1), fr(3, 1))));
		assertEquals("1", new GKPow(fr(7, 1), fr(0, 1)).getFormattedValue());
	}
}
