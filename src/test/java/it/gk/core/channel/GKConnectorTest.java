/*
 * Exercises the connector registry. An XML descriptor registers a connector class together with
 * its description, single flag, poll interval and properties. The GKConnectorManager from
 * getInstance then creates, starts, saves, loads, removes and closes connectors of that type. A
 * second test saves one connector's settings to a named configuration file and loads them into a
 * fresh instance.
 */
package it.gk.core.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.os.Environment;

import it.gk.core.channel.descriptor.GKXMLConnectorDescriptor;
import it.gk.core.channel.manager.GKConnectorManager;
import it.gk.core.common.GKProperty;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The connector registry and connector settings (files under the external storage). */
@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class GKConnectorTest {

	/** a connector class of the caller's, as a plug-in gives it */
	public static class Connector extends GKConnectorAbstract {
		/**
		 * This flag is the only state of the test connector; open and close toggle it so the
		 * manager's start, remove and close steps can be observed.
		 */
		private boolean open;

		public void open() {
			open = true;
		}

		public void close() {
			open = false;
		}

		public GKConnectorType getType() {
			return GKConnectorType.filesystem;
		}

		public boolean isOpen() {
			return open;
		}

		public boolean haveArchiver() {
			return false;
		}

		public boolean canBePrimary() {
			return false;
		}

		public boolean canSendFile() {
			return false;
		}
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void storage() {
		// Marks external storage as mounted before each test, because the settings files are
		// written under it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Takes id/value pairs in order, so an odd count would index past the end on the last value.
	 */
	private static Vector<GKProperty> settings(String... idValue) {
		Vector<GKProperty> v = new Vector<GKProperty>();
		for (int i = 0; i < idValue.length; i += 2) {
			GKProperty p = new GKProperty(idValue[i]);
			p.setValue(idValue[i + 1]);
			v.add(p);
		}
		return v;
	}

	@Test
	public void registryFromDescriptors() throws Exception {
		File xml = tmp.newFile("connectors.xml");
		Files.write(xml.toPath(), ("<connectors>\n <connector class=\"" + Connector.class.getName() + "\" description=\"cartella\""
				+ " type=\"filesystem\" single=\"TRUE\" pollinterval=\"5\">\n  <property id=\"host\" value=\"127.0.0.1\" required=\"true\"/>\n"
				+ " </connector>\n <connector class=\"\" type=\"filesystem\"/>\n</connectors>").getBytes(StandardCharsets.UTF_8));
		GKXMLConnectorDescriptor descriptor = new GKXMLConnectorDescriptor();
		descriptor.parseFile(xml.getPath());
		descriptor.load();
		GKConnectorManager manager = GKConnectorManager.getInstance();
		String cls = Connector.class.getName();
		assertEquals("cartella", manager.getDescriptionByClass(cls));
		assertTrue(manager.getIsSingleByClass(cls));
		assertEquals("127.0.0.1", manager.getPropertiesByClass(cls).get("host").getValue());
		// DESCRIPTION is reported as required even though the descriptor lists only host.
		assertTrue(manager.getPropertiesByClass(cls).get(GKConnectorAbstract.DESCRIPTION).isRequired());

		// Builds a new instance of the class registered for the filesystem type, which here is the
		// test's Connector.
		GKConnectorAbstract made = manager.getConnectorType(GKConnectorType.filesystem);
		assertTrue(made instanceof Connector);
		manager.add(made);
		// The settings give the new connector the id avviato. The assertions after it show that it
		// is open, silent and not removable, and that it takes the poll interval 5 from the
		// descriptor.
		manager.startConnectorType("filesystem", 0, false, false, settings(GKConnectorAbstract.IIDD, "avviato", "host", "127.0.0.1"), true);
		GKConnectorAbstract started = manager.get("avviato");
		assertTrue(started.isOpen() && started.isSilentStart() && !started.isRemovable());
		assertEquals("5", started.getProperty(GKConnectorAbstract.POLLINTERVALID).getValue());
		assertEquals("127.0.0.1", started.getHost());
		assertSame(made, manager.get(made.getID()));
		// Both the connector added by hand and the started one count under filesystem.
		assertEquals(2, manager.get(GKConnectorType.filesystem).size());
		// An upper-case prefix still matches exactly one connector.
		assertEquals(1, manager.getStartBy("AVV").size());
		try {
			// No class is registered for ldap, so the error names the type in angle brackets.
			manager.getConnectorType(GKConnectorType.ldap);
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("<ldap>"));
		}

		// saved and loaded: a value changed after save comes back
		manager.save();
		started.getProperty(GKConnectorAbstract.HOSTID).setValue("altro");
		// load restores the saved host over the value changed after save.
		manager.load();
		assertEquals("127.0.0.1", started.getHost());

		try {
			// The started connector is not removable, so remove throws and leaves it open.
			manager.remove(started);
			fail();
		} catch (Exception e) {
			assertTrue(started.isOpen());
		}
		made.open();
		// Removing a connector that can be removed closes it and drops it from the registry.
		manager.remove(made);
		assertFalse(made.isOpen());
		assertNull(manager.get(made.getID()));
		// close shuts the connector that was still registered.
		manager.close();
		assertFalse(started.isOpen());
	}

	@Test
	public void settingsSavedAndLoaded() throws Exception {
		Connector c = new Connector();
		// Before any setting, a new connector reports port 5222, domain nodomain and the active
		// state.
		assertEquals("5222", c.getPort());
		assertEquals("nodomain", c.getDomain());
		assertTrue(c.isActive());
		c.setGKProperty(settings(GKConnectorAbstract.DESCRIPTION, "Bus di casa", GKConnectorAbstract.HOSTID, "127.0.0.1",
				GKConnectorAbstract.USERID, "alice", "colore", "blu"));
		// getInfo(false) is the description followed by a space. getInfo(true) adds the host,
		// empty fields, OFFLINE while the connector is closed, and the class's simple name in
		// brackets.
		assertEquals("Bus di casa ", c.getInfo(false));
		assertEquals("Bus di casa 127.0.0.1   OFFLINE [Connector]", c.getInfo(true));
		c.setConfigurationFile("bus.cfg");
		c.save();

		Connector d = new Connector();
		d.setConfigurationFile("bus.cfg");
		d.load();
		// The id is saved too, so the loaded copy shares it. getCompleteUser joins the user and
		// the default domain with @, and the property colore, which the connector does not define,
		// is kept as well.
		assertEquals(c.getID(), d.getID());
		assertEquals("127.0.0.1", d.getHost());
		assertEquals("alice@nodomain", d.getCompleteUser());
		assertEquals("5222", d.getPort());
		assertEquals("blu", d.getProperty("colore").getValue());
	}
}
