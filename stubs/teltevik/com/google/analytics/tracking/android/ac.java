/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the hit thread. Hits are dropped, the user is not opted out, and the client id is random per run. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Map;
import java.util.UUID;

class ac implements j {
	private static ac instance;
	/** opted out */
	volatile boolean arn;
	/** client id */
	volatile String arr = UUID.randomUUID().toString();

	static synchronized j M(Context context) {
		if (instance == null) {
			instance = new ac();
		}
		return instance;
	}

	public void G(Map<String, String> hit) {
	}

	public void a(am optOutListener) {
		new af(this, optOutListener).run();
	}

	public void a(k clientIdListener) {
		new ag(this, clientIdListener).run();
	}
}
