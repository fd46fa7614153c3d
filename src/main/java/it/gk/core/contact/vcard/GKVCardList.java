/*
 * Holds a table of vCards in a vector data source, one record per card, with the fixed columns
 * UID, FN, PHOTO and X_OTHER created on construction. Cards come back as GKVCard views over their
 * records, so edits made through a returned card change the list's row. update brings in another
 * list in one of three ways: appending its rows, merging each card into a matching one through
 * GKVCardMerger, or replacing rows that have the same UID. toVCF and getVCardToString render cards
 * through GKVCardFactory.
 */
package it.gk.core.contact.vcard;

import it.gk.core.common.tools.jtdate;
import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.GKContactDataSourceInterface;
import it.gk.core.datasource.GKVectorDataSource;
import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.exception.GKNotImplementedException;
import it.gk.core.logger.GKLogger;

/**
 * Lista di V-Card. Tutte le VCard condividudono i tipi
 * Per tipo e contenuto in totale
 */
public class GKVCardList extends GKVectorDataSource<PJVectorDataSource>{

	GKLogger gkLogger = GKVCardMerger.getLogger();
	/**
	 * Column types are paired by position with the StandardFields constants in initialize, so this
	 * array needs one entry per constant or initialize indexes past its end.
	 */
	private int[] StandardFieldsType={0,0,-1,-1};

	public enum StandardFields {
		UID,FN,PHOTO,X_OTHER
	};

	public enum FieldName{
		TITLE,CATEGORIES,ORG,TEL,NICKNAME,BDAY,NOTE,FROM,URL,ADR,GEO,EMAIL,
		IM_JABBER,
		X_GKMERGE,X_MESSAGING
	}

	public GKVCardList(){
		super(new PJVectorDataSource());
		initialize();
	}

	GKVCardList(PJVectorDataSource vds) {
		super(vds);
		initialize();
	}

	/**
	 * Both constructors call this, so every list gets the four standard columns in enum order,
	 * including a list built on a data source passed in.
	 */
	private void initialize() {
		StandardFields[] sf=StandardFields.values();
		for (int i = 0; i < sf.length; i++) {
			getVectorDataSource().addColumn(sf[i].name(),StandardFieldsType[i]); //$NON-NLS-1$
		}
	}

	public GKVCard getVCard(int rec){
		return new GKVCard(getVectorDataSource().getRecordDataSource(rec));
	}


	public void addVCard(GKVCardInterface vcardtoIns) throws Exception {
		getVectorDataSource().addRecord(vcardtoIns.getRecordDataSource());
	}

	public void addEmptyVCard() throws Exception {
		//---HEADER
		GKVCard vcard=new GKVCard(this);
		// The UID is the prefix GKUID followed by two jtdate.TimeDateS results, and the name
		// defaults to the user.name system property.
		vcard.setUID("GKUID"+jtdate.TimeDateS(0)+jtdate.TimeDateS(6)); //$NON-NLS-1$
		vcard.setName(System.getProperty("user.name")); //$NON-NLS-1$
		addVCard(vcard);
	}

	public GKVCard newVCard() {
		return new GKVCard(this);
	}


	/**
	 * Appends each card's VCARD text followed by CRLF; an empty list gives an empty buffer.
	 */
	public StringBuffer toVCF() {
		StringBuffer buff=new StringBuffer();
		for (int i=0;i<getVectorDataSource().getTotRecord();i++){

			buff.append(GKVCardFactory.toVCARD(getVCard(i))+"\r\n");
		}
		return buff;
	}

	public StringBuilder getVCardToString(int row) throws Exception{
		return GKVCardFactory.toString(getVCard(row));
	}

	public int getSize() {
		return (getVectorDataSource()!=null?getVectorDataSource().getTotRecord():0);
	}

	public GKVCard findVCardByUID(String UID) throws Exception{
		GKVCard card=null;
		// A null or empty UID skips the lookup and yields null; otherwise rowLocate searches the
		// UID column, and a negative result also yields null.
		int pos=null==UID||jtstring.Empty(UID)?-1:getVectorDataSource().rowLocate(UID, StandardFields.UID.toString());
		if (pos>=0)card=getVCard(pos);
		return card;
	}

	public void update(GKContactDataSourceInterface.UpdateAction action, GKVCardList data) throws Exception {
		if (action.equals(GKContactDataSourceInterface.UpdateAction.ADD)){
			getVectorDataSource().appendVDS(data.getVectorDataSource());
		}else if (action.equals(GKContactDataSourceInterface.UpdateAction.MERGE)){
			PJVectorDataSource datafrom=data.getVectorDataSource();

			for (int i=0;i<datafrom.getTotRecord();i++){
				GKVCardInterface vcardtoIns =new GKVCard(datafrom.getRecordDataSource(i));

				// AGGRESSIVE matching scans this list, including cards added earlier in this same
				// loop, so two incoming cards that match each other end up as one; a match is
				// merged into this list's existing record in place.
				GKVCardMerger vcardMerger = GKVCardMerger.searchMatch(this, vcardtoIns,GKVCardMerger.Mode.AGGRESSIVE);
				if (vcardMerger==null){
					addVCard(vcardtoIns);
					if (gkLogger.isTrace())gkLogger.trace(this, GKVCardMerger.getInfo("ADD VCARD", vcardtoIns, null));//$NON-NLS-1$
				}else{
					vcardMerger.merge();
				}
			}
		}else if (action.equals(GKContactDataSourceInterface.UpdateAction.UPDATE)){
		GKVCardMerger.debug("Sostituisco", new GKVCard(data.getVectorDataSource().getRecordDataSource()));//$NON-NLS-1$
			PJVectorDataSource datafrom=data.getVectorDataSource();
			PJVectorDataSource datato=this.getVectorDataSource();
			// Rows are matched on their UID value: a row that is found is overwritten with the
			// incoming record, otherwise the record is appended.
			for (int i=0;i<datafrom.getTotRecord();i++){
				String xuid=datafrom.getValueAt(i, StandardFields.UID.toString()).toString();
				int pos=datato.rowLocate(xuid,StandardFields.UID.toString());
				if (pos==-1)datato.addRecord(datafrom.getRecordDataSource(i));else datato.updateRecord(pos,datafrom.getRecordDataSource(i));
			}
		}else {
			throw new GKNotImplementedException();
		}
	}

	public void clear() {
		if (getVectorDataSource()!=null)getVectorDataSource().clearRows();
	}

	PJVectorDataSource getData() {
		return getVectorDataSource();
	}
}
