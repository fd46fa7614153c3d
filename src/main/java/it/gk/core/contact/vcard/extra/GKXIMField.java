/*
 * Three-column instant messaging property stored under the IM_JABBER ID, holding a connector, an
 * IM ID and a description. getLink returns the IM ID. getDefaultDescription prefers the stored
 * description over the type.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.vcard.GKVCardList;

public class GKXIMField extends GKFieldAbstract
{
	/**
	 * Column indexes; Descriptions lists the labels in the same order for getDescription.
	 */
	final static int FLD_CONNECTOR = 0;
	final static int FLD_IM_ID = 1;
	final static int FLD_DESCRIPTION = 2;

	public GKXIMField(String type)
	{
		// Creates three empty columns so every setter has a slot; the factory passes its key in as
		// the type.
		super(GKVCardList.FieldName.IM_JABBER.name(), 3);
		setType(type);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}


	public String getIMID() throws Exception
	{
		return getValueAt(FLD_IM_ID);
	}


	public String getConnector() throws Exception
	{
		return getValueAt(FLD_CONNECTOR);
	}

	public static String[] Descriptions =
		{
				"Connettore",
				"IM ID",
				"Descrizione"
		};
	public String getDescription(int pos)
	{
		// There is no bounds check, so positions above 2 throw.
		return Descriptions[pos];
	}
	public void setIMID(String uid) throws Exception
	{
		setValueAt(FLD_IM_ID, uid);
	}

	public void setConnector(String connID) throws Exception
	{
		setValueAt(FLD_CONNECTOR, connID);
	}

	public void setDescription(String descr) throws Exception
	{
		setValueAt(FLD_DESCRIPTION, descr);
	}

  @Override
  public String getLink() throws Exception
  {
  	return getValueAt(FLD_IM_ID);
  }

  @Override
  public String getDefaultDescription(boolean htmlText)
  {
   String retval = null;
   // Exceptions from getValueAt are swallowed and leave null. When jtstring.Empty reports the
   // result empty, the type is used, e.g. no description and type WORK give 'WORK'.
   try {retval = getValueAt(FLD_DESCRIPTION);}catch (Exception ee) {}
   if(jtstring.Empty(retval))
   	retval = this.getType();
   if (htmlText)
   	retval = "<B>" + retval + "</B>";
   return retval;
  }
}
