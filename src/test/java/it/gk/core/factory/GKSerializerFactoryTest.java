/*
 * Round-trips a one-entry Hashtable through GKSerializerFactory under the application path for the
 * key "tables". It checks that the saved file appears, that it reads back the same value, and that
 * it is gone after removal, all under Robolectric at SDK 35.
 */
package it.gk.core.factory;

import static org.junit.Assert.*;

import it.gk.core.common.GKPropertyValue;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A Hashtable store in the application's directory.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GKSerializerFactoryTest {

	@Test
	public void hashtableStore() throws Exception {
		Hashtable<String, GKPropertyValue> hash = new Hashtable<String, GKPropertyValue>();
		hash.put("host", new GKPropertyValue("host", "localhost"));
		GKSerializerFactory.saveGKProperties("tables", "settings", hash);
		// The test expects the table name plus ".dat", inside the folder GKCoreFactory gives for
		// "tables".
		File saved = new File(GKCoreFactory.getUserBasePathApplication("tables"), "settings.dat");
		assertTrue(saved.exists());
		assertEquals("localhost", GKSerializerFactory.loadGKProperties("tables", "settings").get("host").getValue());
		GKSerializerFactory.removeGKProperties("tables", "settings");
		assertFalse(saved.exists());
	}
}
