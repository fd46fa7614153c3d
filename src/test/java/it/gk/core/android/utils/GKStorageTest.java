/*
 * Runs under Robolectric to check that GKStorage writes either a Hashtable or a property list to a
 * file in the app's private files directory and reads it back. The property form of read fills the
 * caller's list in place instead of returning a new one. It also checks that a content URI is
 * resolved to a path through the content resolver's cursor.
 */
package it.gk.core.android.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;

import it.gk.core.common.GKProperty;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.BaseCursor;

/**
 * Settings saved and read back in the app's private files.
 */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GKStorageTest {

	@Test
	public void savesAndReadsInPrivateFiles() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		Hashtable<String, Object> values = new Hashtable<String, Object>();
		values.put("user", "mario");
		values.put("port", 5222);
		GKStorage.save("settings.dat", values, ctx);
		assertTrue(new File(ctx.getFilesDir(), "settings.dat").isFile());
		// The map read back must equal the saved one, including the Integer port, so the value
		// types survive the round trip.
		assertEquals(values, GKStorage.read("settings.dat", ctx));

		GKProperty host = new GKProperty("Host", "Host", 0, 100, "localhost");
		GKProperty user = new GKProperty("User", "Utente", 0, 100, "");
		user.setValue("anna");
		GKStorage.save("props.dat", Arrays.asList(host, user), ctx);
		// The ids differ in case from the saved ones and still match, while the property that was
		// never saved keeps its default.
		List<GKProperty> fresh = Arrays.asList(new GKProperty("HOST"), new GKProperty("user"), new GKProperty("unsaved", "", 0, 1, "x"));
		GKStorage.read("props.dat", fresh, ctx);
		assertEquals("localhost", fresh.get(0).getValue());
		assertEquals("anna", fresh.get(1).getValue());
		assertEquals("x", fresh.get(2).getValue());
		try {
			// A name that was never saved raises FileNotFoundException instead of returning null
			// or an empty map.
			GKStorage.read("missing.dat", ctx);
			fail();
		} catch (FileNotFoundException expected) {
		}

		// a content URI to its file path, the cursor closed after
		boolean[] closed = { false };
		// The fake cursor answers every column lookup with index 0 and a fixed path, and it
		// records whether close was called.
		shadowOf(ctx.getContentResolver()).setCursor(new BaseCursor() {
			public int getColumnIndexOrThrow(String column) { return 0; }
			public boolean moveToFirst() { return true; }
			public String getString(int column) { return "/sdcard/foto.jpg"; }
			public void close() { closed[0] = true; }
		});
		assertEquals("/sdcard/foto.jpg", GKStorage.getRealPathFromURI(Uri.parse("content://it.gk.test/foto/1"), ctx));
		assertTrue(closed[0]);
	}
}
