/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the tracker's hit handler. */
package teltevik.com.google.analytics.tracking.android;

import java.util.Map;

interface TrackerHandler {
	void sendHit(Map<String, String> hit);
}
