/*
 * A process-wide holder, created lazily by getInstance, of one GKAuthenticationDTO plus company
 * title strings. save(Context) and load(Context) move the DTO's property values to and from the
 * app-private file auth.cfg through GKStorage. The no-argument GKManagerAbstract overrides, login
 * and logout do nothing.
 */
package it.gk.core.authentication;

import android.content.Context;

import it.gk.core.android.utils.GKStorage;
import it.gk.core.manager.GKManagerAbstract;

public class GKSystemAuthenticationManager extends GKManagerAbstract {
	private static final String FILE_AUTH = "auth.cfg";
	private static GKSystemAuthenticationManager sysAuth=null;
	private GKAuthenticationDTO auth=new GKAuthenticationDTO();
	
	
	private String FullCompanyDescription = "nessun titolo";
	private String ExtraTitleInfo="";
	
	GKSystemAuthenticationManager() {
		super();
	}

	public static GKSystemAuthenticationManager getInstance() {
		if (sysAuth==null)
			sysAuth=new GKSystemAuthenticationManager();
		return sysAuth;
	}
	
	
	public void save(Context ctx) throws Exception {
		GKStorage.save(FILE_AUTH,auth.getProperties(), ctx);
	}
	
	/**
	 * Only properties found in the file are overwritten; a missing file throws before any value
	 * changes.
	 */
	public void load(Context ctx) throws Exception {
		GKStorage.read(FILE_AUTH,auth.getProperties(), ctx);
	}

	/**
	 * Returns null when the user is empty or reading it fails.
	 */
	public String getUser() {
		String s=null;
		try {
			s= auth.getUser();
		} catch (Exception e) {
		}
		
		return s;
	}

	public String getFullCompanyDescription() {
		return FullCompanyDescription;
	}

	public void setFullCompanyDescription(String fullCompanyDescription) {
		FullCompanyDescription = fullCompanyDescription;
	}

	public String getExtraTitleInfo() {
		return ExtraTitleInfo;
	}

	public void setExtraTitleInfo(String extraTitleInfo) {
		ExtraTitleInfo = extraTitleInfo;
	}
	
	/**
	 * Always 0, whatever the DTO holds.
	 */
	@Override
	public int size() throws Exception {
		return 0;
	}

	@Override
	public void save() throws Exception {

	}

	@Override
	public void destroy() throws Exception {

	}

	@Override
	public void load() throws Exception {
		
	}
	

	public GKAuthenticationDTO getAuthentication() {
		return auth;
	}

	
	public String getToken() {
		String s=null;
		if (auth!=null)
			try {
				s=auth.getToken();
			} catch (Exception e) {
			}
		return s;
	}

	/**
	 * Returns "" rather than null when no domain is set, because it goes through getValueAsString.
	 */
	public String getDomain() {
		
		return auth.getDomain();
	}

	public void logout() {
	
	}

	
	public void login(boolean lauth) {
	
	}

}
