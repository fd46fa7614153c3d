/*
 * Registers listeners on the GKMessageManager from getInstance: one filtered by message type, one
 * unfiltered, and one that removes itself when it is called. It then feeds them a message added
 * directly, a log line routed through GKOutputManagerMessage, and a message sent through a
 * connector's interaction that serializes it to XML and back. The finally block removes the two
 * listeners the test keeps, so they don't linger in the manager.
 */
package it.gk.core.channel.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.GKConnectorTest;
import it.gk.core.channel.GKInteractionAbstract;
import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;
import it.gk.core.channel.message.GKMessageType;
import it.gk.core.channel.message.GKResponseAbstract;
import it.gk.core.channel.message.factory.GKMessageSerializerFactory;
import it.gk.core.channel.message.listener.GKInteractionListenerAbstract;
import it.gk.core.channel.message.listener.GKMessageAction;
import it.gk.core.channel.message.listener.GKMessageEvent;
import it.gk.core.channel.message.listener.GKMessageListener;
import it.gk.core.logger.GKLogger;
import it.gk.core.logger.impl.GKOutputManagerMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** The message manager, its listeners by type, log lines and an interaction as messages. */
public class GKMessageManagerTest {

	@Test
	public void listenersByTypeLogLinesAndInteraction() throws Exception {
		GKMessageManager manager = GKMessageManager.getInstance();
		final List<GKMessageEvent> debug = new ArrayList<GKMessageEvent>();
		final List<GKMessageEvent> all = new ArrayList<GKMessageEvent>();
		// debugOnly is registered below for the debug type only, while any is registered with a
		// null type array.
		GKMessageListener debugOnly = debug::add;
		GKMessageListener any = all::add;
		// a listener that leaves on its first message does not stop the ones after it
		final GKMessageListener[] once = new GKMessageListener[1];
		// The lambda reads its own reference from the array, which is how it can remove itself
		// while the manager is delivering a message.
		once[0] = e -> manager.removeGKMessageListener(once[0]);
		// It is registered first, so the listeners after it show whether delivery goes on after
		// one of them removes itself mid-dispatch.
		manager.addGKMessageListener(null, once[0]);
		manager.addGKMessageListener(new GKMessageType[] { GKMessageType.debug }, debugOnly);
		manager.addGKMessageListener(null, any);
		try {
			GKMessage chat = new GKMessage(GKMessageType.debug, GKMessageDirection.in);
			chat.setFrom("alice");
			chat.setBody("ciao");
			manager.add(chat);
			assertSame(chat, manager.get(chat.getID()));
			manager.add(new GKMessage(GKMessageType.presence, GKMessageDirection.in));
			assertEquals(1, all.size());
			assertEquals(1, debug.size());

			GKLogger logger = GKLogger.getLogger("GKMessageManagerTest");
			// With this output, a log call becomes an internal message added to the manager, which
			// the debug listener receives as its second event.
			logger.setOutput(new GKOutputManagerMessage());
			logger.setLevel(GKLogger.TYPE.DEBUG);
			logger.info(this, "riga di log");
			assertEquals(2, debug.size());
			GKMessage line = debug.get(1).getMessage();
			assertEquals(GKMessageDirection.internal, line.getDirection());
			// Only the end of the body after the " - " separator is checked; the prefix in front
			// of it is left free.
			assertTrue(line.getBody(), line.getBody().endsWith(" - riga di log"));
			assertSame(line, manager.get(line.getID()));

			// remove returns the message it removed and fires a REMOVED event to the listeners.
			assertSame(chat, manager.remove(chat.getID()));
			assertEquals(GKMessageAction.REMOVED, all.get(all.size() - 1).getAction());
			assertNull(manager.get(chat.getID()));

			// an interaction on a connector: what it sends reaches the listeners, then the response
			final Object[] success = new Object[1];
			GKConnectorAbstract connector = new GKConnectorTest.Connector();
			connector.setInteraction(new GKInteractionAbstract() {
				public void send(GKMessage message) throws Exception {
					// The test interaction round-trips the message through XML, hands the result
					// to the manager's send, and then notifies its own listeners of the body.
					GKMessageManager.getInstance().send(receive(GKMessageSerializerFactory.messageToXML(message)));
					fireSend(message.getBody());
				}

				public String getVersion() {
					return "1";
				}

				public GKMessage receive(String messagexml) throws Exception {
					return GKMessageSerializerFactory.messageFromXML(messagexml);
				}
			});
			GKMessage out = new GKMessage(GKMessageType.extensionmessage, GKMessageDirection.out);
			out.setTo("bob");
			out.setBody("a <b> & \"c\"\r\nd");
			// two listeners of the interaction, each leaving when it hears the send
			final List<String> heard = new ArrayList<String>();
			// Each Once removes itself from the interaction inside its send callback, and the test
			// expects both to be called, so removal during notification must not skip the second
			// one.
			class Once extends GKInteractionListenerAbstract {
				public void send(String message) { heard.add(message); connector.getInteraction().removeInteractionListener(this); }
				public void start(String message) {} public void receive(String message) {} public void end(String message) {}
				public void progress(DIRECTION direction, String message, int partial, int total) {} public void error(String message, Throwable e) {}
			}
			connector.getInteraction().addInteractionListener(new Once());
			connector.getInteraction().addInteractionListener(new Once());
			int before = all.size();
			// The two-argument send is expected to pass the connector to the response's onSuccess
			// once the message is out.
			connector.getInteraction().send(out, new GKResponseAbstract() {
				public void onSuccess(GKConnectorAbstract c, Object response) {
					success[0] = c;
				}
			});
			assertSame(connector, success[0]);
			assertEquals(2, heard.size());
			// The first event after the send carries the round-tripped message, whose id,
			// addresses and body with markup characters, quotes and CRLF must survive XML
			// serialization unchanged.
			GKMessage sent = all.get(before).getMessage();
			assertEquals(out.getID(), sent.getID());
			assertEquals("bob", sent.getTo());
			assertEquals(out.getFrom(), sent.getFrom());
			assertEquals("a <b> & \"c\"\r\nd", sent.getBody());
			// Confirms that the type filter held for every event the debug listener got, including
			// the log line.
			for (GKMessageEvent e : debug)
				assertEquals(GKMessageType.debug, e.getMessage().getType());
		} finally {
			manager.removeGKMessageListener(debugOnly);
			manager.removeGKMessageListener(any);
		}
	}
}
