/*
 * Background service for analytics. Intents store payloads through a database thread, and a timer
 * periodically has a flush thread upload them from that database. onCreate builds the chain in
 * dependency order, database first, then flush, then timer, and onDestroy stops it in reverse.
 */
package com.teltevik.analytics.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltevik.Log;
import com.teltevik.analytics.db.PayloadDatabase;
import com.teltevik.analytics.db.PayloadDatabaseThread;
import com.teltevik.analytics.flush.BatchFactory;
import com.teltevik.analytics.flush.FlushCallback;
import com.teltevik.analytics.flush.FlushThread;
import com.teltevik.analytics.flush.FlushTimer;
import com.teltevik.analytics.request.BasicRequester;
import com.teltevik.data.TeltevikStatics;
import com.teltevik.service.utils.TeltevikServiceUtils;

/**
 * Keeps the analytics payloads ("Enqueue") and Airbreak notices ("Enqueue_Airebreak") sent to it
 * in its database, and uploads them on every tick of its flush timer.
 */
public class TeltevikAnalyticsService extends Service {
	private static final String TAG = "TeltevikAnalyticsService";

	private PayloadDatabaseThread mDatabaseThread;
	private FlushThread mFlushThread;
	private FlushTimer mFlushTimer;

	@Override
	public void onCreate() {
		super.onCreate();
		TeltevikStatics.init(getApplicationContext(), true);
		mDatabaseThread = new PayloadDatabaseThread(new PayloadDatabase(this));
		mDatabaseThread.start();
		// The flush thread reads through the database thread, so that thread has to exist and be
		// started first.
		mFlushThread = new FlushThread(new BasicRequester(this), new BatchFactory(getApplicationContext()), mDatabaseThread);
		mFlushThread.start();
		mFlushTimer = new FlushTimer(new Runnable() {
			public void run() {
				// Each tick checks whether a flush should run now. The success time is stored only
				// for analytics flushes; the Airbreak flush passes no callback.
				if (TeltevikServiceUtils.shouldPerformFlush(TeltevikAnalyticsService.this)) {
					mFlushThread.flushTeltevikEvents(new FlushCallback() {
						public void onFlushCompleted(boolean success) {
							if (success) {
								TeltevikServiceUtils.setLastSuccessAnalyticsFlush(TeltevikAnalyticsService.this, System.currentTimeMillis());
							}
						}
					});
					mFlushThread.flushAirbreakEvents(null);
				}
			}
		});
		mFlushTimer.start();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Because the service is sticky, a system restart delivers a null intent, which ends up in
		// the warning branch.
		String event = intent == null ? null : intent.getStringExtra("event");
		if (event == null) {
			Log.w(false, TAG, "Started without an event");
		} else if ("Enqueue".equals(intent.getAction())) {
			// An event with any other action is ignored without a log entry.
			mDatabaseThread.enqueue(event, null);
		} else if ("Enqueue_Airebreak".equals(intent.getAction())) {
			mDatabaseThread.enqueueAirbreak(event, null);
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The timer stops first so that no new flush starts while the threads it uses are being
		// shut down.
		mFlushTimer.quit();
		mFlushThread.quit();
		mDatabaseThread.quit();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; clients only start it with intents.
		return null;
	}
}
