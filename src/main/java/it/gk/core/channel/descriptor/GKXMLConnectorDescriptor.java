/*
 * Reads the "connectors" section of the configuration and turns each "connector" child into a
 * GKConnectorDescriptor that it registers with the GKConnectorManager singleton. Text settings are
 * parsed with defaults, and each connector's "property" children become the descriptor's property
 * list. The XML navigation and value lookups come from BaseConfigurationReader.
 */
package it.gk.core.channel.descriptor;

import it.gk.core.channel.GKConnectorAbstract;
import it.gk.core.channel.manager.GKConnectorManager;
import it.gk.core.common.GKProperty;
import it.gk.core.common.tools.jtstring;
import it.gk.core.xml.BaseConfigurationReader;

import org.w3c.dom.Node;

public class GKXMLConnectorDescriptor extends BaseConfigurationReader{
	
	public GKXMLConnectorDescriptor() throws Exception{
		
	}
	
	/**
	 * If no "connectors" node is found, nothing is registered; other child nodes such as text or
	 * comments are skipped by name.
	 */
	public void load() throws Exception{
		
		Node n = findNode("connectors");
		if(n!=null){
			Node nextn = n.getFirstChild();
			while(nextn!=null){
				n = nextn;
				if(n.getNodeName().equals("connector")){
					
					GKConnectorDescriptor cdescr = new GKConnectorDescriptor();
					cdescr.setClassName(getNodeValue(n, "class"));
					cdescr.setDescription(getNodeValue(n, "description"));
					cdescr.setClassArchiverName(getNodeValue(n, "archiver"));
					cdescr.setType(getNodeValue(n, "type"));
					// Only "true", in any letter case, sets the flag, so a missing value and any
					// other text such as "yes" both give false.
					String single = getNodeValue(n, "single");
					if(jtstring.Empty(single)) single = "false";
					cdescr.setSingle(single.toLowerCase().equals("true"));
					String canaddfrompropertypane = getNodeValue(n, "canaddfrompropertypane");
					// The default here is true, unlike single, so the flag is cleared only by a
					// value other than "true", for example "no".
					if(jtstring.Empty(canaddfrompropertypane)) canaddfrompropertypane = "true";
					cdescr.setCanAddFromPropertyPane(canaddfrompropertypane.toLowerCase().equals("true"));
					String pollinterval = getNodeValue(n, "pollinterval");
					// A missing value becomes "-1", and text that does not parse as a decimal
					// long, such as "5s", also ends as -1 through the catch below; "30000" gives
					// 30000.
					if(jtstring.Empty(pollinterval)) pollinterval = "-1";
					try{
						cdescr.setPollInterval(new Long(pollinterval));
					}catch(Exception e){
						cdescr.setPollInterval(-1);
					}
					if(n.hasChildNodes()){
						// readProperties returns this same connector node, so the loop then moves
						// on to its next sibling rather than into its children.
						n = readProperties(n, cdescr);
					}
					GKConnectorManager.getInstance().addImplementation(cdescr);
					if(n==null) break;
				}
				nextn = n.getNextSibling();
			}			
		}
	}
	
	/* reads the connector's property children; returns the connector node itself */
	private Node readProperties(Node n,GKConnectorDescriptor cdescr)throws Exception{
		
		if(n==null) return null;
		
		// Each descriptor that has child nodes first gets a required property named by
		// GKConnectorAbstract.DESCRIPTION, ahead of those read from the XML.
		GKProperty prop = new GKProperty(GKConnectorAbstract.DESCRIPTION);
		prop.setRequired(true);
		cdescr.getProperties().add(prop);
		
		Node nextn = n.getFirstChild();
		while(nextn!=null){
			if(nextn.getNodeName().equals("property")){
				String name = getNodeValue(nextn, "id");
				// A "property" child without an id is ignored; value and required are set only
				// when present, and only the exact text "true" makes it required.
				if(!jtstring.Empty(name)){	
					prop = new GKProperty(name);
					String value = getNodeValue(nextn, "value");
					if(value!=null) prop.setValue(value);
					String req = getNodeValue(nextn, "required");
					if(req!=null) prop.setRequired(req.equals("true"));
					cdescr.getProperties().add(prop);
				}
			}
			nextn = nextn.getNextSibling();
		}
		
		return n;
	}
	
}
