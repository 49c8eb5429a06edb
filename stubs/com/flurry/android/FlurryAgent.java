/* Stand-in for the Flurry analytics agent (an outside analytics service): it logs the calls made to it. */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

public final class FlurryAgent {
	private static boolean logEnabled;

	public static void setLogEnabled(boolean enabled) {
		logEnabled = enabled;
	}

	public static void init(Context context, String apiKey) {
		// Ignores the key and sends nothing; the real agent reports to Flurry.
		log("init");
	}

	public static void onStartSession(Context context, String apiKey) {
		log("session started");
	}

	public static void logEvent(String event) {
		log("event " + event);
	}

	public static void setUserId(String userId) {
		log("user " + userId);
	}

	private static void log(String message) {
		if (logEnabled) {
			Log.i("FlurryAgent", message);
		}
	}
}
