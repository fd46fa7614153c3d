/*
 * Routes the platform lifecycle callbacks to abstract hooks that take no arguments. The overrides
 * are final, so subclasses implement only the hooks, and the Bundles never reach them, so state
 * must be kept elsewhere.
 */
package it.gk.application.mathexp;

import android.app.Activity;
import android.os.Bundle;

public abstract class GKActivityAbstract extends Activity {
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		onCreate();
	}
	
	@Override
	protected final void onSaveInstanceState(Bundle outState) {
		onSaveInstanceState();
	}
	
	@Override
	protected final void onRestoreInstanceState(Bundle savedInstanceState) {
		onRestoreInstanceState();
	}
	
	protected abstract void onSaveInstanceState();
	
	protected abstract void onRestoreInstanceState();
	
	protected abstract void onCreate();	
}
