/*
 * Turns incoming cloud messages into a status-bar notification that reopens the app through
 * Splash. onHandleIntent runs on the IntentService worker thread. It checks the message type and
 * passes the "message" and "unique" extras to showNotification. showNotification posts only while
 * ApplicationObject reports that no activity is in the foreground. The wakeful intent is then
 * released through GcmBroadcastReceiver, whether or not a notification was shown.
 */
package com.fenvolin.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.fenvolin.android.activity.Splash;
import com.fenvolin.android.dataTransfer.ApplicationObject;
import com.google.android.gms.gcm.GoogleCloudMessaging;

@SuppressWarnings("deprecation")
public class GcmIntentService extends IntentService {

	@SuppressWarnings("unused")
	private static final String TAG = GcmIntentService.class.getName();

	private NotificationManager notificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	/**
	 * Displays a Notification to the user.
	 * @param message The message to display
	 * @param code The notification code passed on to Splash
	 */
	@SuppressWarnings("deprecation")
	private void showNotification(String message, String code) {

		// The base activities call activate in onResume and deactivate in onPause, so nothing is
		// posted while one of them is on screen.
		if (!ApplicationObject.isActive())
		{
			notificationManager = (NotificationManager) this.getSystemService(
			        Context.NOTIFICATION_SERVICE);
			
			Intent launchIntent = new Intent(this,Splash.class);
			launchIntent.putExtra("notification",true);
			launchIntent.putExtra("notificationCode",code);
	
			launchIntent.setAction(Intent.ACTION_MAIN);
			launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// This overwrites the ACTION_MAIN set above with the current time in milliseconds. The
			// differing action makes each PendingIntent distinct, so FLAG_UPDATE_CURRENT does not
			// reuse an earlier one with its old notification code.
			launchIntent.setAction(Long.toString(System.currentTimeMillis()));
			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
		
			Bitmap bmpLarge = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
	
			NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this)
			.setSmallIcon(R.drawable.icon)
			.setLargeIcon(bmpLarge)
			.setContentTitle("Emue")
			.setStyle(new NotificationCompat.BigTextStyle().bigText(message))
			.setContentText(message);
			
			nBuilder.setContentIntent(contentIntent);
			
			// The fixed id 1 means a newer message replaces the previous notification instead of
			// adding a second one.
			notificationManager.notify(1,nBuilder.build());	
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		// Other message types and bundles with no extras produce no notification.
		if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
			showNotification(extras.get("message").toString(),extras.get("unique").toString());
		}
		
		// This must run on every path to release the wake lock taken by the receiver that started
		// this service.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

}
