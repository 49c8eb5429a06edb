/*
 * Handles incoming calls by storing the call in CallHolder.currentCall and opening the incoming
 * call screen from the CallManager's context.
 */
package com.lanrino.calls;

import android.content.Intent;
import android.util.Log;

import com.elroro.meets.IncomingCallScreenActivity;
import com.elroro.meets.CallHolder;
import com.sinch.android.rtc.calling.Call;
import com.sinch.android.rtc.calling.CallClient;
import com.sinch.android.rtc.calling.CallClientListener;

class IncomingCallListener implements CallClientListener {
    final CallManager callManager;

    IncomingCallListener(CallManager _callManager) {
        callManager = _callManager;
    }

    @Override
    public void onIncomingCall(CallClient callClient, Call call) {
        Log.d(CallManager.LOG_TAG, "Incoming call");
        // A single static slot, so each new incoming call replaces any previously stored call.
        CallHolder.currentCall = call;
        Intent intent = new Intent(callManager.mContext, IncomingCallScreenActivity.class);
        // Android requires this flag when an activity is started from a context that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        callManager.mContext.startActivity(intent);
    }
}
