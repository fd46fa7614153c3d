/*
 * Runs under Robolectric to check the Android helpers: the title and text that showNotification
 * sets, the toast helper, and the external-storage check that the common base path relies on. The
 * notify helper posts a notification and reads back the one stored under id 1, so each call
 * inspects the latest posting.
 */
package it.gk.core.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A notification for an incoming and an outgoing message, titled by the rule; a toast; storage. */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GKAndroidFactoryTest {

	/**
	 * The title and text are read from the notification's extras, as the system would show them.
	 */
	private static String[] notify(GKMessage message) {
		Context ctx = RuntimeEnvironment.getApplication();
		GKAndroidFactory.showNotification(ctx, message, true, true, android.R.drawable.stat_notify_chat, null);
		Notification n = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		return new String[] { n.extras.getCharSequence(Notification.EXTRA_TITLE).toString(),
				n.extras.getCharSequence(Notification.EXTRA_TEXT).toString() };
	}

	@Test
	public void notificationToastAndStorage() {
		GKMessage in = new GKMessage(GKMessageType.extensionmessage, GKMessageDirection.in);
		in.setFrom("alice");
		in.setTo("bob");
		in.setBody("ciao bob");
		// For an incoming message the title is the sender, alice.
		assertEquals("alice", notify(in)[0]);
		assertEquals("ciao bob", notify(in)[1]);
		in.setTo("@amici");
		// A recipient of @amici makes the title the recipient instead, even though the message is
		// incoming.
		assertEquals("@amici", notify(in)[0]);

		GKMessage out = new GKMessage(GKMessageType.extensionmessage, GKMessageDirection.out);
		out.setFrom("bob");
		out.setTo("carla");
		out.setBody("ciao carla");
		// For an outgoing message the title is the recipient, carla.
		assertEquals("carla", notify(out)[0]);

		GKAndroidFactory.showOnFlyMessage(RuntimeEnvironment.getApplication(), "inviato");
		assertEquals("inviato", ShadowToast.getTextOfLatestToast());
		// With read-only storage the check reports not writable, and the base path is requested in
		// that state first, before the storage is made writable.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		assertFalse(GKAndroidFactory.isExternalStorageWritable());
		GKCoreFactory.getUserCommonBasePath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(GKAndroidFactory.isExternalStorageWritable());
		// storage that becomes writable later is used then (the path may be cached by an earlier test)
		String base = GKCoreFactory.getUserCommonBasePath();
		// The base path must be absolute and end in /.gk.
		assertTrue(base, base.startsWith("/") && base.endsWith("/.gk"));
	}
}
