package it.gk.core.algebra;

import it.gk.core.common.memory.GKVariable;

import java.util.Hashtable;

/**
 * Holds global variables by name, shared through the instance that getInstance creates on its
 * first call.
 */
public class GKAlgebraEnvironment {

	private static GKAlgebraEnvironment env = null;
	private String expression = "";
	/**
	 * Hashtable rejects null keys, so a null name makes lookups and puts throw
	 * NullPointerException.
	 */
	public Hashtable<String, GKVariable> aGlobalVars = new Hashtable<String, GKVariable>();

	public static GKAlgebraEnvironment getInstance(){
		if (env == null)
			env = new GKAlgebraEnvironment();
		return env;
	}


	/**
	 * Crea o restituisce la variabile di nome "name"
	 * 
	 * @param name
	 *            identificativo della variabile
	 * @return {@link GKVariable} 
	 */
	public GKVariable createVariable(String name) {
		// cerca la variabile
		GKVariable variable = aGlobalVars.get(name);

		// An existing variable is returned as it is, and its value is never reset here.
		if (variable == null) {
			// non la trova: la crea senza valore
			variable = new GKVariable(name, null);

			aGlobalVars.put(name, variable);
		}
		return variable;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	/**
	 * An existing variable is updated in place, so every holder of the same GKVariable sees the new
	 * value.
	 */
	public GKVariable setVariable(String name, Object value) {
		GKVariable variable = aGlobalVars.get(name);
		if (variable==null){
			variable = new GKVariable(name, value);
			aGlobalVars.put(name, variable);
		}
		else
			variable.setValue(value);
		
		return variable;
	}

	/**
	 * Restituisce la variabile di nome "name"
	 * 
	 * @param name
	 *            nome della variabile
	 * @return {@link GKVariable} 
	 */
	public GKVariable getVariable(String name) {
		// cerca la variabile
		return aGlobalVars.get(name);
	}

	

}
