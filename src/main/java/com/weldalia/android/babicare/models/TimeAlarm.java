/*
 * Handles a received broadcast by posting a notification that reminds the user to check this
 * week's information, opens LoginHomeActivity when tapped, and then clears itself.
 */
package com.weldalia.android.babicare.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.weldalia.babicare.android.LoginHomeActivity;
import com.weldalia.babicare.android.R;

public class TimeAlarm extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent resultIntent = new Intent(context, LoginHomeActivity.class);
		// FLAG_UPDATE_CURRENT reuses any existing pending intent with request code 0 and updates
		// it.
		PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Notification mNotify = new NotificationCompat.Builder(context)
		.setContentTitle("Babicare").setContentIntent(resultPendingIntent)
		.setAutoCancel(true).
		setContentText("Please check this week's information").
		setSmallIcon(R.drawable.ic_launcher).build();
		
		// Because the ID is always 0, each new notification replaces the previous one instead of
		// adding another.
		mNotificationManager.notify(0, mNotify);
	}

}
