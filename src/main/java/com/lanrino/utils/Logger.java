/*
 * Thin wrappers over android.util.Log; the methods without a tag log under the app's fixed tag.
 */
package com.lanrino.utils;

import android.util.Log;

public class Logger {

	private static final String TAG = "Meets";

	public static void logError(String tag, String message) {
		// String.valueOf turns a null message into the text null instead of passing null on to
		// Log.
		Log.e(tag, String.valueOf(message));
	}

	public static void logDebug(String message) {
		Log.d(TAG, String.valueOf(message));
	}

	public static void logException(Throwable e) {
		Log.e(TAG, "exception", e);
	}

	public static void logException(String tag, String message, Throwable e) {
		Log.e(tag, message, e);
	}

	public static void logThrowable(Throwable e) {
		Log.e(TAG, "error", e);
	}

	public static void println(String message) {
		Log.i(TAG, String.valueOf(message));
	}
}
