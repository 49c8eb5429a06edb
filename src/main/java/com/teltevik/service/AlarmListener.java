/*
 * One implementation both registers the alarm with the given manager and intent, and runs the work
 * each time sendWakefulWork is called.
 */
package com.teltevik.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Schedules the repeating sync alarm and does the work when it fires.
 */
public interface AlarmListener {
	void scheduleAlarms(AlarmManager mgr, PendingIntent pi, Context context);

	void sendWakefulWork(Context context, boolean alarmTriggered);
}
