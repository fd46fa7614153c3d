/*
 * Keeps GKVariable objects in a HashMap keyed by each variable's id, so adding a variable whose id
 * is already present replaces the earlier one, and there is no last-in-first-out order. Entries
 * can be read back by id, listed, written out as one XML stack element, or copied one by one
 * through GKVariable.clone.
 */
package it.gk.core.common.memory;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class GKStack implements Serializable {

	private static final long serialVersionUID = 1L;
	private HashMap<String, GKVariable> memory;
	
	public GKStack() {
		memory = new HashMap<String, GKVariable>();
	}
	
	public void clear() {
		// A new map is created rather than the old one being emptied, so a collection obtained
		// earlier from getAll still shows the old entries.
		memory = new HashMap<String, GKVariable>();
	}
	
	public void add(GKVariable var) throws Exception {
		memory.put(var.getId(), var);
	}
	
	public void add(String name, Object value) throws Exception {
		memory.put(name, new GKVariable(name, value));
	}
	
	public Object getValue(String key) throws Exception {
		// On an unknown key, memory.get returns null and the chained getValue throws
		// NullPointerException.
		return memory.get(key).getValue();
	}
	
	public GKVariable get(String key) throws Exception {
		return memory.get(key);
	}
	
	public Collection<GKVariable> getAll() {
		return memory.values();
	}
	
	public int size() {
		return memory.size();
	}
	
	public StringBuffer exportToXml() {
		StringBuffer sb = new StringBuffer();
		
		Iterator<GKVariable> oo = getAll().iterator();
		
		// The size attribute counts the entries, and the variable elements follow HashMap
		// iteration order, not insertion order.
		sb = sb.append("<stack size='" + getAll().size() + "'>");

		while (oo.hasNext()) {
			sb = sb.append(oo.next().getXml());
		}
	
		return sb.append("</stack>");
	}

	public void loadFromXml(StringBuffer xml) {
		clear();
	}
	
	public GKStack clone() {
		GKStack cloned = new GKStack();
		
		Iterator<GKVariable> oo = getAll().iterator();
		
		while (oo.hasNext()) {
			try {
				cloned.add(oo.next().clone());
			} catch (Exception e) { }
		}
		
		return cloned;
	}
	
}
