/*
 * Builds the expression tree while the parser reduces grammar productions. The parser calls
 * CUP$parser$do_action with a production's action number, and the matching case reads the
 * right-hand-side Symbols from the parse stack. It wraps their values in Tident, Tnumber,
 * Tfraction, Tpow, Toperation, Tmodule, Tbrackets or Tsignum nodes and returns a new Symbol
 * carrying the node. Positions are counted back from top, the stack index of the rightmost symbol,
 * so a three-symbol production is read at top - 2, top - 1 and top + 0. Nodes pass upward as later
 * reductions read these values back off the stack, until case 0 wraps the root in a Texpression
 * and case 1 ends the parse.
 */
package it.gk.core.algebra.expression.cups;

import it.gk.core.algebra.expression.Tbrackets;
import it.gk.core.algebra.expression.TexpAbstract;
import it.gk.core.algebra.expression.Texpression;
import it.gk.core.algebra.expression.Tfraction;
import it.gk.core.algebra.expression.Tident;
import it.gk.core.algebra.expression.Tmodule;
import it.gk.core.algebra.expression.Tnumber;
import it.gk.core.algebra.expression.Toperation;
import it.gk.core.algebra.expression.Tpow;
import it.gk.core.algebra.expression.Tsignum;

import java.util.Stack;

import java_cup.runtime.Symbol;
import java_cup.runtime.lr_parser;

/* Semantic actions of the expression parser, one case per grammar production. */
class CUP$parser$actions {
    /**
     * The parser that owns this action object, supplied once at construction and never reassigned.
     */
    private final parser parser;

    /**
     * Created with the parser whose reductions it serves; it holds no other state, so the same
     * instance can serve every reduction of a parse.
     */
    CUP$parser$actions(final parser parser) {
        this.parser = parser;
    }

    /**
     * Runs the semantic action for one reduction. actNum selects the case, and stack.elementAt(top
     * - k) is the symbol k places left of the rightmost one. The method only reads the stack and
     * returns the new Symbol; popping the right-hand side and pushing the result is left to the
     * lr_parser that calls it. Every result takes its right edge from top + 0 and its left edge
     * from the deepest element the case reaches. A value whose runtime type does not match a
     * case's cast raises ClassCastException out of the parse.
     */
    public final Symbol CUP$parser$do_action(final int actNum, final lr_parser lrParser,
            final Stack stack, final int top) throws Exception {
        /* select the action based on the action number */
        switch (actNum) {
        // Wraps a finished expression node in a Texpression and returns it as symbol 1, with the
        // same span as its single right-hand-side symbol. Case 1 reads this value back and casts
        // it to Texpression, so symbol 1 has to keep carrying a Texpression.
        case 0: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final Texpression res = new Texpression(e);

            return new Symbol(1, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, res);
        }
        // Start production: the value sits one below the top, and the symbol at top + 0
        // contributes only its right position to the span. The result is symbol 0 and carries the
        // Texpression unchanged.
        case 1: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final Texpression start_val =
            (Texpression) ((Symbol) stack.elementAt(top - 1)).value;
            final Texpression RESULT = start_val;

            final Symbol s = new Symbol(0, ((Symbol) stack
                    .elementAt(top - 1)).left, ((Symbol) stack
                    .elementAt(top + 0)).right, RESULT);
            // done_parsing tells the lr_parser to stop its loop after this reduction, so the
            // Symbol returned here is the last one produced and becomes the result of the parse.
            lrParser.done_parsing();
            return s;
        }
        // Turns the token's String value into an identifier node; a value that is not a String
        // fails the cast. The result is symbol 2 with the token's own span.
        case 2: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final String s = (String) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final Tident i = new Tident(s);
            return new Symbol(2, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Passes a node through unchanged as symbol 6. No new tree node is created, so the value
        // keeps whatever concrete type it arrived with.
        case 3: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract i = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            return new Symbol(6, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Identical in effect to case 3; it has its own number because a different production also
        // reduces to symbol 6.
        case 4: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract i = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            return new Symbol(6, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Promotes a Tnumber to a general node under symbol 5. The cast requires a Tnumber, such
        // as the ones cases 50 to 52 create.
        case 5: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final Tnumber n = (Tnumber) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract i = n;
            return new Symbol(5, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Builds a fraction from two Tnumbers three symbols apart: the numerator is at top - 2 and
        // the denominator at top + 0, and the middle symbol adds no value. For top = 8 it reads
        // elements 6 and 8, and the span runs from element 6's left to element 8's right.
        case 6: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final Tnumber num = (Tnumber) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final Tnumber den = (Tnumber) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(5, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Does the same Tnumber promotion as case 5, but into symbol 7, the nonterminal that most
        // of the following cases return.
        case 7: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final Tnumber n = (Tnumber) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = n;
            return new Symbol(7, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Wraps the middle symbol of a three-symbol production in a Tmodule; the outer two only
        // supply the span. With top = 5 the operand is element 4 and the span runs from element 3
        // to element 5.
        case 8: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract nb = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tmodule(nb);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a fraction of two Tnumbers, as in case 6, but reduced to symbol 7 instead of
        // symbol 5.
        case 9: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final Tnumber num = (Tnumber) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final Tnumber den = (Tnumber) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a fraction whose numerator must be a Tnumber while the denominator may be any
        // node. Tfraction receives the mixed types as they are.
        case 10: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final Tnumber num = (Tnumber) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract den = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a fraction with general nodes on both sides. Cases 11 to 14 are identical in
        // effect and each belongs to its own production. A change to how fractions are built has
        // to be repeated in all four of them and in cases 6, 9 and 10.
        case 11: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract den = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Same fraction construction as case 11, with the numerator at top - 2 and the denominator
        // at top + 0.
        case 12: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract den = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Same fraction construction as case 11, kept as a separate case for its own production.
        case 13: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract den = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Last of the four identical general-fraction cases that begin at case 11.
        case 14: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract den = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tfraction(num,
                    den);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a power with a Tnumber base at top - 2 and a Tnumber exponent at top + 0; the
        // middle symbol carries no value. Tpow receives the base first, then the exponent.
        case 15: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final Tnumber ff = (Tnumber) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final Tnumber rr = (Tnumber) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a power whose base must be a Tnumber but whose exponent may be any node.
        case 16: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final Tnumber ff = (Tnumber) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract rr = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a binary product with the left operand at top - 2 and the right at top + 0; the
        // operator symbol between them supplies only position. Operand order is preserved, which
        // matters for DIVIDE and SUBTRACT in the neighbouring cases.
        case 17: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.MULTIPLY, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Division keeps l as the dividend and r as the divisor. Swapping them would change the
        // expression: operands 6 and 3 give the node for 6 / 3, not 3 / 6.
        case 18: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.DIVIDE, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds the sum of the two operands, reduced to symbol 7 like the other arithmetic cases.
        case 19: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUM, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Subtraction keeps l as minuend and r as subtrahend: operands 5 and 2 give the node for 5
        // - 2.
        case 20: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUBTRACT, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Builds a general power in which both the base and the exponent may be any node, unlike
        // cases 15 and 16, which require a Tnumber base.
        case 21: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract ff = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract rr = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 22: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            // This is the two-argument form of Toperation with ROOT. Only the symbol at top - 1
            // carries a value; the others in this four-symbol production (top - 3 to top) only set
            // the span.
            final TexpAbstract b = new Toperation(
                    num, Toperation.ROOT);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 3)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Root with an explicit index in a seven-symbol production reaching down to top - 6. The
        // Tnumber index sits at top - 4 and the radicand at top - 1. With top = 20, elements 16
        // and 19 supply values and the span runs from element 14 to element 20.
        case 23: {
            final int left = ((Symbol) stack.elementAt(top - 4)).left;
            final int right = ((Symbol) stack.elementAt(top - 4)).right;
            final Tnumber n = (Tnumber) ((Symbol) stack
                    .elementAt(top - 4)).value;
            final int left1 = ((Symbol) stack.elementAt(top - 1)).left;
            final int right1 = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            // Unlike case 22, the index is passed to Toperation as a third argument after the
            // operator.
            final TexpAbstract b = new Toperation(
                    num, Toperation.ROOT, n);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 6)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Cases 24 to 28 repeat the multiply, divide, sum, subtract and power actions of cases 17
        // to 21 for another group of productions, and build the same nodes.
        case 24: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.MULTIPLY, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Division again keeps the operand at top - 2 as dividend and the one at top + 0 as
        // divisor.
        case 25: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.DIVIDE, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 26: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUM, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Subtraction with the same operand order as case 20: top - 2 minus top + 0.
        case 27: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUBTRACT, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // General power with base at top - 2 and exponent at top + 0, as in case 21.
        case 28: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract ff = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract rr = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // A third copy of the multiply, divide, sum, subtract and power actions runs from here
        // through case 33. All copies have to stay in step when operand handling changes.
        case 29: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.MULTIPLY, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 30: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.DIVIDE, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 31: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUM, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 32: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUBTRACT, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Ends the third copy with the general power node.
        case 33: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract ff = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract rr = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // A fourth copy, cases 34 to 38, again takes the left operand at top - 2 and the right at
        // top + 0.
        case 34: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.MULTIPLY, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 35: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.DIVIDE, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 36: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUM, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 37: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract l = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract r = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Toperation(l,
                    Toperation.SUBTRACT, r);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Ends the fourth copy; like cases 21, 28 and 33, it places the base first in Tpow.
        case 38: {
            final int left = ((Symbol) stack.elementAt(top - 2)).left;
            final int right = ((Symbol) stack.elementAt(top - 2)).right;
            final TexpAbstract ff = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 2)).value;
            final int left1 = ((Symbol) stack.elementAt(top + 0)).left;
            final int right1 = ((Symbol) stack.elementAt(top + 0)).right;
            final TexpAbstract rr = (TexpAbstract) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final TexpAbstract b = new Tpow(ff, rr);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 39: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            // Same as case 22: ROOT, operand at top - 1, span from top - 3 to top.
            final TexpAbstract b = new Toperation(
                    num, Toperation.ROOT);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 3)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Indexed root identical to case 23: the index is at top - 4, the radicand at top - 1, and
        // the span starts at top - 6.
        case 40: {
            final int left = ((Symbol) stack.elementAt(top - 4)).left;
            final int right = ((Symbol) stack.elementAt(top - 4)).right;
            final Tnumber n = (Tnumber) ((Symbol) stack
                    .elementAt(top - 4)).value;
            final int left1 = ((Symbol) stack.elementAt(top - 1)).left;
            final int right1 = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract num = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Toperation(
                    num, Toperation.ROOT, n);
            return new Symbol(7, ((Symbol) stack.elementAt(top - 6)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Negated round-bracket group. The inner expression at top - 1 is first wrapped in round
        // Tbrackets and then in a Tsignum with "-", so the minus applies to the whole bracketed
        // group. The production has four symbols, top - 3 to top, and the result is symbol 3.
        case 41: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract sg = new Tsignum("-",
                    new Tbrackets(e, Tbrackets.ROUND_BRACKETS));
            return new Symbol(3, ((Symbol) stack.elementAt(top - 3)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, sg);
        }
        // Same negated group as case 41, but with square brackets.
        case 42: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract sg = new Tsignum("-",
                    new Tbrackets(e, Tbrackets.SQUARE_BRACKETS));
            return new Symbol(3, ((Symbol) stack.elementAt(top - 3)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, sg);
        }
        // Curly-bracket variant of case 41; the span again starts at top - 3.
        case 43: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract sg = new Tsignum("-",
                    new Tbrackets(e, Tbrackets.CURLY_BRACKETS));
            return new Symbol(3, ((Symbol) stack.elementAt(top - 3)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, sg);
        }
        // Plain bracket group of three symbols, where the opening and closing symbols supply only
        // the span. The bracket kind is fixed in each case rather than read from the input, so
        // round, square and curly each need their own case.
        case 44: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(
                    e, Tbrackets.ROUND_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Square-bracket group; the span runs from top - 2 to top and the result is symbol 3.
        case 45: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(e, Tbrackets.SQUARE_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Curly-bracket group, built the same way as cases 44 and 45.
        case 46: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract f = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(f, Tbrackets.CURLY_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Cases 47 to 49 repeat cases 44 to 46 for another set of productions, building the same
        // round, square and curly nodes.
        case 47: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(
                    e, Tbrackets.ROUND_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 48: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract e = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(e, Tbrackets.SQUARE_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        case 49: {
            final int left = ((Symbol) stack.elementAt(top - 1)).left;
            final int right = ((Symbol) stack.elementAt(top - 1)).right;
            final TexpAbstract f = (TexpAbstract) ((Symbol) stack
                    .elementAt(top - 1)).value;
            final TexpAbstract b = new Tbrackets(f, Tbrackets.CURLY_BRACKETS);
            return new Symbol(3, ((Symbol) stack.elementAt(top - 2)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, b);
        }
        // Number token: its String text is handed to Tnumber unchanged, giving symbol 4 with the
        // token's own span.
        case 50: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final String n = (String) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final Tnumber i = new Tnumber(n);
            return new Symbol(4, ((Symbol) stack.elementAt(top + 0)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Two-symbol number production: the text comes from top + 0 and is kept unchanged, while
        // the symbol at top - 1 only extends the span to the left. Text "7" yields Tnumber("7").
        case 51: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final String n = (String) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final Tnumber i = new Tnumber(n);
            return new Symbol(4, ((Symbol) stack.elementAt(top - 1)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Like case 51, but "-" is prepended to the text before Tnumber sees it, so token text "7"
        // becomes Tnumber("-7").
        case 52: {
            final int left = ((Symbol) stack.elementAt(top + 0)).left;
            final int right = ((Symbol) stack.elementAt(top + 0)).right;
            final String n = (String) ((Symbol) stack
                    .elementAt(top + 0)).value;
            final Tnumber i = new Tnumber("-" + n);
            return new Symbol(4, ((Symbol) stack.elementAt(top - 1)).left,
                    ((Symbol) stack.elementAt(top + 0)).right, i);
        }
        // Any action number outside 0 to 52 ends up here and aborts the reduction with a plain
        // checked Exception.
        default:
            throw new Exception(
                    "Invalid action number found in internal parse table");

        }
    }
}
