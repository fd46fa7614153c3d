/*
 * Evaluates a binary arithmetic node. interpret turns both sub-expressions into BigDecimal through
 * number, may first rewrite the right one as a percentage of the left, applies calc and floors the
 * result to PJFormula.nPrecision. A SUMRANGE node instead reads both operands as cell references
 * and adds the cells of the first one's column between their two rows, with row resolving each
 * bound. getExpression rebuilds the text from the same kind and extrak.
 */
package it.gk.core.pjformula;

import it.gk.core.datasource.VectorDataSource;

import java.math.BigDecimal;

/**
 * Arithmetic node over two sub-expressions. With extrak PERC the right operand is a rate: the
 * operation is applied to the left operand and left*right/100.
 */
public class Toperation extends Texp {
	private static final long serialVersionUID = 1L;

	public static final int SUM = 0;
	public static final int SUBTRACT = 1;
	public static final int DIVIDE = 2;
	public static final int MULTIPLY = 3;
	public static final int POW = 6;
	public static final int PERC = 7;
	public static final int SUMRANGE = 30;

	private Texp exp1;
	private int kind;
	private Texp exp2;
	private int extrak;

	public Toperation(Texp e1, int k, Texp e2) {
		this(e1, k, e2, -1);
	}

	public Toperation(Texp e1, int k, Texp e2, int extrak) {
		this.exp1 = e1;
		this.kind = k;
		this.exp2 = e2;
		this.extrak = extrak;
	}

	private static String getSign(int kk) {
		// Any kind without a sign here, PERC and SUMRANGE included, prints as ?.
		return kk == SUM ? "+" : kk == SUBTRACT ? "-" : kk == DIVIDE ? "/" : kk == MULTIPLY ? "*" : kk == POW ? "^" : "?";
	}

	@Override
	public Object interpret(PJFormula inter) throws Exception {
		BigDecimal o;
		if (kind == SUMRANGE) {
			o = sumRange(inter, (Tcellvds) exp1, (Tcellvds) exp2);
		} else {
			BigDecimal l = number(exp1.interpret(inter));
			BigDecimal r = number(exp2.interpret(inter));
			// With PERC the right operand becomes l*r/100, floored: for 200 + 10% it turns from 10
			// into 20, so SUM yields 220.
			if (extrak == PERC)
				r = l.multiply(r).divide(new BigDecimal(100), PJFormula.nPrecision, BigDecimal.ROUND_FLOOR);
			o = calc(l, kind, r);
			if (inter.isExplain())
				explainOut(inter, format(l) + getSign(kind) + format(r) + " = " + format(o), true);
		}
		return o.setScale(PJFormula.nPrecision, BigDecimal.ROUND_FLOOR);
	}

	private static BigDecimal calc(BigDecimal l, int k, BigDecimal r) throws TFormulaException {
		switch (k) {
			case SUM: return l.add(r);
			case SUBTRACT: return l.subtract(r);
			case MULTIPLY: return l.multiply(r);
			case DIVIDE: return l.divide(r, PJFormula.nPrecision, BigDecimal.ROUND_FLOOR);
			case POW:
				// An integral, non-negative exponent uses exact BigDecimal.pow, e.g. 2^3.00 strips
				// to scale 0 and gives 8; a fractional or negative exponent falls back to double
				// Math.pow and is no longer exact.
				if (r.stripTrailingZeros().scale() <= 0 && r.signum() >= 0)
					return l.pow(r.intValue());
				return new BigDecimal(Math.pow(l.doubleValue(), r.doubleValue()));
			default:
				throw new TFormulaException("Operazione " + k + " sconosciuta!");
		}
	}

	private static BigDecimal number(Object o) throws TFormulaException {
		// Only BigDecimal counts as numeric; any other value, such as a Boolean, ends evaluation
		// with TFormulaException.
		if (o instanceof BigDecimal)
			return (BigDecimal) o;
		throw new TFormulaException("Valore non numerico: " + o);
	}

	// Somma le celle della colonna di from, dalla riga di from alla riga di to
	private static BigDecimal sumRange(PJFormula inter, Tcellvds from, Tcellvds to) throws Exception {
		// A missing alias means the formula's own data source, named THISVDS; alias and column
		// come from from alone, so to only supplies a row.
		String alias = from.nomeAliasVDS == null ? "THISVDS" : from.nomeAliasVDS.getName();
		String column = from.nomeColonna.getName();
		int r1 = row(inter, alias, column, from);
		int r2 = row(inter, alias, column, to);
		BigDecimal o = new BigDecimal(0);
		// The range is inclusive and works in either order: rows 5 and 3 add rows 3, 4 and 5.
		for (int i = Math.min(r1, r2); i <= Math.max(r1, r2); i++)
			o = o.add(inter.getVDSNumeric(alias, column, i));
		return o;
	}

	private static int row(PJFormula inter, String alias, String column, Tcellvds cell) throws Exception {
		// A row given as an expression is used as its integer value; otherwise the row is found by
		// its ID within the column.
		if (cell.rigaVDS != null)
			return ((BigDecimal) cell.rigaVDS.interpret(inter)).intValue();
		VectorDataSource vds = inter.getVectorDataSource(alias);
		return vds.getADVFieldRow(vds.getColumnByID(column), cell.nomeRigaVDS.getName());
	}

	@Override
	public String getExpression(PJFormula inter) {
		if (kind == SUMRANGE)
			return "SUM(" + exp1 + ":" + exp2 + ")";
		return exp1.getExpression(inter) + " " + getSign(kind) + " " + exp2.getExpression(inter) + (extrak == PERC ? "%" : "");
	}
}
