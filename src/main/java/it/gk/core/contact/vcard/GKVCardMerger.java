/*
 * Pairs a base card with an incoming card, decides whether they describe the same contact and
 * folds the incoming data into the base card. searchMatch looks for a base card in a list for a
 * chosen Mode and returns a merger, or null. merge then fills the base record column by column,
 * adds categories and records the incoming UID in an X_GKMERGE field. Each canMerge mode first
 * tries the mode below it and only then runs its own test; a static logger is shared by all
 * mergers and by the debug and getInfo helpers.
 */
package it.gk.core.contact.vcard;

import android.graphics.drawable.Drawable;

import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.vcard.extra.GKCategoriesField;
import it.gk.core.contact.vcard.extra.GKFieldAbstract;
import it.gk.core.contact.vcard.extra.GKGenericField;
import it.gk.core.contact.vcard.extra.GKMailField;
import it.gk.core.exception.ApplicationException;
import it.gk.core.exception.GKNotImplementedException;
import it.gk.core.logger.GKLogger;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;

public class GKVCardMerger {
	public enum Mode{ NONE , FAST , AGGRESSIVE , FULL};
	static GKLogger ilogger=null;
	 /**
	  * vcbase receives the merged data through its record, while vc2ins is only read.
	  */
	 GKVCardInterface vcbase;
	 GKVCardInterface vc2ins;

	 public GKVCardMerger(GKVCardInterface vcbase,GKVCardInterface vc2ins) {
		this.vcbase=vcbase;
		this.vc2ins=vc2ins;
	}

	 	/**
	 	 * Ritorna vero se può mergiare le due vcard
	 	 */
		private boolean canMerge(Mode mode) throws Exception {
			boolean retval;
			// NONE matches only when the base UID is non-empty and equals the incoming UID.
			if (mode.equals(Mode.NONE)){
				retval=(!jtstring.Empty(vcbase.getUID()) & vcbase.getUID().equals(vc2ins.getUID()));
				if (getLogger().isTrace() & retval ) getLogger().trace(this, getInfo("MERGE BY UID",vcbase,vc2ins));//$NON-NLS-1$
			}else if (mode.equals(Mode.FAST)){
				// FAST also accepts two non-blank names that are equal after trimming and ignoring
				// case, e.g. "Mario Rossi " and "mario rossi".
				if (canMerge(Mode.NONE)){
					retval=true;
				}else if (jtstring.Empty(vcbase.getName().trim()) || jtstring.Empty(vc2ins.getName().trim())){
					retval=false;
				}else {
					retval=vcbase.getName().trim().equalsIgnoreCase(vc2ins.getName().trim());
					if (getLogger().isDebug() & retval ) getLogger().debug(this, getInfo("MERGE BY getName()",vcbase,vc2ins));//$NON-NLS-1$
				}
			}else if (mode.equals(Mode.AGGRESSIVE)){
				if (canMerge(Mode.FAST)){
					retval=true;
				}else{
					retval=false;
					Vector<GKFieldAbstract> ee;
					// X_GKMERGE holds the UIDs already merged into the base card, joined by
					// semicolons; the incoming UID is looked for in it with indexOf, and only when
					// there is exactly one such field.
					ee=vcbase.getValues(GKVCardList.FieldName.X_GKMERGE);
					if (ee.size()>1 && getLogger().isWarning() ){
						String messaggio="ATTENZIONE trovati piu di un record GKMERGE";//$NON-NLS-1$
						for (int ie=0;ie< ee.size();ie++){
							messaggio+=ie+" - "+ee.get(ie).getValueAt(ie)+"\r\n";//$NON-NLS-1$ //$NON-NLS-2$
						}
						getLogger().warning(this, getInfo(messaggio,null,null));
					}
					if (ee.size()==1 ) if (ee.get(0).getValues().indexOf(vc2ins.getUID())>=0)
						retval=true;
					else
						retval=false;
					if (retval){
						if (getLogger().isDebug() ) getLogger().debug(this, getInfo("MERGE BY X_GKMERGE",vcbase,vc2ins));//$NON-NLS-1$
						retval=true;
					}else{
						// Both names must have the same number of space-separated words, and every
						// base word must appear as a whole word in the incoming name, ignoring
						// case; e.g. "Mario Rossi" and "ROSSI MARIO" both have two words, and "
						// MARIO " and " ROSSI " are both found in " ROSSI MARIO ", so they match.
						if ( ! ( jtstring.Empty(vcbase.getName().trim()) || jtstring.Empty(vc2ins.getName().trim()) ) ){
							String[] vcbName=vcbase.getName().trim().toUpperCase().split(" ");//$NON-NLS-1$
							String[] vciName=vc2ins.getName().trim().toUpperCase().split(" ");//$NON-NLS-1$
							if (vcbName.length==vciName.length)
								retval=true;
							else
								retval=false;
							if (retval){
								String name=" "+vc2ins.getName().toUpperCase()+" ";//$NON-NLS-1$ //$NON-NLS-2$
								for (int i = 0; i < vcbName.length; i++) {
									if (name.indexOf(" "+vcbName[i]+" ")>-1)retval=true;else retval=false;//$NON-NLS-1$ //$NON-NLS-2$
									if (retval==false)break;
								}
							}
						}
						if (getLogger().isDebug() & retval) getLogger().debug(this, getInfo("MERGE BY getName() (SPLIT)",vcbase,vc2ins));//$NON-NLS-1$
					}
				}
			}else if (mode.equals(Mode.FULL)){
				if (canMerge(Mode.AGGRESSIVE)){
					retval=true;
				}else{
					retval=false;
					Vector<GKFieldAbstract> baseM,base2;
					baseM=vcbase.getValues(GKVCardList.FieldName.EMAIL);
					base2=vc2ins.getValues(GKVCardList.FieldName.EMAIL);

					if ( (baseM.size()>0)&(base2.size()>0) ){
						GKMailField mail2;
						String mm="";//$NON-NLS-1$
						for (Iterator<GKFieldAbstract> iterator = base2.iterator(); iterator.hasNext();) {
							GKFieldAbstract element = iterator.next();
							if (element instanceof GKMailField){
								mail2=(GKMailField)element;
								mm+=mail2.getMailAddress();

							}else{
								if (getLogger().isError()) getLogger().error(this,"ERRORE IN CREAZIONE MailField",new ClassCastException());//$NON-NLS-1$
							}
						}
						throw new GKNotImplementedException();
					}
					if (getLogger().isDebug() & retval) getLogger().debug(this, getInfo("MERGE BY Mail()",vcbase,vc2ins));//$NON-NLS-1$
				}

			}else{
				getLogger().error(this, "Parametro non riconosciuto: '"+mode.name()+"'");//$NON-NLS-1$ //$NON-NLS-2$
				throw new ApplicationException("Parametro non riconosciuto: '"+mode.name()+"'");//$NON-NLS-1$ //$NON-NLS-2$
			}

			return retval;
		}



		@SuppressWarnings("unused")
		public void merge() throws Exception {
			String u;
			/**
			 * Cicla per colonna
			 */
			for (int cell=0;cell<vcbase.getRecordDataSource().getVectorDataSource().getColumnCount();cell++){
				Object toInsert=null;
				Object obj2ins=vc2ins.getRecordDataSource().getValueAt(cell);
				Object objbase=vcbase.getRecordDataSource().getValueAt(cell);


				if (obj2ins==null){
					toInsert=null;
				}else{
					try {
						// The UID column is never overwritten, so the base keeps its identity and
						// the incoming UID survives only in X_GKMERGE below.
						if ( vc2ins.getRecordDataSource().getVectorDataSource().getColumnName(cell).equalsIgnoreCase(GKVCardList.StandardFields.UID.name())  ){
							toInsert=null;
						}else if (obj2ins instanceof String ){
							toInsert=merge((String)objbase,(String)obj2ins);
						}else if (obj2ins instanceof Properties ){
							toInsert=merge( (Properties)objbase,(Properties)obj2ins);
						}else if (obj2ins instanceof Drawable){
							toInsert=merge( (Drawable)objbase,(Drawable)obj2ins);
						}else{
							GKVCardMerger.debug("Skip type "+obj2ins.getClass(),vcbase);//$NON-NLS-1$
							toInsert=null;
						}
					} catch (Exception e) {
						toInsert=null;
						GKVCardMerger.debug("*****  ERROR: "+e.getMessage(),vcbase);//$NON-NLS-1$
						e.printStackTrace();
					}

				}
				// A null result means the base value stays; otherwise the value is written back by
				// column name.
				if (toInsert!=null){
					u=vcbase.getRecordDataSource().getVectorDataSource().getColumnName(cell);
					vcbase.getRecordDataSource().setValueAt2(u, toInsert);
				}
			}
			try{
				// Categories are merged here and not in the Properties merge, which skips
				// GKCategoriesField entries.
				if ( vc2ins.getCategories()!=null){
					this.vcbase.addCategories(vc2ins.getCategories());
				}
			}catch (Exception e){
				GKVCardMerger.debug("*****  ERRORE GESTIONE CATEGORIE: "+e.getMessage(),vcbase);//$NON-NLS-1$
				e.printStackTrace();
			}
			/**
			 * Inserisco il GKMERGE
			 */
			if (!(vcbase.getUID()==null ? vc2ins.getUID()==null : vcbase.getUID().equals(vc2ins.getUID()))){
				Vector<GKFieldAbstract> ee;
				ee=vcbase.getValues(GKVCardList.FieldName.X_GKMERGE);
				if (ee.size()==1 ){
					if (ee.get(0).getValues().indexOf(vc2ins.getUID())<0)
						ee.get(0).setValues(ee.get(0).getValues()+";"+vc2ins.getUID());
				}else if (ee.size()<1){
					GKGenericField newuid=new GKGenericField(GKVCardList.FieldName.X_GKMERGE.name());
					newuid.setValues(vc2ins.getUID());
					vcbase.addXOtherInfo(newuid);
				}
			}
		}


		/**
		 * Builds a log message from the text and the compact VCARD form of each non-null card,
		 * each followed by CRLF.
		 */
		static String getInfo(String msg,GKVCardInterface vc1,GKVCardInterface vc2){
			StringBuilder retval=new StringBuilder();
			if (msg!=null)retval.append(msg+"\r\n");//$NON-NLS-1$
			if (vc1!=null)retval.append(GKVCardFactory.toVCARD(vc1,true)+"\r\n");//$NON-NLS-1$
			if (vc2!=null)retval.append(GKVCardFactory.toVCARD(vc2,true)+"\r\n");//$NON-NLS-1$
			return retval.toString();
		}

		/**
		 * Creates the shared MERGER logger on first use and reuses it afterwards.
		 */
		static GKLogger getLogger() {
			if (ilogger==null){
				ilogger=GKLogger.getLogger("MERGER", GKLogger.LOGGERTYPE.ADMINISTRATOR);
			
			}
			return ilogger;
		}

		static void debug(String message,GKVCardInterface vc1,GKVCardInterface vc2) throws Exception{
			if (getLogger().isDebug())getLogger().debug(vc1,message+"\r\n"+GKVCardFactory.toVCARD(vc1,true)+"/"+GKVCardFactory.toVCARD(vc2,true));//$NON-NLS-1$ //$NON-NLS-2$
		}

		static void debug(String message,GKVCardInterface vc1) throws Exception{
			if (getLogger().isDebug())getLogger().debug(vc1,message+"\r\n"+GKVCardFactory.toVCARD(vc1,true));//$NON-NLS-1$
		}

		static void debug(String message,Object vc) throws Exception{
			if (getLogger().isDebug())getLogger().debug(vc,message);
		}


		/**
		 * Merge di due stringhe
		 */
		@SuppressWarnings("unused")
		private Object merge(Object base, Object value2ins) throws Exception {

			// Returns the incoming value only when the base is null, so merge() fills empty cells
			// and keeps filled ones; a null incoming value returns null.
			if ( (value2ins!=null) && (base==null) ){
				base=value2ins;
			}else if(value2ins!=null){
				value2ins=null;
			}
			return value2ins;
		}

		/**
		 * Merge di due Properties
		 */
		@SuppressWarnings("unchecked")
		private Properties merge(Properties base, Properties value2ins) throws Exception {
			Properties retval;
			// An empty incoming set yields null, which leaves the base unchanged, and a null base
			// takes a copy of all incoming entries.
			if (value2ins.size() == 0) {
				retval = null;
			} else {
				retval = new Properties();
				if (base != null) {
					retval.putAll(base);
					Enumeration<Object> keys = value2ins.keys();
					while (keys.hasMoreElements()) {
						Object oKey = keys.nextElement();
						GKFieldAbstract insValue = (GKFieldAbstract)value2ins.get(oKey);
						// An incoming entry overwrites the base entry with the same key unless it
						// is a category or holds only semicolons and blanks, e.g. ";;" is skipped.
						// The debug message is logged only for keys the base lacked.
						if (!(insValue instanceof GKCategoriesField)
								 && !insValue.getValues().replaceAll(";", "").trim().equals("") //$NON-NLS-1$ //$NON-NLS-2$
								&& retval.put(oKey, insValue) == null) {
							GKVCardMerger.debug( "Aggiungo in "+oKey+" value:"+insValue,vcbase );//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
						}
					}
				} else {
					retval.putAll(value2ins);
				}
			}
			return retval;
		}

		 /**
		  * AGGRESSIVE and FULL scan the list in order and return the first card canMerge accepts;
		  * every mode returns null when no card matches.
		  */
		 public static GKVCardMerger searchMatch(GKVCardList baselist,GKVCardInterface vcard2Ins, Mode mode ) throws Exception {
			GKVCardMerger retval=null;

			// NONE and FAST find a row through the data source's rowLocate instead of canMerge:
			// NONE by UID, and FAST by UID and then, when that finds nothing, by the FN column.
			if (mode.equals(Mode.NONE)){
				int destpos=baselist.getData().rowLocate(vcard2Ins.getUID(),GKVCardList.StandardFields.UID.toString());
				if (destpos>=0) GKVCardMerger.debug("MERGE per UID Match in source:"+GKVCardList.StandardFields.UID.toString(), vcard2Ins);//$NON-NLS-1$
				if (destpos>=0) retval=new GKVCardMerger(new GKVCard(baselist.getData().getRecordDataSource(destpos)),vcard2Ins);
			}else if (mode.equals(Mode.FAST)){
				//---Match per GKUID
				int destpos=baselist.getData().rowLocate(vcard2Ins.getUID(),GKVCardList.StandardFields.UID.toString());
				//---Match per fn (solo se getUID non trovato)
				if (destpos==-1)destpos=baselist.getData().rowLocate(vcard2Ins.getName(),GKVCardList.StandardFields.FN.toString(),1);
				if (destpos>=0) GKVCardMerger.debug("MERGE per FAST Match in source:"+GKVCardList.StandardFields.UID.toString()+"||"+GKVCardList.StandardFields.FN.toString(),vcard2Ins);//$NON-NLS-1$
				if (destpos>=0) retval=new GKVCardMerger(new GKVCard(baselist.getData().getRecordDataSource(destpos)),vcard2Ins);
			}else{
				GKVCardMerger tmp;
				for(int i=0;i<baselist.getSize();i++){
					tmp=new GKVCardMerger(baselist.getVCard(i),vcard2Ins);
					if ( tmp.canMerge(mode) ){
						retval=tmp;
						break;
					}
				}
			}
			return retval;
		}

}
//<EOF>
