/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the Tracker: builds each hit and hands it to the GoogleAnalytics instance. */
package teltevik.com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class bf {
	private final String trackingId;
	private final bi handler;
	private final Map<String, String> dimensions = new HashMap<String, String>();
	private boolean startSession;

	bf(String trackingId, bi handler) {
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
		handler.G(hit);
	}

	/** sendTiming */
	public void a(String category, long intervalMillis, String name, String label) {
		send("timing", "timingCategory", category, "timingValue", String.valueOf(intervalMillis), "timingVar", name, "timingLabel", label);
	}

	/** sendEvent */
	public void a(String category, String action, String label, Long value) {
		send("event", "eventCategory", category, "eventAction", action, "eventLabel", label, "eventValue", String.valueOf(value));
	}

	/** sendException */
	public void f(String description, Boolean fatal) {
		send("exception", "exDescription", description, "exFatal", String.valueOf(fatal));
	}

	/** setStartSession: the next hit starts a session */
	public void ah(boolean start) {
		startSession = start;
	}

	/** sendView */
	public void cq(String appScreen) {
		send("appview", "description", appScreen);
	}

	/** setCustomDimension: sent with every later hit */
	public void h(int index, String value) {
		dimensions.put("customDimension" + index, value);
	}
}
