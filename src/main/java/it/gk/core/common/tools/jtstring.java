package it.gk.core.common.tools;

import it.gk.core.common.PJBasicType;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Operazioni sulle stringhe.<br>
 * Static helpers used across the library: tests, padding, cutting and escaping of text.
 */
public class jtstring {

	/**
	 * True when s is null or holds only blanks.
	 */
	public static boolean Empty(String s) {
		return s == null || s.trim().length() == 0;
	}

	/**
	 * s repeated n times ("" when n is not positive).
	 */
	public static String Replicate(String s, int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++)
			sb.append(s);
		return sb.toString();
	}

	/**
	 * Replaces every occurrence of from in s with to, literally.
	 */
	public static String ReplaceStr(String s, String from, String to) {
		if (s == null || from == null || from.length() == 0)
			return s;
		return s.replace(from, to == null ? "" : to);
	}

	/**
	 * n as a string of at least len characters, left-padded with zeros: StrZero(5, 3) is "005".
	 */
	public static String StrZero(int n, int len) {
		String s = String.valueOf(Math.abs(n));
		s = Replicate("0", len - s.length() - (n < 0 ? 1 : 0)) + s;
		return n < 0 ? "-" + s : s;
	}

	/**
	 * The last n characters of s (all of s when it is shorter).
	 */
	public static String Right(String s, int n) {
		if (s == null)
			return null;
		return s.substring(Math.max(0, s.length() - Math.max(0, n)));
	}

	/**
	 * At most len characters of s from the 0-based position start; positions out of range give
	 * what is left, possibly "".
	 */
	public static String SubString(String s, int start, int len) {
		if (s == null)
			return null;
		int from = Math.min(Math.max(0, start), s.length());
		return s.substring(from, Math.min(s.length(), from + Math.max(0, len)));
	}

	/**
	 * s from the 0-based position start to its end.
	 */
	public static String SubString(String s, int start) {
		return s == null ? null : SubString(s, start, s.length());
	}

	/**
	 * value with nDec decimals and a "." separator, without grouping ("1234.50" for 1234.5, 5, 2).
	 * nInt, the integer digits of the column, does not cut the value.
	 */
	public static String Format(double value, int nInt, int nDec) {
		return new BigDecimal(Double.toString(value)).setScale(Math.max(0, nDec), RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Doubles every q inside s, as SQL and CSV quoting want: Dupx("l'a", "'") is "l''a".
	 */
	public static String Dupx(String s, String q) {
		return ReplaceStr(s, q, q + q);
	}

	/**
	 * First letter upper case, the rest lower case: "WORK" gives "Work".
	 */
	public static String capitalize(String s) {
		if (Empty(s))
			return s;
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * The input picture of a field in the TF format that GKVariable.setType reads: a type letter
	 * (N for the numeric basic types 2-8 and 11, D for dates 9 and 22, S otherwise) and the length,
	 * with ",dec" for numbers that have decimals. S30, N10,2, D10.
	 */
	public static String getTextFieldPicture(int len, int dec, int basicType, int option) {
		switch (basicType) {
		case PJBasicType.INTEGER: case PJBasicType.DOUBLE: case PJBasicType.LONG: case PJBasicType.FLOAT: case PJBasicType.NUMERIC:
		case PJBasicType.CURRENCY: case PJBasicType.ARRAY: case PJBasicType.PERCENT:
			return "N" + len + (dec > 0 ? "," + dec : "");
		case PJBasicType.DATE: case PJBasicType.TIMESTAMP:
			return "D" + len;
		default:
			return "S" + len;
		}
	}

	/**
	 * True when s is a whole number, with an optional sign.
	 */
	public static boolean isNumeric(String s) {
		return s != null && s.trim().matches("[+-]?\\d+");
	}

	/**
	 * s without its trailing blanks.
	 */
	public static String rtrim(String s) {
		if (s == null)
			return null;
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(0, end);
	}

	/**
	 * s made safe inside XML text and attribute values: &amp; &lt; &gt; and both quotes become
	 * entities; null gives "".
	 */
	public static String norm2UTF8(String s) {
		if (s == null)
			return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
	}
}
