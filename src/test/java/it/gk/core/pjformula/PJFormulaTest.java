/*
 * Checks PJFormula on standalone expressions with the variable x set to 4. It also checks formulas
 * in a one-column PJVectorDataSource that read other cells and are recomputed by applayFormulas.
 */
package it.gk.core.pjformula;

import static org.junit.Assert.*;

import it.gk.core.datasource.PJVectorDataSource;

import java.math.BigDecimal;

import org.junit.Test;

/**
 * Formulas on their own and in the cells of a table.
 */
public class PJFormulaTest {

	static BigDecimal value(String formula) throws Exception {
		PJFormula f = new PJFormula(formula);
		f.setVariable("x", 4);
		return (BigDecimal) f.interpret();
	}

	@Test
	public void interpretsExpressions() throws Exception {
		// These expected values show that a trailing percent applies to the left operand (100+10%
		// is 110), that ^ groups right to left (2^9 = 512), and that |...| is absolute value.
		// compareTo ignores scale, so 2.5 matches 2.50.
		assertEquals(0, new BigDecimal(110).compareTo(value("=100+10%")));
		assertEquals(0, new BigDecimal(14).compareTo(value("=2+3*4")));
		assertEquals(0, new BigDecimal(20).compareTo(value("=(2+3)*x")));
		assertEquals(0, new BigDecimal(512).compareTo(value("=2^3^2")));
		assertEquals(0, new BigDecimal("2.5").compareTo(value("=10/x")));
		assertEquals(0, new BigDecimal(3).compareTo(value("=|1-x|")));
		// getExpression prints a missing else branch as empty.
		assertEquals("( 1? ? 2 :  )", new TifStmt(new Tboolexp(new Tnumber("1")), new Tnumber("2"), null).getExpression(new PJFormula("=1")));
		// x>=4 and true hold, giving 1; below, x<3 and x!=4 are both false, giving 2.
		assertEquals(0, new BigDecimal(1).compareTo(value("=(x>=4&&true?1:2)")));
		assertEquals(0, new BigDecimal(2).compareTo(value("=(x<3||x!=4?1:2)")));
		// a formula that does not parse gives no value
		assertNull(new PJFormula("=2+").interpret());
	}

	@Test
	public void resolvesCellFormulas() throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.addColumn("A", 6);
		for (int i = 0; i < 6; i++)
			vds.addEmptyRecord();
		vds.setValueAt(new BigDecimal(10), 0, 0);
		vds.setValueAt(new BigDecimal(20), 1, 0);
		// row 2 reads row 3, which is itself a formula: it resolves on a later pass
		vds.setFormulaAt("=A[0]+A[3]", 2, 0);
		vds.setFormulaAt("=A[0]+A[1]", 3, 0);
		// SUM of 10 and 20 is 30, doubled to 60.
		vds.setFormulaAt("=SUM(A[0]:A[1])*2", 4, 0);
		// The condition holds in this table, so the cell gets |10-17| = 7.
		vds.setFormulaAt("=(A@CELL003000>25?|A[0]-17|:0)", 5, 0);
		vds.applayFormulas();
		assertEquals(0, new BigDecimal(40).compareTo((BigDecimal) vds.getValueAt(2, 0)));
		assertEquals(0, new BigDecimal(30).compareTo((BigDecimal) vds.getValueAt(3, 0)));
		assertEquals(0, new BigDecimal(60).compareTo((BigDecimal) vds.getValueAt(4, 0)));
		assertEquals(0, new BigDecimal(7).compareTo((BigDecimal) vds.getValueAt(5, 0)));
		// A double is accepted. After reapplying, row 3 is 0.3+20 = 20.3, so formulas recompute
		// from the current values.
		vds.setValueAt(0.3, 0, 0);
		vds.applayFormulas();
		assertEquals(0, new BigDecimal("20.3").compareTo((BigDecimal) vds.getValueAt(3, 0)));
	}
}
