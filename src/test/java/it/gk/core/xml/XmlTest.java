/*
 * Uses a three-row table with NAME (type 0), QTY (type 2) and PRICE (type 6) columns. It checks
 * XML export and reload, PJRecXml records, attribute properties and filters, JSON data and header,
 * path-based reading and editing with PJXmlReader, and GKStack export plus Java serialization. The
 * name "nut & <cap>" checks escaping in each format.
 */
package it.gk.core.xml;

import static org.junit.Assert.*;

import it.gk.core.common.memory.GKStack;
import it.gk.core.datasource.PJVectorDataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tables to XML and JSON and back, any XML document, the variable stack.
 */
public class XmlTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * PRICE is stored as BigDecimal, so its scale, as in 0.25 and 12.00, carries into every
	 * output.
	 */
	static PJVectorDataSource parts() {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.addColumn("NAME", 0);
		vds.addColumn("QTY", 2);
		vds.addColumn("PRICE", 6);
		Object[][] rows = { { "bolt", 5, "0.25" }, { "nut & <cap>", 3, "1.50" }, { "washer", 9, "12.00" } };
		for (Object[] r : rows) {
			vds.addRecord();
			vds.setRecordValue("NAME", r[0]);
			vds.setRecordValue("QTY", r[1]);
			vds.setRecordValue("PRICE", new java.math.BigDecimal((String) r[2]));
			vds.postRecord();
		}
		return vds;
	}

	@Test
	public void xmlLoadsBackIntoANewTable() throws Exception {
		PJVectorDataSource vds = parts();
		// A newline in a value checks that multi-line text survives the XML file.
		vds.setValueAt("line one\nline two", 0, "NAME");
		File f = new File(tmp.getRoot(), "parts.xml");
		Files.write(f.toPath(), vds.getXML("parts").toString().getBytes("UTF-8"));
		PJVectorDataSource back = new PJVectorDataSource();
		back.loadXML(f.getPath());
		assertEquals(3, back.getColumnCount());
		// Column types come back from the XML head, so PRICE keeps type 6 and its BigDecimal
		// values compare equal to the originals.
		assertEquals(6, back.getColumnType(2));
		assertEquals(3, back.getRowCount());
		for (int row = 0; row < 3; row++)
			for (int col = 0; col < 3; col++)
				assertEquals(vds.getValueAt(row, col), back.getValueAt(row, col));
	}

	@Test
	public void recordsFollowTheirStructure() throws Exception {
		PJVectorDataSource vds = parts();
		PJRecXml rec = new PJRecXml("part");
		rec.setVDS(vds);
		rec.addField("NAME", "n");
		// The expected output has no whitespace between records: one part element per row, with
		// NAME as the value attribute of n.
		rec.setCompressed(true);
		assertEquals("<part><n value=\"bolt\"/></part><part><n value=\"nut &amp; &lt;cap&gt;\"/></part><part><n value=\"washer\"/></part>",
				vds.getXML(rec).toString());
		Properties attributes = new Properties();
		attributes.setProperty("qty", "QTY");
		vds.setRecordProperties(attributes);
		// The filter keeps only the washer row, and the properties map attribute qty to column
		// QTY, which gives qty="9".
		vds.setXMLFilter("NAME", "washer", PJVectorDataSource.FILTER_EQUAL);
		String xml = vds.getXML("parts").toString();
		assertTrue(xml, xml.contains("<records><record qty=\"9\"><NAME>washer</NAME><QTY>9</QTY><PRICE>12.00</PRICE></record></records></parts>"));
		assertTrue(xml, xml.startsWith("<parts><head><column name=\"NAME\" type=\"0\""));
		vds.rsource_start();
		vds.rsource_nextRecord();
		assertEquals("", rec.getXML().toString());
		// A block inside html tags stays as markup, while a < outside it is escaped.
		assertEquals("a <html><b>x</b></html> y &lt; z", PJRecXml.normBuffer("a <html><b>x</b></html> y < z", false));
	}

	@Test
	public void json() throws Exception {
		PJVectorDataSource vds = parts();
		// Numbers stay unquoted with their BigDecimal scale, and & and < are left unescaped in
		// JSON strings.
		assertEquals("{\"parts\":[{\"NAME\":\"bolt\",\"QTY\":5,\"PRICE\":0.25},{\"NAME\":\"nut & <cap>\",\"QTY\":3,\"PRICE\":1.50},"
				+ "{\"NAME\":\"washer\",\"QTY\":9,\"PRICE\":12.00}]}", vds.getJSONData("parts").toString());
		assertTrue(vds.getJSONHeader().toString().startsWith("[{\"name\":\"NAME\",\"type\":0,"));
	}

	@Test
	public void readsAnyDocument() throws Exception {
		PJXmlReader xml = new PJXmlReader();
		xml.parseBuffer("<shop><item code=\"a1\">bolt</item><item code=\"b2\">nut</item><note>x</note></shop>");
		// A path ending in @name reads an attribute; without it, the text of the first matching
		// element.
		assertEquals("a1", xml.getValue("/shop/item@code"));
		assertEquals("bolt", xml.getValue("/shop/item"));
		assertTrue(xml.locate("/shop/item"));
		assertEquals("a1", xml.getAttributes().getProperty("code"));
		// next moves to the following element on the same path and returns false after the last
		// one.
		assertTrue(xml.next());
		assertEquals("nut", xml.getValue());
		assertFalse(xml.next());
		xml.setValue("/shop/note", "y");
		assertEquals("y", xml.getValue("/shop/note"));
		assertTrue(xml.locate("/shop/item"));
		assertEquals("bolt", xml.getNextValue());
		// The non-ASCII text checks that parsing and setValue keep it. Setting note leaves notes,
		// whose name starts the same, untouched.
		xml.parseBuffer("<shop><notes>citt\u00e0 \u20ac5</notes><note>x</note></shop>");
		assertEquals("citt\u00e0 \u20ac5", xml.getValue("/shop/notes*"));
		xml.setValue("/shop/note", "y");
		assertEquals("citt\u00e0 \u20ac5", xml.getValue("/shop/notes"));
		assertEquals("y", xml.getValue("/shop/note"));
	}

	@Test
	public void stackToXml() throws Exception {
		GKStack stack = new GKStack();
		stack.add("n", 5);
		assertEquals(5, stack.getValue("n"));
		String xml = stack.exportToXml().toString();
		assertTrue(xml, xml.startsWith("<stack size='1'>") && xml.contains("id='n'") && xml.contains("value='5'"));
		stack.add("who", "O'Hara & sons");
		xml = stack.exportToXml().toString();
		// Inside the single-quoted attributes, both ' and & are escaped.
		assertTrue(xml, xml.contains("value='O&apos;Hara &amp; sons'"));
		java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
		// The stack goes through ObjectOutputStream and back, so it and its values must be
		// Serializable.
		new java.io.ObjectOutputStream(bytes).writeObject(stack);
		GKStack back = (GKStack) new java.io.ObjectInputStream(new java.io.ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertEquals("O'Hara & sons", back.getValue("who"));
	}
}
