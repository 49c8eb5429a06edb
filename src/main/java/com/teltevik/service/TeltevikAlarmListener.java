/*
 * Implements the AlarmListener callbacks that AlarmReceiver uses. One arms a repeating wake-up
 * alarm aimed back at the receiver. The other decides whether a sync is due and, if so, reports it
 * to analytics and hands an intent to TeltevikIntentService through WakefulIntentService, which
 * holds a wake lock while the service starts. Both methods log and swallow any throwable.
 */
package com.teltevik.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.teltevik.Log;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.service.utils.TeltevikServiceUtils;

public class TeltevikAlarmListener implements AlarmListener {

	private static final String TAG = "TeltevikAlarmListener";

	@Override
	public void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context) {
		try {
			Log.i(TAG, "Scheduling alarms to wake the process and perform check for updates from server");
			// ELAPSED_REALTIME_WAKEUP counts time since boot and wakes the device, so the schedule
			// does not shift when the wall clock changes.
			long wakeUpTime = SystemClock.elapsedRealtime() + 7500;
			//first alarm fires 7.5 seconds from now, then repeats at the configured sync interval
			mgr.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, wakeUpTime, TeltevikPrivateConfig.getInstance().syncAlarmScheduleInterval, pi);
		} catch (Throwable throwable) {
			Log.e(true, TAG, "Caught Exception in scheduleAlrams", throwable);
		}
	}

	@Override
	public void sendWakefulWork(Context context, boolean alarmTriggered) {
		try {
			// When shouldPerformSync returns false, nothing is reported and no service is started.
			if (TeltevikServiceUtils.shouldPerformSync(context)) {
				// The reported hours since the last successful keywords check use integer
				// division, so 5,400,000 ms gives 1 and anything under an hour gives 0.
				long currentTime = System.currentTimeMillis();
				long lastSuccessGetUpdates = TeltevikServiceUtils.getLastSuccessfulUpdate(context);
				// Without initialized phrase data the parser is not consulted and the event label
				// is unknown; otherwise the label is the current keywords version.
				if (!TeltevikPhraseReplacementData.isInit()) {
					Log.i(TAG, "Requesting to perform sync with the Teltevik Backend Server because alarm was fired while process was down");
					GoogleAnalyticsReporter.reportEvent(
							Verbosity.Info,
							"Statistics",
							"Request backend sync",
							"unknown",
							(currentTime-lastSuccessGetUpdates)/DateUtils.HOUR_IN_MILLIS);
				} else {
					boolean nonSetVersion = TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion().equalsIgnoreCase("0.0");
					Log.i(TAG, "Requesting to perform sync with the Teltevik Backend Server because " + ((nonSetVersion) ? "keywords version is 0.0" : "its been too long since the last successful sync") + " and the service is not currently running");
					GoogleAnalyticsReporter.reportEvent(
							Verbosity.Info,
							"Statistics",
							"Request backend sync",
							TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion(),
							(currentTime-lastSuccessGetUpdates)/DateUtils.HOUR_IN_MILLIS);
				}
				AnalyticsReporter.reportRequestBackendSync(currentTime - lastSuccessGetUpdates);
				// A false alarmTriggered makes the intent carry the SYNC_WITH_SERVER action, which
				// doWakefulWork only logs as an app request.
				WakefulIntentService.sendWakefulWork(context, TeltevikIntentService.class, alarmTriggered);
			} else {
				Log.v(TAG, "Not performing sync. Following alarm: " + alarmTriggered);
			}
		} catch (Throwable throwable) {
			Log.e(true, TAG, "Caught Exception in sendWakefulWork", throwable);
		}
	}
}
