package com.teltevik.service;

import android.app.AlarmManager;
import android.app.IntentService;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.teltevik.Log;
import com.teltevik.data.TeltevikStatics;

public abstract class WakefulIntentService extends IntentService {

	private static final String TAG = "WakefulIntentService";
	
	/**
	 * One lock is shared by every instance and static caller. It is created lazily inside the
	 * synchronized getLock.
	 */
	private static volatile PowerManager.WakeLock lockStatic = null;

	public WakefulIntentService(String name) {
		super(name);
		// If the process dies while handling an intent, the intent is redelivered. This matches
		// the START_REDELIVER_INTENT returned from onStartCommand.
		setIntentRedelivery(true);
	}

	synchronized private static PowerManager.WakeLock getLock(Context context) {
		if (lockStatic == null) {
			PowerManager powerManager = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			lockStatic = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
			// With reference counting, each acquire needs its own release, and the lock stays held
			// until the count reaches zero.
			lockStatic.setReferenceCounted(true);
		}
		return (lockStatic);
	}

	/**
	 * This method is used to schedule the "wake up and get work" alarms
	 * @param listener
	 * @param context
	 */
	public static void scheduleAlarms(AlarmListener listener, Context context) {
		AlarmManager mgr = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent broadcastIntent = new Intent(context, AlarmReceiver.class);
		// Request code 0 with the same intent yields an equal PendingIntent each time, so a new
		// setRepeating replaces the earlier alarm instead of adding one.
		PendingIntent pi = PendingIntent.getBroadcast(context, 0,
				broadcastIntent, PendingIntent.FLAG_IMMUTABLE);
        Log.i(TAG, "Scheduling alarm");
		listener.scheduleAlarms(mgr, pi, context);
	}

    /**
     * This method starts the given service intent while holding the wake lock
     *
     * @param context
     * @param i
     */
    public static void sendWakefulWork(Context context, Intent i) {
        getLock(context.getApplicationContext()).acquire();

        ComponentName started = null;
        try {
            started = context.startService(i);
        } finally {
            PowerManager.WakeLock lock = getLock(context.getApplicationContext());

            // The service releases this acquire once it has handled the intent; it is released
            // here only when the service could not be started.
            if (started == null && lock.isHeld()) {
                lock.release();
            }
        }
    }

    /**
     * This method performs initialization of the intent that should begin
     * the process of sending a work request
     *
     * @param context
     * @param clsService
     */
    public static void sendWakefulWork(Context context, Class<?> clsService, boolean alarmTriggered) {
        Log.i(TAG, "Starting request. From alarm=" + alarmTriggered);
        Intent intent = new Intent(context, clsService);
        if (!alarmTriggered) {
            //this action is checked in TeltevikIntentService.doWakefulWork()
            intent.setAction("com.teltevik.SYNC_WITH_SERVER");

        }
        sendWakefulWork(context, intent);
    }

    /**
     * Subclasses need to implement this method to perform the
     * request to the Teltevik Server
     * @param intent
     */
    protected abstract void doWakefulWork(Intent intent);

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            TeltevikStatics.init(getApplicationContext(), true);
        } catch (Throwable throwable) {
            Log.e(true, TAG, "Error creating service", throwable);
        }
    }

	@SuppressWarnings("WeakerAccess")
	@Override
	final protected void onHandleIntent(Intent intent) {
		try {
			doWakefulWork(intent);
		} catch (Throwable throwable) {
			Log.e(true, TAG, "Error handling intent", throwable);
		} finally {
			PowerManager.WakeLock lock = getLock(getApplicationContext());
			if (lock.isHeld()) {
				lock.release();
			}
		}
	}

	@SuppressWarnings("WeakerAccess")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			PowerManager.WakeLock lock = getLock(getApplicationContext());

			// An intent sent by sendWakefulWork comes with its own acquire. The lock is acquired
			// here if it is free, or if the intent is a redelivery after a restart. Each acquire
			// is balanced by the release after doWakefulWork.
			if (!lock.isHeld() || (flags & START_FLAG_REDELIVERY) != 0) {
				lock.acquire();
			}
		} catch (Throwable throwable) {
			Log.e(true, TAG, "Caught Exception in onStartCommand", throwable);
		}
		super.onStartCommand(intent, flags, startId);
		return (START_REDELIVER_INTENT);
	}
}
