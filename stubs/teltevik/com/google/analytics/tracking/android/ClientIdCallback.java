/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): told the client id. */
package teltevik.com.google.analytics.tracking.android;

interface ClientIdCallback {
	void reportClientId(String clientId);
}
