/*
 * Parser callback that turns each user element of a /response/users response into a vCard in the
 * data source and publishes that user's presence. Missing domain, presence and description get
 * defaults. The services and extradata attributes are read as Properties text. One IM field is
 * attached to each card.
 */
package it.gk.core.net.protocol.bus;

import it.gk.core.common.tools.jtstring;
import it.gk.core.contact.manager.GKPresenceManager;
import it.gk.core.contact.vcard.GKVCard;
import it.gk.core.contact.vcard.extra.GKFieldUtility;
import it.gk.core.contact.vcard.extra.GKXIMField;
import it.gk.core.serializer.xml.GKXMLBaseReaderAbstract;

import java.io.ByteArrayInputStream;
import java.util.Properties;

public class GKXMLUserParser extends GKXMLBaseReaderAbstract {
	public static final String FIELD_NAME="name";
	public static final String FIELD_DESCRIPTION="description";
	public static final String FIELD_DOMAIN="domain";
	public static final String FIELD_PRESENCE="presence";
	public static final String FIELD_PROTOCOL="protocol";
	public static final String FIELD_SERVICES="services";
	public static final String FIELD_EXTRADATA="extradata";
	
	private GKBusDataSource ds=null;
	
	public GKXMLUserParser(GKBusDataSource ds) {
		this.ds=ds;
	}
	
	@Override
	public void process(String dtdPath,String tagName, String tagValue,Properties tagAttributes, TYPE type) {
		// All other elements, paths and non-leaf events are ignored.
		if(type.equals(TYPE.LEAF) && dtdPath.equals("/response/users") && tagName.equals("user")){
			Properties extradata=new Properties(); 
			Properties services=new Properties();
			
			String user=tagAttributes.getProperty(FIELD_NAME);
			String description=tagAttributes.getProperty(FIELD_DESCRIPTION);
			String domain=tagAttributes.getProperty(FIELD_DOMAIN);
			String presence=tagAttributes.getProperty(FIELD_PRESENCE);
			String protocol=tagAttributes.getProperty(FIELD_PROTOCOL);
			if(jtstring.Empty(protocol)){
			}
			String cservices=tagAttributes.getProperty(FIELD_SERVICES);
			if(!jtstring.Empty(cservices)){
				try{
					// The attribute holds key=value lines. Properties.load reads the bytes as ISO
					// 8859-1, and a parse failure is swallowed, leaving the set empty or partly
					// filled.
					services.load(new ByteArrayInputStream(cservices.getBytes()));
				}catch (Exception e) {
				}
			}
			String cextradata=tagAttributes.getProperty(FIELD_EXTRADATA);
			if(!jtstring.Empty(cextradata)){
				try{
					extradata.load(new ByteArrayInputStream(cextradata.getBytes()));
				}catch (Exception e) {
				}
			}
			String connID="111";
			// A user element without a name adds no card and reports no presence.
			if(!jtstring.Empty(user)){
				if(jtstring.Empty(domain)){
					domain="nodomain";
				}
				if(jtstring.Empty(presence)){
					presence="offline";
				}
				// With name "u1" and no domain this gives "u1@nodomain". That address is also the
				// default description, and the UID becomes "u1@nodomain/GKMESSAGE".
				user=user+"@"+domain; 
				if(jtstring.Empty(description)){
					description=user;
				}
				GKVCard gkvcard=ds.getData().newVCard(); 
				try{
						gkvcard.setUID(user+"/GKMESSAGE");
						gkvcard.setName(description);
						String photo=extradata.getProperty("photo");
						if(!jtstring.Empty(photo)){
						}
						Properties genericProp=new Properties();
		  
						// The connection id is used as the field's id, type and connector. The IM
						// id is the full user@domain address.
						GKXIMField field=new GKXIMField(connID);
						field.setType(connID);
						field.setConnector(connID);
						field.setIMID(user);
						field.setDescription("gkmessage");
						GKFieldUtility.addField(field,genericProp);
						// The extra info is set only when addField put at least one entry into the
						// Properties.
						if(genericProp.size()>0){
							gkvcard.setXOtherInfo(genericProp);
						}
						ds.getData().addVCard(gkvcard);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				GKPresenceManager.getInstance().changed(null,user,presence);
			}
		}
	} 

}
