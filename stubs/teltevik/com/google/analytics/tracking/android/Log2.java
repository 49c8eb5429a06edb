/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): its log. */
package teltevik.com.google.analytics.tracking.android;

import android.util.Log;

class Log2 {
	static void warn(String message) {
		Log.w("GAV2", message);
	}

	static void info(String message) {
		Log.i("GAV2", message);
	}
}
