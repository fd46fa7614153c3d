/*
 * Wraps the PJVectorDataSource given at construction, and both getters return that same instance:
 * one is protected and one is public.
 */
package it.gk.core.datasource;

public class GKVectorDataSource<vds extends PJVectorDataSource> {
	
	private PJVectorDataSource vds = null;
	
	public GKVectorDataSource(PJVectorDataSource vds) {
		super();
		this.vds = vds;
	}
	
	protected PJVectorDataSource getVectorDataSource() {
		return this.vds;
	}
	
	public PJVectorDataSource getVDS() {
		return this.vds;
	}
	
	
}
