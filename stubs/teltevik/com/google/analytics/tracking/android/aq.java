/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): its log switch and error log. */
package teltevik.com.google.analytics.tracking.android;

import android.util.Log;

class aq {
	static boolean debug;

	/** setDebug */
	static void af(boolean enable) {
		debug = enable;
	}

	/** error */
	static void cf(String message) {
		Log.e("GAV2", message);
	}
}
