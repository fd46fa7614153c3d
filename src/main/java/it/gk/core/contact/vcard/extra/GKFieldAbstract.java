/*
 * Base for one contact property: a property ID, an uppercase type, extra attributes and an ordered
 * list of string values. The values join to semicolon-separated text and are split back from it.
 * Subclasses fix the ID and column count in their constructors and add named accessors over column
 * indexes. toString renders the vCard line through GKFieldFactory.toVCard, and getPropID derives a
 * key from the ID, the type and a checksum of the values.
 */
package it.gk.core.contact.vcard.extra;

import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;

import java.io.ByteArrayInputStream;
import java.util.Collection;
import java.util.Properties;
import java.util.Vector;

public abstract class GKFieldAbstract
{
	public enum SEARCH
	{
		LIKE ,
		GREATER ,
		EQUAL ,
		LOWER
	}

	/**
	 * Opaque object attached by callers; this class only stores and returns it.
	 */
	private Object cargo;
	
	private String type = "";
	private Properties extraAttributes = new Properties();

	/**
	 * This overload compares only the joined values and ignores ID and type. A null argument
	 * throws NullPointerException.
	 */
	public boolean equals(GKFieldAbstract cf)
	{
		return cf.getValues().equals(getValues());
	}

	public String getID()
	{
		return ID;
	}

	private final String ID;
	
	/**
	 * Builds the ID, an optional ';TYPE', a ';', then a checksum of the values with all spaces
	 * removed, and uppercases the whole. For example, EMAIL with type HOME gives 'EMAIL;HOME;'
	 * followed by the checksum. If encoding or checksumming fails, a marker or the exception
	 * message takes the checksum's place.
	 */
	public String getPropID()
	{
		String tmp = "";
		if(!jtstring.Empty(getType()))
			tmp += ";" + getType();
		tmp += ";";
		try
		{
			String base = getValues().trim().replaceAll(" ", "");
			tmp += jtfile.getaltCRC(new ByteArrayInputStream(base.getBytes("UTF-8")), base.length());
		} catch (java.io.UnsupportedEncodingException e1)
		{
			tmp += "unsupported";
			e1.printStackTrace();
		} catch(Exception e2)
		{
			tmp += e2.getMessage();
			e2.printStackTrace();
		}
		return (getID() + tmp).toUpperCase();
	}
	final private Vector<String> values;

	public GKFieldAbstract(String ID)
	{
		super();
		this.ID = ID;
		values = new Vector<String>();
	}
	/**
	 * Pre-fills size empty strings so setValueAt can address every column. The one-argument
	 * constructor starts with no values, so setValueAt on such a field throws until setValues adds
	 * some.
	 */
	public GKFieldAbstract(String ID, int size)
	{
		super();
		this.ID = ID;
		values = new Vector<String>(size);
		for (int i= 0; i < size; i++)
		{
			values.add("");
		}
	}

	public abstract boolean match(SEARCH searchtype, String match);
	
	/**
	 * The label is the ID, bold when htmlText, followed by the type in parentheses (italic in
	 * HTML). The type is omitted when it is empty or equal, ignoring case, to the label built so
	 * far.
	 */
	public String getDefaultDescription(boolean htmlText) throws Exception
	{
		String retval = getID();
		String type = this.getType();

		if (htmlText)
			retval = "<B>" + retval + "</B>";
		if (type != "" && !type.equalsIgnoreCase(retval))
		{
			if (htmlText)
			{
				retval += " <I>(" + type + ")</I>";
			} else
			{
				retval += " (" + type + ")";
			}
		}
		return retval;
	}

	/*
	 * Ritorno il tipo. Rimuovo il ; finale
	 */
	public String getType()
	{
		// Normalizes the stored field itself on read: a trailing ';' is removed and OTHER becomes
		// ALTRO. The first call therefore changes the state that later calls see.
		if (type != null && type.endsWith(";"))
			type = type.substring(0, type.length() - 1);
		if (type != null && type.equals("OTHER"))
			type = "ALTRO";
		return type;
	}

	public void setType(String type)
	{
		// A null type is ignored and the previous type kept. Otherwise one trailing ';' is
		// stripped and the text uppercased, so 'home;' is stored as 'HOME'.
		if (type != null)
		{
			if (type.endsWith(";"))
				type = type.substring(0, type.length() - 1);
			this.type = type.toUpperCase();
		}
	}

	public boolean isEmpty()
	{
		// True when the joined values contain only separators, e.g. ';;;;;;' for a freshly built
		// address.
		return (getValues().replaceAll(";", "").equals(""));
	}

	public String getDescription(int pos)
	{
		return "";
	}

	public String getValues()
	{
		String retval = "";
		for (int i = 0; i < values.size(); i++)
		{
			retval += values.get(i);
			if (i + 1 < values.size()) retval += ";";
		}
		return retval;
	}

	public String getValueAt(int pos) throws Exception
	{
		if (values == null)
			throw new Exception("Record non definito");
		// Positions past the end give empty text instead of failing. Negative positions still
		// throw from Vector.get.
		return (pos >= values.size() ? "" : values.get(pos));
	}

	public void setValueAt(int pos, String value) throws Exception
	{
		// Unlike getValueAt, a position outside the current list throws.
		values.set(pos, value);
	}

	public void setValues(String value) throws Exception
	{
		String tmp[];
		String separator = ";";
		values.clear();

		// String.split drops trailing empty strings, so 'a;b;;' leaves two values and an empty
		// string leaves one empty value. A null argument throws NullPointerException.
		tmp = value.split(separator);

		for (int i = 0; i < tmp.length; i++)
		{
			values.add(tmp[i]);
		}
	}

	public int getColumnCount()
	{
		// Follows the current list length. Subclasses may override this with a fixed count.
		return values.size();
	}

	public Properties getExtraAttributes()
	{
		return extraAttributes;
	}

	public void setExtraAttributes(Properties extraAttributes)
	{
		this.extraAttributes = extraAttributes;
	}

	@Override
	public String toString()
	{
		String s;
		try
		{
			s = GKFieldFactory.toVCard(this);
		} catch (Exception e)
		{
			// Falls back to Object.toString if building the vCard line throws.
			s = super.toString();
		}
		return s;
	}

	public String showValue()
	{
		String retval = "";
		for (int i = 0; i < values.size(); i++)
		{
			// Every value is followed by one space, including the last, so ['a','b'] shows 'a b '.
			retval += values.get(i) + " ";
		}
		return retval;
	}

	public String getConnector() throws Exception
	{
		// Returns null by default. GKXIMField overrides getConnector, and several subclasses
		// return a column from getLink.
		return null;
	}

	public String getLink() throws Exception
	{
		return null;
	}

	public Collection<String> getDefaultInputFormat()
	{
		Collection<String> retval = new Vector<String>();
		retval.add("S00999x00001A");
		return retval;
	}

	public Object getCargo()
	{
		return cargo;
	}

	public void setCargo(Object cargo)
	{
		this.cargo = cargo;
	}
}
