/*
 * Boolean node of the formula tree. Depending on the constructor, it holds one of: a comparison of
 * two expressions, a negation, a true/false constant, a single wrapped boolean expression, or an
 * and/or of two boolean nodes. interpret tests bexp1 first, then the constant kinds, then whether
 * exp2 is null, so the constructor used decides the branch taken. Operand pairs that are neither
 * both BigDecimal nor both String leave the result at FALSE.
 */
package it.gk.core.pjformula;

import java.math.BigDecimal;

public class Tboolexp extends Texp {
	private static final long serialVersionUID = 1L;
	
	public static final int bEQ = 0;
	public static final int bLT = 1;
	public static final int bGT = 2;
	public static final int bNE = 3;
	public static final int bTRUE = 4;
	public static final int bFALSE = 5;
	public static final int bLTEQ = 6;
	public static final int bGTEQ = 7;
	public static final int bNOT = 8;
	public static final int bAND = 11;
	public static final int bOR = 12;

	private Texp exp1 = null;
	private int kind;
	private Texp exp2 = null;
	private Tboolexp bexp1 = null;
	private Tboolexp bexp2 = null;
	
	/**
	 * Read only when bexp1 is set; in that case kind is -1.
	 */
	private int kindAndOr;

	// Caso USO STD ...
	public Tboolexp(Texp e1, int k, Texp e2) {
		exp1 = e1;
		kind = k;
		exp2 = e2;
	}

	// Caso not
	public Tboolexp(Texp e1, int k) {
		exp1 = e1;
		kind = k;
		exp2 = null;
	}
 
	// Caso = true | false
	public Tboolexp(int k) {
		exp1 = null;
		kind = k;
		exp2 = null;
	}
	
	// Caso espressione booleana singola
	public Tboolexp(Texp e1) {
		exp1 = e1;
		// -1 marks a wrapped expression whose interpreted value must already be a Boolean, since
		// interpret casts it directly.
		kind = -1;
		exp2 = null;
	}
	
	// Caso AND OR
	public Tboolexp(Tboolexp e1, int k, Tboolexp e2) {
		exp1 = null;
		exp2 = null;
		bexp1 = e1;
		bexp2 = e2;
		kind = -1;
		kindAndOr = k;		
	}
	
	// ritorna il segno del codice
	private static String getSign(int kk) {
		return  kk==bEQ ? "==" :
				kk==bLT ? "<" :
				kk==bGT ? ">" :
				kk==bNE ? "!=" :
				kk==bTRUE ? "true" :
				kk==bFALSE ? "false" :
				kk==bLTEQ ? "<=" :
				kk==bGTEQ ? ">=" :				
				kk==bNOT ? "not" :
				kk==bAND ? "and" :
				kk==bOR ? "or" :
				"?";
	}

	@Override
	public String toString() {
		return "boolena";
	}

	@Override
	public Object interpret(PJFormula inter) throws Exception {
		Boolean b1;
		Object o = Boolean.FALSE;
		Object value1 = null;
		Object value2 = null;
		
		if (bexp1!=null) {
			if (kindAndOr==bAND) {
				// Java && and || short-circuit, so bexp2 is not evaluated when bexp1 already
				// decides the result. Each side must interpret to a Boolean, or the cast throws
				// ClassCastException.
				o = Boolean.valueOf( ((Boolean) bexp1.interpret(inter)).booleanValue() && ((Boolean) bexp2.interpret(inter)).booleanValue() );
			} else {	// or
				o = Boolean.valueOf( ((Boolean) bexp1.interpret(inter)).booleanValue() || ((Boolean) bexp2.interpret(inter)).booleanValue() );
			}
		} else {
			if (kind==bTRUE)
				o = Boolean.valueOf(true);
			else if (kind==bFALSE)
				o = Boolean.valueOf(false);
			else if (exp2==null) {
				value1 = exp1.interpret(inter);
				if (kind==-1) {
					b1 = (Boolean) value1;
					o = b1;
				} else if (kind==bNOT) {
					b1 = (Boolean) value1;
					o = Boolean.valueOf(!b1.booleanValue());
				}
			} else {	// Uso valori numerici o stringhe
				// Numbers are compared as doubles, so 2.000000 and 2 are equal, and digits beyond
				// double precision are lost.
				double n1, n2;
				value1 = exp1.interpret(inter);
				value2 = exp2.interpret(inter);
				if ((value1 instanceof BigDecimal) && (value2 instanceof BigDecimal)) {
					n1 = ((BigDecimal) value1).doubleValue();
					n2 = ((BigDecimal) value2).doubleValue();
					if (kind==bEQ)
						o = Boolean.valueOf(n1==n2);
					else if (kind==bLT)
						o = Boolean.valueOf(n1<n2);
					else if (kind==bGT)
						o = Boolean.valueOf(n1>n2);
					else if (kind==bLTEQ)
						o = Boolean.valueOf(n1<=n2);
					else if (kind==bGTEQ)
						o = Boolean.valueOf(n1>=n2);
					else if (kind==bNE)
						o = Boolean.valueOf(n1!=n2);
				} else if ((value1 instanceof String) && (value2 instanceof String)) {
					// Strings allow only == and !=; any ordering operator throws
					// TFormulaException.
					if (kind==bEQ)
						o = Boolean.valueOf(((String)value1).equals(value2));
					else if (kind==bNE)
						o = Boolean.valueOf(!((String)value1).equals(value2));
					else
						throw new TFormulaException("Operazione non permessa su String!");
				}
			}
		}
		return o;
	}

	@Override
	public String getExpression(PJFormula inter) {
		String rit = "";
		
		// For and/or nodes, exp1 and exp2 are null and kind is -1, so the text is just "?".
		if (exp1!=null)
			rit += exp1.getExpression(inter);
		rit += getSign(kind);
		if (exp2!=null)
			rit += exp2.getExpression(inter);
		return rit;
	}
}
