/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the hit dispatcher. */
package teltevik.com.google.analytics.tracking.android;

import java.util.Map;

interface AnalyticsThread {
	void sendHit(Map<String, String> hit);

	void requestAppOptOut(AppOptOutCallback optOutListener);

	void requestClientId(ClientIdCallback clientIdListener);
}
