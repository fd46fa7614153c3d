/*
 * Exercises vCard parsing, writing and list merging, with each card tied to a minimal data source
 * that does nothing on query, commit or update, so only the list it holds matters. Text goes in
 * through GKVCardFactory.createVCard and comes out through toVCARD. Each round trip parses the
 * written text again and expects the same output, which shows the written form is stable.
 */
package it.gk.core.contact;

import static org.junit.Assert.*;

import it.gk.core.contact.GKContactDataSourceInterface.UpdateAction;
import it.gk.core.contact.vcard.GKVCard;
import it.gk.core.contact.vcard.GKVCardFactory;
import it.gk.core.contact.vcard.GKVCardList;
import it.gk.core.contact.vcard.GKVCardMerger;
import it.gk.core.contact.vcard.GKVCardList.FieldName;
import it.gk.core.contact.vcard.extra.GKFieldAbstract;
import it.gk.core.contact.vcard.extra.GKMailField;

import java.util.Arrays;

import org.junit.Test;

/** vCards read, written and merged through a caller's data source. */
public class GKVCardTest {

	/**
	 * The card uses CRLF line ends and a TEL field with one TYPE parameter; the tests also derive
	 * LF-only and two-TYPE variants from it.
	 */
	static final String MARIO="BEGIN:VCARD\r\nVERSION:3.0\r\nFN:Mario Rossi\r\nTEL;TYPE=WORK:123\r\nEND:VCARD";

	/** The caller's data source: it only holds the list. */
	static class Source extends GKContactDataSourceAbstract {
		public void query(String query) {}
		public void commit() {}
		public void update(UpdateAction action, GKVCard vcard) {}
	}

	@Test
	public void readsAndWritesCrlfCards() throws Exception {
		Source ds=new Source();
		GKVCard card=GKVCardFactory.createVCard(ds, MARIO);
		assertEquals("Mario Rossi", card.getName());
		// getValues returns the fields of one kind as a list; the TYPE parameter and the value are
		// read back separately from the first TEL field.
		GKFieldAbstract tel=card.getValues(FieldName.TEL).get(0);
		assertEquals("WORK", tel.getType());
		assertEquals("123", tel.getValues());

		String out=GKVCardFactory.toVCARD(card).toString();
		// Writing, parsing and writing again must give identical text. The second check shows that
		// LF-only input is read the same way as CRLF input.
		assertEquals(out, GKVCardFactory.toVCARD(GKVCardFactory.createVCard(ds, out)).toString());
		assertEquals(out, GKVCardFactory.toVCARD(GKVCardFactory.createVCard(ds, out.replace("\r", ""))).toString());
		ds.getData().addVCard(card);
		// Writing a list of one card gives that card's text followed by a final CRLF.
		assertEquals(out+"\r\n", ds.getData().toVCF().toString());

		// a field with two TYPE parameters is written with both and reads back the same
		out=GKVCardFactory.toVCARD(GKVCardFactory.createVCard(ds, MARIO.replace("WORK:", "WORK;TYPE=VOICE:"))).toString();
		assertTrue(out, out.contains("\r\nTEL;TYPE=WORK;TYPE=VOICE:123\r\n"));
		assertEquals(out, GKVCardFactory.toVCARD(GKVCardFactory.createVCard(ds, out)).toString());
	}

	@Test
	public void fieldsAddedToABareCardStay() throws Exception {
		// The card has no VERSION line and uses bare LF line ends; categories added afterwards
		// must still be readable from it.
		GKVCard card=GKVCardFactory.createVCard(new Source(), "BEGIN:VCARD\nFN:Anna\nEND:VCARD");
		card.addCategories(new String[] {"home"});
		assertEquals(Arrays.asList("home"), Arrays.asList(card.getCategories()));
	}

	@Test
	public void updatesAList() throws Exception {
		Source base=new Source(), in=new Source();
		base.getData().addVCard(GKVCardFactory.createVCard(base, MARIO));
		in.getData().addVCard(GKVCardFactory.createVCard(in, "BEGIN:VCARD\nFN:ROSSI MARIO\nEMAIL;TYPE=HOME:m@r.it\nEND:VCARD"));

		// MERGE matches Mario Rossi with ROSSI MARIO, so the list keeps one card. The base card
		// keeps its own name and TEL, gains the incoming EMAIL, and gets an X_GKMERGE value,
		// GKROSSIMARIO, which is GK followed by the incoming name without its space.
		base.getData().update(UpdateAction.MERGE, in.getData());
		assertEquals(1, base.getData().getSize());
		GKVCard m=base.getData().getVCard(0);
		assertEquals("Mario Rossi", m.getName());
		assertEquals("123", m.getValues(FieldName.TEL).get(0).getValues());
		assertEquals("m@r.it", ((GKMailField)m.getValues(FieldName.EMAIL).get(0)).getMailAddress());
		assertEquals("GKROSSIMARIO", m.getValues(FieldName.X_GKMERGE).get(0).getValues());

		// ADD appends the incoming card without matching, so the list grows to two.
		base.getData().update(UpdateAction.ADD, in.getData());
		assertEquals(2, base.getData().getSize());
		in.getData().getVCard(0).setName("Mario R.");
		// After the incoming card is renamed, UPDATE changes the second card of the list, the one
		// just added, in place instead of appending, so the size stays two.
		base.getData().update(UpdateAction.UPDATE, in.getData());
		assertEquals(2, base.getData().getSize());
		assertEquals("Mario R.", base.getData().getVCard(1).getName());

		// a card that matches none by UID, nor by name, gets no merger
		GKVCard other=GKVCardFactory.createVCard(in, "BEGIN:VCARD\nFN:Anna Bianchi\nEND:VCARD");
		assertNull(GKVCardMerger.searchMatch(base.getData(), other, GKVCardMerger.Mode.NONE));
		assertNull(GKVCardMerger.searchMatch(base.getData(), other, GKVCardMerger.Mode.FAST));
	}
}
