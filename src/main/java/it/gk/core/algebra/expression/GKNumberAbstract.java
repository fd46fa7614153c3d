/*
 * Base for numeric values that carry two last-in-first-out stacks of explanation steps, one plain
 * and one LaTeX, along with abstract rendering to LaTeX and to a readable string.
 */
package it.gk.core.algebra.expression;

import java.util.Stack;

public abstract class GKNumberAbstract {
	private Stack<String> explained = new Stack<String>();
	private Stack<String> latexExplained = new Stack<String>();
	


	public boolean hasExplained(){
		return explained.size()>0;
	}
	
	public String popExplained(){
		// Returns the step added most recently. An empty stack throws EmptyStackException, so
		// check hasExplained first.
		return explained.pop();
	}
	
	public void addExplained(String xexplained){
		explained.push(xexplained);
	}


	public String popLatexExplained(){
		// Check hasLatexExplained first, as with the plain stack.
		return latexExplained.pop();
	}


	public boolean hasLatexExplained() {
		return latexExplained.size() > 0;
	}


	public void addLatexExplained(String xlatexExplained) {
		latexExplained.push(xlatexExplained);
	}

	/** ritorna il numero in latex */
	public abstract String toLatex();

	/** ritorna il numero formattato in modo intuitivo */
	public abstract String getFormattedValue();

		
	
}
