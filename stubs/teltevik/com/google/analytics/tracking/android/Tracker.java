/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the Tracker: builds each hit and hands it to the GoogleAnalytics instance. */
package teltevik.com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class Tracker {
	private final String trackingId;
	private final TrackerHandler handler;
	private final Map<String, String> dimensions = new HashMap<String, String>();
	private boolean startSession;

	Tracker(String trackingId, TrackerHandler handler) {
		this.trackingId = trackingId;
		this.handler = handler;
	}

	private void send(String hitType, String... keysAndValues) {
		Map<String, String> hit = new HashMap<String, String>(dimensions);
		hit.put("hitType", hitType);
		hit.put("trackingId", trackingId);
		if (startSession) {
			hit.put("sessionControl", "start");
			startSession = false;
		}
		for (int i = 0; i < keysAndValues.length; i += 2) {
			hit.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		handler.sendHit(hit);
	}

	public void sendTiming(String category, long intervalMillis, String name, String label) {
		send("timing", "timingCategory", category, "timingValue", String.valueOf(intervalMillis), "timingVar", name, "timingLabel", label);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		// A null value goes out as the text "null", whereas the library leaves the field out.
		send("event", "eventCategory", category, "eventAction", action, "eventLabel", label, "eventValue", String.valueOf(value));
	}

	public void sendException(String description, Boolean fatal) {
		send("exception", "exDescription", description, "exFatal", String.valueOf(fatal));
	}

	/** the next hit starts a session */
	public void setStartSession(boolean start) {
		startSession = start;
	}

	public void sendView(String appScreen) {
		send("appview", "description", appScreen);
	}

	/** sent with every later hit */
	public void setCustomDimension(int index, String value) {
		dimensions.put("customDimension" + index, value);
	}
}
