/*
 * Single-column TEL property whose number is returned as the link, and whose label is the
 * capitalized type or 'Altro'.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;

public class GKTelephoneField extends GKFieldAbstract
{
	final static int FLD_TEL = 0;

	public GKTelephoneField(String type)
	{
		super("TEL", 1);
		setType(type);
	}
	public GKTelephoneField()
	{
		super("TEL", 1);
	}

	public String getMailAddress() throws Exception
	{
		// Returns the number in column 0, the same value getLink gives.
		return getValueAt(FLD_TEL);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}
  @Override
  public String getDefaultDescription(boolean htmlText) throws Exception
  {
   // An empty type gives 'Altro' before capitalizing; htmlText wraps the result in bold.
   String retval = getType();
   if(retval == "")
   {
	   retval = "Altro";
   }
   retval = jtstring.capitalize(retval);
   if (htmlText)
   	retval = "<B>" + retval + "</B>";
   return retval;
  }

  @Override
  public String getLink() throws Exception
  {
  	return getValueAt(FLD_TEL);
  }


}
