/*
 * Single-column NOTE property that differs from the base only in its default input format string.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.contact.vcard.GKVCardList;

import java.util.Collection;
import java.util.Vector;

public class GKNoteField extends GKFieldAbstract
{
	public GKNoteField()
	{
		// There is no typed constructor, so a note keeps an empty type unless setType is called.
		super(GKVCardList.FieldName.NOTE.name(), 1);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}
  @Override
  public Collection<String> getDefaultInputFormat()
  {
    Collection<String> retval = new Vector<>();
    retval.add("M00001x00001A");
    return retval;
  }

}
