/*
 * Starts the recurring update alarms by passing a new TeltevikAlarmListener to
 * WakefulIntentService.scheduleAlarms; any Throwable raised while scheduling is logged rather than
 * passed to the caller.
 */
package com.teltevik.service.manager;

import android.content.Context;

import com.teltevik.Log;
import com.teltevik.service.TeltevikAlarmListener;
import com.teltevik.service.WakefulIntentService;

public class UpdateManager {

    private static final String TAG = "UpdateManager";

    public static void startUpdates(Context context) {
        try {
            Log.i(TAG, "Start updates called");
            WakefulIntentService.scheduleAlarms(new TeltevikAlarmListener(),
                    context);
        } catch (Throwable t){
            Log.e(true, TAG, "Caught Exception in startUpdates", t);
        }
    }

}
