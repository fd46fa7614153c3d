/*
 * Keeps two registries of connectors: a table of implementations filled from configuration
 * descriptors, and a map of live connector instances keyed by their ids. getConnectorType and
 * startConnectorType look up a type in the table, create an instance of the class by reflection,
 * configure it, register it in the map and open it. The by-class queries read the table, while
 * get, remove, close, load, save and destroy work on the map. A single shared instance is reached
 * through getInstance.
 */
package it.gk.core.channel.manager;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.GKConnectorType;
import it.gk.core.channel.descriptor.GKConnectorDescriptor;
import it.gk.core.common.GKProperties;
import it.gk.core.common.GKProperty;
import it.gk.core.common.tools.jtstring;
import it.gk.core.datasource.PJVectorDataSource;
import it.gk.core.exception.ApplicationException;
import it.gk.core.manager.GKManagerAbstract;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GKConnectorManager extends GKManagerAbstract {
	
	/**
	 * Column names of the implementations table, filled from the matching descriptor fields in
	 * addImplementation.
	 */
	public static String FILED_CLASS = "class";
	public static String FILED_ARCHIVER = "classarchiver";
	public static String FILED_SINGLE = "singleinstance";
	public static String FILED_POLLINTERVAL = "pollinterval";
	public static String FILED_DESCRIPTION = "description";
	public static String FILED_TYPE = "type";
	public static String FILED_CANBEADDEDFROMPROPERTYPANE = "canaddfrompropertypane";
	public static String FILED_PROPERTY = "property";
	
	private static GKConnectorManager connectorManager = null;
	private String pathConnector = null;
	
	/* connettori primari, definibili */
	private GKConnectorAbstract primaryContactConnector = null;
	private GKConnectorAbstract primaryCalendarConnector = null;
	
	/* lista connettori utente */
	private Hashtable<String, GKConnectorAbstract> connectors = new Hashtable<String, GKConnectorAbstract>();
	/**
	 * One row per registered descriptor; the columns are declared in the constructor and rows are
	 * appended by addImplementation.
	 */
	private PJVectorDataSource implementations =new PJVectorDataSource();
	
	private boolean initialized = false;
	
	GKConnectorManager(){
		
		implementations.addColumn(FILED_CLASS, 0 ,200,0);
		implementations.addColumn(FILED_ARCHIVER, 0 ,200,0);
		implementations.addColumn(FILED_DESCRIPTION, 0 ,200,0);
		implementations.addColumn(FILED_SINGLE, 10 ,200,0);
		implementations.addColumn(FILED_CANBEADDEDFROMPROPERTYPANE, 10 ,200,0);
		implementations.addColumn(FILED_POLLINTERVAL, 6 ,200,0);
		implementations.addColumn(FILED_TYPE, 0 ,80,0);
		implementations.addColumn(FILED_PROPERTY, -1 ,80,0);
		
	}

	/**
	 * Created on the first call, and the same object is returned afterwards.
	 */
	public static GKConnectorManager getInstance(){
		if(connectorManager==null){
			connectorManager = new GKConnectorManager();
		}
		return connectorManager;
	}
	
	private String getPath(){
		if(pathConnector==null){
			pathConnector = "boo";
		}
		return pathConnector;
	}
	
	public GKConnectorAbstract getConnectorType(GKConnectorType connectorType) throws Exception{
		return getConnectorType(connectorType.name());
	}
	
	/**
	 * Only the first row whose type matches is tried: its class is loaded through this class's
	 * loader and built with the no-argument constructor. Any failure there leaves connector null,
	 * and so does a type with no row, and both end in the ApplicationException below.
	 */
	public GKConnectorAbstract getConnectorType(String type) throws Exception{		
		
		GKConnectorAbstract connector = null;
		
		Class<GKConnectorAbstract> clazz;
		for(int i=0; i<implementations.getTotRecord(); i++){
			if(!implementations.getValueAt(i, FILED_TYPE).toString().equals(type)) continue;
			String className = implementations.getValueAt(i, FILED_CLASS).toString();
			try {
				clazz = (Class<GKConnectorAbstract>) getClass().getClassLoader().loadClass(className);
				connector = clazz.newInstance();	
				// New instances are not primary; startConnectorType sets the real flag afterwards.
				connector.setPrimaryConnector(false);
			} catch (Exception e) {
				try{
					if(connector!=null && connector.isOpen()) connector.close();
					connector = null;
				}catch(Exception e2){
					connector = null;
				}
			}
			
			break;
		}
		
		if(connector==null){
			throw new ApplicationException("impossibile istanziare un connettore di tipo <"+type+">, non esistente l'implementazione (verificare se esiste il connettore ../gk/modules/connector/*.jar)!");
		}
		
		return connector;
		
	}
	
	/**
	 * Only the first row of the given type is used; the connector gets the supplied properties
	 * before the poll interval is written into its POLLINTERVALID property.
	 */
	public void startConnectorType(String type,long polli,boolean removable,boolean primary,Vector<GKProperty> aprop,boolean silentStart) throws Exception{
		
		for(int i=0; i<implementations.getTotRecord(); i++){
			if(!implementations.getValueAt(i, FILED_TYPE).toString().equals(type)) continue;
			String className = implementations.getValueAt(i, FILED_CLASS).toString();
			String classArchiverName = null;
			if(implementations.getValueAt(i, FILED_ARCHIVER)!=null) classArchiverName = implementations.getValueAt(i, FILED_ARCHIVER).toString();
			long pollInterval = ((Long)implementations.getValueAt(i, FILED_POLLINTERVAL)).longValue();
			// without an interval of the caller's, the descriptor's one
			if(polli<=0) polli = pollInterval;
			GKConnectorAbstract connector = getConnectorType(type);
			connector.setGKProperty(aprop);
			if(polli>0) connector.getProperty(GKConnectorAbstract.POLLINTERVALID).setValue(""+polli);
			connector.setRemovable(removable);
			connector.setPrimaryConnector(primary);
			connector.setSilentStart(silentStart);
			// The connector is put in the map before open, so it stays registered even if open
			// throws.
			add(connector);
			connector.open();
			break;
		}
	}
	
	public void loadUserConfigurations(){
		
	}
	
	public GKConnectorAbstract getPrimaryContactConnector() {
		return primaryContactConnector;
	}
	
	public GKConnectorAbstract getPrimaryCalendarConnector() {
		return primaryCalendarConnector;
	}
	
	public void addImplementation(GKConnectorDescriptor cdescr) {
		
		// A descriptor without a class name adds no row, since every lookup here goes by type or
		// class name.
		if(jtstring.Empty(cdescr.getClassName())) return;
		
		implementations.addRecord();
	    implementations.setRecordValue(FILED_CLASS, cdescr.getClassName());
	    implementations.setRecordValue(FILED_ARCHIVER, cdescr.getClassArchiverName());
	    implementations.setRecordValue(FILED_DESCRIPTION, cdescr.getDescription());
	    implementations.setRecordValue(FILED_TYPE, cdescr.getType());
	    implementations.setRecordValue(FILED_SINGLE, new Boolean(cdescr.isSingle()));
	    implementations.setRecordValue(FILED_CANBEADDEDFROMPROPERTYPANE, new Boolean(cdescr.isCanAddFromPropertyPane()));
	    implementations.setRecordValue(FILED_POLLINTERVAL, new Long(cdescr.getPollInterval()));
	    implementations.setRecordValue(FILED_PROPERTY, cdescr.getProperties());
	    implementations.postRecord();
	}
	
	/**
	 * Returns the property list of the first row with this exact class name, or null when no row
	 * has it.
	 */
	public GKProperties getPropertiesByClass(String classID){
		GKProperties prop = null;
		for(int i=0; i<implementations.getTotRecord(); i++){
			if(!implementations.getValueAt(i, FILED_CLASS).toString().equals(classID)) continue;
			prop = (GKProperties)implementations.getValueAt(i, FILED_PROPERTY);
			break;
		}
		return prop;
	}
	
	/**
	 * false when no row has this class name.
	 */
	public boolean getIsSingleByClass(String classID){
		boolean single = false;
		for(int i=0; i<implementations.getTotRecord(); i++){
			if(!implementations.getValueAt(i, FILED_CLASS).toString().equals(classID)) continue;
			single = (Boolean)implementations.getValueAt(i, FILED_SINGLE);
			break;
		}
		return single;
	}
	
	public String getDescriptionByClass(String classID){
		String descr = "";
		for(int i=0; i<implementations.getTotRecord(); i++){
			if(!implementations.getValueAt(i, FILED_CLASS).toString().equals(classID)) continue;
			// String concatenation turns a null description into the text "null"; an unknown class
			// gives "".
			descr = ""+implementations.getValueAt(i, FILED_DESCRIPTION);
			break;
		}
		return descr;
	}
	
	public PJVectorDataSource getImplementations() {
		return implementations;
	}

	public Collection<GKConnectorAbstract> getConnectors(){
		return connectors.values();
	}
	
	/**
	 * Closes the connector, releases its resources and drops it; a connector set as not removable
	 * throws.
	 */
	public void remove(GKConnectorAbstract connector) throws Exception{
		if(!connector.isRemovable()) throw new ApplicationException("il connettore "+connector.getID()+" non puo' essere rimosso!");
		if(connector.isOpen()) connector.close();
		connector.releaseResource();
		connectors.remove(connector.getID());
	}
	
	/**
	 * Registers the connector under its id, replacing one with the same id.
	 */
	public synchronized void add(GKConnectorAbstract connector) throws Exception{
		connectors.put(connector.getID(), connector);
	}
	
	/**
	 * A null type returns every live connector; otherwise the connector's own getType() is
	 * compared with equals.
	 */
	public ArrayList<GKConnectorAbstract> get(GKConnectorType connectorType) throws Exception{
		
		ArrayList<GKConnectorAbstract> listConnector = new ArrayList<GKConnectorAbstract>();
		Enumeration<String> keys = connectors.keys();
		while(keys.hasMoreElements()) {
			GKConnectorAbstract conn = connectors.get(keys.nextElement());
			if(connectorType==null) listConnector.add(conn);
			else if(conn.getType().equals(connectorType)) listConnector.add(conn);
		}
		return listConnector;
	}
	
	/**
	 * Case-insensitive prefix match on ids, so "mail" matches "Mail1" and "MAILBOX"; a null id
	 * gives an empty list.
	 */
	public ArrayList<GKConnectorAbstract> getStartBy(String id) throws Exception{
		
		ArrayList<GKConnectorAbstract> listConnector = new ArrayList<GKConnectorAbstract>();
		if(id!=null){ 
			Enumeration<String> keys = connectors.keys();
			while(keys.hasMoreElements()) {
				GKConnectorAbstract conn = connectors.get(keys.nextElement());
				if(conn.getID()!=null && (conn.getID().toLowerCase().startsWith(id.toLowerCase()))) listConnector.add(conn);
			}
		}
		return listConnector;
	}
	
	/**
	 * An empty id throws, while an unknown id returns null.
	 */
	public GKConnectorAbstract get(String id) throws Exception{
		if(jtstring.Empty(id)) throw new ApplicationException("id connettore non valido (non valorizzato)!");		
		return connectors.get(id);
	}
	
	public ArrayList<GKConnectorAbstract> get() throws Exception{
		return get((GKConnectorType)null);
	}
	
	/**
	 * Each connector is closed in turn; a failure is logged and printed, and the loop goes on to
	 * the rest.
	 */
	public void close() throws Exception{
		Enumeration<String> keys = connectors.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			try{
				connectors.get(key).close();
			}catch(Exception e){
				GKConnectorAbstract.getLogger().error(this, "close()", e);
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public int size(){
		return connectors.size();
	}
	
	@Override
	public void load() throws Exception{

		Enumeration<String> keys = connectors.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			try{
				connectors.get(key).load();
			}catch(Exception e){
				GKConnectorAbstract.getLogger().error(this, "load()", e);
				e.printStackTrace();
			}
		} 
		
	}
	
	@Override
	public void save() throws Exception{

		Enumeration<String> keys = connectors.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			try{
				connectors.get(key).save();
			}catch(Exception e){
				GKConnectorAbstract.getLogger().error(this, "save()", e);
				e.printStackTrace();
			}
		} 
		
	}
	
	@Override
	public void destroy() throws Exception{
		
		Enumeration<String> keys = connectors.keys();
		while(keys.hasMoreElements()){
			String key = keys.nextElement();
			try{
				remove(connectors.get(key));
			}catch(Exception e){
				GKConnectorAbstract.getLogger().error(this, "destroy()", e);
				e.printStackTrace();
			}
		} 
		
	}
}
