/*
 * Models a seven-column address property whose columns are reached by fixed indexes through
 * getters and setters over the base class value list. showValue joins the neighborhood, street,
 * cap, locality, region and country columns into a two-line display string. getDefaultDescription
 * builds a label from the type and can wrap it in HTML tags.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtstring;

public class GKAddressField extends GKFieldAbstract
{
	/**
	 * Column indexes into the value list. DESCRIPTIONS keeps the labels in the same order for
	 * getDescription.
	 */
	final static int FLD_POSTALCODE = 0;
	final static int FLD_NEIGHBORHOOD = 1;
	final static int FLD_STREET = 2;
	final static int FLD_LOCALITY = 3;
	final static int FLD_REGION = 4;
	final static int FLD_CAP = 5;
	final static int FLD_COUNTRY = 6;
	
	@Override
	public int getColumnCount()
	{
	// The count comes from the label array, not the value list, so it stays 7 even after setValues
	// stores fewer values. toVCard loops over this count, and getValueAt returns empty text for
	// positions past the stored list.
	return DESCRIPTIONS.length;
	}

	static String[] DESCRIPTIONS =
	{
			"Codice Postale",
			"Quartiere",
			"Via",
			"Localita'",
			"Regione",
			"cap",
			"Stato"
	};

	public GKAddressField(String type)
	{
		// Seeds seven empty values so every setter index from 0 to 6 has a slot before first use.
		super("ADR", 7);
		setType(type);
	}
	public GKAddressField()
	{
		super("ADR", 7);
	}

	public String getDescription(int pos)
	{
		// There is no bounds check: a pos outside 0..6 throws ArrayIndexOutOfBoundsException.
		return DESCRIPTIONS[pos];
	}

	
	public String showValue()
	{
		try
		{
			// The neighborhood prefix appears only when jtstring.Empty reports the joined values
			// as not empty. For example, neighborhood 'Centro', street 'Via Roma 1', cap '00100',
			// locality 'Roma', region 'Lazio' and country 'IT' give ' Centro Via Roma 1, ', then
			// CRLF, then '00100 Roma Lazio IT'.
			return (jtstring.Empty(getValues()) ? "" : " " + this.getNeighborhood() + " ")
				+ getStreet() + ", \r\n"
				+ getCap() + " " + getLocality() + " " + getRegion() + " " + getCountry();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// An exception from any getter becomes a fixed error text instead of propagating to
			// the caller.
			return "Errore in lettura Record: Indirizzo non valido";
		}
	}

	public String getPostalCode() throws Exception
	{
		return getValueAt(FLD_POSTALCODE);
	}

	public void setPostalCode(String postalCode) throws Exception
	{
		setValueAt(FLD_POSTALCODE, postalCode);
	}

	public String getStreet() throws Exception
	{
		return getValueAt(FLD_STREET);
	}

	public void setStreet(String street) throws Exception
	{
		setValueAt(FLD_STREET, street);
	}

	public String getLocality() throws Exception
	{
		return getValueAt(FLD_LOCALITY);
	}

	public void setLocality(String locality) throws Exception
	{
		setValueAt(FLD_LOCALITY, locality);
	}

	public String getNeighborhood() throws Exception
	{
		return getValueAt(FLD_NEIGHBORHOOD);
	}

	public void setNeighborhood(String neighborhood) throws Exception
	{
		setValueAt(FLD_NEIGHBORHOOD, neighborhood);
	}

	public String getRegion() throws Exception
	{
		return getValueAt(FLD_REGION);
	}

	public void setRegion(String region) throws Exception
	{
		setValueAt(FLD_REGION, region);
	}

	public String getCap() throws Exception
	{
		return getValueAt(FLD_CAP);
	}

	public void setCap(String cap) throws Exception
	{
		setValueAt(FLD_CAP, cap);
	}

	public String getCountry() throws Exception
	{
		return getValueAt(FLD_COUNTRY);
	}

	public void setCountry(String country) throws Exception
	{
		setValueAt(FLD_COUNTRY, country);
	}

	@Override
	public boolean match(SEARCH searchtype, String match)
	{
		return false;
	}
  @Override
  public String getDefaultDescription(boolean htmlText) throws Exception
  {
   // An empty type falls back to 'Altro' before capitalizing. The HTML form reads getType() again
   // for the bold part, so an empty type shows an empty bold pair followed by the italic
   // '(Altro)'.
   String retval = getType();
   if(jtstring.Empty(retval))
   {
	   retval = "Altro";
   }
   retval = jtstring.capitalize(retval);
   if (htmlText)
	   retval = "<B>" + getType() + "</B> <I>(" + retval + ")</I>";
   return retval;
  }
}
