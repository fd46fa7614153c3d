/*
 * Turns each reduction of the formula parser's grammar into a node of the formula tree, or passes
 * an existing node up unchanged. The LR parser calls CUP$parser$do_action with the rule's action
 * number, the symbol stack and the index of its top. The method reads the rule's values at fixed
 * offsets below that index and builds a Tident, Tnumber, Tcellvds, Toperation, Tboolexp, TifStmt,
 * Tmodule or Tformula from them. It returns the node wrapped in a new Symbol that spans the
 * reduced input. Values flow upward: String values become Tident and Tnumber nodes, later rules
 * combine nodes into larger ones, and action 1 hands back the finished Tformula and ends the
 * parse.
 */
package it.gk.core.pjformula.cups;

import it.gk.core.pjformula.Tboolexp;
import it.gk.core.pjformula.Tcellvds;
import it.gk.core.pjformula.Texp;
import it.gk.core.pjformula.Tformula;
import it.gk.core.pjformula.Tident;
import it.gk.core.pjformula.TifStmt;
import it.gk.core.pjformula.Tmodule;
import it.gk.core.pjformula.Tnumber;
import it.gk.core.pjformula.Toperation;

/**
 * Semantic actions of the formula parser.
 */
class CUP$parser$actions {
	/**
	 * Final, so each action object stays bound to the parser passed to the constructor for its
	 * whole life.
	 */
	final private parser parser;

	/**
	 * @param parser
	 *            parser object
	 */
	CUP$parser$actions(parser parser) {
		this.parser = parser;
	}

	/**
	 * Runs the semantic action for a reduction and builds the resulting symbol.
	 * 
	 * @param actionNumber
	 * @param lParser
	 * @param st
	 * @param tos
	 * @return the symbol produced by the reduction
	 * @throws java.lang.Exception
	 *             if the action number is unknown
	 */
	public final java_cup.runtime.Symbol CUP$parser$do_action(
			int actionNumber, java_cup.runtime.lr_parser lParser, java.util.Stack st, int tos)
			throws java.lang.Exception
	{
		// Every case assigns s before its break and the default throws, so s is always set when
		// the return at the end is reached.
		java_cup.runtime.Symbol s;
		int left;int right;
		// Typed Object so one variable can carry whichever node type the chosen rule builds, from
		// a single Tident up to a whole Tformula.
		Object value;

		// tos is the stack index of the rightmost symbol of the rule being reduced, and tos-k is
		// the symbol k places to its left, so a rule of n symbols covers tos-(n-1) to tos. Each
		// case casts the values it needs from those slots and returns a Symbol built from the
		// left-hand nonterminal number, the left position of the first symbol, the right position
		// of the last, and the value. The stack is only read here, never popped or pushed.
		switch (actionNumber) {

			case 0:
			{
				// Two-symbol rule: only the expression at tos carries a value, while the symbol at
				// tos-1 contributes just its left position to the span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp o = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				// Tformula wraps the finished expression, and the result is nonterminal 1, the
				// type case 1 casts from tos-1.
				value = new Tformula( o );
				s = new java_cup.runtime.Symbol(1, (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 1:
			{
				// Start rule: the Tformula at tos-1 becomes the value of nonterminal 0 unchanged,
				// and the symbol at tos is read only for the right end of the span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Tformula start_val = (Tformula) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = start_val;
				s = new java_cup.runtime.Symbol(0, (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				// done_parsing tells the lr_parser to leave its loop once this action returns, so
				// the Symbol built just above becomes the result of the parse.
				lParser.done_parsing();
				break;
			}

			case 2:
			{
				// One-symbol rule: the String value becomes a Tident and is reduced to nonterminal
				// 2 with the token's own span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				String here = (String) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tident( here );
				s = new java_cup.runtime.Symbol(2, (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 3:
			{
				// Four-symbol rule with the Tident at tos-3 and the Tnumber at tos-1; the symbols
				// at tos-2 and tos only bound the span. For example, with tos at 12 the values
				// come from indices 9 and 11, and the span runs from symbol 9 to symbol 12.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Tident i = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Tnumber r = (Tnumber) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				// Because r is declared Tnumber, Java picks the Tcellvds overload that takes a
				// number second; case 5 reaches a different overload by passing a Tident.
				value = new Tcellvds( i, r );
				s = new java_cup.runtime.Symbol(3, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 4:
			{
				// Six-symbol rule reading values at every second slot, tos-5, tos-3 and tos-1; the
				// symbol at tos is read only for the right end of the span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-5)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-5)).right);
				Tident a = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-5)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Tident i = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Tnumber r = (Tnumber) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				// The three-argument constructor takes the extra leading Tident a, followed by the
				// same identifier and number pair that case 3 passes.
				value = new Tcellvds( a, i, r );
				s = new java_cup.runtime.Symbol(3, (((java_cup.runtime.Symbol)st.elementAt(tos-5)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 5:
			{
				// Three-symbol rule: two Tidents at tos-2 and tos surround a symbol at tos-1 whose
				// value is never read.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Tident i = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Tident r = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				// Same constructor name as case 3, but the static type of r is Tident, so overload
				// resolution picks the form that takes two identifiers. Changing r's declared type
				// would change which constructor runs.
				value = new Tcellvds( i, r );
				s = new java_cup.runtime.Symbol(3, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 6:
			{
				// Five-symbol version of case 5 with a leading Tident: values at tos-4, tos-2 and
				// tos, with the symbols at tos-3 and tos-1 unread. Cases 3 to 6 all reduce to
				// nonterminal 3 with a Tcellvds value.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-4)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-4)).right);
				Tident a = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-4)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Tident i = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Tident r = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tcellvds( a, i, r );
				s = new java_cup.runtime.Symbol(3, (((java_cup.runtime.Symbol)st.elementAt(tos-4)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 7:
			{
				// tos+0 is the same slot as tos-0. This one-symbol rule passes its Texp through as
				// nonterminal 7 with that symbol's own span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Texp i = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value =  i;
				s = new java_cup.runtime.Symbol(7, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 8:
			{
				// Cases 8 to 11 each lift one node into nonterminal 8 unchanged: a Tnumber, a
				// Tcellvds, a TifStmt or a Tident. The cast checks the runtime type, so a value of
				// another class would raise a ClassCastException here.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Tnumber n = (Tnumber) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = n;
				s = new java_cup.runtime.Symbol(8, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 9:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Tcellvds i = (Tcellvds) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = i;
				s = new java_cup.runtime.Symbol(8, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 10:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				// The TifStmt values produced in this method come from case 40, which reduces to
				// nonterminal 11 before a rule like this one lifts the node.
				TifStmt e = (TifStmt) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = e;
				s = new java_cup.runtime.Symbol(8, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 11:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Tident i = (Tident) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = i;
				s = new java_cup.runtime.Symbol(8, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 12:
			{
				// Both operands are Tcellvds, at tos-3 and tos-1. The reduced span starts at
				// tos-5, two symbols below the first operand. SUMRANGE is passed only here.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				// The operands are cast to Tcellvds, not Texp, so any other node type in either
				// operand slot raises a ClassCastException.
				Tcellvds l = (Tcellvds) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Tcellvds r = (Tcellvds) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.SUMRANGE , r);
				// Unlike cases 13 to 17, this Toperation reduces to nonterminal 8, the same one
				// that cases 8 to 11 produce. For example, with tos at 20 the span runs from
				// symbol 15 to symbol 20.
				s = new java_cup.runtime.Symbol(8, (((java_cup.runtime.Symbol)st.elementAt(tos-5)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			// Cases 13 to 17 build a binary Toperation from the operands at tos-2 and tos, and
			// nothing is read from tos-1. They differ only in the operation: SUM, SUBTRACT,
			// MULTIPLY, DIVIDE, POW.
			case 13:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Toperation( l, Toperation.SUM , r);
				// The span runs from the left of the first operand to the right of the second. For
				// example, with tos at 9, l is read from index 7 and r from index 9, index 8 is
				// skipped, and the new symbol covers 7 to 9. All five results are nonterminal 4.
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 14:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Toperation( l, Toperation.SUBTRACT , r);
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 15:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Toperation( l, Toperation.MULTIPLY , r);
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 16:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Toperation( l, Toperation.DIVIDE , r);
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 17:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Toperation( l, Toperation.POW , r);
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 18:
			{
				// Three-symbol rule: the Texp sits at tos-1 between two symbols that supply only
				// the span ends, at tos-2 and tos.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp e = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				// The enclosed expression is wrapped in a Tmodule. Case 19 has the same shape but
				// returns the expression without a wrapper.
				value = new Tmodule( e );
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 19:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp e = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				// No wrapper node is built, so the surrounding symbols change only the recorded
				// span, not the tree.
				value = e;
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 20:
			{
				// Cases 20 and 21 each pass a single Texp through as nonterminal 4 with that
				// symbol's own span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Texp e = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = e;
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 21:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = l;
				s = new java_cup.runtime.Symbol(4, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 22:
			{
				// Cases 22 to 26 have four symbols, with operands at tos-3 and tos-1. They use the
				// same operator codes as cases 13 to 17, plus a trailing PERC for the four-argument
				// Toperation constructor. They reduce to nonterminal 5, not 4, so the two forms
				// are not interchangeable in the grammar.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.SUM , r, Toperation.PERC );
				// The span ends at tos, so the last symbol, whose value is never read, still
				// extends the reduced range. With tos at 10, the operands come from 7 and 9 and
				// the span is 7 to 10.
				s = new java_cup.runtime.Symbol(5, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 23:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.SUBTRACT , r, Toperation.PERC );
				s = new java_cup.runtime.Symbol(5, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 24:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.MULTIPLY , r, Toperation.PERC );
				s = new java_cup.runtime.Symbol(5, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 25:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.DIVIDE , r, Toperation.PERC );
				s = new java_cup.runtime.Symbol(5, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 26:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = new Toperation( l, Toperation.POW , r, Toperation.PERC );
				s = new java_cup.runtime.Symbol(5, (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 27:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				// Cases 27 to 32 build a binary Tboolexp from two Texp operands at tos-2 and tos.
				// They pass bEQ, bLT, bGT, bLTEQ, bGTEQ and bNE, and all reduce to nonterminal 9.
				value = new Tboolexp( l, Tboolexp.bEQ, r);
				// For example, with tos at 6, l comes from index 4, r from index 6, the value at
				// index 5 is not read, and the result spans 4 to 6.
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 28:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( l, Tboolexp.bLT, r);
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 29:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( l, Tboolexp.bGT, r);
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 30:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( l, Tboolexp.bLTEQ, r);
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 31:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( l, Tboolexp.bGTEQ, r);
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 32:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Texp l = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( l, Tboolexp.bNE, r);
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 33:
			{
				// This is a unary form. The operand is at tos and the span starts at the symbol
				// below it, at tos-1. bNOT goes with the two-argument constructor.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Texp r = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = new Tboolexp( r, Tboolexp.bNOT);
				// The left end of the span comes from tos-1 even though no value is read there, so
				// the result covers both symbols.
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 34:
			{
				// No value is read here. The single token supplies only its position, and the
				// Tboolexp carries just the code: bTRUE here and bFALSE in case 35.
				value = new Tboolexp( Tboolexp.bTRUE  );
				// The symbol at tos is never cast, so its value type has no effect on this
				// reduction.
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 35:
			{
				value = new Tboolexp( Tboolexp.bFALSE );
				s = new java_cup.runtime.Symbol(9, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 36:
			{
				// Passes a single Tboolexp through as nonterminal 10. Cases 36 to 39 all give
				// nonterminal 10 a Tboolexp value, as cases 27 to 35 do for nonterminal 9.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				Tboolexp e = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value =  e ;
				s = new java_cup.runtime.Symbol(10, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			case 37:
			{
				// Three-symbol rule that keeps the inner Tboolexp at tos-1. The enclosing symbols
				// only set the span from tos-2 to tos and add no node to the tree.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Tboolexp e = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				value = e ;
				s = new java_cup.runtime.Symbol(10, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 38:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Tboolexp a = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Tboolexp b = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				// Both operands must already be Tboolexp values, not plain Texp. This case passes
				// bOR and case 39 passes bAND.
				value = new Tboolexp(  a, Tboolexp.bOR, b );
				// The result is nonterminal 10, spanning from the left operand's symbol to the
				// right operand's symbol.
				s = new java_cup.runtime.Symbol(10, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 39:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-2)).right);
				Tboolexp a = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-2)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right);
				Tboolexp b = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-0)).value);
				value = new Tboolexp( a, Tboolexp.bAND, b );
				s = new java_cup.runtime.Symbol(10, (((java_cup.runtime.Symbol)st.elementAt(tos-2)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 40:
			{
				// Seven-symbol rule with values at tos-5, tos-3 and tos-1. The symbols at tos-6,
				// tos-4, tos-2 and tos are never cast, and only tos-6 and tos are read for the
				// span.
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-5)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-5)).right);
				Tboolexp b = (Tboolexp) (((java_cup.runtime.Symbol)st.elementAt(tos-5)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-3)).right);
				Texp e1 = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-3)).value);
				left = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos-1)).right);
				Texp e2 = (Texp) (((java_cup.runtime.Symbol)st.elementAt(tos-1)).value);
				// The condition must be a Tboolexp while both branches are Texp. They go to
				// TifStmt in the order condition, first branch, second branch, matching their
				// left-to-right order on the stack.
				value = new TifStmt(  b, e1, e2);
				// The span starts at tos-6, one slot below the condition, so with tos at 30 it
				// runs from symbol 24 to symbol 30. The TifStmt becomes nonterminal 11.
				s = new java_cup.runtime.Symbol(11, (((java_cup.runtime.Symbol)st.elementAt(tos-6)).left), (((java_cup.runtime.Symbol)st.elementAt(tos-0)).right), value);
				break;
			}

			case 41:
			{
				left = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left);right = (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right);
				// The symbol's value is handed to Tnumber as a String, and no numeric conversion
				// happens in this method.
				String n = (String) (((java_cup.runtime.Symbol)st.elementAt(tos+0)).value);
				value = new Tnumber( n);
				// The result is nonterminal 6, and its Tnumber value is the type that cases 3, 4
				// and 8 cast their number slots to.
				s = new java_cup.runtime.Symbol(6, (((java_cup.runtime.Symbol)st.elementAt(tos+0)).left), (((java_cup.runtime.Symbol)st.elementAt(tos+0)).right), value);
				break;
			}

			default:
				// Any action number outside 0 to 41 lands here, and the checked Exception
				// propagates to the caller of this method.
				throw new Exception("Invalid action number found in internal parse table");

		}
		// s is the Symbol built by the matching case, carrying its nonterminal number, span and
		// value.
		return s;
	}
}
