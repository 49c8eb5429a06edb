/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): sends the stored hits. */
package teltevik.com.google.analytics.tracking.android;

interface Dispatcher {
	void dispatch();
}
