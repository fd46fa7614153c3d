package it.gk.core.algebra;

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
	public Hashtable<String, Variable> aGlobalVars = new Hashtable<String, Variable>();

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
	 * @return {@link Variable} 
	 */
	public Variable createVariable(String name) {
		// cerca la variabile
		Variable variable = aGlobalVars.get(name);

		// An existing variable is returned as it is, and its value is never reset here.
		if (variable == null) {
			// non la trova: la crea senza valore
			variable = new Variable(name, null);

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
	 * An existing variable is updated in place, so every holder of the same Variable sees the new
	 * value.
	 */
	public Variable setVariable(String name, Object value) {
		Variable variable = aGlobalVars.get(name);
		if (variable==null){
			variable = new Variable(name, value);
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
	 * @return {@link Variable} 
	 */
	public Variable getVariable(String name) {
		// cerca la variabile
		return aGlobalVars.get(name);
	}

	

}
