/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the clock. */
package teltevik.com.google.analytics.tracking.android;

interface Clock {
	long currentTimeMillis();
}
