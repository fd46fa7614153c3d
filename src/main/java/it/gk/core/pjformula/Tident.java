package it.gk.core.pjformula;

import java.math.BigDecimal;

/**
 * Identifier: a variable of the formula, or the name of a column, VDS or row ID in a cell
 * reference.
 */
public class Tident extends Texp {
	private static final long serialVersionUID = 1L;
	private String name;

	public Tident(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	// Valore della variabile; i numeri diventano BigDecimal come gli altri nodi
	@Override
	public Object interpret(PJFormula inter) throws Exception {
		Object value = inter.getVariable(name);
		if (value instanceof Number && !(value instanceof BigDecimal))
			value = new BigDecimal(value.toString());
		if (value instanceof BigDecimal)
			value = ((BigDecimal) value).setScale(PJFormula.nPrecision, BigDecimal.ROUND_FLOOR);
		return value;
	}

	@Override
	public String getExpression(PJFormula inter) {
		return name;
	}
}
