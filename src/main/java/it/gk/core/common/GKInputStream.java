/*
 * Wraps an input stream with a display name, a file name and a MIME type guessed from that file
 * name by URLConnection.guessContentTypeFromName, falling back to application/octet-stream.
 * toStringBuilder reads the stream to its end, so the stream is consumed. close and reset release
 * the stream, and after either one exists returns false.
 */
package it.gk.core.common;

import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLConnection;

public class GKInputStream {
	private String contentType = "";
	private InputStream inputStream = null;
	private String name = "";
	private String fileName = "";

	public GKInputStream(File file, String name) throws Exception {
		if (file == null)
			throw new ApplicationException("file non valido!");
		if (!file.exists())
			throw new ApplicationException("file non trovato!");
		inputStream = new FileInputStream(file);
		// A null or empty name falls back to the file's own name; for example, a File named
		// data.csv with name null gets the name data.csv.
		this.name = jtstring.Empty(name) ? file.getName() : name;
		fileName = file.getName();
		contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
			contentType = "application/octet-stream";
	}

	public GKInputStream(InputStream is, String name) throws Exception {
		this.inputStream = is;
		this.name = name;
		fileName = this.name;
		contentType = URLConnection.guessContentTypeFromName(fileName);
		if (contentType == null)
			contentType = "application/octet-stream";
	}

	public GKInputStream(File file) throws Exception {
		this(file, null);
	}

	/**
	 * Closes quietly and discards any close failure; afterwards the stream is null and cannot be
	 * read again.
	 */
	public void reset() throws Exception {
		try {
			this.close();
		} catch (Exception e) {
		}
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getFileName() {
		return fileName;
	}

	public String getName() {
		return name;
	}

	public StringBuilder toStringBuilder() throws Exception {
		StringBuilder sb = new StringBuilder();
		if (inputStream != null) {
			// Only streams that support marks are rewound, to their last mark. Others continue
			// from where an earlier read stopped, so a second call on a file-based stream returns
			// an empty result.
			if (inputStream.markSupported())
				inputStream.reset();
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			int br;
			while ((br = inputStream.read(buff)) != -1) {
				bout.write(buff, 0, br);
			}
			sb.append(bout.toString("UTF-8"));
		}
		return sb;
	}

	public InputStream getInputStream() {
		return inputStream;
	}

	public boolean exists() {
		return inputStream != null;
	}

	public void close() throws Exception {
		try {
			if (inputStream != null)
				inputStream.close();
		} finally {
			inputStream = null;
		}
	}

}
