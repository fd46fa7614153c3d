/*
 * Exercises MathExpMainActivity end to end under Robolectric through AppDriver, which presses only
 * keys the keyboard shows and reads back the field, the scripts recorded by ShadowRecordingWebView
 * and the intents started. Each test builds a fresh activity. Some tests first change the
 * environment (the telephony type, a registered recognition service, a granted microphone
 * permission), because the activity reads it while it starts. As the assertions show, key 61 asks
 * for a result, 65002 starts dictation and 65003 shares by SMS.
 */
package it.gk.application.mathexp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.telephony.TelephonyManager;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import it.gk.core.android.component.keyboard.GKGenericKeyboard;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class MathExpMainActivityTest {

	@Test
	public void opensInputRowResultPageAndPhoneKeyboard() throws Exception {
		AppDriver app = new AppDriver();
		assertEquals("inserire l'espressione...", app.field().getHint().toString());
		String page = shadowOf(app.find(WebView.class)).getLastLoadDataWithBaseURL().data;
		assertTrue(page.contains("file:///android_asset/MathJax/MathJax.js"));
		assertTrue(page.contains("id='mathout'"));
		// Opening these assets checks that the MathJax files named by the page are packaged; open
		// throws if one is missing.
		app.activity().getAssets().open("MathJax/MathJax.js").close();
		app.activity().getAssets().open("MathJax/extensions/TeX/AMSmath.js").close();
		assertTrue(app.hasKey(65003));
		assertTrue(app.hasKey(65002));
	}

	@Test
	public void withoutTelephonyTheSimpleKeyboardHasNoSmsKey() {
		Context context = RuntimeEnvironment.getApplication();
		// The phone type is set before AppDriver builds the activity, so the keyboard created at
		// start-up already sees no telephony.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
				.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		AppDriver app = new AppDriver();
		assertFalse(app.hasKey(65003));
		assertTrue(app.hasKey(61));
	}

	@Test
	public void solvesWithEveryStep() {
		AppDriver app = new AppDriver();
		app.type("5/20+sqrt(5/2+6+66/33)+2^2");
		assertEquals("5/20+sqrt(5/2+6+66/33)+2^2", app.field().getText().toString());
		app.press(61);
		// The recorded script holds doubled backslashes, so the Java literal needs four for each
		// one.
		assertTrue(app.lastTeX(), app.lastTeX().contains("\\\\frac"));
		// share returns the plain-text steps, whose last line carries the final value.
		assertTrue(app.share().trim().endsWith("= 19445/2596"));
		app.press(GKGenericKeyboard.KEY_CLEAR);
		app.type("2+3*4");
		app.press(61);
		assertTrue(app.share().trim().endsWith("= 14"));
	}

	@Test
	public void badInputShowsItsMessageAndEmptyInputNothing() {
		AppDriver app = new AppDriver();
		// Pressing = on an empty field must record no script at all, so the script count is
		// compared before and after.
		int before = app.scripts().size();
		app.press(61);
		assertEquals(before, app.scripts().size());
		app.type("2+");
		app.press(61);
		assertTrue(app.lastTeX().contains("espressione non corretta!"));
		app.press(GKGenericKeyboard.KEY_CLEAR);
		// Here : is division, and this time the first ImageButton in the view tree asks for the
		// result instead of the = key.
		app.type("2:0");
		app.find(android.widget.ImageButton.class).performClick();
		assertTrue(app.lastTeX().contains("impossibile"));
	}

	@Test
	public void editsOnTheKeyboard() {
		AppDriver app = new AppDriver();
		app.type("2+3");
		// Two lefts and one right put the cursor after +, so the square-root key inserts sqrt(
		// before 3 with no closing bracket: 2+sqrt(3.
		app.press(GKGenericKeyboard.KEY_LEFT);
		app.press(GKGenericKeyboard.KEY_LEFT);
		app.press(GKGenericKeyboard.KEY_RIGHT);
		app.press(55020);
		assertEquals("2+sqrt(3", app.field().getText().toString());
		app.press(GKGenericKeyboard.KEY_RIGHT);
		// The same bracket key closes here and opens after the colon, as the expected text shows,
		// so it picks the bracket from the surrounding text.
		app.press(GKGenericKeyboard.KEY_BRACKET);
		app.type("*1.5:");
		app.press(GKGenericKeyboard.KEY_BRACKET);
		app.type("4-1");
		app.press(GKGenericKeyboard.KEY_BRACKET);
		app.type("+");
		app.press(55021);
		app.type("8^2");
		app.press(GKGenericKeyboard.KEY_BRACKET);
		assertEquals("2+sqrt(3)*1.5:(4-1)+sqrt[3](8^2)", app.field().getText().toString());
		app.press(61);
		assertTrue(app.share().trim().startsWith("espressione:"));
		app.press(GKGenericKeyboard.KEY_CLEAR);
		assertEquals("", app.field().getText().toString());
		// The regex strips the script around the innerHTML value, leaving an empty display-math
		// pair after clearing.
		assertEquals("\\\\[\\\\]", app.lastTeX().replaceAll("^.*innerHTML='|';$", ""));
	}

	@Test
	public void sharesTheStepsBySmsOnlyAfterAResult() {
		AppDriver app = new AppDriver();
		// With no result yet the SMS key starts no activity, so share returns null.
		assertNull(app.share());
		app.type("2+3*4");
		app.press(61);
		app.press(65003);
		Intent sms = shadowOf(app.activity()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		assertTrue(sms.getStringExtra("sms_body").startsWith("espressione:\r\n"));
	}

	@Test
	public void helpMenuOpensTheNotes() {
		AppDriver app = new AppDriver();
		assertNotNull(app.activity().getActionBar());
		assertTrue(shadowOf(app.activity()).clickMenuItem(R.id.action_settings));
		Intent help = shadowOf(app.activity()).getNextStartedActivity();
		assertEquals(GKInformationActivity.class.getName(), help.getComponent().getClassName());
		GKInformationActivity info = Robolectric.buildActivity(GKInformationActivity.class, help).setup().get();
		WebView notes = (WebView) info.findViewById(R.id.webMarket);
		assertTrue(shadowOf(notes).getLastLoadData().data.contains("5/20+sqrt(5/2+6+66/33)+2^2"));
		// a '#' would end the page there, so the whole page comes before any
		assertTrue(shadowOf(notes).getLastLoadData().data.split("#")[0].endsWith("</html>"));
	}

	@Test
	public void keepsTheExpressionWhenRecreated() {
		AppDriver app = new AppDriver();
		app.type("1+2");
		// recreate destroys the activity and builds a new one, so the field text has to come back
		// through the saved state.
		app.controller.recreate();
		assertEquals("1+2", app.field().getText().toString());
	}

	@Test
	public void dictationPutsThePhraseIntoTheField() {
		Context context = RuntimeEnvironment.getApplication();
		// Registering a service with the RecognitionService filter lets SpeechRecognizer report
		// recognition as available.
		ComponentName service = new ComponentName("org.example.speech", "org.example.speech.Recognizer");
		shadowOf(context.getPackageManager()).addServiceIfNotPresent(service);
		shadowOf(context.getPackageManager()).addIntentFilterForService(service,
				new IntentFilter(RecognitionService.SERVICE_INTERFACE));
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppDriver app = new AppDriver();
		app.press(65002);
		assertEquals("avvio...", ShadowToast.getTextOfLatestToast());
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<String>(Arrays.asList("2+3")));
		// Results go through the latest recogniser's shadow, as if the service had heard 2+3.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		assertEquals("2+3", app.field().getText().toString());
		// after a pause, dictation listens on a new recogniser, not on the destroyed one
		GKSpeechRecognition speech = new GKSpeechRecognition(app.activity(), null);
		SpeechRecognizer paused = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
		speech.pause();
		speech.recognize();
		assertNull(shadowOf(paused).getLastRecognizerIntent());
		assertNotNull(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).getLastRecognizerIntent());
	}

	@Test
	public void dictationUnavailableSaysSo() {
		// The permission is granted but no recognition service is registered, so dictation reports
		// itself unavailable.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		AppDriver app = new AppDriver();
		app.press(65002);
		assertEquals("riconoscimento vocale non disponibile!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void dictationAsksForTheMicrophoneFirst() {
		AppDriver app = new AppDriver();
		app.press(65002);
		// Without the permission the dictation key asks for RECORD_AUDIO and shows no toast yet.
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(app.activity()).getLastRequestedPermission().requestedPermissions[0]);
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
