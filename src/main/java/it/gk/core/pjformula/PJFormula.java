package it.gk.core.pjformula;

import it.gk.core.datasource.VectorDataSource;
import it.gk.core.pjformula.cups.Lexer;
import it.gk.core.pjformula.cups.parser;

import java.io.Serializable;
import java.io.StringBufferInputStream;
import java.math.BigDecimal;
import java.util.Hashtable;

import java_cup.runtime.Symbol;

/**
 *
 * Classe per il calcolo di formule
 *
 */
public class PJFormula implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Shared by every PJFormula and by Tnumber, so changing it alters all formulas. Results are
	 * floored to this scale, e.g. 2.3456789 gives 2.345678 and -1.0000001 gives -1.000001.
	 */
	public static int nPrecision = 6;	// Precisione per risultati numerici
	private String cFormula = "";		// Formula da valutare
	
	// Contenitore delle variabili globali di tipo Vector_DataSource e numeri
	public Hashtable<String, Object> aGlobalVars = new Hashtable<String, Object>();	
	
	private boolean isFormulaResolved = false;		// se true, la fornula è risolta.
	private int row = -1;							// Riga
	private int col = -1;							// Colonna
	private int nCellaFormula = 0;					// Numero di celle con riferimento a celle che contengono formule
	private boolean explain = false;				// Se true, stampa step per step la valutazione della formula
	
	// Costruttore
	public PJFormula(String cFormula) {
		super();
		// A null formula throws NullPointerException here.
		this.cFormula = cFormula.trim();
	}

	// Imposta una variabile di tipo VectorDataSource, numerica, etc ...
	public void setVariable(String s, Object value) {
		// Null values are ignored, so an existing variable cannot be cleared this way and keeps
		// its old value.
		if (value!=null)
			aGlobalVars.put(s, value);
	}

	public boolean isResolved() {
		return isFormulaResolved;
	}
	
	public void resetResolved() {
		isFormulaResolved = false;
	}
	
	// Recupera la variabile
	public Object getVariable(String s) {
		// An unknown name comes back as the name String itself, never null, so the callers'
		// instanceof checks reject it.
		Object value = aGlobalVars.get(s);
		if (value == null)
			value = s;
		return value;
	}
	
	// Ritorna la riga del VDS che contiene la formula interpretata.
	public int getRow() {
		return row;
	}

	// Ritorna la colonna del VDS che contiene la formula interpretata
	public int getCol() {
		return col;
	}
	
	// Imposta la riga e colonna del formula calcolato
	public void setRowCol(int row, int col) {
		this.row = row;
		this.col = col;
	}
	
	// Ritorna la formula in input.
	public String getFormula() {
		return cFormula;
	}
	
	public boolean isExplain() {
		return explain;
	}

	public void setExplain(boolean explain) {
		this.explain = explain;
	}

	// Va a cercare il valore di una cella di un VDS di cui si conosce l'ID della riga
	public BigDecimal getVDSNumeric(String cNomeAliasVDS, String cNomeColonna, String ID) throws Exception {
		BigDecimal nRit = new BigDecimal(0);	// Ritorno valore
		
		// verifica la colonna
		Object oo = getVariable(cNomeAliasVDS);
		if (oo!=null && oo instanceof VectorDataSource) {
			int column = ((VectorDataSource) oo).getColumnByID(cNomeColonna);
			if (column >= 0) {
				// An unknown column or row ID falls through and returns zero, not an exception.
				int row = ((VectorDataSource) oo).getADVFieldRow(column, ID);
				if (row>=0) {
					nRit = getVDSNumeric(cNomeAliasVDS, cNomeColonna, row);
					return nRit;
				}
			}
		}
		nRit = nRit.setScale(nPrecision, BigDecimal.ROUND_FLOOR);
		return nRit;
	}
	
	// Ritorna il VDS o il alancia eccezione
	public VectorDataSource getVectorDataSource(String cNomeAliasVDS) throws Exception {
		Object oo = getVariable(cNomeAliasVDS);
		if (oo==null || !(oo instanceof VectorDataSource)) 
			throw new TFormulaException("Variabile "+cNomeAliasVDS+" non di tipo VectorDataSource!");
		return (VectorDataSource) oo;
	}

	// Ritorna il valore di una cella di un VDS c convalore indicando la riga
	public BigDecimal getVDSNumeric(String cNomeAliasVDS, String cNomeColonna, int nRiga) throws Exception {
		VectorDataSource vds = null;
		
		vds = getVectorDataSource(cNomeAliasVDS);
		return getVDSNumeric(vds, cNomeAliasVDS, cNomeColonna, nRiga);
	}
	
	// Ritorna il valore della cella di un VDS
	public BigDecimal getVDSNumeric(VectorDataSource vds, String cNomeAliasVDS, String cNomeColonna, int nRiga) throws Exception {
		if (vds==null)
			return null;
		
		BigDecimal nRit = new BigDecimal(0);	// Ritorno valore
		// verifica la colonna
		int column = vds.getColumnByID(cNomeColonna);
		if (column>=0) {
			// Counts every cell read in this evaluation. Only the first read may mark the formula
			// resolved.
			nCellaFormula++;
			boolean lcalc = true;
			if (vds.isFormulaAt(nRiga, column)) {
				// A referenced formula cell that is not yet resolved is not read. It yields zero
				// and marks this formula unresolved so it can be evaluated again later.
				if (vds.isFormulaResolvedAt(nRiga, column)) {
					if (nCellaFormula==1)
						isFormulaResolved = true;
				} else {
					lcalc = false;
					isFormulaResolved = false;
				}
			}
			if (lcalc) {
				int nrows = vds.getRowCount();
				// The row is checked only after the formula-cell test, which already used nRiga.
				if (nRiga < 0 || nRiga >= nrows) {
					isFormulaResolved = false;
					throw new TFormulaException(cNomeAliasVDS + "." + cNomeColonna + " riga " + nRiga + " fuori dai range! (RowCount " + nrows + ")");
				}
				Object oValue = vds.getValueAt(nRiga, cNomeColonna);
				// Any other value type, including null, leaves zero.
				if (oValue instanceof BigDecimal) { 
					nRit = (BigDecimal) oValue;
				} else if (oValue instanceof Double) { 
					// BigDecimal.valueOf takes the double's shortest decimal text before flooring,
					// e.g. 0.3 becomes 0.300000.
					nRit = BigDecimal.valueOf(((Double)oValue).doubleValue());
				}
				if (nCellaFormula==1)
					isFormulaResolved = true;
			}
		}
		nRit = nRit.setScale(nPrecision, BigDecimal.ROUND_FLOOR);
		return nRit;
	}

	// Ritorna l'oggetto Tformula interpretato sintatticamente
	private Tformula parseString(String s) {
		Symbol parse_tree = null;
		Tformula tcode = null;
		
		/** creo una istanza di myparser */
		myparser parser_obj = new myparser();
		/** passo al parser il codice sorgente */
		parser_obj.code(s);
		
		try {
			parser_obj.setPJFormula(this);
			/** creo istanza di un Lexer con il codice da analizzare */
			parser_obj.setScanner( new Lexer(new StringBufferInputStream(s)) );
			/** avvio l'analisi sintattica */
			parse_tree = parser_obj.parse();
		} catch (Error e){
			System.err.println("Errore: [riga: " + row + " colonna: " + col + "] FORMULA " + getFormula());
			e.printStackTrace();
		} catch (Exception e){
			System.err.println("Errore: [riga: " + row + " colonna: " + col + "] FORMULA " + getFormula());
			System.err.println("\t\tErrore di sintassi: " + parser_obj.error_sym() + "  " + e );
		}
		
		if (parse_tree!=null && parse_tree.value!=null && parse_tree.value instanceof Tformula) {
			tcode = (Tformula) parse_tree.value;
		}
		return tcode;
	}
	
	// Interpreta la stringa cFormula
	public Object interpret() throws Exception {
		Object rit = null;
		Tformula tcode = null;
		
		// Reset on each call so the count covers only this evaluation. Only space characters are
		// removed after this; tabs stay.
		nCellaFormula = 0;	// azzzera il contatore di celle con formule se esistono
		
		// rimuove tutti gli spazi
		String xformula = cFormula.replaceAll(" ", "");
		// genera l'oggetto codice
		tcode = parseString(xformula);
		// verifica che l'oggetto sia definito
		if (tcode!=null) {
			rit = tcode.interpret(this);
			// With no cell read the result is final. Otherwise getVDSNumeric has already set the
			// flag.
			if (nCellaFormula==0)	// Nessun riferimento a valore di cella tramite formula, definitivamente risolta
				isFormulaResolved = true;
		}
		return rit;
	}	
	
	@Override
	public String toString() {
		return cFormula;
	}
	
	//	Creo una classe che estende il parser generato da CUP
	class myparser extends parser {
		String cCode = "";
		PJFormula inter = null;
		
		public myparser() { };
		
		public void code(String c) {
			cCode = c;
		}
		
		public void setPJFormula(PJFormula i) {
			inter = i;
		}
		
		public PJFormula getPJFormula() {
			return inter;
		}
		
		/* faccio overriding del metodo di reporting errori classico */	
		public void report_error(String message, Object info){ 
			System.out.println("(Parse) ERRORE: " + message);
			// A left of -1 means the symbol carries no position.
			if (info instanceof Symbol && (((Symbol)info).left != -1)){
				System.err.println(" at character " + ((Symbol)info).left + 
								" of input");
			}
		}
		
		/* faccio overriding del metodo di reporting fatal errori classico */	
		public void report_fatal_error(String message, Object info){
			// Assumes info is a Symbol; any other type throws ClassCastException.
			Symbol symb = (Symbol)info;
			System.out.println("(Parse) ERRORE FATALE " + message + " " + 
														symb.sym + "  " + symb.left + "  " + symb.right );			
		}	
	}		
}
