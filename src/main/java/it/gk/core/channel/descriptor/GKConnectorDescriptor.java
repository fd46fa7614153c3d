/*
 * A plain holder for one connector implementation as declared in configuration: its class name,
 * archiver class name, description, type, single-instance flag, whether it can be added from the
 * property pane, a poll interval and its property list. The three text setters that take an
 * optional value turn an empty value into "", so the getters return "" rather than null for them.
 */
package it.gk.core.channel.descriptor;

import it.gk.core.common.GKProperties;
import it.gk.core.common.tools.jtstring;

public class GKConnectorDescriptor {

	private String className = "";
	private String classArchiverName = "";
	private String description = "";
	private String type = "";
	private boolean single = false;
	private boolean canAddFromPropertyPane = true;
	/**
	 * -1 means no interval is declared, and it is the value kept when the configuration gives
	 * none.
	 */
	private long pollInterval = -1;
	/**
	 * Created with the descriptor and never replaced, so callers fill this same list in place
	 * through getProperties().
	 */
	private GKProperties properties = new GKProperties();
	
	public GKConnectorDescriptor(){
		
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}
	
	public String getClassArchiverName() {
		return classArchiverName;
	}
	
	public long getPollInterval() {
		return pollInterval;
	}

	public void setPollInterval(long pollInterval) {
		this.pollInterval = pollInterval;
	}

	public void setClassArchiverName(String classArchiverName) {
		// Whenever jtstring.Empty reports the value as empty, "" is stored instead, so
		// getClassArchiverName never hands back that empty input.
		this.classArchiverName = jtstring.Empty(classArchiverName) ? "" : classArchiverName;
	}
	
	public boolean isCanAddFromPropertyPane() {
		return canAddFromPropertyPane;
	}

	public void setCanAddFromPropertyPane(boolean canAddFromPropertyPane) {
		this.canAddFromPropertyPane = canAddFromPropertyPane;
	}
	
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = jtstring.Empty(description) ? "" : description;
	}

	public GKProperties getProperties() {
		return properties;
	}
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = jtstring.Empty(type) ? "" : type;
	}
	
	public boolean isSingle() {
		return single;
	}

	public void setSingle(boolean single) {
		this.single = single;
	}
	
	public String toString(){
		return "connector: "+className+" "+description+" "+classArchiverName;
	}
	
}
