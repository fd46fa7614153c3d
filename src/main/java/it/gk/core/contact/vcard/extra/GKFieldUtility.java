/*
 * Stores fields in a Properties map keyed by getPropID, after checking that each field's class
 * matches what the factory builds for its ID.
 */
package it.gk.core.contact.vcard.extra;

import java.util.Properties;

public class GKFieldUtility
{
	public static synchronized void addField(String id, String value, String type,
			Properties prop) throws Exception
	{
		// A null value adds nothing; a null type keeps the factory's default type.
		if (value != null)
		{
			GKFieldAbstract lc = GKFieldFactory.createField(id);
			if (type != null)
			{
				lc.setType(type);
			}
			lc.setValues(value);
			addField(lc, prop);
		}
	}
	public static synchronized void addField(GKFieldAbstract lc, Properties prop) throws Exception
	{
		// Empty fields are skipped. A field whose class differs from the factory's class for the
		// same ID is rejected with an exception.
		if (!lc.isEmpty())
		{
			GKFieldAbstract test= GKFieldFactory.createField(lc.getID());
			if (!test.getClass().equals(lc.getClass()))
			{
				System.err.println("Natura Errata per il campo " + lc.getID());
				throw new Exception("Natura Errata per il campo " + lc.getID());
			}
			else
			{
				
				// Newlines become the two characters backslash and n, and carriage returns are
				// dropped before keying. A field with the same ID, type and normalized values
				// therefore replaces an earlier entry.
				lc.setValues(lc.getValues().replaceAll("\n", "\\\\n").replaceAll("\r", ""));
				prop.put(lc.getPropID(), lc);
			}
		}
	}

}
