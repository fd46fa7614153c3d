/*
 * Runs the main screen, which stacks the expression input row, a WebView for typeset results and a
 * custom keyboard vertically. Keyboard codes are routed to solving, root insertion, clearing,
 * sharing and dictation. Solving reads the input text and passes it, with the GKAlgebraShow
 * output, to GKAlgebra.resolve, which draws the result. Dictated phrases are inserted at the
 * cursor like typed text. Across lifecycle saves, the expression text is kept in the
 * GKAlgebraEnvironment instance, not in a Bundle.
 */
package it.gk.application.mathexp;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

import it.gk.core.algebra.GKAlgebra;
import it.gk.core.algebra.GKAlgebraEnvironment;
import it.gk.core.algebra.expression.GKAlgebraResult;
import it.gk.core.android.component.keyboard.GKGenericKeyboard;
import it.gk.core.android.component.keyboard.GKKeyPressAbstract;
import it.gk.core.android.layout.GKVerticalLayout;
import it.gk.core.common.tools.jtstring;

public class MathExpMainActivity extends GKActivityAbstract  {

	private ExpressionInput inputExpression = null;
	private WebView browserResult = null;
	private GKVerticalLayout verti = null;
	private GKAlgebraShow algebraOut = null;
	private GKSpeechRecognition speech = null;
	
	/**
	 * A device whose phone type is PHONE_TYPE_NONE counts as a non-phone and gets the simpler
	 * keyboard layout.
	 */
	public boolean isThelephon() {
		TelephonyManager tm = 
				(TelephonyManager)getApplicationContext().getSystemService(TELEPHONY_SERVICE);	
		return tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}
	
	@Override
	protected void onSaveInstanceState() {
		// Guarded because the input row exists only after onCreate has built it.
		if (inputExpression != null)
			GKAlgebraEnvironment.getInstance().setExpression(inputExpression.getExpression());
	}
	
	@Override
	protected void onRestoreInstanceState() {
		if (inputExpression != null)
			inputExpression.setExpression(GKAlgebraEnvironment.getInstance().getExpression());
	}
	
	@Override
	protected void onCreate() {
		browserResult = new WebView(this);
		// The GKAlgebraShow constructor starts loading the MathJax page into browserResult.
		algebraOut = new GKAlgebraShow(browserResult);
		browserResult.setBackgroundResource(R.drawable.rounded_corner);
		int kbdid = R.xml.mathexkbd;
		if (isThelephon() == false)
			kbdid = R.xml.mathexkbdsimple;
		GKGenericKeyboard kbd = new GKGenericKeyboard(this, kbdid, new GKKeyPressAbstract() {
			@Override
			public boolean keyPressed(Object source, int code) {
					if (code == 61) {
						executeResolve();
					}
					else if (code == 55020) //sqrt
						inputExpression.insertExpression("sqrt(");
					else if (code == 55021) //sqrt3
						inputExpression.insertExpression("sqrt[3](");
					else if (code == GKGenericKeyboard.KEY_CLEAR) { //action_clear
						// The clear key empties the output and returns false, as do unmatched
						// codes; the handled branches return true.
						algebraOut.clear();
						return false;
					}
					else if (code == 65003) {
						// Shares the most recent result stored in algebraOut; when there is no
						// result, nothing is sent.
						invokeSMSApp(algebraOut.getLastResult());
						return true;
					}
					else if (code == 65002) {
						// From API 23 the microphone is a run-time permission: ask, and start nothing
						if (ContextCompat.checkSelfPermission(MathExpMainActivity.this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED)
							speech.recognize();
						else
							ActivityCompat.requestPermissions(MathExpMainActivity.this, new String[] { Manifest.permission.RECORD_AUDIO }, 65002);
					}
					else
						return false;
					// Reached after the resolve, root-insertion and dictation branches, all of
					// which report the key as handled.
					return true;
			}
		});
		inputExpression = new ExpressionInput(this, kbd);		
		// Recognized phrases are inserted at the cursor exactly like keyboard text.
		speech = new GKSpeechRecognition(this, new GKSpeechRecognitionListenerAbstract() {
			@Override
			public void speech(String msg) {
				inputExpression.insertExpression(msg);
			}
		});
		verti = new GKVerticalLayout(this);
		// The doLayout results of the input row and of verti are what get added and shown. Any
		// exception while adding is swallowed, and the screen shows whatever was added before it.
		try{
			verti.addView(inputExpression.doLayout());
			verti.addView(browserResult);
			verti.addView(kbd);
		}
		catch(Exception ex) {			
		}
		setContentView(verti.doLayout());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.math_exp_main, menu);
		return true;
	}
	
	/**
	 * Opens the messaging app with the result's plain text, after a label, as the SMS body.
	 * Returns false without starting anything when the result is null or its plain text is empty.
	 */
	public boolean invokeSMSApp(GKAlgebraResult result) {
		boolean sent = false;
		Intent smsIntent = new Intent(Intent.ACTION_VIEW);		
		if ((result != null)&&(jtstring.Empty(result.getPlainText())==false)){
			String data = "espressione:\r\n" + result.getPlainText();
			smsIntent.putExtra("sms_body",  data);
			smsIntent.setType("vnd.android-dir/mms-sms");
			startActivity(smsIntent);
			sent = true;
		}
		return sent;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (id == R.id.action_settings) {
			startActivity(new Intent(this, GKInformationActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	public void executeResolve() {
		String expr = inputExpression.getExpression();
		// Empty input does nothing, and errors thrown while solving are only printed.
		if (jtstring.Empty(expr) == false) {
			try {				
			GKAlgebra.resolve(expr, algebraOut);
			} catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
