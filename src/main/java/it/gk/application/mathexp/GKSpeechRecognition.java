/*
 * Wraps Android's SpeechRecognizer for Italian free-form dictation and hands the first recognized
 * phrase to a listener. Availability is checked once in the constructor. When it is missing,
 * recognize only shows a toast, and stopListening and destroy return at once. The recognizer is
 * created lazily with an inner Listener attached, and pause and destroy release it and null the
 * field, so the next use builds a fresh one. The Listener records status and error text in the
 * outer fields, shows short toasts for several errors, and passes both partial and final results
 * on to the listener.
 */
package it.gk.application.mathexp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Locale;

public class  GKSpeechRecognition {
    private String mError = "";
    private String mStatus = "";
    private boolean mReady = false;
    private ArrayList<String> mResults =null;
    private SpeechRecognizer recognizer= null;
    private Context context  =  null;
    private boolean supported = true;
    private int nresults  = 1;
    private GKSpeechRecognitionListenerAbstract listener = null;
    public GKSpeechRecognition(Context context, GKSpeechRecognitionListenerAbstract listener) {
		super();
		this.context = context;
		supported = SpeechRecognizer.isRecognitionAvailable(context);
		if (supported)
			getSpeechRecognizer();
		this.listener = listener;
	}
    
    public void setResults(int n) {
    	nresults = n;
    }
    
    /**
     * getSpeechRecognizer creates a recognizer if none exists, so the field always ends up null
     * here. The instance is stopped, cancelled and destroyed before the field is dropped, so no
     * destroyed recognizer is reused.
     */
    public void pause() {
    	if (getSpeechRecognizer() != null) {
    		getSpeechRecognizer().stopListening();
    		getSpeechRecognizer().cancel();
    		getSpeechRecognizer().destroy();
    		recognizer = null;
    	}
    }
    
    public void stopListening() {
    	if (supported == false)
    		return;
    	if (getSpeechRecognizer() != null) {
    		getSpeechRecognizer().stopListening();
    	}
    }
    
    public void destroy() {
    	if (supported == false)
    		return;
    	if (getSpeechRecognizer() != null) {
    		getSpeechRecognizer().cancel();
    		getSpeechRecognizer().destroy();
    		recognizer = null;
    	}
    }
    
	/**
	 * Creates the recognizer on first use, and again after pause or destroy, and attaches a single
	 * Listener to it.
	 */
	private SpeechRecognizer getSpeechRecognizer() {
		if (recognizer == null) {
			recognizer = SpeechRecognizer.createSpeechRecognizer(context);
	        recognizer.setRecognitionListener(new  Listener());
		}
		return recognizer;
	}
    
    /**
     * Builds a RecognizerIntent for Italian free-form speech, capped at one result, and starts
     * listening. Text comes back later through the Listener, not as a return value.
     */
    public void recognize() {
    	if (supported == false) {
    		  showMessage("riconoscimento vocale non disponibile!");
    	      return;    		
    	}
    	Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);          
         if (!intent.hasExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE)) {
             intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, "com.dummy");
         }
         
         intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, 
        		 Locale.ITALIAN);
         intent.putExtra(
        		 RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                 RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
         intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
         
         showMessage("avvio...");
         getSpeechRecognizer().startListening(intent);
    }
    
    public void showMessage(String msg) {
    	Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
    
    class Listener implements RecognitionListener          
    {


			public void onBeginningOfSpeech() { 
				mStatus = "Beginning speech"; 
				}
			public void onBufferReceived(byte[] buffer) {}
			public void onEndOfSpeech() { 
				mStatus = "Speech ended"; 
				showMessage("fine...");
			}
			/**
			 * Each error resets mError and maps the code to a label. Most codes also show a toast,
			 * while audio, client and speech-timeout errors set only the text. Unknown codes leave
			 * mError empty.
			 */
			public void onError(int error) { mError = "";
			mStatus = "Error detected";
			switch (error) {
				case SpeechRecognizer.ERROR_AUDIO:
					mError = " audio";
					break;
				case SpeechRecognizer.ERROR_CLIENT:
					mError = " client";
					break;
				case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
					mError = " insufficient permissions";
					showMessage("errore riconoscimento vocale...7");
					break;
				case SpeechRecognizer.ERROR_NETWORK:
					mError = " network";
					showMessage("errore riconoscimento vocale...1");
					break;
				case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
					mError = " network timeout";
					showMessage("errore riconoscimento vocale...");
					break;
				case SpeechRecognizer.ERROR_NO_MATCH:
					mError = " no match";
					showMessage("errore riconoscimento vocale...3");
					break;
				case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
					mError = " recogniser busy";
					showMessage("errore riconoscimento vocale...6");
					break;
				case SpeechRecognizer.ERROR_SERVER:
					mError = " server";
					showMessage("errore riconoscimento vocale...2");
					break;
				case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
					mError = " speech time out";
					break;
				}}
	public void onEvent(int eventType, Bundle params) {}
	/**
	 * Partial results take the same path as final ones, so each delivery inserts its first phrase.
	 */
	public void onPartialResults(Bundle partialResults){
			    	receiveResults(partialResults);
	}
	public void onReadyForSpeech(Bundle params) { 
	                mReady = true; 
	                mStatus = "Speech engine ready"; 
	                }
	public void onResults(Bundle results) {
	                receiveResults(results);	                
	}
	
	public void onRmsChanged(float rmsdB) {}
	
	/**
	 * Only the phrase at position 0 is passed on, and the whole list is kept in mResults for
	 * getResults. A null bundle, a missing key, an empty list or no listener delivers nothing.
	 */
	private void receiveResults(Bundle results)
	{
		if ((results != null)&&(results.containsKey(SpeechRecognizer.RESULTS_RECOGNITION)))
		{
			mResults = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			results.getFloatArray(SpeechRecognizer.CONFIDENCE_SCORES);
			int pos = 0;
			if ((mResults!= null)&&(listener!= null)&&(pos < mResults.size()))  {				
				listener.speech(mResults.get(pos));
			}
			
		}
	}
	
}

/**
 * Returns the list from the latest delivery, or null before any results have arrived.
 */
public ArrayList<String> getResults() {
	return mResults;
}


}
