package it.gk.core.factory;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import it.gk.core.channel.message.GKMessage;
import it.gk.core.channel.message.GKMessageDirection;

/**
 * 
 * classe di gestione per gli stumenti che sono riservati ad Android
 *
 */
public class GKAndroidFactory {

	/**
	 * Default notification sound, looked up once and cached for later calls; a null lookup is
	 * retried on the next call.
	 */
	private static Uri notificationUri = null; 
	/**
	 * Vibration pattern in milliseconds: start after 0, vibrate 100, pause 200, vibrate 300.
	 */
	private static long[] vibrate = { 0, 100, 200, 300 };

	/**
	 * 
	 * verifica se la memoria esterna Android e' scrivibile
	 * 
	 * 
	 */
	public static boolean isExternalStorageWritable() {
		// Only a fully mounted medium counts; a read-only mount returns false.
		String state = Environment.getExternalStorageState();
		    return Environment.MEDIA_MOUNTED.equals(state);
	}
	
	/**
	 * 
	 * restituisce l'handler per la gestione delle notification di Android
	 *  
	 * @param context contesto di lavoro
	 * @return oggetto di gestione NotificationManager di Android
	 */
	public static NotificationManager getNotificationManager(Context context) {
		NotificationManager notificationManager = (NotificationManager) 
		context.getSystemService(Context.NOTIFICATION_SERVICE);
		return notificationManager;

	}

	
	/**
	 * Mostra un toast on the fly con un messaggio.
	 * 
	 * 
	 * @param context Context del contenitore
	 * @param message Messaggio da visualizzare
	 */
	public static void showOnFlyMessage(Context context, String message) {

		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
	

	/**
	 * 
	 * crea un oggetto Notification e lo pubblica
	 * 
	 * @param context context di lavoro dell'applicativo
	 * @param message messaggio di cui fare la notifica
	 * @param lsound segnalazione con suoneria (impostazione globale)
	 * @param lvibrate segnalazione con vibrazione (impostazione globale)
	 * @param imageid immagine
	 * @param ident intent di notifica
	 */
	@SuppressWarnings("deprecation")
	public static void showNotification(Context context, GKMessage message, boolean  lsound,boolean  lvibrate,int imageid,Intent ident){
		
		//
		// verifica versione
		//
		int sdkVersion = Build.VERSION.SDK_INT;
		
		// Fixed id, so every new notification replaces the previous one instead of stacking.
		int noid=1;

		String mitt;
		// Incoming messages are titled with the sender, unless the recipient starts with "@", in
		// which case the recipient is shown; outgoing ones show the recipient.
		if (message.getDirection().equals(GKMessageDirection.in)){
			if (message.getTo().startsWith("@")){
				mitt=message.getTo();
			} else {
				mitt=message.getFrom();
			}
		} else {
			mitt=message.getTo();
		}
		
		Notification notification=null;
		
		// Before Honeycomb the legacy Notification API is used; ident is ignored on this branch.
		if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
			notification = new Notification(imageid, mitt, System.currentTimeMillis());
			Intent notificationIntent = new Intent();
			// The legacy API needs a PendingIntent; an empty intent is given, so tapping opens
			// nothing specific.
			PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);

			if(lvibrate) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			if(lsound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			
			notification.flags |= Notification.FLAG_AUTO_CANCEL;
			
			notification.setLatestEventInfo(context, mitt,message.getBody(), contentIntent);

		} else {

			
			if (notificationUri==null){
	 			notificationUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}
			
			PendingIntent contentIntent=null;
			
			// Without ident there is no content intent and the notification does not auto-cancel.
			if (ident!=null){
				contentIntent =PendingIntent.getActivity(context, 0, ident, Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			
			NotificationCompat.Builder mBuilder =new NotificationCompat.Builder(context);
 			
			if (contentIntent!=null){
				mBuilder.setContentIntent(contentIntent);
				mBuilder.setAutoCancel(true);
			}
			
			mBuilder.setWhen(System.currentTimeMillis());
			mBuilder.setSmallIcon(imageid);

			mBuilder.setContentTitle(mitt);
 
			mBuilder.setContentText(message.getBody());
			
			if (lvibrate){
				mBuilder.setVibrate(vibrate);
			}
		
			
			// Sound is set only when a default notification URI was found and lsound is true.
			if (notificationUri!=null){
				if (lsound){
					mBuilder.setSound(notificationUri);
				}
			}
			notification = mBuilder.build();
 
		}
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	    notificationManager.notify(noid, notification);
				
	}


	
	
 }


// FINE
