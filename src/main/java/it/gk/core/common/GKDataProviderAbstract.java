/*
 * Contract for sources that expose their data as two PJVectorDataSource views.
 */
package it.gk.core.common;

import it.gk.core.datasource.PJVectorDataSource;

public abstract class GKDataProviderAbstract {
	public abstract PJVectorDataSource getVDS();

	public abstract PJVectorDataSource getXML();

}
