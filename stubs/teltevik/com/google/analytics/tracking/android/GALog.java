/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): its log switch and error log. */
package teltevik.com.google.analytics.tracking.android;

import android.util.Log;

class GALog {
	static boolean debug;

	static void setDebug(boolean enable) {
		debug = enable;
	}

	static void error(String message) {
		Log.e("GAV2", message);
	}
}
