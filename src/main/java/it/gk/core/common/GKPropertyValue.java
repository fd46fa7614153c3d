/*
 * Pairs an ID with a value whose String form is stored only as jtencrypt.scramble output. getValue
 * runs the same scramble call on the stored text before returning it, and values that are not
 * Strings pass through untouched.
 */
package it.gk.core.common;

import it.gk.core.common.tools.jtencrypt;

import java.io.Serializable;

public class GKPropertyValue implements Serializable {
	private String ID = "";
	private Object value = null;

	public GKPropertyValue(String ID, Object value) {
		this.ID = ID;
		this.setValue(value);
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public Object getValue() {
		return value instanceof String ? jtencrypt.scramble(new StringBuffer((String) value)).toString() : value;
	}

	public void setValue(Object value) {
		if (value instanceof String)
			this.value = jtencrypt.scramble(new StringBuffer((String) value)).toString();
		else
			this.value = value;
	}

}
