/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the hit store, kept in memory. A dispatch cannot reach GA, so the hits stay; the store is in power save while it holds none. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class PersistentStore implements Store {
	private final PowerSaveListener listener;
	final List<HitParams> hits = new ArrayList<HitParams>();

	/**
	 * The context goes unused, whereas the library opens its SQLite hit database with it.
	 */
	PersistentStore(PowerSaveListener listener, Context context) {
		this.listener = listener;
	}

	public synchronized void putHit(Map<String, String> params, long time, String path, List<Command> commands) {
		hits.add(new HitParams(params, time, path, commands));
		if (hits.size() == 1) {
			listener.onPowerSaveChanged(false);
		}
	}

	public synchronized void dispatch() {
		if (hits.isEmpty()) {
			listener.onPowerSaveChanged(true);
		}
	}
}
