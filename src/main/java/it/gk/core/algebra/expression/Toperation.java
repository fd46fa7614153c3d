/*
 * Represents one arithmetic node of an expression tree: an operator code in kind, one or two
 * operand subtrees, and an optional extra code that, when equal to PERC, treats the right operand
 * as a percentage. interpret first runs resolve so nested root, divide and multiply nodes are
 * evaluated before any sums. It then flattens sum and subtract chains into an operand/sign list
 * and adds that list in one pass, or else combines the two operands directly. A stored result,
 * when present, short-circuits both evaluation and rendering in plain text, LaTeX and HTML.
 */
package it.gk.core.algebra.expression;

import it.gk.core.common.memory.GKVariable;

import java.util.ArrayList;

public class Toperation extends TexpAbstract {
	private static final long serialVersionUID = 1L;
	/**
	 * One of the operator constants below; it selects the branch taken by interpret and the
	 * renderers.
	 */
	private int kind;
	private TexpAbstract exp1;
	private TexpAbstract exp2;
	/**
	 * -1 when no modifier is given; PERC is the only value the code checks.
	 */
	private int extrak;

	public static final int SUM = 0;
	public static final int SUBTRACT = 1;
	public static final int DIVIDE = 2;
	public static final int MULTIPLY = 3;
	public static final int POW = 6;
	public static final int PERC = 7;
	public static final int REMAINDER = 8;
	public static final int ROOT = 50;
	/**
	 * No evaluation branch exists for this code, so interpret yields null for it unless a result
	 * is already stored.
	 */
	public static final int SUMRANGE = 30;

	/**
	 * Single-operand form, as for a square root, where exp2 stays null.
	 */
	public Toperation(TexpAbstract e1, int k) {
		this.exp1 = e1;
		this.kind = k;
		this.exp2 = null;
		this.extrak = -1;
	}

	public Toperation(TexpAbstract e1, int k, TexpAbstract e2) {
		this.exp1 = e1;
		this.kind = k;
		this.exp2 = e2;
		this.extrak = -1;
	}

	public Toperation(TexpAbstract e1, int k, TexpAbstract e2, int extrak) {
		this.exp1 = e1;
		this.kind = k;
		this.exp2 = e2;
		this.extrak = extrak;
	}

	/**
	 * PERC and REMAINDER both render as "%"; any other unlisted code, SUMRANGE included, gives
	 * "?".
	 */
	public static String getSign(int kk) {
		return kk == Toperation.SUM ? "+"
				: kk == Toperation.SUBTRACT ? "-"
						: kk == Toperation.DIVIDE ? ":"
								: kk == Toperation.MULTIPLY ? "*"
										: kk == Toperation.POW ? "^"
												: kk == Toperation.PERC ? "%"
														: kk == Toperation.ROOT ? "sqrt"
																: kk == Toperation.REMAINDER ? "%" : "?";
	}

	/**
	 * Same table as getSign except that multiplication renders as \times.
	 */
	public static String getSignLatex(int kk) {
		return kk == Toperation.SUM ? "+"
				: kk == Toperation.SUBTRACT ? "-"
						: kk == Toperation.DIVIDE ? ":"
								: kk == Toperation.MULTIPLY ? "\\times"
										: kk == Toperation.POW ? "^"
												: kk == Toperation.PERC ? "%"
														: kk == Toperation.ROOT ? "sqrt"
																: kk == Toperation.REMAINDER ? "%" : "?";
	}

	protected TexpAbstract getExp1() {
		return exp1;
	}

	protected TexpAbstract getExp2() {
		return exp2;
	}

	protected int getOperation() {
		return this.kind;
	}

	/**
	 * Walks Toperation children only, so leaf operands never change the answer. It returns true
	 * only if every operation node reached is SUM or SUBTRACT, and a false status passed in is
	 * returned unchanged.
	 */
	public boolean areAllSumOrSubtractOperations(Object oexp, boolean status) {
		if (status && oexp instanceof Toperation) {
			Toperation oo = (Toperation) oexp;
			if ((oo.getOperation() == Toperation.SUM || oo.getOperation() == Toperation.SUBTRACT))
				status = true;
			else
				status = false;
			if (status) {
				if (oo.getExp1() instanceof Toperation) {
					status = areAllSumOrSubtractOperations(oo.getExp1(), status);
				}
				if (oo.getExp2() instanceof Toperation) {
					status = areAllSumOrSubtractOperations(oo.getExp2(), status);
				}
			}
		}
		return status;
	}

	/**
	 * True only for a ROOT node that has no stored result yet.
	 */
	private boolean isRoot(Object oexp) {
		boolean rit = false;
		if (oexp != null && oexp instanceof Toperation) {
			Toperation oo = (Toperation) oexp;
			if (oo.getResult() == null && oo.getOperation() == Toperation.ROOT) {
				rit = true;
			}
		}
		return rit;
	}

	/**
	 * Flattens a sum/subtract chain into operand, Integer sign, operand, ... in left-to-right
	 * order. For example, a + b - c gives [a, 0, b, 1, c]. A node that already has a result, or
	 * any other operation, goes in as one operand.
	 */
	private void getValuesSumOrSubtractOperations(Object oexp, GKExpression inter, Texpression formula, ArrayList<Object> values) throws Exception {
		if (oexp != null)
			if (oexp instanceof Toperation) {
				Toperation oo = (Toperation) oexp;
				if (oo.getResult() != null) {
					values.add(oo.getResult());
				} else {
					if (oo.getOperation() == Toperation.SUM || oo.getOperation() == Toperation.SUBTRACT) {
						getValuesSumOrSubtractOperations(oo.getExp1(), inter, formula, values);
						values.add(oo.getOperation());
						getValuesSumOrSubtractOperations(oo.getExp2(), inter, formula, values);
					} else if (!oexp.equals(this)) {
						values.add(oo.interpret(inter, formula));
					}
				}
			} else if (oexp instanceof TexpAbstract) {
				values.add(((TexpAbstract) oexp).interpret(inter, formula));

			}
	}

	/**
	 * Interprets every ROOT, DIVIDE and MULTIPLY node in the subtree except the starting node,
	 * parent before children, so these are handled before additions.
	 */
	private void resolve(Object oexp, GKExpression inter, Texpression formula) throws Exception {
		if (oexp instanceof Toperation) {
			Toperation oo = (Toperation) oexp;
			if (!oexp.equals(this)) {
				if (oo.getOperation() == Toperation.ROOT || oo.getOperation() == Toperation.DIVIDE || oo.getOperation() == Toperation.MULTIPLY)
					oo.interpret(inter, formula);
			}
			if (oo.getExp1() instanceof Toperation) {
				resolve(oo.getExp1(), inter, formula);
			}
			if (oo.getExp2() instanceof Toperation) {
				resolve(oo.getExp2(), inter, formula);
			}
		}
	}

	@Override
	public Object interpret(GKExpression inter, Texpression formula) throws Exception {
		Object result = null;
		// A stored result is reused, so the subtree is not evaluated again.
		if (getResult() != null) {
			result = getResult();
		} else {
			if (kind == SUMRANGE) {
			} else {
				// resolve moltiplicazioni, divisioni e radici
				if (kind == ROOT) {
					// Evaluates nested roots, products and quotients inside the radicand before
					// the root itself.
					resolve(this, inter, formula);
					Object value1 = exp1.interpret(inter, formula);
					if (value1 instanceof GKPow) {
						value1 = ((GKPow) value1).getResult();
					}
					if (exp2 == null) {
						result = ((GKFraction) value1).sqrt();
					} else {
						Object value2 = exp2.interpret(inter, formula);
						if (value2 instanceof GKPow) {
							value2 = ((GKPow) value2).getResult();
						}
						if (value2 instanceof GKFraction) {
							// The root index is the integer part of the second operand's value; if
							// that operand is not a fraction, the result stays null.
							result = ((GKFraction) value1).sqrt(((GKFraction) value2).getValue().intValue());
						}
					}
				} else {
					resolve(this, inter, formula);
					ArrayList<Object> values = new ArrayList<Object>();
					getValuesSumOrSubtractOperations(this, inter, formula, values);
					// More than three entries means at least three operands: a + b - c gives five.
					// A plain a + b gives three and goes to the two-operand branch.
					if (values.size() > 3) {
						GKFraction ooRit = null;
						ArrayList<GKFraction> resu = new ArrayList<GKFraction>();
						// values alternate operand, sign, operand, ...
						for (int i = 0; i < values.size();) {
							// Entries at odd i are signs and the operand follows at i + 1. For [a,
							// 0, b, 1, c]: a seeds the sum, i=1 adds b, i=3 adds -c, and i=5 ends
							// the loop.
							Object o = values.get(i == 0 ? 0 : i + 1);
							if (o instanceof GKPow) {
								o = ((GKPow) o).getResult();
							}
							if (i == 0) {
								ooRit = (GKFraction) o;
								i++;
							} else {
								Integer sign = (Integer) values.get(i);
								if (sign == Toperation.SUM)
									resu.add((GKFraction) o);
								else if (sign == Toperation.SUBTRACT) {
									resu.add(((GKFraction) o).negate());
								}
								i = i + 2;
							}
						}
						// This path returns here, so semplify at the end of the method is not
						// applied to a chained sum.
						result = ooRit.add(resu);
						explain(result, inter);
						return result;
					} else {
						Object o = exp1.interpret(inter, formula);
						Object o1 = exp2.interpret(inter, formula);
						// A power operand in a product or quotient is combined as a power before
						// falling back to plain values.
						if ((kind == DIVIDE || kind == MULTIPLY) && (o instanceof GKPow || o1 instanceof GKPow)) {
							result = GKOperationFactory.calculatePow(o, o1, kind, inter);
						}
						if (result == null) {
							if (o instanceof GKPow) {
								o = ((GKPow) o).getResult();
							}
							if (o1 instanceof GKPow) {
								o1 = ((GKPow) o1).getResult();
							}
							if (extrak == PERC) {
								GKFraction oRit = null;
								// The right operand is a percentage of the left one: 200 SUM 10
								// with PERC gives valrate 200*10/100 = 20, so the result is 220;
								// SUBTRACT gives 180.
								GKFraction valrate = (((GKFraction) o).multiply((GKFraction) o1)).divide(new GKFraction(100));
								if (kind == Toperation.SUM) {
									oRit = ((GKFraction) o).add(valrate);
								} else if (kind == Toperation.SUBTRACT) {
									oRit = ((GKFraction) o).subtract(valrate);
								} else if (kind == Toperation.POW) {
									oRit = ((GKFraction) o).pow(valrate.getNumerator().intValue());
								} else if (kind == Toperation.DIVIDE) {
									oRit = ((GKFraction) o).divide(valrate);
								} else if (kind == Toperation.MULTIPLY) {
									oRit = ((GKFraction) o).multiply(valrate);
								}
								result = oRit;
							} else if (o instanceof GKVariable || o1 instanceof GKVariable) {
								String rrr = "(" + formatText(o) + " " + getSign(kind) + " " + formatText(o1);
								if (extrak == PERC)
									rrr = rrr + getSign(extrak);
								rrr = rrr + ")";
								result = rrr;
							} else if (o instanceof GKFraction && o1 instanceof GKFraction) {
								GKFraction oRit = null;
								if (kind == Toperation.SUM) {
									oRit = ((GKFraction) o).add((GKFraction) o1);
									result = oRit;
								} else if (kind == Toperation.SUBTRACT) {
									oRit = ((GKFraction) o).subtract((GKFraction) o1);
									result = oRit;
								} else if (kind == Toperation.POW) {
									oRit = ((GKFraction) o).pow(((GKFraction) o1).getNumerator().intValue());
									result = oRit;
								} else if (kind == Toperation.REMAINDER) {
								} else if (kind == Toperation.DIVIDE) {
									oRit = ((GKFraction) o).divide((GKFraction) o1);
									result = oRit;
								} else if (kind == Toperation.MULTIPLY) {
									oRit = ((GKFraction) o).multiply((GKFraction) o1);
									result = oRit;
								}
							} else if (o instanceof String && o1 instanceof String) {
								// Two strings joined by SUM are concatenated with no sign between
								// them; other kinds produce bracketed text.
								if (kind == Toperation.SUM) {
									result = "" + o + o1;
								} else {
									String rrr = "(" + formatText(o) + " " + getSign(kind) + " " + formatText(o1);
									if (extrak == PERC)
										rrr = rrr + getSign(extrak);
									rrr = rrr + ")";
									result = rrr;
								}
							}
						}
					}
				}
			}
			// Reduces a fractional result in place before it is passed to explain.
			if (result instanceof GKFraction)
				((GKFraction) result).semplify();
			explain(result, inter);
		}
		return result;
	}

	@Override
	public String getExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatText(getResult());
		} else {
			if (kind == Toperation.ROOT) {
				// Renders as sqrt[n](x), with the index written through its LaTeX form.
				rit = getSign(kind) + (exp2 != null ? ("[" + exp2.getLatexExpression(inter) + "]") : "") + "(" + exp1.getExpression(inter) + ")";
			} else if (kind == Toperation.POW) {
				rit = exp1.getExpression(inter) + getSign(kind) + exp2.getExpression(inter);
			} else {
				rit = exp1.getExpression(inter) + " " + getSign(kind) + " " + (exp2 != null ? exp2.getExpression(inter) : "");
			}
			if (extrak == PERC)
				rit = rit + getSign(extrak);

		}
		return rit;
	}

	@Override
	public String getLatexExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatLatex(getResult());
		} else {
			if (kind == Toperation.ROOT) {
				rit = "\\sqrt" + (exp2 != null ? ("[" + exp2.getLatexExpression(inter) + "]") : "") + "{" + exp1.getLatexExpression(inter) + "}";
			} else if (kind == Toperation.POW) {
				// The exponent is braced so multi-character exponents stay grouped in LaTeX.
				rit = exp1.getLatexExpression(inter) + getSignLatex(kind) + "{" + exp2.getLatexExpression(inter) + "}";
			} else {
				// The percent sign is appended only in this branch, not after roots or powers.
				rit = exp1.getLatexExpression(inter) + getSignLatex(kind) + (exp2 != null ? exp2.getLatexExpression(inter) : "");
				if (extrak == PERC)
					rit = rit + getSign(extrak);
			}
		}
		return rit;
	}

	@Override
	public String getHtmlExpression(GKExpression inter) {
		String rit = "";
		if (getResult() != null) {
			rit = formatLatex(getResult());
		} else {
			if (kind == Toperation.ROOT) {
				// The HTML root ignores any index in exp2 and writes the radicand through its
				// LaTeX form.
				rit = "<span style=\"white-space: nowrap; font-size:larger\">&radic;<span style=\"text-decoration:overline;\">&nbsp;" + exp1.getLatexExpression(inter)
						+ "&nbsp;</span></span>";
			} else if (kind == Toperation.POW) {
				rit = exp1.getLatexExpression(inter) + "<sup>" + exp2.getLatexExpression(inter) + "</sup>";
			} else {
				rit = exp1.getLatexExpression(inter) + " " + getSign(kind) + " " + (exp2 != null ? exp2.getLatexExpression(inter) : "");
				if (extrak == PERC)
					rit = rit + getSign(extrak);
			}
		}
		return rit;
	}
}
