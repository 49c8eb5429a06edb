/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the hit dispatcher. */
package teltevik.com.google.analytics.tracking.android;

import java.util.Map;

interface j {
	void G(Map<String, String> hit);

	void a(AppOptOutCallback optOutListener);

	void a(ClientIdCallback clientIdListener);
}
