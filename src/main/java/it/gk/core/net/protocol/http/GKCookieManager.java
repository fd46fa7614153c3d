package it.gk.core.net.protocol.http;

import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Estensione from CookieManager per l'applicativo. 
 *
 */
public class GKCookieManager extends CookieManager {

    /**
 * Inizializzazione classe
 */
	public GKCookieManager() {
		// Accepts every cookie and keeps them in GKCookieStore.
		super(new GKCookieStore(), CookiePolicy.ACCEPT_ALL);
	}

}
