/*
 * Tests GKAlgebra's parsing and step-by-step resolution through Out, a GKAlgebraOutAbstract that
 * collects each layout's plain-text steps and keeps the latest TeX. Single expressions go through
 * the static resolve, script files and lists through an instance. Most assertions check that the
 * last layout ends in "= value", with negatives bracketed as in (-5), while messages such as
 * "espressione non corretta!" arrive as string layouts.
 */
package it.gk.core.algebra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import it.gk.core.algebra.expression.GKAlgebraOutAbstract;
import it.gk.core.algebra.expression.GKAlgebraResult;
import it.gk.core.algebra.expression.Texpression;
import it.gk.core.algebra.expression.TexpressionList;
import it.gk.core.algebra.expression.Tnumber;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GKAlgebraTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Keeps each layout: the plain steps of a result, or a message. */
	static class Out extends GKAlgebraOutAbstract {
		/**
		 * Plain steps and messages land here in arrival order; tex keeps only the latest result's
		 * TeX.
		 */
		final List<String> layouts = new ArrayList<String>();
		String tex = "";

		public void layout(GKAlgebraResult result) {
			layouts.add(result.getPlainText());
			tex = result.getTeXFormula();
		}

		public void layout(String message) {
			// Empty messages are dropped, but an empty plain text from a result is still kept, as
			// the quiet case below relies on.
			if (message.length() > 0)
				layouts.add(message);
		}

		public void initialize() {
		}

		String last() {
			// Throws IndexOutOfBoundsException when no layout arrived; trim removes the trailing
			// CRLF of the steps.
			return layouts.get(layouts.size() - 1).trim();
		}
	}

	static Out resolve(String exp) throws Exception {
		Out out = new Out();
		GKAlgebra.resolve(exp, out);
		return out;
	}

	@Test
	public void resolvesOneExpressionWithItsSteps() throws Exception {
		String[][] samples = { { "(2/3)^4", "16/81" }, { "sqrt[3](27)", "3" }, { "2.23(67)", "5536/2475" }, { "0.(3)", "1/3" },
				{ "|2-5|", "3" }, { "-(2+3)", "(-5)" }, { "6:3", "2" }, { "2.5/3", "5/6" }, { "0.5/0.25", "2" },
				{ "2+3*4", "14" }, { "5/20+sqrt(5/2+6+66/33)+2^2", "19445/2596" }, { "-(2^3)", "(-8)" },
				{ "-(2^3)*2", "(-16)" }, { "2^(2^2)", "16" }, { "(1/2)^(2^2)", "1/16" }, { "(2^2)^(2^2)", "256" } };
		for (String[] s : samples)
			assertTrue(s[0], resolve(s[0]).last().endsWith("= " + s[1]));
		Out out = resolve("2^3*2^2");
		// Each step is one line starting with "= " and ending in CRLF; equal bases merge their
		// exponents, 3+2 giving 2^5 and then 32.
		assertEquals("= 2^3 * 2^2\r\n= 2^(3+2)\r\n= 2^5\r\n= 32\r\n", out.layouts.get(0));
		assertTrue(out.tex, out.tex.startsWith("\\\\{=2^{3}\\times2^{2}}"));
		// a literal fraction shows its simplification as whole numbers do
		assertTrue(resolve("0.5/0.25").tex.contains("\\frac{\\not{4}^{2}}{\\not{2}_{1}}"));
		// a list of statements renders each one, in TeX as in text
		assertEquals("2;\\frac{1}{2};", new TexpressionList(new Texpression(new Tnumber("2")),
				new Texpression(new Tnumber("0.5"))).getLatexExpression(null));
	}

	@Test
	public void operatorsBindByPrecedenceAndFromTheLeft() throws Exception {
		assertTrue(resolve("2/3*4").last().endsWith("= 8/3"));
		assertTrue(resolve("8:4:2").last().endsWith("= 1"));
		assertTrue(resolve("2-3-4").last().endsWith("= (-5)"));
		// 64 means ^ groups from the left: (2^3)^2, not 2^9 = 512.
		assertTrue(resolve("2^3^2").last().endsWith("= 64"));
		// Square and curly brackets group like round ones, and a unary minus may follow *:
		// (2+1)*(-2) = -6.
		assertTrue(resolve("[2+{1}]*-(2)").last().endsWith("= (-6)"));
	}

	@Test
	public void badExpressionsGiveTheirMessage() throws Exception {
		assertEquals("espressione non corretta!", resolve("2+").last());
		assertEquals("espressione non corretta!", resolve("2#3").last());
		// a literal fraction is built while parsing, so a zero denominator fails the parse
		assertEquals("espressione non corretta!", resolve("2/0").last());
		// Division by : is worked out during resolution, so a zero divisor gives the impossibile!
		// message rather than a parse error.
		assertTrue(resolve("2:0").last().startsWith("impossibile!"));
	}

	@Test
	public void runsAScriptFile() throws Exception {
		File result = tmp.newFile("out.txt");
		File script = tmp.newFile("script.txt");
		Files.write(script.toPath(), Arrays.asList("// commento", "output:file," + result.getPath() + ";", "write:ti",
				"tolo;", "/*", "resolve:9+9;", "*/", "resolve:2+", "3*4;", "foo;"));
		Out out = new Out();
		new GKAlgebra().resolve(script, out);
		assertEquals("titolo\r\ncomando sconosciuto foo\r\n", new String(Files.readAllBytes(result.toPath())));
		assertEquals(1, out.layouts.size());
		assertTrue(out.last().endsWith("= 14"));
	}

	@Test
	public void resolvesAListOneLayoutEach() throws Exception {
		GKAlgebra algebra = new GKAlgebra();
		algebra.setExplain(true);
		Out out = new Out();
		algebra.resolve(new ArrayList<String>(Arrays.asList("2+3", "1+2:0")), out);
		assertEquals("= 2 + 3\r\n= (2+3)\r\n= 5\r\n", out.layouts.get(0));
		// With explain on, a failing expression gives two layouts: first its echoed steps, then
		// the message.
		assertEquals("= 1 + 2 : 0\r\n", out.layouts.get(1));
		assertTrue(out.layouts.get(2).startsWith("impossibile!"));
		assertEquals(3, out.layouts.size());
		// without explain, a sum with a product in it is still worked out
		Out quiet = new Out();
		new GKAlgebra().resolve(new ArrayList<String>(Arrays.asList("1+2*3+4")), quiet);
		// Without explain the plain text of the result is empty, yet one layout still arrives.
		assertEquals(Arrays.asList(""), quiet.layouts);
	}
}
