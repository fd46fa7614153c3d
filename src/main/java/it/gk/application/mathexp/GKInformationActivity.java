/*
 * Shows a static Italian help page in a WebView. The page explains how to type numbers, repeating
 * decimals, fractions, powers, square, cube and n-th roots, multiplication and division, and what
 * the on-screen keys do, and it closes with a caution about results. The page is built inline as
 * one HTML string and loaded once in onCreate.
 */
package it.gk.application.mathexp;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class GKInformationActivity extends ActionBarActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gkwebview);
		// The layout must supply a WebView under this id, or the cast or the next call fails.
		WebView browser = (WebView)findViewById((R.id.webMarket)); 
	        browser.getSettings().setJavaScriptEnabled(true); 
	        // The examples follow the syntax the solver reads: a dot as decimal point, parentheses
	        // around repeating digits as in 2.23(67), / for fractions, ^ for powers, sqrt[n](...)
	        // for roots, : for division and * for multiplication.
	        String datihelp = "<html><body> <p>questa applicazione permette di risolvere espressioni numeriche con frazioni, potenze e radici, mostrando tutti i passaggi! <br/>esempio: <font color='blue'>5/20+sqrt(5/2+6+66/33)+2^2</font>"
	        		+ "</p><p>per segnalare problemi o dare suggerimenti scrivere a: <b>contatto@app.example</b>"
	        		+ "</p><ul>"
	        		+ "<li>2.02: si usa il punto <b>.</b> per la virgola</li>"
	        		+ "<li>2.23<font style='text-decoration: overline'>67</font>: la parte del numero periodico si deve racchiudere tra parentesi tonde es 2.23(67)</li>"
	        		+ "<li><sup>2</sup>&frasl;<sub>3</sub>: una frazione come ad esempio 2 fratto 3 si deve scrivere <b>2/3</b></li>"
	        		+ "<li>(<sup>2</sup>&frasl;<sub>3</sub>)<sup>4</sup>: si deve scrivere <b>(2/3)^4</b></li>"
	        		+ "<li>&#8730; radice quadrata: calcolo radice quadrata con <b>sqrt(3) o sqrt(4+7+9)</b></li>"
	        		+ "<li><sup>3</sup>&#8730; radice cubica: calcolo radice cubica <b>sqrt[3](27) o sqrt[3](4+7+9)</b></li>"
	        		+ "<li><sup>n</sup>&#8730; radice ennesima: calcolo radice n basta sostituire con un numero n <b>sqrt[n](27) o sqrt[n](4+7+9)</b></li>"
	        		+ "<li>2<sup>3</sup>: una potenza come ad esempio 2 alla terza, si deve scrivere <b>2^3</b></li>"
	        		+ "<li>-2<sup>3</sup>: una potenza con un numero negativo alla base, si deve scrivere <b>(-2)^3</b></li>"	        		
	        		+ "<li>moltiplicazione: si usa il simbolo <b>*</b></li>"
	        		+ "<li>divisione: per la divisione si usa il simbolo <b>:</b> duepunti</li>"
	        		+ "<li>tastiera: permere il taso <b>=</b> e l'espressione viene risolta, i tasti freccia <b><- -></b> per muoversi a sinistra e destra, <b>clr</b> per cancellare l'intera espressione, per le parentesi premere una volta il tasto <b>(<sub>)</sub></b> per aprire, una seconda volta per chiudere la parentesi</li>"	        		
	        		+ "</ul>"
	        		+ "<p><font color='red'>Attenzione</font>: l'applicazione per errori di programmazione potrebbe dare risultati errati.</p>"
	        		+ "</body></html>";
	        // The markup is ASCII only, with symbols written as HTML entities, so no encoding is
	        // given. Their '#' is percent-encoded, since a bare '#' would end the page there.
	        browser.loadData(datihelp.replace("#", "%23"), "text/html", null);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without inflating a menu resource, so the menu is enabled but this screen
		// adds no items to it.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Defers to the base class, since this screen handles no items of its own.
		return super.onOptionsItemSelected(item);
	}
}
