package it.gk.core.contact.vcard;

import android.graphics.drawable.Drawable;

import it.gk.core.contact.vcard.extra.GKFieldAbstract;
import it.gk.core.datasource.RecordDataSource;

import java.util.Properties;
import java.util.Vector;

/**
 * Contact record as read by GKVCardFactory.toVCARD. getRecordDataSource() must give column names,
 * types and values by index.
 */
public interface GKVCardInterface {

	public RecordDataSource getRecordDataSource() throws Exception ;
		
	public Drawable getPhoto() throws Exception;
		
	public String getName() throws Exception;

	public String[] getCategories() throws Exception;
	
	public void addCategories(String[] categories2Add) throws Exception;

	public String[] getDomains() throws Exception;
	
	/**
	 * Return the UID
	 */
	public String getUID() throws Exception;

	public void setName(String entry) throws Exception;

	public void setUID(String entry) throws Exception;

	public void setPhoto(Drawable entry) throws Exception;

	public void setXOtherInfo(Properties entry) throws Exception;
	
	public Properties getXOtherInfo() throws Exception;

	/**
	 * Text that toVCARD writes for a Drawable photo column.
	 */
	public String getPhoto2VCF() throws Exception;

	/**
	 * Ritorna il nome da visualizzare
	 */
	public String getDisplayName() throws Exception;

	/**
	 * Ritorna i valori filtrati (es. tutti gli indirizzi di famiglia)
	 */
	public Vector<GKFieldAbstract> getValues(GKVCardList.FieldName searchKey) throws Exception;

	/**
	 * Ritorna i valori filtrati (es. tutti gli indirizzi di famiglia)
	 */
	public Vector<GKFieldAbstract> getValues(String searchKey) throws Exception;
	
	/**
	 * Ritorna tutti i campi aggiuntivi
	 */
	public Vector<GKFieldAbstract> getOtherValues() throws Exception;

	/**
	 * Aggiunge un campo aggiuntivo
	 */
	public void addXOtherInfo(GKFieldAbstract entry) throws Exception;
}
