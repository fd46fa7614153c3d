package it.gk.core.contact.vcard;

import android.graphics.drawable.Drawable;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.manager.GKConnectorManager;
import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.vcard.extra.GKCategoriesField;
import it.gk.core.contact.vcard.extra.GKFieldAbstract;
import it.gk.core.contact.vcard.extra.GKFieldFactory;
import it.gk.core.contact.vcard.extra.GKXIMField;
import it.gk.core.datasource.GKRecordDataSource;
import it.gk.core.datasource.RecordDataSource;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Contact record class which handles a single record. This is a "proxy"
 * instance for a table row of the table used by the datasource which stores the
 * given record instance. This instance prevent to load whole tables in memory.
 * 
 * 
 * Note that:
 * 
 * 1) maintains just one type of information; 2) assumes that only two kind of
 * field exist (standard or bytearray)
 */
public class GKVCard extends GKRecordDataSource<RecordDataSource> implements GKVCardInterface {

	// ---------------------------------------------------------------------------------------------
	// --------------------------------------------------------->>>
	// costruttori
	// --------------------------------------------------------->>>
	// ---------------------------------------------------------------------------------------------
	// This constructor make a "proxy" instance in subclasses.
	protected GKVCard(GKVCardList data) {
		// Backs this card with a new record taken from the list's data source.
		super(data.getVDS().newRecordDataSource());
	}
	
	/**
	 * Wraps the given record of the datasource.
	 * 
	 * @param rds
	 *          the record
	 */
	public GKVCard(RecordDataSource rds) {
		super(rds);
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =
	
	
	/**
	 * Return the photo, or null if none is set.
	 */
	public Drawable getPhoto() {
		// Returns null when no photo is set or reading fails, which includes a stored value that
		// is not a Drawable.
		Drawable image=null;
		try {
			Object photoimg  = getRecordDataSource().getValueAt(GKVCardList.StandardFields.PHOTO.toString());
			if (photoimg!=null) image=(Drawable)photoimg;
		} catch (Exception e) {
			image=null;
			e.printStackTrace();
		}
		return image;
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =


	/**
	 * Return the name (FN), or an empty string if none is set.
	 */
	public String getName() {
		// Any exception while reading FN yields the empty string.
		String val="";
		try {
			val=getRecordDataSource().getValueAt(GKVCardList.StandardFields.FN.toString()).toString();
		} catch (Exception err) {}
		return val;
	}
	
	/**
	 * Only the first CATEGORIES field is read. Returns null when the card has none.
	 */
	public String[] getCategories() throws Exception {
		Vector<GKFieldAbstract> ea=this.getValues(GKVCardList.FieldName.CATEGORIES);				
		return (ea.size()>0) ? ((GKCategoriesField)ea.get(0)).getAllCategories() : null;
	}

	/**
	 * Creates a CATEGORIES field when there is none. Each category is appended comma-separated if
	 * not already present. For example, "home" plus {"work","home"} gives "home,work".
	 */
	public void addCategories(String[] categories2Add) throws Exception {
		Vector<GKFieldAbstract> ea=this.getValues(GKVCardList.FieldName.CATEGORIES);
		GKCategoriesField cat=null;
		if (ea.size()>0) {
			cat=(GKCategoriesField)ea.get(0);
		} else {
			cat=(GKCategoriesField)GKFieldFactory.createField(GKVCardList.FieldName.CATEGORIES.name());
			this.addXOtherInfo(cat);
		}
		
		String newCatValue=cat.getValues();
		boolean toUpdate=false;
		for (int i=0; i<categories2Add.length; i++) {
			String c2a=categories2Add[i];
			// This is a substring test, so "art" is skipped when the value already holds "party".
			if (newCatValue.indexOf(c2a)==-1) {
				if (!(newCatValue.isEmpty())) newCatValue+=","; 
				newCatValue+=c2a;
				toUpdate=true;
			}
			if (toUpdate) cat.setValues(newCatValue);
		}
	}
	
	public String[] getDomains() throws Exception {
		String retval="";
		Vector<GKFieldAbstract>  ea=this.getValues(GKVCardList.FieldName.IM_JABBER);
		if (ea.size()>0) {
			for (int i=0; i<ea.size(); i++) {
				String connectorID=((GKXIMField)ea.get(i)).getConnector();
				if (connectorID!=null) {
					GKConnectorAbstract conn=GKConnectorManager.getInstance().get(connectorID);
					if (conn!=null) {
						String dom=conn.getDomain();
						if (!(jtstring.Empty(dom))) {
							retval+="@"+dom+"####";
						}
					}
				}
			}
		}
		return (retval.isEmpty()) ? null : retval.split("####") ;
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =


	/**
	 * Return the UID
	 */
	public String getUID() {
		String val="";
		try {
			val=getRecordDataSource().getValueAt(GKVCardList.StandardFields.UID.toString()).toString();
		} catch (Exception err) {}
		return val;
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =

	public void setName(String entry) throws Exception {
		getRecordDataSource().setValueAt(GKVCardList.StandardFields.FN.toString(), entry);
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =

	public void setUID(String entry) throws Exception {
		getRecordDataSource().setValueAt(GKVCardList.StandardFields.UID.toString(), entry);
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =

	public void setPhoto(Drawable entry) throws Exception {
		getRecordDataSource().setValueAt(GKVCardList.StandardFields.PHOTO.toString(), entry);
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =

	public void setXOtherInfo(Properties entry) throws Exception {
		getRecordDataSource().setValueAt(GKVCardList.StandardFields.X_OTHER.toString(), entry);
	}
	// = = = = = = = = = = = = = = = = = = = = = = = == = = = = = = = = = = = = =


	/**
	 * Return the properties of X-EXTRA-INFO
	 */
	public Properties getXOtherInfo() throws Exception {
		// When X_OTHER is missing, a new empty Properties is returned that is not stored in the
		// record.
		try {
			Properties pVal=(Properties)getRecordDataSource().getValueAt(GKVCardList.StandardFields.X_OTHER.toString());			
			if (pVal==null) pVal=new Properties();
			return pVal; 
		} catch (Exception err) {
			// Prints and rethrows, for example a ClassCastException when X_OTHER does not hold a
			// Properties.
			System.err.println("MI PERDO UN VALORE");
			throw err;
		}
	}
	
	@Override
	public String toString() {
		// The vCard text, with the image included; empty if serialization fails.
		return GKVCardFactory.toVCARD(this).toString(); 
	}

	
	// ---------------------------------------------------------------------------------------------
	// the photo is not serialized yet: always an empty string
	public String getPhoto2VCF() throws Exception {
		// The photo is read but not used.
		this.getPhoto();
			
		return "";
	}
	// ---------------------------------------------------------------------------------------------


	public String getDisplayName() {
		// Prefers FN, then the UID marked with " *", then "<unknow>".
		String retVal="<unknow>";
		if (!(jtstring.Empty(getName()))) retVal=getName(); else
			if (!(jtstring.Empty(getUID()))) retVal=getUID()+" *" ;
		return retVal;
	}


	public Vector<GKFieldAbstract> getValues(GKVCardList.FieldName searchKey) throws Exception {
		return getValues(searchKey.name());
	}


	// ---------------------------------------------------------------------------------------------
	public Vector<GKFieldAbstract> getValues(String searchKey) throws Exception {
		// Matches property keys by case-insensitive prefix, so "adr" matches "ADR_HOME". Keys must
		// be Strings and values GKFieldAbstract, or a ClassCastException is thrown.
		Vector<GKFieldAbstract> retval=new Vector<GKFieldAbstract>();
		Properties prop=getXOtherInfo();
		Enumeration<Object> s=prop.keys();
		while (s.hasMoreElements()) {
			String propKey=(String)s.nextElement();
			if (propKey.toUpperCase().startsWith(searchKey.toUpperCase()))
				retval.add((GKFieldAbstract)prop.get(propKey));
		}
		return retval;
	}
	// ---------------------------------------------------------------------------------------------


	public Vector<GKFieldAbstract> getOtherValues() throws Exception {
		// Returns the fields whose ID, upper-cased, starts with no FieldName name. Unlike
		// getValues, this tests the field ID and not the property key.
		Vector<GKFieldAbstract> retval=new Vector<GKFieldAbstract>();
		Properties prop=getXOtherInfo();
		Enumeration<Object> s=prop.keys();
		while (s.hasMoreElements()) {
			String propKey=(String)s.nextElement();
			boolean match=false;
			GKVCardList.FieldName[] sn=GKVCardList.FieldName.values();
			GKFieldAbstract currentKey=(GKFieldAbstract)prop.get(propKey);
			for (int i=0; i<sn.length; i++) {
				if (currentKey.getID().toUpperCase().startsWith(sn[i].name())) {
					match=true;
					break;
				}
			}
			if (!match) retval.add(currentKey);
		}
		return retval;
	}
	
	public void addXOtherInfo(GKFieldAbstract entry) throws Exception {
		// Stored under getPropID(), so a field with the same ID replaces the earlier one. The set
		// is stored back, since getXOtherInfo() hands a new one when the card has none.
		Properties prop=getXOtherInfo();
		prop.put(entry.getPropID(), entry);
		setXOtherInfo(prop);
	}
}
