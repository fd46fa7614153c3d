/*
 * Serializable first object of a table file; nrrecords tells readers how many Records follow.
 */
package it.gk.core.serializer;

import java.io.Serializable;

public class Header implements Serializable{
	private static final long serialVersionUID = 1L;

	String version = "1.00";

    String release = "20100515";

    String title = "GKSERIALIZER";
    
    public int nrrecords=0;

}
