/*
 * Serializable wrapper for one row: its source index and its data object.
 */
package it.gk.core.serializer;

import java.io.Serializable;

public class Record implements Serializable{
	private static final long serialVersionUID = 1L;

	public int number =0;

    public Object data = null;

}
