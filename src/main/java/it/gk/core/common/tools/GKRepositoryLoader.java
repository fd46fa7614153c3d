/*
 * Contract for loaders: set the host list and id, initialise, load resources by URL, then read the
 * summary.
 */
package it.gk.core.common.tools;

public interface GKRepositoryLoader {

	public void setHost(String urllist);
	public void setId(String id);
	
	public void initialize() throws Exception;
	
	public void loadFromURL(String resoure) throws Exception;
	
	public GKRepositorySummary getSummary();
	
}
