/*
 * Abstract holder that keeps the RecordDataSource passed to its constructor and returns it from
 * its getter.
 */
package it.gk.core.datasource;

public abstract class GKRecordDataSource<rds extends RecordDataSource> {
	
	private RecordDataSource rds = null;
	
	public GKRecordDataSource(RecordDataSource rds) {
		super();
		this.rds = rds;
	}
	
	public RecordDataSource getRecordDataSource() {
		return this.rds;
	}
	
	
}
