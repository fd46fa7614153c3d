/*
 * Case-insensitive registry of GKProperty objects keyed by their lowercased ID, kept in insertion
 * order inside a synchronized map.
 */
package it.gk.core.common;

import it.gk.core.common.tools.jtstring;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class GKProperties {
	private Map<String, GKProperty> aprop = Collections.synchronizedMap(new LinkedHashMap<String, GKProperty>());

	public Collection<GKProperty> values() {
		return aprop.values();
	}

	public void add(GKProperty value) {
		// Properties with an empty ID are dropped. A repeated ID, in any letter case, replaces the
		// earlier property but keeps its original position.
		if (!jtstring.Empty(value.getID()))
			aprop.put(value.getID().toLowerCase(), value);
	}

	public boolean exist(String ID) {
		if (jtstring.Empty(ID))
			return false;
		ID = ID.toLowerCase();
		return aprop.containsKey(ID);
	}

	public GKProperty get(String ID) {
		if (jtstring.Empty(ID))
			return null;
		ID = ID.toLowerCase();
		return aprop.get(ID);
	}

}
