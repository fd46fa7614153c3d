package it.gk.core.android.component.keyboard;

/**
 * Receives every key of a GKGenericKeyboard before the keyboard's own default.
 */
public abstract class GKKeyPressAbstract {
	/**
	 * Returns true when the key was handled; false leaves it to the keyboard's default.
	 */
	public abstract boolean keyPressed(Object source, int code);
}
