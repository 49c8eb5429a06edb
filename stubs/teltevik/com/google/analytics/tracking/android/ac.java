/* Stand-in for the SDK's repackaged Google Analytics v2 library (shrunk names; GA's servers cannot be reached here): the hit thread. Hits are kept in memory (nothing is sent), the user is not opted out, and the client id is random per run. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.ArrayList;
import java.util.HashMap;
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
	/** the install campaign, sent with the next hit */
	volatile String arq;
	/** the wire name of each hit field that has one */
	final Map<String, String> arp = new HashMap<String, String>();
	/** the link to the GA service */
	final ConnectionManager art;
	/** the commands sent with each hit */
	final List<Command> aro = new ArrayList<Command>();
	private final Context context;

	private ac(Context context) {
		this.context = context.getApplicationContext();
		art = new ConnectionManager(this.context);
	}

	static synchronized j M(Context context) {
		if (instance == null) {
			instance = new ac(context);
		}
		return instance;
	}

	/** the path a hit is sent to */
	String H(Map<String, String> hit) {
		return "/collect";
	}

	/** app id */
	void I(Map<String, String> hit) {
		hit.put("appId", context.getPackageName());
	}

	/** sampled out: a hit with a sampleRate (percent) is sent for that share of client ids */
	boolean J(Map<String, String> hit) {
		String rate = hit.get("sampleRate");
		return rate != null && Math.abs(arr.hashCode() % 10000) >= Double.parseDouble(rate) * 100;
	}

	/** app name */
	void K(Map<String, String> hit) {
		hit.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
	}

	/** app version */
	void L(Map<String, String> hit) {
		try {
			hit.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			aq.cf("No app version: " + e);
		}
	}

	public void G(Map<String, String> hit) {
		hits.add(hit);
	}

	public void a(AppOptOutCallback optOutListener) {
		new af(this, optOutListener).run();
	}

	public void a(ClientIdCallback clientIdListener) {
		new ag(this, clientIdListener).run();
	}
}
