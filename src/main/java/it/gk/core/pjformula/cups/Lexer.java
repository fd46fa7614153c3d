/*
 * Tokenises a whole formula lazily: the first next_token call reads the entire stream as text, and
 * each later call skips whitespace from pos and returns one Symbol whose left and right are
 * character offsets. Numbers, words, two-character operators and single characters are tried in
 * that order. At the end of text EOF is returned, and again on any later call.
 */
package it.gk.core.pjformula.cups;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import java_cup.runtime.Symbol;

/**
 * Scanner of the formula parser: turns the text of a formula into the terminals of sym.
 * IDENT and NUMBER carry their text as a String.
 */
public class Lexer implements java_cup.runtime.Scanner {
	private InputStream in;
	private String text = null;	// Testo della formula, letto alla prima richiesta
	/**
	 * Offset of the next unread character; it only ever moves forward.
	 */
	private int pos = 0;
	
	public Lexer(InputStream in) {
		this.in = in;
	}

	public Symbol next_token() throws Exception {
		if (text == null)
			text = read(in);
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos)))
			pos++;
		int start = pos;
		if (pos >= text.length())
			return new Symbol(sym.EOF, start, start);
		char c = text.charAt(pos);
		if (Character.isDigit(c)) {
			while (pos < text.length() && Character.isDigit(text.charAt(pos)))
				pos++;
			// A dot belongs to a number only when a digit follows it, so "3.5" is one NUMBER,
			// while "3." gives NUMBER "3" and then fails on the dot.
			if (pos + 1 < text.length() && text.charAt(pos) == '.' && Character.isDigit(text.charAt(pos + 1))) {
				pos++;
				while (pos < text.length() && Character.isDigit(text.charAt(pos)))
					pos++;
			}
			return new Symbol(sym.NUMBER, start, pos, text.substring(start, pos));
		}
		if (Character.isLetter(c) || c == '_') {
			while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_'))
				pos++;
			String word = text.substring(start, pos);
			// Only SUM ignores case; true and false must be lower case, and any other word, such
			// as True, is an IDENT.
			if (word.equalsIgnoreCase("SUM"))
				return new Symbol(sym.SUM, start, pos);
			if (word.equals("true"))
				return new Symbol(sym.TRUE, start, pos);
			if (word.equals("false"))
				return new Symbol(sym.FALSE, start, pos);
			return new Symbol(sym.IDENT, start, pos, word);
		}
		// Two-character operators are tried first so that <= is not read as < then =; on the last
		// character two holds one character and matches nothing.
		String two = text.substring(pos, Math.min(pos + 2, text.length()));
		int id = two.equals("==") ? sym.EQEQ : two.equals("<=") ? sym.LTEQ : two.equals(">=") ? sym.GTEQ
				: two.equals("!=") ? sym.NE : two.equals("->") ? sym.ARROW : two.equals("&&") ? sym.AND
				: two.equals("||") ? sym.OR : -1;
		if (id >= 0) {
			pos += 2;
			return new Symbol(id, start, pos);
		}
		// pos moves past the character before the switch, so each of these Symbols spans exactly
		// one character.
		pos++;
		switch (c) {
			case '=': return new Symbol(sym.EQ, start, pos);
			case '[': return new Symbol(sym.LBRACK, start, pos);
			case ']': return new Symbol(sym.RBRACK, start, pos);
			case '@': return new Symbol(sym.AT, start, pos);
			case '(': return new Symbol(sym.LPAREN, start, pos);
			case ')': return new Symbol(sym.RPAREN, start, pos);
			case ':': return new Symbol(sym.COLON, start, pos);
			case '+': return new Symbol(sym.PLUS, start, pos);
			case '-': return new Symbol(sym.MINUS, start, pos);
			case '*': return new Symbol(sym.TIMES, start, pos);
			case '/': return new Symbol(sym.DIVIDE, start, pos);
			case '^': return new Symbol(sym.POW, start, pos);
			case '|': return new Symbol(sym.PIPE, start, pos);
			case '%': return new Symbol(sym.PERCENT, start, pos);
			case '<': return new Symbol(sym.LT, start, pos);
			case '>': return new Symbol(sym.GT, start, pos);
			case '!': return new Symbol(sym.NOT, start, pos);
			case '?': return new Symbol(sym.QUESTION, start, pos);
			default: throw new Exception("Carattere non riconosciuto '" + c + "' alla posizione " + start);
		}
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int b;
		while ((b = in.read()) >= 0)
			out.write(b);
		// ISO-8859-1 maps each byte to one char, so token offsets count bytes of the input.
		return out.toString("ISO-8859-1");
	}
}
