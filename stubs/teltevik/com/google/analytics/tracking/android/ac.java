/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the hit thread. Hits are kept in memory (nothing is sent), the user is not opted out, and the client id is random per run. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class ac implements j {
	private static ac instance;
	/** opted out */
	volatile boolean arn;
	/** client id */
	volatile String arr = UUID.randomUUID().toString();
	/** the hits sent, oldest first */
	final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();

	static synchronized j M(Context context) {
		if (instance == null) {
			instance = new ac();
		}
		return instance;
	}

	public void G(Map<String, String> hit) {
		hits.add(hit);
	}

	public void a(am optOutListener) {
		new af(this, optOutListener).run();
	}

	public void a(k clientIdListener) {
		new ag(this, clientIdListener).run();
	}
}
