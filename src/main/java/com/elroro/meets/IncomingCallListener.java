/*
 * Listens to call events for an incoming-call screen, logs each one, and tears the screen down
 * when the call ends. On an end, the cause decides any extra work. NO_ANSWER logs the caller and
 * asks the activity to notify the user, HUNG_UP only logs, and other causes add nothing. For every
 * cause, the activity is then flagged, its call helper is stopped and the activity is finished.
 */
package com.elroro.meets;

import android.util.Log;

import com.lanrino.utils.Logger;
import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;

import java.util.List;

class IncomingCallListener implements CallListener {
	final IncomingCallScreenActivity activity;
	IncomingCallListener(IncomingCallScreenActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onCallEnded(Call call) {
		Log.d(" G>>> check reason ","Call ended, cause: " + call.getDetails().getEndCause().toString() );
        if(call.getDetails().getEndCause() == CallEndCause.NO_ANSWER)
        {
        	Logger.logError(IncomingCallScreenActivity.LOG_TAG,"missed call from user,getRemoteUserId=>"+call.getRemoteUserId());
        	this.activity.notifyUser(call.getRemoteUserId());
        }
        else if (call.getDetails().getEndCause() == CallEndCause.HUNG_UP) {
        	Logger.logError(IncomingCallScreenActivity.LOG_TAG," Missed call from user,getRemoteUserId=>"+call.getRemoteUserId());
		}
		// callEnded is set before stop and finish, so the flag is already true while the activity
		// shuts down.
		activity.callEnded = true;
		activity.callHelper.stop();
		activity.finish();
	}

	@Override
	public void onCallEstablished(Call call) {
		Log.d(IncomingCallScreenActivity.LOG_TAG, "Call established");
	}

	@Override
	public void onCallProgressing(Call call) {
		Log.d(IncomingCallScreenActivity.LOG_TAG, "Call progressing");
	}

	@Override
	public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {
				Log.d(IncomingCallScreenActivity.LOG_TAG, "Should send push notification");
	}

}
