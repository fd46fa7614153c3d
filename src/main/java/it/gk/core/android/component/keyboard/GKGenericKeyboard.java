package it.gk.core.android.component.keyboard;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.widget.EditText;

/**
 * Keyboard built from an XML layout in the format of android.inputmethodservice.Keyboard. Each
 * key goes to the listener first; a key it leaves (false) gets the default: a text key (its code
 * is the character) goes in at the cursor, the arrows move the cursor, the bracket key opens a
 * bracket and, pressed again, closes it (it closes while the text before the cursor has more open
 * brackets than closed ones, so it also closes the one that sqrt( opens), clr empties the field.
 */
public class GKGenericKeyboard extends GKKeyboardAbstract implements KeyboardView.OnKeyboardActionListener {
	public static final int KEY_LEFT = 55001;
	public static final int KEY_RIGHT = 55002;
	public static final int KEY_BRACKET = 55005;
	public static final int KEY_CLEAR = 55006;

	private GKKeyPressAbstract listener = null;

	public GKGenericKeyboard(Context context, int xmlResId, GKKeyPressAbstract listener) {
		super(context);
		this.listener = listener;
		setKeyboard(new Keyboard(context, xmlResId));
		setOnKeyboardActionListener(this);
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {
		if ((listener != null) && listener.keyPressed(this, primaryCode))
			return;
		EditText field = getEditText();
		if (field == null)
			return;
		int pos = Math.max(field.getSelectionStart(), 0);
		if (primaryCode == KEY_LEFT)
			field.setSelection(Math.max(pos - 1, 0));
		else if (primaryCode == KEY_RIGHT)
			field.setSelection(Math.min(pos + 1, field.length()));
		else if (primaryCode == KEY_CLEAR)
			field.setText("");
		else if (primaryCode == KEY_BRACKET) {
			String before = field.getText().subSequence(0, pos).toString();
			int open = before.length() - before.replace("(", "").length();
			int closed = before.length() - before.replace(")", "").length();
			insert(field, pos, open > closed ? ")" : "(");
		}
		else if (primaryCode > 0 && primaryCode < KEY_LEFT)
			insert(field, pos, String.valueOf((char) primaryCode));
	}

	private void insert(EditText field, int pos, String text) {
		Editable content = field.getText();
		content.insert(pos, text);
		field.setSelection(pos + text.length());
	}

	@Override
	public void onText(CharSequence text) {
	}

	@Override
	public void onPress(int primaryCode) {
	}

	@Override
	public void onRelease(int primaryCode) {
	}

	@Override
	public void swipeLeft() {
	}

	@Override
	public void swipeRight() {
	}

	@Override
	public void swipeDown() {
	}

	@Override
	public void swipeUp() {
	}
}
