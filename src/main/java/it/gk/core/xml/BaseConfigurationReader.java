package it.gk.core.xml;

/**
 * Lettore di un file di configurazione XML: un PJXmlReader del quale le sottoclassi
 * leggono i nodi (findNode) e gli attributi (getNodeValue) dopo parseFile o parseBuffer.
 */
public class BaseConfigurationReader extends PJXmlReader {

	public BaseConfigurationReader() throws Exception {
		super();
	}
}
