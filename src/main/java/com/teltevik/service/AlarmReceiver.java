/*
 * Handles the sync alarm and any other broadcast: it initializes the shared statics, then either
 * starts a sync through TeltevikAlarmListener or arms the repeating alarm again. Any throwable is
 * logged, not propagated.
 */
package com.teltevik.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.teltevik.Log;
import com.teltevik.data.TeltevikStatics;

public class AlarmReceiver extends BroadcastReceiver {

	private static final String TAG = "TeltevikBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			TeltevikStatics.init(context, true);
			AlarmListener alarmListener = new TeltevikAlarmListener();
			// The alarm PendingIntent built in WakefulIntentService.scheduleAlarms carries no
			// action, so a null action marks the alarm firing.
			if (intent.getAction() == null) {
				Log.i(TAG, "Broadcast received with null intent action - performing work in the service");
				alarmListener.sendWakefulWork(context, true);
			} else {
				Log.i(TAG, "Broadcast received with " + intent.getAction() + " intent action - schedueling alarms");
				WakefulIntentService.scheduleAlarms(alarmListener, context);
			}
		} catch (Throwable throwable) {
			Log.e(true, TAG, "Caught Exception in onReceive", throwable);
		}
	}
}
