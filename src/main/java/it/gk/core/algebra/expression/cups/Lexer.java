package it.gk.core.algebra.expression.cups;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java_cup.runtime.Scanner;
import java_cup.runtime.Symbol;

/**
 * Scanner of the expression grammar (expression.cup). A NUMBER is digits, then optionally a point
 * with digits, a repeating part in brackets, or both, the repeating part belonging to the number
 * (2.23(67), 0.(3)); "sqrt" is SQRT and any other word
 * an IDENT, both carrying their text. Blanks are skipped, and any other character gives the error
 * symbol, which the parser refuses. Positions are character offsets.
 */
public class Lexer implements Scanner {
	private final String text;
	private int pos = 0;

	public Lexer(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		for (int n; (n = in.read(buf)) != -1;)
			bytes.write(buf, 0, n);
		text = bytes.toString();
	}

	public Symbol next_token() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		int start = pos;
		if (pos >= text.length())
			return new Symbol(sym.EOF, start, start);
		char c = text.charAt(pos++);
		if (Character.isDigit(c)) {
			pos = skipDigits(pos);
			if (digitAt(pos, '.') || pos < text.length() && text.charAt(pos) == '.' && repeating(pos + 1) > 0) {
				pos = skipDigits(pos + 1);
				int end = repeating(pos);
				if (end > 0)
					pos = end;
			}
			return new Symbol(sym.NUMBER, start, pos, text.substring(start, pos));
		}
		if (Character.isLetter(c)) {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			String word = text.substring(start, pos);
			return word.equals("sqrt") ? new Symbol(sym.SQRT, start, pos) : new Symbol(sym.IDENT, start, pos, word);
		}
		int i = "+-*:/^|()[]{}".indexOf(c);
		int[] syms = { sym.PLUS, sym.MINUS, sym.TIMES, sym.DIVIDE, sym.FRACT, sym.POW, sym.PIPE, sym.LPAREN, sym.RPAREN,
				sym.LSQUARE, sym.RSQUARE, sym.LBRACE, sym.RBRACE };
		return new Symbol(i < 0 ? sym.error : syms[i], start, pos);
	}

	/** true when the character at p is c and a digit follows it */
	private boolean digitAt(int p, char c) {
		return p + 1 < text.length() && text.charAt(p) == c && Character.isDigit(text.charAt(p + 1));
	}

	/** the end of a repeating part in brackets starting at p, or 0 when there is none */
	private int repeating(int p) {
		int end = skipDigits(p + 1);
		return digitAt(p, '(') && end < text.length() && text.charAt(end) == ')' ? end + 1 : 0;
	}

	private int skipDigits(int p) {
		while (p < text.length() && Character.isDigit(text.charAt(p)))
			p++;
		return p;
	}
}
