/*
 * Loads an XML document into a DOM tree and reads or changes it through slash-separated paths. In
 * a path, a segment ending in "*" matches by name prefix, "@name" selects an attribute, and an
 * empty name before "@" means the node already reached. locate and a root-based getValue store a
 * link (cLinkNodeStart with cLinkTok and cLinkAttr). next, getNextValue, getValue and
 * getAttributes first reload nStart, cTok and cAttr from that link, and some then move it along
 * the following siblings. A document must be parsed before any path call, since findNode starts
 * from docCurrent, and name matching ignores case unless setKeySensitive(true) is called.
 */
package it.gk.core.xml;

import it.gk.core.common.tools.jtfile;
import it.gk.core.common.tools.jtstring;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public class PJXmlReader {
	/**
	 * Shared by every parse method and configured in the constructor, so each DocumentBuilder
	 * created from it has external loading turned off.
	 */
	private DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance(); 
	private Document docCurrent = null;
	/**
	 * Counts successful setNodeValue calls.
	 */
	private int nPendingWrites = 0; 
	/**
	 * Default name, replaced by parseFile with the name it was given.
	 */
	private String cFileName = "out.xml";
	/**
	 * Link state left by locate or a root getValue: the node plus the name and attribute to match
	 * from it; while the node is non-null, the cursor methods restart from it.
	 */
	private String cLinkTok = "";
	private String cLinkAttr = "";
	private Node cLinkNodeStart = null;
	/**
	 * Name and attribute of the last path segment resolved; next and getNextValue match siblings
	 * against cTok.
	 */
	private String cTok = "";
	private String cAttr = "";
	/**
	 * Prefix matching for findNode and next, switched on by a "*" segment; locate leaves it set,
	 * so a later next keeps matching by prefix.
	 */
	private boolean lStartWith = false;
	/**
	 * Cursor node; null means there is no current position, which found and nodeFound report.
	 */
	private Node nStart = null;
	private boolean lKeySensitive = false;
	public PJXmlReader() throws Exception {
		// external entities and external DTDs are never loaded
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	}
	public void parseIS(InputStream is)  throws Exception {
		DocumentBuilder builderA = factory.newDocumentBuilder();
    	docCurrent = builderA.parse(is);
	}
	public void parseFile(String cFileName)  throws Exception {
		DocumentBuilder builderA = factory.newDocumentBuilder();
		// When jtfile.File rejects the name, docCurrent keeps the previous document, yet cFileName
		// is still replaced below.
		if (jtfile.File(cFileName)) {
			docCurrent = builderA.parse(new FileInputStream(cFileName));
		}
    	this.cFileName = cFileName;
	}
	public void parseBuffer(StringBuffer cBuffer) throws Exception {
		parseBuffer(cBuffer.toString());
	}
	public void parseBuffer(String cBuffer) throws Exception {
		DocumentBuilder builderA = factory.newDocumentBuilder();
		// Tabs, carriage returns and line feeds become spaces before parsing, so a value that
		// spanned lines reads back joined by spaces, e.g. "a\nb" as "a b".
		String s = cBuffer.replace('\t',' ').replace('\r',' ').replace('\n',' ');
		
		docCurrent = builderA.parse(new InputSource(new StringReader(s)));
	}
	public void setKeySensitive(boolean lKeySens) {
		lKeySensitive = lKeySens;
	}
	public String getNextValue() {
		return getNextValue(null);
	}
	/**
	 * Returns the value of the first sibling whose name starts with cTok, starting at the cursor
	 * itself, and moves the cursor past it; this test is always a case-sensitive prefix match,
	 * whatever lStartWith and lKeySensitive hold. Example: after locate("/list/item") on a list
	 * with item A and item B, successive calls give A, B, then null.
	 */
	public String getNextValue(Properties aValues) {
		String cRit = null;
		if (cLinkNodeStart != null) {
			nStart = cLinkNodeStart;
			cTok = cLinkTok;
			cAttr = cLinkAttr;
		} 
		// Cleared first, so a call that finds nothing leaves it empty.
		if (aValues != null) aValues.clear();
		if (nStart != null) {
			while (nStart != null)  {
				if (nStart.getNodeName().startsWith(cTok)) {
					// Without an attribute, the element's text is returned and aValues (if given)
					// receives all its attributes; with one, only that attribute's value is read.
					if (jtstring.Empty(cAttr)) { 
						cRit=getNodeValue(nStart);
						if (cRit == null) cRit = "";
						if (aValues != null) {
							aValues.clear();
							for (int i=0;i<nStart.getAttributes().getLength();i++) {
								aValues.put(nStart.getAttributes().item(i).getNodeName(), nStart.getAttributes().item(i).getNodeValue());
							}
						}
					} else {
						cRit = getNodeValue(nStart,cAttr);
					}
					nStart=nStart.getNextSibling();
					break;
				}
				nStart=nStart.getNextSibling();
			}
		}
		// The link follows the cursor, so the next call continues after the returned node; once
		// the siblings run out, both become null.
		if (cLinkNodeStart!=null) cLinkNodeStart = nStart; 
		return cRit;
	}
	/**
	 * Returns the link node, not the cursor.
	 */
	public Node getNode() {
		return cLinkNodeStart;
	}
	public boolean nodeFound() {
		return nStart!=null;
	}
	public void remove(String cXPath) {
		boolean lLinkStartWith = lStartWith;
		lStartWith = false;
		try {
			int cout = 0;
			StringTokenizer st = new StringTokenizer(cXPath,"/");
			Node n=null;
			while (st.hasMoreTokens() ) {
				String ccTok = st.nextToken();
				int pos = ccTok.indexOf("@");
				if (pos != -1) ccTok = ccTok.substring(0,pos);
				if (ccTok.endsWith("*")) {
					cTok = ccTok.substring(0,ccTok.length()-1);
					ccTok = cTok;
					// The prefix mode holds for this path only; the one of the located link comes back
					// afterwards.
					lStartWith = true;
				}
				if (cout == 0) {
					n = findNode(ccTok);
				} else {
					n = findNode(n, ccTok, true);
				}
				if (n == null) break;
				cout++;
			}
			if (n!=null) {
				n.getParentNode().removeChild(n);
			}
		} catch (Exception ignored) {
		}
		lStartWith = lLinkStartWith;
	}
	/**
	 * Resolves the path from the root and writes the element's first child (its text) or the named
	 * attribute. That child or attribute must already exist, otherwise nothing changes. nStart
	 * ends null, and cTok and cAttr hold the last segment.
	 */
	public void setValue(String cXPath, String cValue) {
		cTok = "";
		cAttr = "";
		nStart = null;
		boolean lLinkStartWith = lStartWith;
		lStartWith = false;
		try {
			int cout = 0;
			StringTokenizer st = new StringTokenizer(cXPath,"/");
			Node n=null;
			while (st.hasMoreTokens() ) {
				cTok = st.nextToken();
				int pos = cTok.indexOf("@");
				if (pos != -1) {
					cAttr = cTok.substring(pos+1);
					cTok = cTok.substring(0,pos);
				}
				if (cTok.endsWith("*")) {
					cTok = cTok.substring(0,cTok.length()-1);
					lStartWith = true;
				}
				if (cout == 0) {
					n = findNode(cTok);
				} else {
					n = findNode(n, cTok, true);
				}
				if (n == null) break;
				cout++;
			}
			if (n!=null) {
				if (jtstring.Empty(cAttr)) { 
					setNodeValue(n, cValue);
				} else {
					setNodeValue(n, cAttr, cValue);
				}
			}
		} catch (Exception ignored) {
		}
		lStartWith = lLinkStartWith;
	}
	public boolean locate(String cXPath) {
		boolean lrit;
		boolean lLocateRelative = false;
		if (cXPath.startsWith("./")) {
			lLocateRelative = true;
			cXPath = cXPath.substring(2);
		} else if (cXPath.startsWith("/")) {
			cXPath = cXPath.substring(1);
			nStart = null;
		}
		cLinkNodeStart = null;
		cTok = "";
		lStartWith = false;
		cAttr = "";
		try {
			int cout = 0;
			StringTokenizer st = new StringTokenizer(cXPath,"/");
			Node n=null;
			if (lLocateRelative) {
				cout = 1;
				n = nStart;
			}
			boolean lCurrentNode = false;
			while (st.hasMoreTokens() ) {
				cTok = st.nextToken();
				int pos = cTok.indexOf("@");
				if (pos != -1) {
					cAttr = cTok.substring(pos+1);
					cTok = cTok.substring(0,pos);
					lCurrentNode = jtstring.Empty(cTok);
				}
				if (cTok.endsWith("*")) {
					cTok = cTok.substring(0,cTok.length()-1);
					lStartWith = true;
				}
				// An empty name before "@" keeps the node reached so far, and the attribute is
				// read from it.
				if (lCurrentNode) break;
				if (cout == 0) {
					n = findNode(cTok);
				} else {
					n = findNode(n, cTok, true);
					// nStart follows each child found, ending on the deepest match or null.
					if (n == null) nStart = null;
					else nStart = n;
				}
				if (n == null) break;
				cout++;
			}
			if (n!=null) lrit = true; else lrit = false;
			cLinkNodeStart = n;
			cLinkTok = cTok;
			cLinkAttr = cAttr;
		} catch (Exception ah) {
			lrit = false;
		}
		return lrit;
	}
	public boolean found() {
		return nStart!=null;
	}
	/**
	 * Snapshot in a fixed order: link node, link name, link attribute, current name, current
	 * attribute. restoreLocatePos reads the same indices back, restorePos uses index 0 as the
	 * cursor, and lStartWith is not saved.
	 */
	public ArrayList saveLocatePos() {
		ArrayList aa = new ArrayList();
		aa.add(cLinkNodeStart);
		aa.add(cLinkTok);
		aa.add(cLinkAttr);
		aa.add(cTok);
		aa.add(cAttr);
		return aa;
	}
	public void restoreLocatePos(ArrayList aa) {
		cLinkNodeStart = (Node) aa.get(0);
		cLinkTok = (String) aa.get(1);
		cLinkAttr = (String) aa.get(2);
		cTok = (String) aa.get(3);
		cAttr = (String) aa.get(4);
	}
	public void restorePos(ArrayList aa) {
		nStart = (Node) aa.get(0);
	}	
	/**
	 * Moves to the next sibling whose name matches cTok, by prefix when lStartWith is set, with
	 * case handled per lKeySensitive; it starts from the link if one is set, otherwise from the
	 * cursor. Unlike getNextValue, the starting node itself is skipped, so locate then getValue
	 * then a loop on next visits each match once. Returns false when the siblings run out.
	 */
	public boolean next() {
		if (cLinkNodeStart != null) {
			nStart = cLinkNodeStart;
			cTok = cLinkTok;
			cAttr = cLinkAttr;
		} 
		while (nStart != null)  {
			nStart = nStart.getNextSibling();
			if (nStart == null) break;
			boolean cont;
			if (lStartWith) {
				if (lKeySensitive) {
					if (!nStart.getNodeName().startsWith(cTok)) {
						cont = true;
					} else {
						cont=false;
					}
				} else {
					if (!nStart.getNodeName().toLowerCase().startsWith(cTok.toLowerCase())) {
						cont = true;
					} else {
						cont=false;
					}
				}
			} else {
				if (lKeySensitive) {
					if (!nStart.getNodeName().equals(cTok)) {
						cont = true;
					} else {
						cont=false;
					}
				} else {
					if (!nStart.getNodeName().equalsIgnoreCase(cTok)) {
						cont = true;
					} else {
						cont=false;
					}
				}
			}
			if (!cont) break;
		}
		if (cLinkNodeStart!=null) cLinkNodeStart = nStart; 
		return nStart != null;
	}
	/**
	 * Reads the current node's text, or its cAttr attribute. The result is "" when there is no
	 * node or when the first child is an element, and null only if an exception is thrown.
	 */
	public String getValue() {
		String crit = "";
		if (cLinkNodeStart != null) {
			nStart = cLinkNodeStart;
			cTok = cLinkTok;
			cAttr = cLinkAttr;
		} 
		try {
			Node n = nStart;
			if (n!=null) {
				if (jtstring.Empty(cAttr)) { 
					crit = getNodeValue(n);
					if (crit == null) crit = "";
				} else {
					crit = getNodeValue(n,cAttr);
				}
			}
		} catch (Exception ah) {
			crit = null;
		}
		return crit;
	}
	
	/**
	 * All attributes of the current node as name/value pairs, empty when there is no node.
	 */
	public Properties getAttributes() {
		Properties aValues = new Properties();

		if (cLinkNodeStart != null) {
			nStart = cLinkNodeStart;
			cTok = cLinkTok;
			cAttr = cLinkAttr;
		} 
		Node n = nStart;
		if (n!=null) {
			aValues.clear();
			for (int i=0;i<n.getAttributes().getLength();i++) {
				aValues.put(n.getAttributes().item(i).getNodeName(), n.getAttributes().item(i).getNodeValue());
			}
		}
		return aValues;
	}

	public String getValue(String cXPath) {
		return getValue(cXPath,null);
	}
	/**
	 * With a leading "/", the path resolves from the root and the link is then set to the sibling
	 * after the match, so getNextValue continues with the following siblings. Without it, the path
	 * resolves among the children of the current link, or from the root when there is no link.
	 * Example: getValue("/list/item") on item A, item B returns A and a later getNextValue() gives
	 * B. An unmatched path returns null.
	 */
	public String getValue(String cXPath,Properties aValues) {
		boolean lSetRootLink = false;
		if (cXPath.startsWith("/")) {
			lSetRootLink = true;
			cXPath = cXPath.substring(1);
			cLinkNodeStart = null;
		}
		
		String crit = null;
		int cout = 0;
		cTok = "";
		cAttr = "";
		nStart = null;
		boolean lLinkStartWith = lStartWith;
		lStartWith = false;
		// Emptied up front, so it stays empty when the path does not match.
		if (aValues != null) aValues.clear();
		try {
			StringTokenizer st = new StringTokenizer(cXPath,"/");
			Node n=null;
			if (cLinkNodeStart != null) {
				n = cLinkNodeStart;
				cout = 1;
			}
			boolean lCurrentNode = false;
			while (st.hasMoreTokens() ) {
				cTok = st.nextToken();
				int pos = cTok.indexOf("@");
				if (pos != -1) {
					cAttr = cTok.substring(pos+1);
					cTok = cTok.substring(0,pos);
					lCurrentNode = jtstring.Empty(cTok);
				}
				if (cTok.endsWith("*")) {
					cTok = cTok.substring(0,cTok.length()-1);
					lStartWith = true;
				}
				if (lCurrentNode) break;
				if (cout == 0) {
					n = findNode(cTok);
				} else {
					n = findNode(n,cTok,true);
					if (n == null) nStart = null;
					else nStart = n;
				}
				if (n == null) break;
				cout++;
			}
			if (lSetRootLink) {
				cLinkNodeStart = n;
				cLinkNodeStart = cLinkNodeStart.getNextSibling();
				cLinkTok = cTok;
				cLinkAttr = cAttr;
			}
			if (n!=null) {
				if (jtstring.Empty(cAttr)) { 
					crit = getNodeValue(n);
					if (crit == null) crit = "";
					if (aValues != null) {
						aValues.clear();
						for (int i=0;i<n.getAttributes().getLength();i++) {
							aValues.put(n.getAttributes().item(i).getNodeName(), n.getAttributes().item(i).getNodeValue());
						}
					}
				} else {
					crit = getNodeValue(n,cAttr);
				}
			}
		} catch (Exception ah) {
			crit = null;
		}
		// A path from the root sets a new link, which keeps this path's prefix mode.
		if (!lSetRootLink) lStartWith = lLinkStartWith;
		return crit;
	}
	/**
	 * Scans for the first path segment starting at the document element, since
	 * getFirstChild().getParentNode() is that element itself. A childless root makes the scan
	 * start at the document's first child instead.
	 */
	protected Node findNode(String cNodeFind) {
		if (docCurrent.getDocumentElement().getFirstChild() == null) {
			return findNode(docCurrent.getFirstChild(),cNodeFind, false);
		} else return findNode(docCurrent.getDocumentElement().getFirstChild().getParentNode(),cNodeFind, false);
	}
	private Node findNode(String cNodeFind, boolean lFindChild) {
		if (docCurrent.getDocumentElement().getFirstChild() == null) {
			return findNode(docCurrent.getFirstChild(), cNodeFind, lFindChild);
		} else return findNode(docCurrent.getDocumentElement().getFirstChild().getParentNode(), cNodeFind, lFindChild);
	}
	/**
	 * With lFindChild, the scan starts at n's first child, otherwise at n itself. It walks
	 * siblings only, never deeper, and returns the first whose name matches exactly or by prefix
	 * (lStartWith), ignoring case unless lKeySensitive is set; null means no match.
	 */
	private Node findNode(Node n,String cNodeFind, boolean lFindChild) {
		if (lFindChild) n = n.getFirstChild() ;
		if (lStartWith) {
			if (lKeySensitive) {
				while (n!=null && !n.getNodeName().startsWith(cNodeFind)) n=n.getNextSibling();
			} else {
				while (n!=null && !n.getNodeName().toLowerCase().startsWith(cNodeFind.toLowerCase())) n=n.getNextSibling();
			}
		} else {
			if (lKeySensitive) {
				while (n!=null && !n.getNodeName().equals(cNodeFind)) n=n.getNextSibling();
			} else {
				while (n!=null && !n.getNodeName().toLowerCase().equals(cNodeFind.toLowerCase())) n=n.getNextSibling();
			}
		}
		return n;
	}
	
	/**
	 * Text of the first child: "" when there is no child, null when that child is an element.
	 */
	private String getNodeValue(Node n) {
		String rit = "";
		try {
			rit = n.getFirstChild().getNodeValue();
		} catch (Exception ignored) {
		}
		return rit;
	}
	/**
	 * Only replaces the value of an existing first child, so an element with no child gives false
	 * and is left unchanged.
	 */
	private boolean setNodeValue(Node n, String cValue) {
		boolean rit = true;
		try {
			n.getFirstChild().setNodeValue(cValue);
			nPendingWrites++;
		} catch (Exception e) {
			rit = false;
		}
		return rit;
	}
	/**
	 * The attribute must already exist; a missing one makes getNamedItem return null and the
	 * method return false.
	 */
	private boolean setNodeValue(Node n, String cName, String cValue) {
		boolean rit = true;
		try {
			n.getAttributes().getNamedItem(cName).setNodeValue(cValue);
			nPendingWrites++;
		} catch (Exception e) {
			rit = false;
		}
		return rit;
	}
	/**
	 * "" when the node has no attribute of that name.
	 */
	protected String getNodeValue(Node n, String cName) {
		String rit = "";
		try {
			rit = n.getAttributes().getNamedItem(cName).getNodeValue();
		} catch (Exception ah) {
		}
		return rit;
	}
	public void commit() {
		write();
	}
	public void close() {
		commit();
	}
	private void write() {
	}
}
