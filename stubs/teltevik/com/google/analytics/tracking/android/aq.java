/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): its log switch. */
package teltevik.com.google.analytics.tracking.android;

class aq {
	static boolean debug;

	/** setDebug */
	static void af(boolean enable) {
		debug = enable;
	}
}
