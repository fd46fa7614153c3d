/*
 * Fallback field for any ID without a dedicated class; it keeps the base class behaviour and
 * matches no searches.
 */
package it.gk.core.contact.vcard.extra;

public class GKGenericField extends GKFieldAbstract
{

	public GKGenericField(String ID)
	{
		super(ID);
	}
	public GKGenericField(String ID, int cols)
	{
		super(ID, cols);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}

}
