/*
 * Single-column EMAIL property whose address is also returned as the link, and whose type defaults
 * to ALTRO when empty.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;

public class GKMailField extends GKFieldAbstract
{
	final static int FLD_MAIL_ADDRESS = 0;

	public GKMailField(String type)
	{
		super("EMAIL", 1);
		setType(type);
	}
	public GKMailField()
	{
		super("EMAIL", 1);
	}

	public String getMailAddress() throws Exception
	{
		return getValueAt(FLD_MAIL_ADDRESS);
	}


	public void setMailAddress(String mail) throws Exception
	{
		setValueAt(FLD_MAIL_ADDRESS, mail);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}


	/**
	 * Forziamo un tipo, se e' vuoto.
	 */
	@Override
	public String getType()
	{
		// Because of this default, toVCard writes 'EMAIL;TYPE=ALTRO:...' for an untyped address,
		// and getPropID includes ';ALTRO'.
		String stdType = super.getType();
		if(jtstring.Empty(stdType))
			stdType = "ALTRO";
		return stdType;
	}

	
  @Override
  public String getDefaultDescription(boolean htmlText) throws Exception
  {
   String retval = getType();
   if(retval == "")
   {
	   retval = "Altro";
   }
   // The label is the capitalized type, bold when htmlText.
   retval = jtstring.capitalize(retval);
   if (htmlText)
   	retval = "<B>" + retval + "</B>";
   return retval;
  }

  @Override
  public String getLink() throws Exception
  {
  	return getValueAt(0);
  }


}
