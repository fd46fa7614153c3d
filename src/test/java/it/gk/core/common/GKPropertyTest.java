/*
 * Checks that GKProperties looks properties up by id regardless of case and does not keep one with
 * an empty id. It also checks that a string value reads back exactly as set while its serialized
 * bytes don't hold the plain text, and that merge carries the value and the caption into another
 * property.
 */
package it.gk.core.common;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;

import org.junit.Test;

/**
 * A default is the value until set; strings are kept scrambled and read back plain.
 */
public class GKPropertyTest {

	@Test
	public void defaultsAreValuesAndStringsAreKeptScrambled() throws Exception {
		GKProperties props = new GKProperties();
		props.add(new GKProperty("Port", "Porta", PJBasicType.NUMERIC, 6, new BigDecimal(5222)));
		props.add(new GKProperty("Proxy", "Usa il proxy", "si", "no", PJBasicType.BOOLEAN, 1, Boolean.FALSE));
		GKProperty pass = new GKProperty("Password", "Password", PJBasicType.STRING, 100, "");
		props.add(pass);
		props.add(new GKProperty(""));
		// Four properties are added but only three are kept, because the one with an empty id is
		// dropped.
		assertEquals(3, props.values().size());
		assertEquals(new BigDecimal(5222), props.get("PORT").getValue());
		assertEquals(Boolean.FALSE, props.get("proxy").getValue());
		assertEquals("no", props.get("proxy").getOffValue());

		pass.setValue("Segreto 1!");
		assertEquals("Segreto 1!", props.get("password").getValue());
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(pass);
		// ISO-8859-1 maps each byte to one char, so a substring search over the serialized bytes
		// is exact.
		assertFalse(bytes.toString("ISO-8859-1").contains("Segreto"));

		GKProperty copy = new GKProperty("Password");
		// The copy was created with only an id and takes both the value and the caption from the
		// merged property.
		copy.merge(pass);
		assertEquals("Segreto 1!", copy.getValue());
		assertEquals("Password", copy.getCaption());
	}
}
