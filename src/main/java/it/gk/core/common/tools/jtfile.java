package it.gk.core.common.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.zip.Adler32;

/**
 * Operazioni sui file.<br>
 * Static helpers for existence checks, directories, text files and checksums.
 */
public class jtfile {

	public jtfile() {
	}

	/**
	 * True when the file or directory exists.
	 */
	public static boolean File(String name) {
		return name != null && new File(name).exists();
	}

	public static boolean isDirectory(String path) {
		return path != null && new File(path).isDirectory();
	}

	/**
	 * Creates the directory; with parents true the missing parent directories too.
	 * @return true when the directory exists afterwards
	 */
	public static boolean createDirectory(String path, boolean parents) {
		File f = new File(path);
		if (parents)
			f.mkdirs();
		else
			f.mkdir();
		return f.isDirectory();
	}

	/**
	 * Names of the files in dir that match mask (* any run of characters, ? one character).
	 * @return Vector of String, empty when dir cannot be read
	 */
	public static Vector<String> Directory(String dir, String mask) {
		Vector<String> list = new Vector<String>();
		String[] names = new File(dir).list();
		if (names != null) {
			String regex = "\\Q" + mask.replace("*", "\\E.*\\Q").replace("?", "\\E.\\Q") + "\\E";
			for (String name : names)
				if (name.matches(regex))
					list.add(name);
		}
		return list;
	}

	/**
	 * The path with either separator ('/' or '\\') turned into the one of this system.
	 */
	public static String getName(String path) {
		return path.replace('\\', '/').replace('/', File.separatorChar);
	}

	/**
	 * Writes the text as one line (UTF-8).
	 * @param newFile true creates or overwrites the file, false appends to it
	 */
	public static void WriteTXT(String file, String text, boolean newFile) {
		write(file, text, newFile, null);
	}

	/**
	 * Writes the text as one line followed by the stack trace of e.
	 */
	public void WriteTXT(String file, String text, boolean newFile, Exception e) {
		write(file, text, newFile, e);
	}

	// errors are printed, not thrown: a log or export line must never stop its caller
	private static void write(String file, String text, boolean newFile, Exception e) {
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, !newFile), StandardCharsets.UTF_8))) {
			out.println(text);
			if (e != null)
				e.printStackTrace(out);
		} catch (Exception err) {
			System.err.println("WriteTXT " + file + ": " + err);
		}
	}

	/**
	 * Adler-32 checksum of the first len bytes of the stream.
	 */
	public static long getaltCRC(InputStream in, int len) {
		Adler32 crc = new Adler32();
		try {
			byte[] b = new byte[len];
			int n = in.readNBytes(b, 0, len);
			crc.update(b, 0, n);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return crc.getValue();
	}
}
