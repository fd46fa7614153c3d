/*
 * Collects the plain-text lines and TeX formulas of one result, keeping each value once in
 * insertion order, and joins them into strings for output.
 */
package it.gk.core.algebra.expression;

import java.util.ArrayList;

public class GKAlgebraResult {
	private ArrayList<String> plainText = new ArrayList<String>();
	private ArrayList<String> formulas = new ArrayList<String>();
	
	public String getPlainText() {
		String cc = "";
		for (int i = 0; i < plainText.size(); i++)
			cc += plainText.get(i)+"\r\n";
		return cc;
	}
	public void addPlainText(String plain) {
		// A duplicate is found with exact equals by searching from the newest entry, and it is not
		// added again.
		if (!findPlainText(plain))
			this.plainText.add(plain);
	}
	
	public void addTeXFormula(String formula) {
		if (!findFormaula(formula))
			this.formulas.add(formula);
	}
	
	private boolean findPlainText(String value) {
		for (int i = plainText.size()-1; i >= 0; i--)
			if (plainText.get(i).equals(value))
				return true;
		return false;
	}
	
	private boolean findFormaula(String value) {
		for (int i = formulas.size()-1; i >= 0; i--)
			if (formulas.get(i).equals(value))
				return true;
		return false;
	}
	
	public String getTeXFormula() {
		String cc = "";
		for (int i = 0; i < formulas.size(); i++)
			cc +="\\\\{="+formulas.get(i)+"}";
		return cc;
	}
	
}
