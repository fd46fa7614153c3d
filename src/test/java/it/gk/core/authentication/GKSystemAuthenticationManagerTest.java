/*
 * Fills the GKAuthenticationDTO held by the manager from getInstance, saves it to auth.cfg, and
 * then changes the same DTO in memory. A load must bring back the saved values into that same
 * object, so the in-memory edits are overwritten.
 */
package it.gk.core.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Credentials saved and loaded in the app's files. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GKSystemAuthenticationManagerTest {

	@Test
	public void savedAndLoaded() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		GKSystemAuthenticationManager manager = GKSystemAuthenticationManager.getInstance();
		GKAuthenticationDTO auth = manager.getAuthentication();
		auth.setUser("alice");
		auth.setPassword("segreta");
		auth.setHost("http://127.0.0.1:8080");
		auth.setDomain("casa");
		manager.save(ctx);
		assertTrue(new File(ctx.getFilesDir(), "auth.cfg").exists());

		auth.setUser("bob");
		auth.setPassword("altra");
		auth.setDomain("");
		// load writes over the edits, including the emptied domain, in the DTO object that was
		// obtained earlier.
		manager.load(ctx);
		assertEquals("alice", manager.getUser());
		assertEquals("segreta", auth.getPassword());
		assertEquals("casa", manager.getDomain());
		assertEquals("http://127.0.0.1:8080", auth.getHost());
		// No read timeout is ever set in this test, so 3000 is the value that comes back without
		// one.
		assertEquals(3000, auth.getReadTimeout());
	}
}
