/*
 * Single-column CATEGORIES property whose value is read as a comma-separated list, labelled
 * 'Categoria' when no type is set.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.contact.vcard.GKVCardList;

public class GKCategoriesField extends GKFieldAbstract
{
	public GKCategoriesField(String type)
	{
		super(GKVCardList.FieldName.CATEGORIES.name(), 1);
		this.setType(type);
	}
	public GKCategoriesField()
	{
		super("CATEGORIES", 1);
	}

	public String[] getAllCategories() throws Exception
	{
		// Splits on commas without trimming, so 'a, b' yields 'a' and ' b'. An empty value yields
		// one empty element.
		return getValueAt(0).split(",");
	}
	
	@Override
	public String getDefaultDescription(boolean htmlText) throws Exception
	{
		String retval = getType();
		if(retval == "")
		{
			retval = "Categoria";
		}
		if (htmlText)
			retval = "<B>" + retval + "</B>";
		return retval;
	}
	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}

}
