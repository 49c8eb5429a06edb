/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the session timer's listener. */
package teltevik.com.google.analytics.tracking.android;

interface SessionTimerListener {
	void onTimerExpired();
}
