package it.gk.core.datasource;

import java.util.Properties;

/**
 * Restituisce Le relative Classi DataConnection associate all'oggetto
 * PJDataSourceInfo
 *
 */
class DataConnectionFactory {

	/**
	 * @return return the related DataConnection Object
	 */
	protected static DataConnectionAbstract getRelatedDataConnection(PJDataSourceInfo dspi)
			throws Exception {
		// The data source info builds its own connection; this only delegates.
		return dspi.getPJDataConnection();
	}

	protected static DataConnectionAbstract getRelatedDataConnection(
			String dsDriver, String dsUrl, Properties p)
			throws Exception {

		DataConnectionAbstract dc = null;
		// Opens a JDBC connection immediately; driver or connection errors reach the caller.
		dc = new DCjdbc(dsDriver,dsUrl, p);

		return dc;

	}
}
