/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the tracker's hit handler. */
package teltevik.com.google.analytics.tracking.android;

import java.util.Map;

interface bi {
	void G(Map<String, String> hit);
}
