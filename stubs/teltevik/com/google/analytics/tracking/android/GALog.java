/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): its log and log switch. */
package teltevik.com.google.analytics.tracking.android;

import android.util.Log;

class GALog {
	static boolean debug;

	static void setDebug(boolean enable) {
		debug = enable;
	}

	static void warn(String message) {
		Log.w("GAV2", message);
	}

	static void info(String message) {
		Log.i("GAV2", message);
	}

	static void error(String message) {
		Log.e("GAV2", message);
	}
}
