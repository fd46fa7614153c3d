package it.gk.core.android;

import it.gk.core.logger.GKLogger;

/**
 * Entry point of the library's shared services on Android.
 */
public class GKMainGadget {

	/**
	 * The main logger (GKLogger.getLogger()).
	 */
	public static GKLogger getLogger() {
		return GKLogger.getLogger();
	}
}
