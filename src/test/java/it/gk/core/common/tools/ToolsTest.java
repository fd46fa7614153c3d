/*
 * Covers several utility classes. jtIniFile reads and writes sectioned key files, and jtDictionary
 * keeps insertion order. jtarray and PJArray hold rows with pattern search, move, remove and text
 * or XML output. The rest are jtnumber's conversions, jtmem's byte-array helpers, and jtEnv's
 * value store saved to and loaded from a file. Files live only under the temporary folder.
 */
package it.gk.core.common.tools;

import static org.junit.Assert.*;

import it.gk.core.common.PJArray;
import it.gk.core.common.PJDataArrayRecord;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;


import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * INI files, ordered dictionary, row arrays, numbers, bytes, process environment.
 */
public class ToolsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void iniFileWriteReadDeleteAndSections() throws Exception {
		String name = new File(tmp.getRoot(), "app.ini").getPath();
		// Section and key names match regardless of case, and a second jtIniFile on the same path
		// sees what the first one wrote, so each write reaches the file at once.
		jtIniFile ini = new jtIniFile(name);
		assertTrue(ini.write("Db", "Host", "localhost"));
		ini.write("db", "Port", "5432");
		ini.write("Mail", "Server", "smtp");
		assertEquals("localhost", new jtIniFile(name).read("DB", "host", "none"));
		assertEquals("5432", ini.read("db", "PORT", "none"));
		assertTrue(ini.delete("Db", "host"));
		assertEquals("none", ini.read("Db", "Host", "none"));
		// The extra true makes a missing key write its default. The read below with another
		// default returns "none", and OTHER shows up in getAllSections.
		assertEquals("none", ini.read("Other", "Key", "none", true));
		assertEquals("none", ini.read("OTHER", "key", "x"));
		// The two-argument write stores a whole section body; its lines come back with CRLF
		// endings, and getAllEntry lists the section's keys.
		ini.write("Users", "a=1\nb=2");
		assertEquals("a=1\r\nb=2\r\n", ini.read("users"));
		assertEquals("[a, b]", ini.getAllEntry("Users").toString());
		Set<Object> sections = new HashSet<Object>(ini.getAllSections());
		assertEquals(new HashSet<Object>(java.util.Arrays.asList("DB", "MAIL", "OTHER", "USERS")), sections);
		// Sections are written upper-cased in brackets, and each line ends with CRLF.
		assertTrue(new String(Files.readAllBytes(new File(name).toPath()), StandardCharsets.ISO_8859_1).contains("[DB]\r\nPort=5432\r\n"));
		// A value holding brackets must not be taken for a section header, and it must not disturb
		// the other keys in that section.
		ini.write("Mail", "Subject", "[Re] hello");
		assertEquals("[Re] hello", ini.read("Mail", "Subject", "none"));
		assertEquals("smtp", ini.read("Mail", "Server", "none"));
		// A path in a folder that doesn't exist makes write return false instead of throwing.
		assertFalse(new jtIniFile(new File(tmp.getRoot(), "no/app.ini").getPath()).write("Db", "Host", "x"));
	}

	@Test
	public void dictionaryKeepsOrder() {
		jtDictionary d = new jtDictionary();
		d.put("b", 2);
		d.put("a", 1);
		d.put("c", 3);
		// Putting an existing key replaces its value in place, so b keeps position 0.
		d.put("b", 20);
		assertEquals("b", d.keyAt(0));
		assertEquals(20, d.elementAt(0));
		assertEquals(1, d.get("a"));
		assertEquals(2, d.getIndex("c"));
		d.remove("a");
		// Once a is removed, index 0 is b again, so only c is left.
		d.removeElementAt(0);
		assertEquals(1, d.size());
		assertTrue(d.containsKey("c"));
		assertEquals(3, d.elements().nextElement());
	}

	@Test
	public void rowArraysAddLocateMoveRemoveAndText() throws Exception {
		jtarray a = new jtarray();
		for (String s : new String[] { "alpha", "beta", "gamma", "alphabet", "delta" })
			a.Add(s, s.toUpperCase());
		// Set takes the row, then the column, then the value, so the beta row gets B in column 1.
		a.Set(1, 1, "B");
		// Inserting at 0 shifts every row down: zeta, alpha, beta, gamma, alphabet, delta.
		a.Insert(new Object[] { "zeta", "Z" }, 0);
		assertEquals("alpha", a.Get(1, 0));
		// Locate takes a column, a pattern with % as wildcard and a start row, and Next continues
		// the same search until it returns -1. alph% matches row 1 and row 4.
		assertEquals(1, a.Locate(0, "alph%", 0));
		assertEquals(4, a.Next());
		assertEquals(-1, a.Next());
		// %bet% matches beta at row 2 and alphabet at row 4.
		assertEquals(2, a.Locate(0, "%bet%", 0));
		assertEquals(4, a.Next());
		a.setLocateSensitive(jtarray.LOCATE_CASE_INSENSITIVE);
		// In the case-insensitive mode, Gam% finds GAMMA in column 1 at row 3.
		assertEquals(3, a.Locate(1, "Gam%", 0));
		a.Move(0, 5);
		// Move exchanges rows 0 and 5: delta comes up to row 0 and zeta goes to the end.
		assertEquals("delta", a.Get(0, 0));
		// Removing rows 0 and 1 drops delta and alpha and leaves beta, gamma, alphabet and zeta.
		a.Remove(0, 2);
		assertEquals("{{\"beta\",\"B\"},{\"gamma\",\"GAMMA\"},{\"alphabet\",\"ALPHABET\"},{\"zeta\",\"Z\"}}", a.toString());
		// This drops every row from index 2 on, even though 5 lies past the last row.
		a.Remove(2, 5);
		assertEquals("<ROW><COL0 value='beta'/><COL1 value='B'/></ROW><ROW><COL0 value='gamma'/><COL1 value='GAMMA'/></ROW>", a.getXML());
		assertEquals(-1, a.Locate(0, "omega", 0));
		assertTrue(a.getColumn(0).isEmpty());
		assertEquals(0, new jtarray().toStrings().length);
		a.Set(1, 1, "<l'a & b>");
		// Inside the single-quoted attribute, getXML writes <, ', & and > as entities.
		assertTrue(a.getXML().endsWith("<COL1 value='&lt;l&apos;a &amp; b&gt;'/></ROW>"));

		PJArray p = new PJArray();
		p.addRecord(new Object[] { "rossi", "mario" });
		p.addRecord(new Object[] { "verdi", null });
		p.insertRecord(1, new Object[] { "bianchi", "anna" });
		p.updateValue(2, 1, "luca");
		// insertRecord puts the new row at index 1, so updateValue(2, 1) fills the null field of
		// the third row. The swap then moves that row to the top, and the searches find row 1 and
		// row 2.
		p.swapRecord(0, 2);
		assertEquals(1, p.locate(0, "%anc%", 0));
		assertEquals(2, p.locate(1, "mar%", 0));
		// This removes only row 0, leaving two rows.
		p.deleteRecords(0, 1);
		assertEquals("{{\"bianchi\",\"anna\"},{\"rossi\",\"mario\"}}", p.toString());
		assertEquals("<ROW><COL0 value='bianchi'/><COL1 value='anna'/></ROW><ROW><COL0 value='rossi'/><COL1 value='mario'/></ROW>", p.getXML());
		assertEquals(p.toString(), ((PJArray) p.clone()).toString());
		p.addRecord(new Object[] { "l'a & <b>", 3, "say \"hi\" \\" });
		assertTrue(p.getXML(), p.getXML().endsWith("<ROW><COL0 value='l&apos;a &amp; &lt;b&gt;'/><COL1 value='3'/><COL2 value='say &quot;hi&quot; \\'/></ROW>"));
		// toString escapes quotes and backslashes with a backslash. getXML writes quotes as &quot;
		// and leaves the backslash alone, and the number appears as text in both.
		assertTrue(p.toString(), p.toString().endsWith(",{\"l'a & <b>\",\"3\",\"say \\\"hi\\\" \\\\\"}}"));
		PJDataArrayRecord r = new PJDataArrayRecord(new Object[] { "a" });
		r.setDataBaseRecno(7);
		r.setPendingActionType(1);
		r.setPending(0, "b");
		PJDataArrayRecord c = (PJDataArrayRecord) r.clone();
		// The clone keeps the database record number and the pending value, which postPending
		// writes into field 0.
		c.postPending();
		assertEquals(7, c.getDataBaseRecno());
		assertEquals("b", c.get(0));
	}

	@Test
	public void numbersCurrencyWordsAndHex() {
		// DivisaToLire multiplies by 1936.27 and LireToDivisa divides by it, so 10000 / 1936.27 ≈
		// 5.1646 comes out rounded to 5.16.
		assertEquals(1936.27, jtnumber.DivisaToLire(1), 0);
		assertEquals(10, jtnumber.LireToDivisa(19362.7), 0.01);
		assertEquals(5.16, jtnumber.LireToDivisa(10000), 0);
		// numToAlpha writes Italian words for "ita" and German for "ted", and the decimal part
		// follows a slash as digits, as with 1234.5.
		assertEquals("Centomilioni", jtnumber.numToAlpha(new BigDecimal(100000000), "ita"));
		assertEquals("Milleduecentotrentaquattro/5", jtnumber.numToAlpha(new BigDecimal("1234.5"), "ita"));
		assertEquals("Ventuno", jtnumber.numToAlpha(new BigDecimal(21), "ita"));
		assertEquals("Unmilionemille", jtnumber.numToAlpha(new BigDecimal(1001000), "ita"));
		assertEquals("Cinquemilioniduemila", jtnumber.numToAlpha(new BigDecimal(5002000), "ita"));
		assertEquals("Eintausendzweihundertvierunddreissig", jtnumber.numToAlpha(new BigDecimal(1234), "ted"));
		// Hex digits are read in either case, so fF is 255.
		assertEquals(255, jtnumber.convertiHexToDec("fF"));
	}

	@Test
	public void bytesCompareSetCopyAndReplace() {
		// toBytes pads the string with zero bytes up to the given length.
		byte[] a = jtmem.toBytes("abcd", 6);
		assertArrayEquals(new byte[] { 'a', 'b', 'c', 'd', 0, 0 }, a);
		byte[] b = new byte[6];
		jtmem.bytecpy(b, a, 4);
		assertEquals(0, jtmem.bytecmp(a, b, 6));
		// Copies 2 bytes from a at offset 1 into b at offset 4, so b holds a b c d b c. At index 4
		// the 'b' is greater than a's 0, so b compares as greater.
		jtmem.bytecpy(b, a, 2, 4, 1);
		assertEquals(1, jtmem.bytecmp(b, a, 6));
		assertEquals(-1, jtmem.bytecmp(a, b, 6));
		jtmem.byteReplace(b, (byte) 'b', (byte) 'x', 6);
		// byteset with a count of 1 overwrites only the first byte.
		jtmem.byteset(b, (byte) '-', 1);
		assertEquals("-xcdxc", new String(b, StandardCharsets.US_ASCII));
	}

	@Test
	public void environmentSetGetRemoveSaveAndLoad() {
		String file = new File(tmp.getRoot(), "env.env").getPath();
		jtEnv.setEnvironment("user", "mario");
		jtEnv.setEnvironment("count", 3, 10);
		jtEnv.saveEnvironment(file);
		jtEnv.removeEnvironment("user");
		// Setting a null value removes the entry, just as removeEnvironment does.
		jtEnv.setEnvironment("count", null);
		assertNull(jtEnv.getEnvironment("user"));
		assertNull(jtEnv.getEnvironment("count"));
		// Loading restores what was saved, and count comes back as the Integer 3.
		jtEnv.loadEnvironment(file);
		assertEquals("mario", jtEnv.getEnvironment("user"));
		assertEquals(3, jtEnv.getEnvironment("count"));
	}
}
