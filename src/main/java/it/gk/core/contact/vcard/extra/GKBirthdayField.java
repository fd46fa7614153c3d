/*
 * Holds a single-column BDAY value and renders it for display as the day, the month name and, when
 * known, the year.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtdate;
import it.gk.core.contact.vcard.GKVCardList;

import java.util.Calendar;
import java.util.Date;

public class GKBirthdayField extends GKFieldAbstract
{
	public GKBirthdayField(String type)
	{
		super(GKVCardList.FieldName.BDAY.name(), 1);
		this.setType(type);
	}
	public GKBirthdayField()
	{
		super(GKVCardList.FieldName.BDAY.name(), 1);
	}
  @Override
  public String getDefaultDescription(boolean htmlText) throws Exception
  {
   String retval = "Compleanno";
   if (htmlText)
   	retval = "<B>" + retval + "</B>";
   return retval;
  }

  @Override
	public String showValue()
	{
		String retval;
		//
		// Dobbiamo tenere conto dei compleanni senza anno.
		//
		try
		{
			// Reads the first column, and falls back to the whole joined value string if that read
			// throws.
			retval = getValueAt(0);
		} catch (Exception e)
		{
			retval = this.getValues();
		}
    // retval is overwritten only after formatting succeeds, so any parse or lookup failure returns
    // the stored text unchanged.
    try
    {
    	Date tr;
    	// A yearless value such as '--05-17' loses one leading dash and becomes '1900-05-17'. The
    	// year check below then leaves 1900 out of the output.
    	if(retval.startsWith("--"))
    		tr = jtdate.StoD("1900" + retval.substring(1), "aaaa-mm-gg");
    	else
    		tr = jtdate.StoD(retval, "aaaa-mm-gg");
      Calendar cr = Calendar.getInstance();
      cr.setTime(tr);
      // Month names come from jtdate.Mesi, indexed by Calendar.MONTH, which counts from zero.
      retval = cr.get(Calendar.DAY_OF_MONTH) + " " + jtdate.Mesi.get(cr.get(Calendar.MONTH));
      if(cr.get(Calendar.YEAR) > 1900)
      	retval += " " + cr.get(Calendar.YEAR);
    } catch (Exception ee)
    {
    	// ritorno il valore
    }
		return retval;
	}
	@Override
	public boolean match(SEARCH searchtype, String match)
	{
	  return false;
	}

}
