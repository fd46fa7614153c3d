/*
 * Map that keeps keys in the order they were first put. A Vector holds the keys in that order and
 * a Hashtable holds the values. Each method is synchronized on the instance, so callers see the
 * two collections change together. Index-based access follows first-insertion order; for example,
 * putting a, b, then a again gives keyAt(0)=a and keyAt(1)=b.
 */
package it.gk.core.common.tools;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class jtDictionary {
  private Vector orderedKeys;
  private Hashtable hashTable;

  public jtDictionary() {
    orderedKeys = new Vector();
    hashTable = new Hashtable();
  }
  
  /**
   * Creates a hashtable with the given initial capacity
   * @param initialCapacity int
   */
  public jtDictionary(int initialCapacity) {
    orderedKeys = new Vector(initialCapacity);
    hashTable = new Hashtable(initialCapacity);
  }

  public synchronized Object put(Object key, Object value) {
    // A key already present keeps its slot and only its value is replaced. The previous value, or
    // null, is returned.
    int i = orderedKeys.indexOf(key);
    if (i == -1)
      orderedKeys.addElement(key);
    else
      orderedKeys.setElementAt(key, i);
    return hashTable.put(key, value);
  }

  public synchronized Object get(Object key) {
    return hashTable.get(key);
  }

  public synchronized Enumeration keys() {
    return orderedKeys.elements();
  }


  public synchronized Enumeration elements() {
    final int s = hashTable.size();
    final Vector elements = new Vector(s);
    // Builds a snapshot of values in key order, so changes made after the call do not show in the
    // returned enumeration.
    for (int i=0; i<s; i++) elements.addElement(elementAt(i));
    return elements.elements();
  }


  /**
   * An index outside 0 to size()-1 makes Vector.elementAt throw ArrayIndexOutOfBoundsException.
   */
  public synchronized Object elementAt(int index) throws ArrayIndexOutOfBoundsException {
    final Object key= orderedKeys.elementAt(index);
    return hashTable.get(key);
  }

  public synchronized Object keyAt(int index) throws ArrayIndexOutOfBoundsException {
    return orderedKeys.elementAt(index);
  }

  /**
   *
   * @param key Object
   * @return int -1 no fund
   */
  public synchronized int getIndex(Object key) {
    return orderedKeys.indexOf(key);
  }

  public synchronized void remove(Object key) {
    orderedKeys.removeElement(key);
    hashTable.remove(key);
  }

  /**
   * index begin at 0
   * @param i int
   */
  public synchronized void removeElementAt(int i) {
     // The key is read before its slot is removed so the matching value can be dropped from the
     // hashtable.
     final Object key = orderedKeys.elementAt(i);
     orderedKeys.removeElementAt(i);
     hashTable.remove(key);
     
  }

  public synchronized void clear() {
    orderedKeys.removeAllElements();
    hashTable.clear();
  }


  public synchronized int size() {
    return orderedKeys.size(); // equivale a hashTable.size()
  }


  /**
   * Only the key vector is grown.
   */
  public synchronized void ensureCapacity(int capacity) {
    orderedKeys.ensureCapacity(capacity);
  }
  
  public synchronized boolean containsKey(String key) {
    // Scans the keys one by one with equals, so the cost grows with size, and a null key throws
    // NullPointerException.
    Enumeration en = keys();
    while (en.hasMoreElements())
      if (key.equals(en.nextElement()))
        return true;
    return false;
  }

  
  public synchronized boolean isEmpty() {
    return this == null || this.size() == 0;
  }
  
}
