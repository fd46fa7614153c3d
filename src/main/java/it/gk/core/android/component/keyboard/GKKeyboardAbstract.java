package it.gk.core.android.component.keyboard;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;

/**
 * An on-screen keyboard view that types into one registered field.
 */
public abstract class GKKeyboardAbstract extends KeyboardView {
	private EditText editText = null;

	public GKKeyboardAbstract(Context context) {
		super(context, null);
		setPreviewEnabled(false);
	}

	/**
	 * Keys go to the given field. With showSystemKeyboard false the system keyboard stays closed
	 * when the field takes the focus.
	 */
	public void registerEditText(EditText editText, boolean showSystemKeyboard) {
		this.editText = editText;
		editText.setShowSoftInputOnFocus(showSystemKeyboard);
	}

	public EditText getEditText() {
		return editText;
	}
}
