/*
 * Keeps cookies in memory by passing every CookieStore call unchanged to the store of a new JDK
 * CookieManager, so adding, looking up and removing all act on that one private store.
 */
package it.gk.core.net.protocol.http;

import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;

/**
 * Archivio dei cookie di GKCookieManager: li tiene in memoria nell'archivio predefinito del JDK.
 */
public class GKCookieStore implements CookieStore {

	/**
	 * Each GKCookieStore makes its own manager here, so two instances share no cookies.
	 */
	private CookieStore store = new CookieManager().getCookieStore();

	public void add(URI uri, HttpCookie cookie) {
		store.add(uri, cookie);
	}

	public List<HttpCookie> get(URI uri) {
		return store.get(uri);
	}

	public List<HttpCookie> getCookies() {
		return store.getCookies();
	}

	public List<URI> getURIs() {
		return store.getURIs();
	}

	public boolean remove(URI uri, HttpCookie cookie) {
		return store.remove(uri, cookie);
	}

	public boolean removeAll() {
		return store.removeAll();
	}
}
