/*
 * Shows algebra results as typeset math in a WebView. The constructor loads a page that pulls
 * MathJax from the app assets and holds an empty mathout span. Each layout call writes TeX into
 * that span and queues MathJax to typeset it. The result-taking layout also stores the result with
 * setLastResult, so the base class can hand it back later.
 */
package it.gk.application.mathexp;

import android.os.Build;
import android.webkit.WebView;

import it.gk.core.algebra.expression.GKAlgebraOutAbstract;
import it.gk.core.algebra.expression.GKAlgebraResult;

public class GKAlgebraShow extends GKAlgebraOutAbstract {
	private WebView browserResult = null;
	public GKAlgebraShow(WebView browserResult) {
		super();
		this.browserResult = browserResult;
		initialize();
	}

	@Override
	public void layout(GKAlgebraResult result) {
		setLastResult(result);
		layout(result.getTeXFormula());
	}
	
	@Override
	public void layout(String data) {
		// The older branch runs script through javascript: URLs given to loadUrl, and the newer
		// one uses evaluateJavascript.
		if (Build.VERSION.SDK_INT < 19) { //android 4.4
			// The TeX is wrapped in \[ \] display delimiters inside a single-quoted JavaScript
			// string, which is why it first passes through doubleEscapeTeX.
			browserResult.loadUrl("javascript:document.getElementById('mathout').innerHTML='\\\\[" + doubleEscapeTeX(data) + "\\\\]';");
			browserResult.loadUrl("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub,'mathout']);");
		}
		else {
			//Android 4.4 and higher
			browserResult.evaluateJavascript("javascript:document.getElementById('mathout').innerHTML='\\\\[" + doubleEscapeTeX(data) + "\\\\]';", null);
			browserResult.evaluateJavascript("javascript:MathJax.Hub.Queue(['Typeset',MathJax.Hub]);", null);	
		}
	}
	
	@Override
	public void initialize() {
		browserResult.getSettings().setJavaScriptEnabled(true);        
		browserResult.getSettings().setBuiltInZoomControls(true);
        browserResult.setFocusable(false);
		browserResult.loadDataWithBaseURL("http://bar", "<html><head>" +
				"<script type='text/x-mathjax-config'>" +
				"MathJax.Hub.Config({ showMathMenu: false" +
				",showProcessingMessages: true" +
				",displayAlign: 'left'" +
				",jax: ['input/TeX','output/HTML-CSS']" +
				", extensions: ['tex2jax.js']" +
				", TeX: {" +
				" extensions: ['AMSmath.js','AMSsymbols.js','noErrors.js','noUndefined.js']" +
				" } });</script>" +
				"<script type='text/javascript' src='file:///android_asset/MathJax/MathJax.js'>" +
				"</script></head>" +
				"<body><span id='mathout'></span></body></html>",
				"text/html", "utf-8", "");
	}
	
	/**
	 * Makes TeX fit inside a single-quoted JavaScript literal: each quote gets a backslash before
	 * it, each backslash is doubled and newlines are dropped. Example: \frac'x followed by a
	 * newline becomes \\frac\'x.
	 */
	private String doubleEscapeTeX(String s){
		  String t="";
		  for (int i=0; i<s.length(); i++){
		     if (s.charAt(i)=='\'') t+="\\";
		     if (s.charAt(i)!='\n') t+=s.charAt(i);
		     if (s.charAt(i)=='\\') t+="\\";
		  }
		  return t;
		}
}
