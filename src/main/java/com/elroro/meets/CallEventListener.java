package com.elroro.meets;

import android.media.AudioManager;
import android.util.Log;
import android.view.View;

import com.sinch.android.rtc.PushPair;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallEndCause;
import com.sinch.android.rtc.calling.CallListener;

import java.util.List;
import java.util.Timer;

class CallEventListener implements CallListener {
    /**
     * {@inheritDoc}
     * <p/>
     * The action performed when the connection is fully established. Now
     * show the in-call layout, stop the progress indication and start the duration timer
     */
    @Override
    public void onCallEstablished(Call establishedCall) {
        Log.d(CallScreenActivity.LOG_TAG, "Call established");
        // Cleared each time a call is established, before the duration timer starts.
        activity.callEnded = false;
        activity.outGoingLayout.setVisibility(View.GONE);
        activity.inLayout.setVisibility(View.VISIBLE);
        activity.callHelper.stopProgress();
        activity.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        activity.callDuration.setVisibility(View.VISIBLE);
        // startTime is static, so all call screens share it, and the shown duration counts from
        // connection, not from dialing.
        CallScreenActivity.startTime = System.currentTimeMillis();
        activity.timer = new Timer();
        activity.timerTask = new CallTimerTask(activity);
        // A new Timer is made on every establish. The first tick runs at once, then one every 500
        // ms.
        activity.timer.schedule(activity.timerTask, 0, 500);
    }

    /**
     * {@inheritDoc}
     * <p/>
     * Only logs the request.
     */
    @Override
    public void onShouldSendPushNotification(Call call, List<PushPair> pushPairs) {
        Log.d(CallScreenActivity.LOG_TAG, "Should send push");
    }


    /**
     * {@inheritDoc}
     * <p/>
     * The action performed when the receiver has started ringing
     */
    @Override
    public void onCallProgressing(Call progressingCall) {
        Log.d(CallScreenActivity.LOG_TAG, "Call progressing");
        activity.callHelper.startProgress();
    }

    /**
     * {@inheritDoc}
     * <p/>
     * The action performed when the call has ended
     */
    @Override
    public void onCallEnded(Call endedCall) {
        // Progress is stopped first, so a call that ends while still ringing also clears the
        // progress indication.
        activity.callHelper.stopProgress();
        CallEndCause cause = endedCall.getDetails().getEndCause();
        Log.d(CallScreenActivity.LOG_TAG, "Call ended. Reason: " + cause.toString());
        activity.endCall();
        // Restores the default volume stream that onCallEstablished switched to voice call.
        activity.setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
    }

    CallEventListener(CallScreenActivity _activity) {
        super();
        activity = _activity;
    }

    final CallScreenActivity activity;
}
