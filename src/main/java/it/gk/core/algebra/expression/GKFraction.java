/*
 * Represents a rational number as a BigDecimal numerator and denominator. It can be built from
 * integers, decimals, pairs of values, or strings whose repeating period is written in
 * parentheses. Every constructor ends in create, which turns non-integer inputs into integer
 * ratios with a continued-fraction search, moves the sign onto the numerator, rejects a zero
 * denominator and reduces by the greatest common divisor. add, subtract, multiply and divide
 * compute integer numerators and denominators with the lcm and gcd helpers and return a new
 * reduced fraction. They also leave readable and LaTeX explanation steps on the result. toLatex,
 * getFormattedValue and toString return and consume a pending explanation before falling back to
 * the plain fraction, so the order of calls changes what they print.
 */
package it.gk.core.algebra.expression;

import it.gk.core.algebra.GKMathUtil;
import it.gk.core.common.tools.jtstring;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GKFraction extends GKNumberAbstract {
	/**
	 * Kept non-negative by create and semplify, because the sign of the whole fraction is carried
	 * by num alone; a zero fraction is stored as 0/1.
	 */
	private BigDecimal den;//denominatore
	private BigDecimal num;//numeratore
	
	
	/** inizializza la frazione da un numero decimale o periodico 
	 * es: 1.0(10) = 1.0101010101010...
	 * */
	public GKFraction(String num) throws Exception {
		// Collects the digits inside the parentheses, i.e. the repeating period.
		String p = "";
		String s = num.trim();
		if(s.indexOf("(") != -1) {//numero periodico
			//lo si trasforma in frazione
			String interi = "";
			String decimali = "";
			int pospoint = s.indexOf(".");
			int pospar1 = s.indexOf("(");
			int pospar2 = s.indexOf(")");
			if(pospar2 > pospar1) {//tutto corretto
				p = s.substring(pospar1+1, pospar2);
				if(pospoint >= 0) {
					interi = s.substring(0, pospoint);
					if(pospar1 >= 0)
						decimali = s.substring(pospoint+1, pospar1);
				}
				// Example: "2.3(14)" gives interi "2", decimali "3" and period "14".
				initfrom(interi, decimali, p);
			}
			else//parentesi del periodo non corrette
				initfrom(new BigDecimal(s));
		}
		else
			initfrom(new BigDecimal(s));		
	}
	
	/** trasforma un numero periodico in frazione, es: 2.3(14) = (2314 - 23)/990  
	 * @throws Exception 
	 * */
	private void initfrom(String interi, String decimali, String periodico) throws Exception {
		// The minus sign is removed before the digit strings are joined and is restored by negate
		// after reduction, so "-2.3(14)" is computed as 2.3(14) and then negated.
		boolean negative = false;
		String iinteri = interi.trim();
		String idecimali = decimali.trim();
		if(iinteri.startsWith("-")) {
			iinteri = iinteri.replace('-', ' ').trim();
			negative = true;
		}
		// Worked example: 2.3(14) gives num1 = 2314 and num2 = 23, and the divisor is one 9 per
		// period digit followed by one 0 per non-repeating decimal digit, 990, giving 2291/990
		// before reduction.
		int howmanyzero = idecimali.length();		
		BigDecimal num1 = new BigDecimal(iinteri + idecimali + periodico);
		BigDecimal num2 = new BigDecimal(iinteri + idecimali);
		//
		String divisore = jtstring.Replicate("9", periodico.length()) + jtstring.Replicate("0", howmanyzero);
		BigDecimal num = num1.subtract(num2);
		BigDecimal den = new BigDecimal(divisore);
		create(num, den);//normalizza
		if(negative)
			negate();
		// The LaTeX form uses the Italian decimal comma and an overline on the period, e.g.
		// 2{,}3\overline{14}.
		addLatexExplained((negative ? "-" : "") + iinteri + "{,}" + idecimali + "\\overline{" + periodico + "}");
	}

	
	public GKFraction(int x) throws Exception {
		this(new BigDecimal(x));
	}
	
	public GKFraction(BigDecimal num) throws Exception {
		initfrom(num);
	}
	
	public GKFraction(int x, int y) throws Exception {
		this(new BigDecimal(x), new BigDecimal(y));
	}
	
	public GKFraction(double x, double y) throws Exception {
		// new BigDecimal(double) keeps the exact binary value, so an input like 0.1 arrives as a
		// long non-integer decimal and create routes it through normalize.
		this(new BigDecimal(x), new BigDecimal(y));
	}
	
	public GKFraction(BigDecimal x, BigDecimal y) throws Exception {
		create(x, y);
	}
	
	
	/** crea la frazione equivalente a x/y con numeratore e denominatore interi
	 * @throws Exception */
	private GKFraction normalize(BigDecimal x, BigDecimal y) throws Exception {
		// Each non-integer part is approximated by convertFromDecimal and the quotient is formed
		// with divide, e.g. 1.5/0.25 becomes (3/2)/(1/4) = 12/2 = 6/1. The converted parts are
		// integer-valued, so building fn and fd does not re-enter normalize.
		GKFraction rit;
		if((y.compareTo(BigDecimal.ONE) == 0) && (!isIntegerValue(x))) {
			//normalizza solo x
			BigDecimal[] vals = convertFromDecimal(x.doubleValue());
			rit = new GKFraction(vals[0], vals[1]);			
		}
		else {
			GKFraction fn, fd;
			if(!isIntegerValue(x)) {
				BigDecimal[] vals = convertFromDecimal(x.doubleValue());
				fn = new GKFraction(vals[0], vals[1]);
			}
			else
				fn = new GKFraction(x);
			if(!isIntegerValue(y)) {
				BigDecimal[] vals = convertFromDecimal(y.doubleValue());
				fd = new GKFraction(vals[0], vals[1]);
			}
			else
				fd = new GKFraction(y);
			//
			rit = fn.divide(fd);
		}
		return rit;
	}
	
	//inizializza da numero con virgola
	private void initfrom(BigDecimal num) throws Exception {
		// Integers are kept exactly over 1. Non-integers pass through double and the
		// continued-fraction search, so they are only matched to a relative 1e-6: 0.3333333
		// becomes 1/3.
		BigDecimal den = new BigDecimal(1);
		if(!isIntegerValue(num)) {
			BigDecimal[] vals = convertFromDecimal(num.doubleValue());
			num = vals[0];
			den = vals[1];
		}
		create(num, den);		
	}	
	
	
	private void create(BigDecimal x, BigDecimal y) throws Exception {
		// Any non-integer part is first replaced by an equivalent integer ratio, so the checks
		// below normally pass.
		if((!isIntegerValue(x)) || (!isIntegerValue(y))) {
			GKFraction dd = normalize(x, y);
			x = dd.getNumerator();
			y = dd.getDenominator();
		}
		//
		boolean negative;
		// The sign is decided from the product, so -3/4, 3/-4 and -3/-4 all reduce to a sign on
		// num over a positive den.
		if(x.multiply(y).compareTo(BigDecimal.ZERO) < 0)
			negative = true;
		else
			negative = false;
		//		
		BigDecimal xn = (x.compareTo(BigDecimal.ZERO) < 0 ? x.negate() : x);
		BigDecimal xd = (y.compareTo(BigDecimal.ZERO) < 0 ? y.negate() : y);
		num = xn;den = xd;
		// Both values are non-negative integers here, so the floor rounding only changes the
		// scale, not the value.
		num = num.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		den = den.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		// The message is built from the already-assigned num and den, or from a pending
		// explanation if one exists.
		if(den.compareTo(BigDecimal.ZERO) == 0)
			throw new Exception("impossibile! " + getFormattedValue());
		if(negative)
			num = num.negate();		
		// Turns any zero numerator into the canonical 0/1, e.g. 0/5 becomes 0/1, which isZero
		// relies on.
		resetToZero();
		if(!isIntegerValue(num))
			throw new Exception("il numeratore della frazione deve essere un numero intero! " + getFormattedValue());
		if(!isIntegerValue(den))
			throw new Exception("il denominatore della frazione deve essere un numero intero! " + getFormattedValue());
		//
		semplify();
	}
	
	private void resetToZero() {
		if(num.doubleValue() == 0) {
			num = new BigDecimal(0);
			den = new BigDecimal(1);
		}
	}
	
	public static boolean isIntegerValue(BigDecimal bd)
	{
		// Trailing zeros are dropped before the scale is read, so 2.500 has scale 1 and is not
		// integral, while 3.0000 and 300 (scale -2) are.
		return bd.stripTrailingZeros().scale() <= 0;
	}
	
	/** somma */
	public GKFraction add(GKFraction f) throws Exception{
		// Uses the least common multiple as the shared denominator, e.g. 1/4 + 1/6 gives d = 12,
		// n1 = 3, n2 = 2 and the result 5/12. The divisions are exact because each den divides d.
		BigDecimal d = mcm(den, f.den);
		BigDecimal n1 = num.multiply(d.divide(den));
		BigDecimal n2 = f.num.multiply(d.divide(f.den));	
		BigDecimal n = n1.add(n2);
		GKFraction rit = new GKFraction(n, d);
		rit.semplify();
		// The sign symbol is chosen from n2 and n2 is printed without its sign, so 1/4 + (-1/6) is
		// explained as ((3-2)/12).
		if(d.intValue() == 1) {
			rit.addExplained("(" + getFormattedRealValue(n1) + (n2.intValue() >= 0 ? "+" : "-") + getFormattedValue(n2)+ ")");
			rit.addLatexExplained("\\left({" + getFormattedValue(n1) + (n2.intValue() >= 0 ? "+" : "-") + getFormattedValue(n2)+ "}\\right)");
		}
		else {
			rit.addExplained("((" + getFormattedRealValue(n1) + (n2.intValue() >= 0 ? "+" : "-") + getFormattedValue(n2)+ ")/" + getFormattedRealValue(d) + ")");
			rit.addLatexExplained("\\left({\\frac{" + getFormattedRealValue(n1) + (n2.intValue() >= 0 ? "+" : "-") + getFormattedValue(n2) + "}{" + getFormattedRealValue(d) + "}}\\right)");
		}
		return rit;
	}
	
	/** somma di frazioni */
	public GKFraction add(ArrayList<GKFraction> data) throws Exception {
		GKFraction f[] = new GKFraction[data.size()];
		for(int i=0;i<data.size();i++)
			f[i] = data.get(i);
		return add(f);
	}
	
	/** somma questa frazione con tutte quelle passate */
	public GKFraction add(GKFraction... f) throws Exception{
		//calcola tutti i denominatori
		BigDecimal dens[] = new BigDecimal[f.length+1];
		// Rebuilding the denominator from its double drops the precision scale given by create.
		dens[0] = new BigDecimal(den.doubleValue());
		int i;
		for(i=1;i<dens.length;i++)
			dens[i] = f[i-1].getDenominator();
		// mcm needs at least two values, so calling this with no fractions, or the list overload
		// with an empty list, throws.
		BigDecimal d = mcm(dens);
		//calcola tutti i nummeratori
		BigDecimal nums[] = new BigDecimal[f.length+1];
		nums[0] = num.multiply(d.divide(den));
		for(i=1;i<nums.length;i++)
			nums[i] = f[i-1].num.multiply(d.divide(f[i-1].den));
		BigDecimal n = nums[0];
		for(i=1;i<nums.length;i++)
			n = n.add(nums[i]);
		GKFraction rit = new GKFraction(n, d);
		//
		rit.addLatexExplained(rit.toLatex());
		//
		rit.semplify();
		if(d.intValue() == 1) {
			String tmp = "";
			for(i=0;i<nums.length;i++)
				tmp += getSignedValue(nums[i], true);
			rit.addExplained(tmp);
			rit.addLatexExplained(tmp);
		}
		else {
			String tmp = "\\frac{";
			String tmp1 = "((";
			for(i=0;i<nums.length;i++) {
				tmp += getSignedValue(nums[i], true);
				tmp1 += getSignedValue(nums[i], true);
			}
			tmp += "}{" + getSignedValue(d, false) + "}";
			tmp1 += ")/" + getSignedValue(d, false) + ")";
			rit.addExplained(tmp1);
			rit.addLatexExplained(tmp);
		}
		//
		return rit;
	}
	
	/** sottrazione */
	public GKFraction subtract(GKFraction f) throws Exception{
		// Same as add but with n1 - n2. The printed operator is flipped when n2 is negative, so
		// 1/2 - (-1/3) is explained as ((3+2)/6).
		BigDecimal d = mcm(den, f.den);
		BigDecimal n1 = num.multiply(d.divide(den));
		BigDecimal n2 = f.num.multiply(d.divide(f.den));
		BigDecimal n = n1.subtract(n2);
		GKFraction rit = new GKFraction(n, d);
		rit.semplify();
		if(d.intValue() == 1) {
			rit.addExplained("(" + getFormattedRealValue(n1) + (n2.intValue() < 0 ? "+" : "-") + getFormattedValue(n2)+ ")");
			rit.addLatexExplained("\\left({" + getFormattedRealValue(n1) + (n2.intValue() < 0 ? "+" : "-") + getFormattedValue(n2)+ "}\\right)");
		}
		else {
			rit.addExplained("((" + getFormattedRealValue(n1) + (n2.intValue() < 0 ? "+" : "-") + getFormattedValue(n2)+ ")/" + getFormattedRealValue(d) + ")");
			rit.addLatexExplained("\\left({\\frac{" + getFormattedRealValue(n1) + (n2.intValue() < 0 ? "+" : "-") + getFormattedValue(n2) + "}{" + getFormattedRealValue(d) + "}}\\right)");
		}
		return rit;
	}
	
	/** prodotto */
	public GKFraction multiply(GKFraction f) throws Exception{
		// Cross-cancels before multiplying to keep the products small, e.g. 4/9 × 3/8 cancels 4
		// with 8 and 3 with 9, giving 1/3 × 1/2 = 1/6.
		BigDecimal nn1[] = semplifyMultiply(num, den, f.num, f.den);
		GKFraction rit = new GKFraction(nn1[0].multiply(nn1[2]), nn1[1].multiply(nn1[3]));
		//trasferisce le spiegazioni latex al risultato
		while(hasLatexExplained()) {
			rit.addLatexExplained(popLatexExplained());
		}
		rit.semplify();
		return rit;
	}
	
	/** inverte la frazione, es: 3/4 = 4/3 */
	public GKFraction swap() throws Exception {
		// Building den/num sends the sign back to the numerator; a zero fraction throws because
		// the new denominator is zero.
		return new GKFraction(den, num);
	}
	
	/** divisione */
	public GKFraction divide(GKFraction f) throws Exception {
		// a/b ÷ c/d is built directly as (a·d)/(b·c); dividing by a zero fraction throws inside
		// create.
		GKFraction res = new GKFraction(num.multiply(f.den), den.multiply(f.num));
		res.semplify();
		// The step is written as a multiplication by the reciprocal. Calling toLatex here consumes
		// this fraction's pending LaTeX step, if any.
		res.addLatexExplained(toLatex() + Toperation.getSignLatex(Toperation.MULTIPLY) + f.swap().toLatex());
		return res;
	}
	
	/** ritorna true se sono uguali */
	public boolean equal(GKFraction f) throws Exception {
		// Compares through double values, while equals below compares the BigDecimals exactly and
		// ignores scale.
		return (num.doubleValue() == f.num.doubleValue()) && (den.doubleValue() == f.den.doubleValue());
	}
	
	/** nega */
	public GKFraction negate() throws Exception {
		// Changes this instance in place and returns it rather than a copy.
		num = num.negate();
		return this;
	}
	
	/** calcola x^n */
	public GKFraction pow(double npow) throws Exception {
		GKFraction rit;
		// A negative exponent swaps numerator and denominator and uses its absolute value, so
		// (2/3)^-2 is built from pow(3,2) over pow(2,2).
		if(npow < 0) {
			double d = (npow * -1);
			rit = new GKFraction(GKMathUtil.pow(den, d), GKMathUtil.pow(num, d));
		}
		else
			rit = new GKFraction(GKMathUtil.pow(num, npow), GKMathUtil.pow(den, npow));
		if(rit != null)
			rit.semplify();
		return rit;
	}
	
	/** calcola la radice quadrata della frazione */
	public GKFraction sqrt() throws Exception {
		// Goes through double and the continued-fraction search, so irrational roots come back as
		// a close rational approximation. A negative value yields NaN, which new BigDecimal
		// rejects with NumberFormatException.
		GKFraction rit = new GKFraction(sqrt(getValue()));
		rit.semplify();
		return rit;
	}
	
	/** calcola la radice della frazione */
	public GKFraction sqrt(int exp) throws Exception {
		GKFraction rit = new GKFraction(sqrt(getValue(), exp));
		rit.semplify();
		return rit;
	}
	
	private BigDecimal sqrt(BigDecimal value) {
		return new BigDecimal(Math.sqrt(value.doubleValue()));
	}
	
	private BigDecimal sqrt(BigDecimal value, int exp) {
		return new BigDecimal(Math.pow(value.doubleValue(), 1.0/exp));
	}
	
	/** ritorna la frazione come divisione: numeratore/denominatore */
	public BigDecimal getValue() {
		// Rounds to nPrecision decimal places with HALF_UP, unlike getValueReal and doubleValue,
		// which divide as doubles.
		return num.divide(den, GKExpression.nPrecision, RoundingMode.HALF_UP);
	}
	/** calcola il valore numerico reale */
	public BigDecimal getValueReal() {
		return new BigDecimal(num.doubleValue() / den.doubleValue());
	}
	
	/** ritorna la frazione in valore assoluto */
	public GKFraction abs() throws Exception {
		return new GKFraction(num.abs(),den.abs());
	}
	
	/** ritorna BigDecimal[0] = num1, [1] = den1, [2] = num2, [3] = den2 semplificati 
	 * @throws Exception 
	 */
	private BigDecimal[] semplifyMultiply(BigDecimal pnum1, BigDecimal pden1, BigDecimal pnum2, BigDecimal pden2) throws Exception {
		// Copies through double, which gives scale-0 values for the integer parts stored by
		// create.
		BigDecimal num1 = new BigDecimal(pnum1.doubleValue()), den1 = new BigDecimal(pden1.doubleValue());
		BigDecimal den2 = new BigDecimal(pden2.doubleValue()), num2 = new BigDecimal(pnum2.doubleValue());
		boolean negativo1, negativo2;
		// num1 and den2 are paired because they are cancelled against each other, as are num2 and
		// den1, so each pair's sign is taken from its own product.
		if(num1.multiply(den2).compareTo(BigDecimal.ZERO) < 0)
			negativo1 = true;
		else
			negativo1 = false;
		//		
		num1 = (num1.compareTo(BigDecimal.ZERO) < 0 ? num1.negate() : num1);
		den2 = (den2.compareTo(BigDecimal.ZERO) < 0 ? den2.negate() : den2);
		num1 = num1.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		den2 = den2.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		if(den2.compareTo(BigDecimal.ZERO) == 0)
			throw new Exception("impossibile! " + getFormattedValue());
		//
		if(num2.multiply(den1).compareTo(BigDecimal.ZERO) < 0)
			negativo2 = true;
		else
			negativo2 = false;
		num2 = (num2.compareTo(BigDecimal.ZERO) < 0 ? num2.negate() : num2);
		den1 = (den1.compareTo(BigDecimal.ZERO) < 0 ? den1.negate() : den1);
		num2 = num2.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		den1 = den1.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		if(den1.compareTo(BigDecimal.ZERO) == 0)
			throw new Exception("impossibile! " + getFormattedValue());
		//
		try {
			// gcds are taken on the absolute values, before the signs are put back.
			BigDecimal m1 = mcd(num1, den2);
			BigDecimal m2 = mcd(num2, den1);
			//
			if(negativo1)
				num1 = num1.negate();
			if(negativo2)
				num2 = num2.negate();
			//
			if(m1.doubleValue() != 1)
				addLatexExplained(toLatexSemplifyMultiply(num1, den2, num2, den1, m1, m2));
			// Exact divisions, since m1 divides num1 and den2, and m2 divides num2 and den1.
			num1 = num1.divide(m1);
			den2 = den2.divide(m1);
			//
			num2 = num2.divide(m2);
			den1 = den1.divide(m2);
		}
		catch(Exception e) {
			
		}
		
		// The order is num1, den1, num2, den2, matching how multiply pairs numerators and
		// denominators.
		return new BigDecimal[]{num1, den1, num2, den2};
	}
	
	/**
	 * semplifica la frazione 
	 * @return true se si e' semplificato
	 * @throws Exception 
	 */
	public boolean semplify() throws Exception {
		boolean rit = false;
		// Same sign handling as create: absolute values are reduced, then the sign is restored on
		// the numerator only.
		BigDecimal x = new BigDecimal(num.doubleValue()), y = new BigDecimal(den.doubleValue());
		boolean negativo;
		if(x.multiply(y).compareTo(BigDecimal.ZERO) < 0)
			negativo = true;
		else
			negativo = false;
		//
		x = (x.compareTo(BigDecimal.ZERO) < 0 ? x.negate() : x);
		y = (y.compareTo(BigDecimal.ZERO) < 0 ? y.negate() : y);
		num = x;den = y;
		num = num.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		den = den.setScale(GKExpression.nPrecision, BigDecimal.ROUND_FLOOR);
		//
		if(den.compareTo(BigDecimal.ZERO) == 0)
			throw new Exception("impossibile! " + getFormattedValue());
		try {
			// Example: -12/18 gives m = gcd(12, 18) = 6, a recorded cancellation step and the
			// result -2/3. An already reduced fraction gives m = 1 and records no step.
			BigDecimal m = mcd(x, y);
			if(negativo)
				x = x.negate();
			if(m.doubleValue() != 1)
				addLatexExplained(toLatexSemplify(x, y, m));
			num = x.divide(m);
			den = y.divide(m);
			rit = true;
		}
		catch(Exception e) {
			
		}
		// Restores the canonical 0/1 after reduction, e.g. 0/7 reduces through gcd 7 to 0/1
		// anyway, but this also covers the catch path.
		resetToZero();
		return rit;
	}
	
	/** inverte */
	public GKFraction invert() throws Exception {//reciprocal
		return new GKFraction(den, num);
	}
	
	/** true se sono uguali */
	public boolean equals(GKFraction f) {
		// compareTo ignores scale, so 3 and 3.0000 compare equal. This overloads rather than
		// overrides Object.equals.
		return (num.compareTo(f.num) == 0) && (den.compareTo(f.den) == 0);		
	}
	
	/** ritorna la frazione con la virgola */
	public BigDecimal toBigDecimal() { 
		return new BigDecimal(this.doubleValue());
	}
	
	/** ritorna in double la frazione */
	public double doubleValue() { 
		return num.doubleValue() / den.doubleValue();
	}

	/** true se la frazione e' una vera e propria frazione */
	public boolean isFraction() {
		return den.compareTo(new BigDecimal(1)) != 0;
	}
	
	/** ritorna true se la frazione e' zero oppure ha numeratore 1 o -1 */
	public boolean isZeroOrOne() {
		// Also true for any unit fraction, e.g. 1/7 or -1/3, not only for 0 and ±1.
		return ((num.doubleValue() == 0) && (den.doubleValue() == 1)) || (num.doubleValue() == 1) || (num.doubleValue() == -1);
	}	
	
	public boolean isZero() {
		return ((num.doubleValue() == 0) && (den.doubleValue() == 1));
	}	
	
	
	private String getFormattedValue(BigDecimal nn) {
		BigDecimal n = nn.doubleValue() < 0 ? nn.negate() : nn;
		// Prints the absolute value with the Italian decimal comma and no grouping; trailing zeros
		// are stripped first, so 3.0000 prints as "3" and 2.50 as "2,5".
		DecimalFormat nf = (DecimalFormat)NumberFormat.getInstance(Locale.ITALIAN);
		nf.setGroupingUsed(false);
		BigDecimal cc = n.stripTrailingZeros();
		nf.setMinimumFractionDigits(cc.scale());
		return nf.format(cc);
	}
	
	private String getFormattedRealValue(BigDecimal nn) {
		DecimalFormat nf = (DecimalFormat)NumberFormat.getInstance(Locale.ITALIAN);
		nf.setGroupingUsed(false);
		BigDecimal cc = nn.stripTrailingZeros();
		nf.setMinimumFractionDigits(cc.scale());
		return nf.format(cc);
	}
	
	private String getSignedValue(BigDecimal nn, boolean lsign) {
		String sign = "";
		// With lsign, non-negative values get an explicit "+" while negative ones keep the "-"
		// from formatting, so terms can be concatenated into a sum.
		if((lsign) && (nn.intValue() >= 0))
			sign = "+";
		DecimalFormat nf = (DecimalFormat)NumberFormat.getInstance(Locale.ITALIAN);
		nf.setGroupingUsed(false);
		BigDecimal cc = nn.stripTrailingZeros();
		nf.setMinimumFractionDigits(cc.scale());
		return sign + nf.format(cc);
	}
	
	/* ritorna la rappresentazione della frazione */
	@Override
	public String toString() { 
		// Delegates to getFormattedValue, so it may return and consume a pending explanation
		// instead of the plain fraction.
		return getFormattedValue();//es: 1/3
	}
	
	/** ritorna il numeratore della frazione */
	public BigDecimal getNumerator() {
		return num;
	}
	
	/** ritorna il denominatore delle frazione */
	public BigDecimal getDenominator() {
		return den;
	}
	
	/**
     * Converte l'input decimale e ritorna un array contenente
     * numeratore e denominatore.
	 * @throws Exception 
     */
    private static BigDecimal[] convertFromDecimal(double num) throws Exception {
        // Continued-fraction expansion: h1/k1 is the current convergent and the loop stops when it
        // is within a relative 1e-6 of num.
        double tolerance = 0.000001;
        double h1 = 1; double h2 = 0;
        double k1 = 0; double k2 = 1;
        double b = num;
        BigDecimal rit[] = new BigDecimal[2];
        // Worked example for 0.75: a = 0 gives 0/1, then a = 1 gives 1/1, then a = 3 gives 3/4,
        // which matches exactly and ends the loop.
        do {
        	double a = Math.floor(b);
        	double aux = h1; h1 = a*h1+h2; h2 = aux;
        	aux = k1; k1 = a*k1+k2; k2 = aux;
        	b = 1/(b-a);
        } while (Math.abs(num-h1/k1) > Math.abs(num)*tolerance);

        rit[0] = new BigDecimal(h1);
        rit[1] = new BigDecimal(k1);
        return rit;
    }
    
    private BigDecimal mcm(BigDecimal v1, BigDecimal v2) throws Exception {
    	if((!isIntegerValue(v1)) || (!isIntegerValue(v2)))
    		throw new Exception("mcd possibile solo tra numeri interi!");
    	// lcm = v1·v2/gcd, e.g. 4 and 6 give 24/2 = 12; the division is exact.
    	return v1.multiply(v2).divide(mcd(v1, v2));
    }
    
    private BigDecimal mcm(BigDecimal ... nums) throws Exception {
    	if(nums.length <= 1)
    		throw new Exception("mcm possibile solo tra numeri 2 o piu' numeri!");
    	int i;
    	for(i=0;i<nums.length;i++)
    		if(!isIntegerValue(nums[i]))
    			throw new Exception("mcd possibile solo tra numeri interi!");
    	// Folds pairwise from left to right, e.g. 2, 3, 6 gives lcm(lcm(2,3),6) = 6.
    	BigDecimal a = nums[0];
    	for(i=0;i<(nums.length-1);i++)
    		a = mcm(a, nums[i+1]);
    	return a;
    } 
    
    private BigDecimal mcd(BigDecimal a, BigDecimal b) throws Exception {
    	if((!isIntegerValue(a)) || (!isIntegerValue(b)))
    		throw new Exception("mcd possibile solo tra numeri interi!");
        // Puts the smaller value first; the first remainder step would otherwise do this swap
        // itself.
        if(a.doubleValue() > b.doubleValue()) {
			double a1 = a.doubleValue(), b1 = b.doubleValue();
			a = new BigDecimal(b1);
			b = new BigDecimal(a1);
        }
        BigDecimal resto;
        // Euclid's algorithm on BigDecimal remainders, e.g. 12 and 18 give remainders 12, 6, 0,
        // returning 6. A zero argument returns the other value.
        do {
        	resto = a.remainder(b); 
        	a = b;
            b = resto; 
        }
        while(resto.compareTo(BigDecimal.ZERO) != 0);
        return a;
    }
    
    private BigDecimal mcd(BigDecimal ... nums) throws Exception {
    	if(nums.length <= 1)
    		throw new Exception("mcd possibile solo tra numeri 2 o piu' numeri!");
    	int i;
    	for(i=0;i<nums.length;i++)
    		if(!isIntegerValue(nums[i]))
    			throw new Exception("mcd possibile solo tra numeri interi!");
    	BigDecimal a = nums[0];
    	for(i=0;i<(nums.length-1);i++)
    		a = mcd(a, nums[i+1]);
    	return a;
    }
	
    /**
     * ritorna in latex il prodotto num1/den1 * num2/den2 con le semplificazioni incrociate
     * (m1 tra num1 e den2, m2 tra num2 e den1)
     * */
    private String toLatexSemplifyMultiply(BigDecimal num1, BigDecimal den2, BigDecimal num2, BigDecimal den1, BigDecimal m1, BigDecimal m2) {
    	// Draws both factors with crossed-out values and their reduced forms as super- or
    	// subscripts: m1 marks num1 and den2, m2 marks num2 and den1. Note the parameter order.
    	BigDecimal xnum1 = new BigDecimal(num1.doubleValue());
    	BigDecimal xden2 = new BigDecimal(den2.doubleValue());
    	xnum1 = xnum1.divide(m1);
    	xden2 = xden2.divide(m1);
    	BigDecimal xnum2 = new BigDecimal(num2.doubleValue());
    	BigDecimal xden1 = new BigDecimal(den1.doubleValue());
    	xnum2 = xnum2.divide(m2);
    	xden1 = xden1.divide(m2);
    	String rit = "{\\frac{";
    	if(m1.doubleValue() > 1) 
    		rit += "\\not{" + getFormattedValue(num1) + "}^{" + getFormattedValue(xnum1) + "}";
    	else
    		rit += "{" + getFormattedValue(num1) + "}";
    	rit += "}{";
    	if(m2.doubleValue() > 1) 
    		rit += "\\not{" + getFormattedValue(den1) + "}_{" + getFormattedValue(xden1) + "}";
    	else
    		rit += "{" + getFormattedValue(den1) + "}";
    	rit += "}";
    	rit += Toperation.getSignLatex(Toperation.MULTIPLY) + "\\frac{";
    	if(m2.doubleValue() > 1) 
    		rit += "\\not{" + getFormattedValue(num2) + "}^{" + getFormattedValue(xnum2) + "}";
    	else
    		rit += "{" + getFormattedValue(num2) + "}";
    	rit += "}{";
    	if(m1.doubleValue() > 1) 
    		rit += "\\not{" + getFormattedValue(den2) + "}_{" + getFormattedValue(xden2) + "}";
    	else
    		rit += "{" + getFormattedValue(den2) + "}";
    	rit += "}}";
    	return rit;
    }
	
    
	/** ritorna una semplificazione in latex 
	\frac{\not{24}^{2}}{\not{484}_{23}}	
	*/
	public String toLatexSemplify(BigDecimal num, BigDecimal den, BigDecimal nsemp) {
		// Example: 24/484 with nsemp 4 renders \not{24}^{6} over \not{484}_{121}.
		BigDecimal xnum = new BigDecimal(num.doubleValue());
		BigDecimal xden = new BigDecimal(den.doubleValue());
		xnum = xnum.divide(nsemp);
		xden = xden.divide(nsemp);
		// The values are printed without sign by getFormattedValue, so a negative fraction gets a
		// leading minus and is wrapped in \left( \right).
		boolean negative = xnum.doubleValue() < 0 ? true : false;
		String rit = (negative ? "-" : "") + "\\frac{\\not{" + getFormattedValue(num) + "}^{" + getFormattedValue(xnum) + "}}{\\not{" + getFormattedValue(den) + "}_{" + getFormattedValue(xden) + "}}";
		if(negative)
			rit = "{\\left(" + rit + "\\right)}";
		return rit;
	}
	
	@Override
	/** ritorna la frazione in latex */
	public String toLatex() {
		String rit;
		// A pending LaTeX step takes priority and is consumed, so a second call can return a
		// different string.
		if(hasLatexExplained()) {
			rit = popLatexExplained();
		}
		else {
			boolean negative = num.doubleValue() < 0 ? true : false;
			String sign = "";
			if(negative)
				sign = "-";
			//
			if(den.doubleValue() == 0)
				rit = "impossibile";
			else if(den.doubleValue() == 1)
				rit = sign + getFormattedValue(num);
			else
				rit = sign + "\\frac{" + getFormattedValue(num) + "}{" + getFormattedValue(den) + "}";
			if(negative)
				rit = "{\\left(" + rit + "\\right)}";
		}
		return rit;
	}
	
	@Override
	/** ritorna la frazione formattata in modo intuitivo (1/2) */
	public String getFormattedValue() {
		String rit;
		// As in toLatex, a pending readable explanation is returned and consumed before the plain
		// form is used.
		if(hasExplained()) {
			rit = popExplained();
		}
		else {
			boolean negative = num.doubleValue() < 0 ? true : false;
			rit = "";
			if(negative)
				rit = "-";
			// The plain form prints absolute values with a separate leading minus and wraps
			// negatives in parentheses, e.g. (-3/4).
			if(den.doubleValue() == 0)
				rit = "impossibile " + getFormattedValue(num) + "/" + getFormattedValue(den);
			else if(den.doubleValue() == 1)
				rit = rit + getFormattedValue(num);
			else
				rit = rit + getFormattedValue(num) + "/" + getFormattedValue(den);
			if(negative)
				rit = "(" + rit + ")";
		}
		return rit;
	}
	
}
