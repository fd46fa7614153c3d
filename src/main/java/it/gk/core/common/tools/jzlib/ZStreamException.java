/*
 * An IOException for stream errors, with or without a message.
 */
package it.gk.core.common.tools.jzlib;

import java.io.IOException;

public class ZStreamException extends IOException{
	public ZStreamException() { super(); }
	public ZStreamException(String s) { super(s); }
}
