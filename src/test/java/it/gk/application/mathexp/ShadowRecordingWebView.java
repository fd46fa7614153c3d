/*
 * Records, in call order, each script passed to WebView.evaluateJavascript, then lets
 * Robolectric's own WebView shadow handle the call; AppDriver reads the list back.
 */
package it.gk.application.mathexp;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every script that the app hands to a WebView, in order.
 */
@Implements(WebView.class)
public class ShadowRecordingWebView extends ShadowWebView {
	/**
	 * One list per shadowed WebView, never cleared.
	 */
	public final List<String> scripts = new ArrayList<String>();

	@Implementation
	@Override
	protected void evaluateJavascript(String script, ValueCallback<String> callback) {
		scripts.add(script);
		super.evaluateJavascript(script, callback);
	}
}
