package it.gk.core.algebra.expression;

/**
 * Rappresenta una potenza (base ^ esponente)
 * 
 * 
 */
public class GKPow extends GKNumberAbstract {
	private GKFraction base = null;
	private GKFraction esponente = null;
	
	public GKPow(GKFraction base, GKFraction esponente) {
		super();
		this.base = base;
		this.esponente = esponente;
	}

	public GKFraction getBase() {
		return base;
	}
	
	public GKFraction getExponent() {
		return esponente;
	}
	
	/**
	 * With the same base, exponents are subtracted: 2^5 / 2^3 = 2^2. Otherwise, with the same
	 * exponent, bases are divided: 6^2 / 3^2 = 2^2. Otherwise the result is null. The base is
	 * checked first.
	 */
	public GKPow divide(GKPow pow2) throws Exception{
		GKPow orit = null;
		if (equalBase(pow2))
			orit =  new GKPow(base,getExponent().subtract(pow2.getExponent()));
		else if (equalExponent(pow2)){
			orit = new GKPow(base.divide(pow2.getBase()),pow2.getExponent());
		}
		return orit;
	}
	
	/**
	 * Same rules as divide, with exponents added (2^2 * 2^3 = 2^5) or bases multiplied (2^2 * 3^2
	 * = 6^2).
	 */
	public GKPow multiply(GKPow pow2) throws Exception{
		GKPow orit = null;
		if (equalBase(pow2))
			orit =  new GKPow(base,getExponent().add(pow2.getExponent()));
		else if (equalExponent(pow2)){
			orit = new GKPow(base.multiply(pow2.getBase()),pow2.getExponent());
		}
		return orit;
	}
	
	/**
	 * verifica se le due potenze hanno la stessa base
	 * @param pow2
	 * @return true se le basi coincidono
	 * @throws Exception
	 */
	public boolean equalBase(GKPow pow2) throws Exception{
		return base.equal(pow2.getBase()); 
	}

	
	/**
	 * verifica se le due potenze hanno lo stesso esponente
	 * @param pow2
	 * @return true se gli esponenti coincidono
	 * @throws Exception
	 */
	public boolean equalExponent(GKPow pow2) throws Exception{
		return (esponente.equal(pow2.getExponent())); 
	}

	
	/**
	 * restituisce il valore della pow
	 * @return
	 * @throws Exception
	 */
	public GKFraction getResult() throws Exception{
		// determina il valore della pow
		GKFraction value = base.pow(esponente.getValueReal().doubleValue());
		return value;
	}
	
	public String toString(){
		return getFormattedValue();
	}
	
	
	public String getFormattedValue(){
		String rit = "";
		// A zero exponent, or a base of 0 or 1, is shown as its computed value. If computing
		// fails, the text is empty.
		if (esponente.isZero() || base.isZeroOrOne()){
			try {
				rit = getResult().getFormattedValue();
			} catch (Exception e) {
			}
		}
		else{
			rit = base.getFormattedValue();
			String rtexp = esponente.getFormattedValue();
			rit += "^" + rtexp;
		}

		return rit;
	}
	
	
	public String toLatex(){
		String rit = "";
		// Here an exponent of one also collapses to the computed value, unlike in the plain form.
		if (esponente.isZeroOrOne() || base.isZeroOrOne()){
			try {
				rit = getResult().toLatex();
			} catch (Exception e) {
			}
		}
		else{
			rit = base.toLatex();
			String rtexp = esponente.toLatex();
			rit += "^{" + rtexp+"}";
		}

		return rit;
	}
	
	
	
}
