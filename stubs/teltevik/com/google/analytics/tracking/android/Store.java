/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the hit store. */
package teltevik.com.google.analytics.tracking.android;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.List;
import java.util.Map;

interface Store {
	void putHit(Map<String, String> params, long time, String path, List<Command> commands);

	void dispatch();
}
