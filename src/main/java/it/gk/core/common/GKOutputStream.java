/*
 * Collects bytes in an in-memory ByteArrayOutputStream and reads them back as bytes, text, a
 * stream or a file. append(URLConnection) copies the response's content type, encoding and headers
 * and takes a file name from Content-Disposition. It then either buffers the body or, when
 * automatic file save is on and a name is set, writes the body to disk and buffers only a short
 * XML note with the saved path. Listeners that are passed in get RECEIVE progress after each read
 * of up to 1024 bytes. The fileName field persists between calls and can also be set by
 * setFileName and getFileName.
 */
package it.gk.core.common;

import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;
import it.gk.core.common.tools.jtstring;
import it.gk.core.exception.ApplicationException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GKOutputStream {
	private OutputStream output = new ByteArrayOutputStream();
	private String contentType = "";
	private String contentEncoding = "";
	private String fileName = "";
	private File destinationFile = null;
	private boolean automaticFileSave = false;
	private Map<String, List<String>> variables = null;

	public void reset() throws Exception {
		output = new ByteArrayOutputStream();
	}

	public void append(URLConnection conn) throws Exception {
		append(conn, null, "");
	}

	public void append(URLConnection conn, Vector<GKInteractionListenerAbstract> httpListener, String message) throws Exception {
		DataInputStream input = null;
		try {
			input = new DataInputStream(conn.getInputStream());
			this.setContentType(conn.getContentType());
			this.setContentEncoding(conn.getContentEncoding());
			variables = conn.getHeaderFields();
			if (variables != null) {
				// header names ignore case: the connection finds the field in any spelling
				List<String> values = Collections.singletonList(conn.getHeaderField("Content-Disposition"));
				if (values != null) {
					for (int i = 0; i < values.size(); i++) {
						if (values.get(i) != null) {
							String disposition = values.get(i);
							// The whole header is lowercased, so the stored name is lowercase too.
							// For example, attachment; filename="Report.PDF" splits on = into two
							// parts and becomes report.pdf once the quotes are removed.
							disposition = disposition.toLowerCase().trim();
							if (disposition.indexOf("filename") != -1) {
								String sfile[] = disposition.split("=");
								// Only a header with exactly one = sign sets the name; any other
								// count leaves fileName as it was.
								if (sfile.length == 2) {
									fileName = sfile[1];
									fileName = jtstring.ReplaceStr(fileName, "\"", "");
									// Keeps only the last path segment, so a name such as
									// ../x/y.txt becomes y.txt.
									fileName = baseName(fileName);
								}
							}
						}
					}
				}
			}
			// fileName is not cleared for each call, so a name from an earlier response, or from
			// getFileName's fallback, also triggers saving here.
			if (!jtstring.Empty(fileName) && isAutomaticFileSave()) {
				File fileOut = null;
				// A directory destination gets the header name appended to it. Any other
				// destination, including a path that does not exist yet, is written as given
				// whatever the header says. With no destination, the name is resolved against the
				// working directory.
				if (destinationFile != null) {
					if (destinationFile.isDirectory())
						fileOut = new File(destinationFile.getAbsolutePath() + "/" + fileName);
					else
						fileOut = destinationFile;
				} else
					fileOut = new File(fileName);
				save(fileOut, input, httpListener, message);
			} else {
				append(input, httpListener, message);
			}
		} catch (Exception e) {
			// Any failure, including one raised by save or by a listener, is rethrown as
			// ApplicationException with the original as its cause; input is still closed below.
			throw new ApplicationException("problemi lettura dal server (InputStream) [" + (e.getMessage()) + "]", e);
		} finally {
			if (input != null)
				input.close();
		}
	}

	public Map<String, List<String>> getVariables() {
		return variables;
	}

	/**
	 * Returns the text after the last / or \, trimmed. A null name, or a last segment of . or ..,
	 * gives an empty string, which then skips automatic saving.
	 */
	private static String baseName(String name) {
		if (name == null)
			return "";
		String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1).trim();
		return ".".equals(base) || "..".equals(base) ? "" : base;
	}

	public void append(InputStream is) throws Exception {
		append(is, null, "");
	}

	private void append(InputStream is, Vector<GKInteractionListenerAbstract> httpListener, String message) throws Exception {
		if (is != null) {
			// available() only estimates the bytes readable right now, so the total reported to
			// listeners can be zero or smaller than the final partial count.
			int tot = is.available();
			int partial = 0;
			byte[] buff = new byte[1024];
			int br;
			while ((br = is.read(buff)) != -1) {
				append(buff, br);
				if (httpListener != null) {
					partial += br;
					for (int i = 0; i < httpListener.size(); i++)
						httpListener.get(i).progress(GKInteractionListenerAbstract.DIRECTION.RECEIVE, message, partial, tot);
				}
			}
		}
	}

	private void save(File file, InputStream is, Vector<GKInteractionListenerAbstract> httpListener, String message) throws Exception {
		if (is != null) {
			int tot = is.available();
			int partial = 0;
			FileOutputStream outfile = null;
			try {
				outfile = new FileOutputStream(file);
				byte[] buff = new byte[1024];
				int br;
				while ((br = is.read(buff)) != -1) {
					outfile.write(buff, 0, br);
					if (httpListener != null) {
						partial += br;
						for (int i = 0; i < httpListener.size(); i++)
							httpListener.get(i).progress(GKInteractionListenerAbstract.DIRECTION.RECEIVE, message, partial, tot);
					}
				}
			} finally {
				if (outfile != null)
					try {
						outfile.close();
					} catch (Exception e) {
					}
				// Runs in finally, so the buffer receives the path note even when opening or
				// writing the file failed; the exception still propagates.
				append("<response><filereceived>" + file.getAbsolutePath() + "</filereceived></response>");
			}
		}
	}

	/**
	 * A null or empty builder appends nothing. Each char is narrowed to its low 8 bits, so only
	 * characters up to U+00FF are written as they are.
	 */
	public void append(StringBuilder string) throws Exception {
		if (string != null)
			if (string == null || string.length() != 0)
				for (int i = 0; i < string.length(); i++)
					append((byte) string.charAt(i));
	}

	public void append(StringBuffer string) throws Exception {
		if (string != null)
			if (string == null || string.length() != 0)
				for (int i = 0; i < string.length(); i++)
					append((byte) string.charAt(i));
	}

	/**
	 * Uses the same per-char narrowing as the StringBuilder overload; a string that jtstring.Empty
	 * rejects appends nothing.
	 */
	public void append(String string) throws Exception {
		if (!jtstring.Empty(string))
			for (int i = 0; i < string.length(); i++)
				append((byte) string.charAt(i));
	}

	public void append(byte bytex) throws Exception {
		output.write(bytex);
	}

	public void append(byte[] bytex) throws Exception {
		output.write(bytex);
	}

	public void append(byte[] bytex, int tot) throws Exception {
		output.write(bytex, 0, tot);
	}

	public boolean isAutomaticFileSave() {
		return automaticFileSave;
	}

	public void setAutomaticFileSave(boolean automaticFileSave) {
		this.automaticFileSave = automaticFileSave;
	}

	public String getContentEncoding() {
		return contentEncoding;
	}

	private void setContentEncoding(String contentEncoding) {
		this.contentEncoding = contentEncoding;
	}

	public String getContentType() {
		return contentType;
	}

	private void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] toByteArray() throws Exception {
		// output is assigned only ByteArrayOutputStream instances in this class, so the null
		// branch does not arise here.
		return output instanceof ByteArrayOutputStream ? ((ByteArrayOutputStream) output).toByteArray() : null;
	}

	public StringBuilder toStringBuilder() throws Exception {
		StringBuilder sb = new StringBuilder();
		byte[] bout = toByteArray();
		// Decodes the whole buffer as UTF-8 without clearing it, so repeated calls return the same
		// text plus anything appended since.
		sb.append(new String(bout, "UTF-8"));
		return sb;
	}

	public InputStream toInputStream() throws Exception {
		byte bout[] = toByteArray();
		return bout == null ? null : new ByteArrayInputStream(bout);
	}

	public void toFile(File file) throws Exception {
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			byte bout[] = toByteArray();
			for (int i = 0; i < bout.length; i++)
				out.write(bout[i]);
		} finally {
			if (out != null)
				out.close();
		}
	}

	public String getFileName() {
		// The fallback is stored, not just returned, so after this call fileName is no longer
		// empty.
		if (jtstring.Empty(fileName))
			fileName = "noname.txt";
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public File getAutomaticDestinationFile() {
		return destinationFile;
	}

	public void setAutomaticDestinationFile(File destinationFile) {
		this.destinationFile = destinationFile;
	}

	public void close() throws Exception {
		// Closing a ByteArrayOutputStream has no effect, so the buffer can still be read and
		// appended to after close.
		if (output != null)
			output.close();
	}

	@Override
	public String toString() {
		String s = "";
		try {
			s = new String(toByteArray(), "UTF-8");
		} catch (Exception e) {
		}
		return s;
	}
}
