/*
 * Maps a property name to a field instance and turns a field back into a vCard text line.
 * createField checks the key against GKVCardList.FieldName names in sequence and otherwise falls
 * back to GKGenericField, which keeps the key as its ID. toVCard reads the ID, type, extra
 * attributes and every column through the field's own accessors.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.vcard.GKVCardList;

import java.util.Enumeration;

public class GKFieldFactory
{

	public static GKFieldAbstract createField(String key)
	{
		GKFieldAbstract fld = null;
		
		// Keys are matched case-sensitively, and a null key throws NullPointerException. Only the
		// IM_JABBER and X_MESSAGING branches pass the key on, and there it becomes the type.
		if ( key.equals( GKVCardList.FieldName.ADR.name() ))
		{
			fld = new GKAddressField();
		}
		else
			if ( key.equals( GKVCardList.FieldName.BDAY.name() ))
			{
				fld = new GKBirthdayField();
			}
			else
				if(key.equals(GKVCardList.FieldName.CATEGORIES.name()))
				{
					fld = new GKCategoriesField();
				}
				else
					if ( key.equals( GKVCardList.FieldName.EMAIL.name() ))
					{
						fld = new GKMailField();
					}
					else
						if ( key.equals( GKVCardList.FieldName.TEL.name() ))
						{
							fld = new GKTelephoneField();
						}
						else
							if ( key.equals( GKVCardList.FieldName.URL.name() ))
							{
								fld = new GKUrlField();
							}
							else
								if ( key.equals( GKVCardList.FieldName.NOTE.name() ))
								{
									fld = new GKNoteField();
								}
								else
									if ( key.equals( GKVCardList.FieldName.IM_JABBER.name() ))
									{
										fld = new GKXIMField(key);
									}
									else
										if ( key.equals( GKVCardList.FieldName.X_MESSAGING.name() ))
										{
											fld = new GKXMessagingField(key);
										}
										else
											fld = new GKGenericField(key);
		return fld;
	}
	
	/*
	 * Ritorna la riga vCard del campo.
	 */
	public static String toVCard(GKFieldAbstract cf) throws Exception
	{
		String retval = "";
	
		retval += cf.getID();
		// A type holding several parts joined by ';' becomes repeated TYPE parameters, e.g.
		// 'HOME;WORK' gives ';TYPE=HOME;TYPE=WORK'.
		if (!jtstring.Empty(cf.getType())) 
			retval += ";TYPE=" + cf.getType().replace(";", ";TYPE=");
	
		// Extra attributes follow in Properties key order, which is not fixed. Keys must be
		// Strings or the cast fails.
		Enumeration<Object> keys = cf.getExtraAttributes().keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			retval += ";" + key + "=" + cf.getExtraAttributes().getProperty(key);
		}
		retval += ":";
	
		// Columns are joined with ';' up to getColumnCount, so an address always writes seven
		// values even when fewer are stored.
		for (int i = 0; i < cf.getColumnCount(); i++)
		{
			retval += cf.getValueAt(i);
			if (i + 1 < cf.getColumnCount()) retval += ";";
		}
		return retval;
	}

}
