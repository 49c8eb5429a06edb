/*
 * Creates and starts a SinchClient for a user against the server's calls path. An
 * IncomingCallListener is attached, and the manager is published in CallHolder.sessionManager.
 * start terminates the client held there before building the next manager, so only the newest
 * client keeps running.
 */
package com.lanrino.calls;

import android.content.Context;

import com.elroro.meets.CallHolder;
import com.lanrino.utils.AppConfig;
import com.sinch.android.rtc.SinchClient;

/**
 * The calling client of the signed-in user, known to others by the user's alias; calls to the user
 * open the incoming-call screen.
 */
public class CallManager {
	static final String LOG_TAG = CallManager.class.getSimpleName();

	final Context mContext;
	private final SinchClient client;

	public CallManager(Context context, String userId) {
		mContext = context;
		client = new SinchClient(userId, AppConfig.fallbackServerUrl + "calls/");
		// The listener is added before start, so no incoming call arrives before the listener is
		// in place.
		client.getCallClient().addCallClientListener(new IncomingCallListener(this));
		client.start();
		// Published last, once the client is running; start reads it next time to terminate this
		// client.
		CallHolder.sessionManager = this;
	}

	/** Starts calling for the user who signed in, ending the client started before. */
	public static void start(Context context, String userId) {
		if (CallHolder.sessionManager != null) {
			CallHolder.sessionManager.client.terminate();
		}
		// The constructor registers itself, so the new object needs no reference kept here.
		new CallManager(context, userId);
	}

	public SinchClient getClient() {
		return client;
	}
}
