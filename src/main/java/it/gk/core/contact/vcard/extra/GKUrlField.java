/*
 * Single-column URL property. getMailAddress and getLink both return the address in column 0, and
 * the label is the capitalized type or 'Altro'.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;

public class GKUrlField extends GKFieldAbstract
{
	final static int FLD_URL = 0;

	public GKUrlField(String type)
	{
		super("URL", 1);
		setType(type);
	}
	public GKUrlField()
	{
		super("URL", 1);
	}

	public String getMailAddress() throws Exception
	{
		return getValueAt(FLD_URL);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}
  @Override
  public String getDefaultDescription(boolean htmlText) throws Exception
  {
   // Builds the label as the telephone field does: 'Altro' for an empty type, then capitalized,
   // and bold when htmlText.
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

  	return getValueAt(FLD_URL);
  }


}
