/*
 * Callback that receives one recognized phrase as plain text.
 */
package it.gk.application.mathexp;

public abstract class GKSpeechRecognitionListenerAbstract {
	public abstract void speech(String msg);
}
