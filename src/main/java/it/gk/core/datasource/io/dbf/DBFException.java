/*
 * Checked IOException subtype with an optional detail message, so handlers for IOException also
 * catch it.
 */
package it.gk.core.datasource.io.dbf;

import java.io.IOException;

public class DBFException extends IOException {
       private static final long serialVersionUID = 1;
   public DBFException() {}
   public DBFException(String msg) {
	   super(msg);
   }
}
