/*
 * Shortcut methods that each create a fresh PJVectorDataSource, bind it to a data source pool id
 * and run one query or statement on it. Overloads without a pool id delegate with "default", and
 * those taking an Object[] pass the parameters along.
 */
package it.gk.core.factory;

import it.gk.core.datasource.PJVectorDataSource;

/**
 * 
 * classe facility per esecuzione rapida di query.
 * 
 *
 */
public class FastVDSUtils {

	/**
	 * Pool id used by every overload that omits one.
	 */
	private static String DEFAULTID="default";
	
	
	public static PJVectorDataSource query(String query) throws Exception {
		return query(DEFAULTID, query);
	}
	
	public static PJVectorDataSource query(String DataSourceIDPool,String query) throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		// The pool id is set before the query call so the query runs on that pool; the filled data
		// source is returned to the caller.
		vds.setPJDataSourceIDPool(DataSourceIDPool);
		vds.query(query);
		return vds;
	}

	public static PJVectorDataSource query(String query, Object[] oParam) throws Exception {
		return query(DEFAULTID, query, oParam);
	}
	
	public static PJVectorDataSource query(String DataSourceIDPool,String query, Object[] oParam) throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.setPJDataSourceIDPool(DataSourceIDPool);
		vds.query(query, oParam);
		return vds;
	}

	
	public static boolean execute(String query) throws Exception {
		return execute(DEFAULTID, query);
	}

	public static boolean execute(String DataSourceIDPool,String query) throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.setPJDataSourceIDPool(DataSourceIDPool);
		// Returns what execute reports; the data source instance is not kept.
		return vds.execute(query);
	}

	public static boolean execute(String query, Object[] oParam) throws Exception {
		return execute(DEFAULTID, query, oParam);
	}
	
	public static boolean execute(String DataSourceIDPool,String query, Object[] oParam) throws Exception {
		PJVectorDataSource vds = new PJVectorDataSource();
		vds.setPJDataSourceIDPool(DataSourceIDPool);
		return vds.execute(query, oParam);
	}

}


// FINE
