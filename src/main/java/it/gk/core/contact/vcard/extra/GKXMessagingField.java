/*
 * Single-column X_MESSAGING property whose label is built from the type alone.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.contact.vcard.GKVCardList;

public class GKXMessagingField extends GKFieldAbstract
{

	public GKXMessagingField(String type)
	{
		super(GKVCardList.FieldName.X_MESSAGING.name(), 1);
		setType(type);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}

  @Override
  public String getDefaultDescription(boolean htmlText)
  {
   String retval = "";
   String type = this.getType();
   // With htmlText the label starts as an empty bold pair followed by the type in italics, e.g.
   // '<B></B> <I>WORK</I>'. Without htmlText it is just the type.
   if (htmlText)
   	retval = "<B>" + retval + "</B>";
   if (type != "")
   {
   	if (htmlText)
   	{
   		retval += " <I>" + type + "</I>";
   	} else
   	{
   		retval += type;
   	}
   }
   return retval;
  }

}
