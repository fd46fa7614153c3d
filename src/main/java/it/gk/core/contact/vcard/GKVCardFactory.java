/*
 * Converts between vCard text and GKVCard records. createVCard checks the BEGIN and END lines and
 * then reads each line into a new card taken from the data source's list. It handles UID, FN and
 * PHOTO, including keyless lines that continue a PHOTO value, and passes every other property to
 * GKFieldUtility.addField. A card with an FN but no UID gets "GK" plus the name without spaces: FN
 * "Ann Lee" becomes UID "GKAnnLee". toVCARD goes the other way: it walks the record's columns and
 * writes a VERSION 3.0 card, and toString delegates to it with images included.
 */
package it.gk.core.contact.vcard;

import android.graphics.drawable.Drawable;

import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.GKContactDataSourceAbstract;
import it.gk.core.contact.vcard.extra.GKFieldAbstract;
import it.gk.core.contact.vcard.extra.GKFieldFactory;
import it.gk.core.contact.vcard.extra.GKFieldUtility;

import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class GKVCardFactory {

	// =========================================================================
	static final char LF = '\n';
	// =========================================================================

	/**
	 * Returns the vCard text of the given record.
	 * 
	 * @param vcard
	 *          the record to be serialized
	 */
	// =========================================================================
	public static StringBuilder toString(GKVCard vcard) throws Exception {
		StringBuilder sb=new StringBuilder();
		// Images are included here, because skipImage is false.
		sb.append(toVCARD(vcard, false));
		return sb;
	}
	// =========================================================================

	public static GKVCard createVCard(GKContactDataSourceAbstract contactDataSource, String lines) throws Exception {
		// Holds the last non-empty key, so lines with an empty key can be attached to the property
		// they continue.
		String lastkey = "BEGIN";
		// The text must start with "BEGIN:VCARD" and end with "END:VCARD" exactly. A trailing
		// newline after END therefore fails the check.
		if (!(lines.startsWith("BEGIN:VCARD") && (lines.endsWith("END:VCARD")))) {
			throw new Exception("Record non valido: '" + lines + "'");
		}
		Properties genericProp=new Properties();
		StringBuffer photo=new StringBuffer();
		String phototype="";
		String photoencoding="";
		// The card is created through the data source's list before any line is parsed.
		GKVCard vcard=contactDataSource.getData().newVCard();
		// Splits on CR and LF, so CRLF and LF lines both read. StringTokenizer drops empty lines.
		StringTokenizer stklines=new StringTokenizer(lines,"\r"+LF);
		// The first token is the BEGIN line, which the check above already verified.
		stklines.nextToken(); // BEGIN:VCARD
		while (stklines.hasMoreTokens()) {
			GKVcardCellRender cell=new GKVcardCellRender(stklines.nextToken());
				// A line with an empty key leaves lastkey unchanged, so it counts as a
				// continuation of the previous property.
				if (cell.getKey().isEmpty()==false) lastkey=cell.getKey();
				
				// Keys are compared case-sensitively, so for example "uid" falls through to
				// GKFieldUtility.addField.
				if (cell.getKey().equals("UID")) {
					vcard.setUID(cell.getValues());
				} else
				if ((cell.getKey().equals("END")) || (cell.getKey().equals("VERSION"))) {
				} else 
				if (cell.getKey().equals("FN")) {
					 vcard.setName(cell.getValues());
				} else
				if (cell.getKey().equals("PHOTO")) {
					// Records the first photo line's value, together with the encoding and type
					// read from that line.
					photo.append(cell.getValues());
					photoencoding=cell.getEncoding();
					phototype=cell.getType();
				} else
					if (lastkey.equals("PHOTO")) {
						// This branch is reached only for empty-key lines that follow PHOTO. A
						// keyed line would already have replaced lastkey.
						photo.append(cell.getValues());
					} else GKFieldUtility.addField(cell.getKey(),cell.getValues(),cell.getType(),genericProp);
		}
		
		// senza UID né nome il record non è valido
		if ((jtstring.Empty(vcard.getUID())) && (jtstring.Empty(vcard.getName()))) throw new Exception("Dati insufficenti per creare la vcard");
		else if (jtstring.Empty(vcard.getUID())) vcard.setUID("GK"+vcard.getName().replaceAll(" ", "")); 
		
		// The photo column is set to loadImage's result, which is null here.
		if (photo.length()>0) vcard.setPhoto(GKVCardFactory.loadImage(photo,phototype,photoencoding));
		
		// Only a card that had generic properties gets X_OTHER set. Otherwise that column is left
		// untouched.
		if (genericProp.size()>0) vcard.setXOtherInfo(genericProp);		
		return vcard;
	}

	
	// image decoding is not implemented: always returns null
	private static Drawable loadImage(StringBuffer line,String type,String encoding) throws Exception {
		return null;
	}

	
	public static StringBuilder toVCARD(GKVCardInterface vc2ins) {
		return toVCARD(vc2ins, false);
	}

	
	public static StringBuilder toVCARD(GKVCardInterface vc2ins, boolean skipImage) {
		StringBuilder str=new StringBuilder("");
		try {
			// Output lines end in CRLF.
			str.append("BEGIN:VCARD" + "\r\n");
			str.append("VERSION:3.0" + "\r\n");
			
			// Columns are written in the order the record's data source lists them.
			for (int i=0; i<vc2ins.getRecordDataSource().getVectorDataSource().getColumnCount(); i++) {
				String colname=vc2ins.getRecordDataSource().getVectorDataSource().getColumnName(i);
				Object colValue=vc2ins.getRecordDataSource().getValueAt(i);
				int coltype=vc2ins.getRecordDataSource().getVectorDataSource().getColumnType(i);

				// column type 0 = standard, -1 = byte array object
				if ((colValue!=null) && (!jtstring.Empty(colValue.toString()))) {
					// Null values and values whose text is empty are skipped for every column
					// type.
					if (coltype==0)
						str.append(colname+":"+colValue+"\r\n");
					else
					if ((coltype==-1) && (colValue instanceof Drawable)) {
						// For a GKVCard, getPhoto2VCF returns "", so this writes an empty line.
						// When skipImage is true, nothing is written.
						if (skipImage==false) str.append(vc2ins.getPhoto2VCF()+"\r\n");
					} else
						if ((coltype==-1) && (colValue instanceof Properties)) {
							// Each GKFieldAbstract is written by GKFieldFactory.toVCard, and each
							// String is written as key:value. Example: key "NOTE" with value "hi"
							// becomes "NOTE:hi;". Any other value type throws, and the whole
							// result becomes empty.
							Properties prop=(Properties)colValue;
							Enumeration<?> keys = prop.keys();
							while(keys.hasMoreElements()) {
								String key=(String)keys.nextElement();
								Object val=prop.get(key);
								if (val instanceof GKFieldAbstract) {
									str.append(GKFieldFactory.toVCard((GKFieldAbstract)val)+"\r\n");
								} else 
								if (val instanceof String) {
									str.append(key+":"+val+";\r\n");
								} else throw new Exception("ERRORE: Tipo non previsto: "+val.getClass());
							}
					} else System.err.println("(vCardRecordDataSource) non gestito "+colname+" "+colValue+vc2ins.getClass());
				}
			}
			// The card ends without a CRLF, so the output passes the endsWith("END:VCARD") check
			// in createVCard.
			str.append("END:VCARD");
		} catch (Exception e) { str=new StringBuilder(); e.printStackTrace(); }
		// After any exception, the partial text is discarded and an empty builder is returned.
		return str;
	}

}
