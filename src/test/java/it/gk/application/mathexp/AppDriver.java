package it.gk.application.mathexp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import it.gk.core.android.component.keyboard.GKGenericKeyboard;

/**
 * Drives MathExpMainActivity as a user would: only keys that its keyboard shows, read back from
 * its own views. Needs ShadowRecordingWebView in the test's shadows.
 */
public class AppDriver {
	public final ActivityController<MathExpMainActivity> controller =
			Robolectric.buildActivity(MathExpMainActivity.class).setup();

	public MathExpMainActivity activity() {
		return controller.get();
	}

	public <T> T find(Class<T> type) {
		return find(activity().getWindow().getDecorView(), type);
	}

	private static <T> T find(View view, Class<T> type) {
		if (type.isInstance(view))
			return type.cast(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	public EditText field() {
		return find(EditText.class);
	}

	public GKGenericKeyboard keyboard() {
		return find(GKGenericKeyboard.class);
	}

	public boolean hasKey(int code) {
		for (Keyboard.Key key : keyboard().getKeyboard().getKeys())
			if (key.codes[0] == code)
				return true;
		return false;
	}

	/** Presses the key with that code; fails when the keyboard shows no such key. */
	public void press(int code) {
		if (!hasKey(code))
			throw new IllegalArgumentException("no key " + code);
		keyboard().onKey(code, new int[] {code});
	}

	/** Types an expression key by key: sqrt( and sqrt[3]( have keys, brackets share one. */
	public void type(String expr) {
		for (int i = 0; i < expr.length(); i++) {
			if (expr.startsWith("sqrt[3](", i)) {
				press(55021);
				i += 7;
			} else if (expr.startsWith("sqrt(", i)) {
				press(55020);
				i += 4;
			} else if (expr.charAt(i) == '(' || expr.charAt(i) == ')')
				press(GKGenericKeyboard.KEY_BRACKET);
			else
				press(expr.charAt(i));
		}
	}

	/** Every script handed to the result WebView. */
	public java.util.List<String> scripts() {
		ShadowRecordingWebView web = Shadow.extract(find(WebView.class));
		return web.scripts;
	}

	/** The TeX of the last layout, as written into the mathout span. */
	public String lastTeX() {
		for (int i = scripts().size() - 1; i >= 0; i--)
			if (scripts().get(i).contains("innerHTML"))
				return scripts().get(i);
		return null;
	}

	/** Presses the SMS key; the text it shares, or null when it starts nothing. */
	public String share() {
		press(65003);
		Intent sms = shadowOf(activity()).getNextStartedActivity();
		return sms == null ? null : sms.getStringExtra("sms_body");
	}
}
