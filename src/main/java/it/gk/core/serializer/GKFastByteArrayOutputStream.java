package it.gk.core.serializer;

import java.io.ByteArrayOutputStream;

/**
 * Byte buffer for the serializers' records; getSize is the count of bytes written so far.
 */
public class GKFastByteArrayOutputStream extends ByteArrayOutputStream {

	public int getSize() {
		return size();
	}
}
