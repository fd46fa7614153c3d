package it.gk.core.serializer.xml;

import java.io.InputStream;
import java.util.Properties;
import java.util.Stack;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Lettore SAX di un documento XML: ogni elemento, alla sua chiusura, viene passato a process
 * con il percorso del padre (per &lt;response&gt;&lt;users&gt;&lt;user/&gt; l'elemento user arriva con "/response/users"),
 * il testo, gli attributi e il tipo (LEAF se non ha elementi figli).
 */
public abstract class GKXMLBaseReaderAbstract extends DefaultHandler {

	public enum TYPE {
		NODE, LEAF
	}

	/** elementi aperti: nome, attributi, testo, ha figli */
	private Stack<Object[]> open = new Stack<Object[]>();

	public abstract void process(String dtdPath, String tagName, String tagValue, Properties tagAttributes, TYPE type);

	/**
	 * Legge il documento e chiama process per ogni elemento.
	 */
	public void parse(InputStream is) throws Exception {
		open.clear();
		SAXParserFactory.newInstance().newSAXParser().parse(is, this);
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		Properties p = new Properties();
		for (int i = 0; i < attributes.getLength(); i++)
			p.setProperty(attributes.getQName(i), attributes.getValue(i));
		if (!open.isEmpty())
			open.peek()[3] = Boolean.TRUE;
		open.push(new Object[] { qName, p, new StringBuilder(), Boolean.FALSE });
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		if (!open.isEmpty())
			((StringBuilder) open.peek()[2]).append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		Object[] e = open.pop();
		StringBuilder path = new StringBuilder();
		for (Object[] parent : open)
			path.append('/').append(parent[0]);
		process(path.toString(), qName, e[2].toString(), (Properties) e[1], ((Boolean) e[3]) ? TYPE.NODE : TYPE.LEAF);
	}
}
