/*
 * Expression node for a cell reference. It resolves a column plus either a row ID or a numeric row
 * to a BigDecimal through PJFormula.getVDSNumeric. Without an alias the lookup uses the variable
 * name THISVDS, so the current data source must be set under that name to be found.
 */
package it.gk.core.pjformula;

import java.math.BigDecimal;

public class Tcellvds extends Texp {
	private static final long serialVersionUID = 1L;
	
	protected Tident nomeAliasVDS = null;
	protected Tident nomeColonna = null;
	protected Tident nomeRigaVDS = null;
	protected Tnumber rigaVDS = null;

	// Caso riferimento colonna e ID
	public Tcellvds(Tident nomeColonna, Tident nomeRigaVDS) {
		nomeAliasVDS = null;	// ... stesso VDS
		this.nomeColonna = nomeColonna;
		this.nomeRigaVDS = nomeRigaVDS;
		this.rigaVDS = null;
	}
	
	// Caso riferiemnto a un altro VDS, colonna e ID
	public Tcellvds(Tident nomeAliasVDS, Tident nomeColonna, Tident nomeRigaVDS) {
		this.nomeAliasVDS = nomeAliasVDS;
		this.nomeColonna = nomeColonna;
		this.nomeRigaVDS = nomeRigaVDS;
		this.rigaVDS = null;
	}
	
	// Caso riferimento altro VDS, colonna e riga numerica
	public Tcellvds(Tident nomeAliasVDS, Tident nomeColonna, Tnumber rigaVDS) {
		this.nomeAliasVDS = nomeAliasVDS;
		this.nomeColonna = nomeColonna;
		this.rigaVDS = rigaVDS;
		this.nomeRigaVDS = null;
	}

	// Caso riferimento stesso VDS, colonna e riga numerica
	public Tcellvds(Tident nomeColonna, Tnumber rigaVDS) {
		nomeAliasVDS = null;
		this.nomeColonna = nomeColonna;
		this.nomeRigaVDS = null;
		this.rigaVDS = rigaVDS;
	}
	
	@Override
	public String toString() {
		// Same THISVDS default as interpret; the result is an empty string when neither row form
		// is set.
		String cNomeAliasVDS = "THISVDS";
		if (nomeAliasVDS!=null)
			cNomeAliasVDS = nomeAliasVDS.getName();
		String cNomeColonna = nomeColonna.getName();
		
		if (nomeRigaVDS!=null)
			return cNomeAliasVDS + "->" + cNomeColonna + "@" +  nomeRigaVDS.getName();
		else if (rigaVDS!=null)
			return cNomeAliasVDS + "->" + cNomeColonna + "[" +  rigaVDS + "]";
		return "";
	}

	@Override
	public Object interpret(PJFormula inter) throws Exception {
		String cNomeAliasVDS = "THISVDS";
		if (nomeAliasVDS!=null)
			cNomeAliasVDS = nomeAliasVDS.getName();
		String cNomeColonna = nomeColonna.getName();
		if (inter.isExplain()) 
			explainOut(inter, (cNomeAliasVDS.equals("THISVDS") ? "" : cNomeAliasVDS + "->" ) + cNomeColonna, false);

		BigDecimal orit;
		// A row ID goes through the ID lookup, which returns zero at scale nPrecision when the
		// alias, column or ID is not found. A numeric row instead throws when the alias is not a
		// VectorDataSource, and can throw for a row out of range.
		if (nomeRigaVDS!=null) {
			String ID = nomeRigaVDS.getName();
			orit = inter.getVDSNumeric(cNomeAliasVDS, cNomeColonna, ID);
		} else if (rigaVDS!=null) {
			// The row number is truncated to int, so 2.7 selects row 2.
			int nRiga = ((BigDecimal) rigaVDS.interpret(inter)).intValue();
			orit = inter.getVDSNumeric(cNomeAliasVDS, cNomeColonna, nRiga);
		} else 
			throw new TFormulaException("Impossibile identificare la cella!");
		if (inter.isExplain()) 
			explainOut(inter, "= " + orit, true);
		return orit;
	}

	@Override
	public String getExpression(PJFormula inter) {
		// Returns null, so a parent getExpression concatenates the text "null" for a cell
		// reference, e.g. Tformula gives "= null".
		return null;
	}
	
	
}
