/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the hit thread. Hits are kept in memory (nothing is sent), the user is not opted out, and the client id is random per run. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

class GAThread implements AnalyticsThread {
	private static GAThread instance;
	volatile boolean appOptOut;
	volatile String clientId = UUID.randomUUID().toString();
	/** the hits sent, oldest first */
	final List<Map<String, String>> hits = new CopyOnWriteArrayList<Map<String, String>>();
	/** the install campaign, sent with the next hit */
	volatile String installCampaign;
	/** the wire name of each hit field that has one */
	final Map<String, String> wireNames = new HashMap<String, String>();
	/** the link to the GA service */
	final ConnectionManager connectionManager;
	/** the commands sent with each hit */
	final List<Command> commands = new ArrayList<Command>();
	private final Context context;

	private GAThread(Context context) {
		this.context = context.getApplicationContext();
		connectionManager = new ConnectionManager(this.context);
	}

	static synchronized AnalyticsThread getInstance(Context context) {
		if (instance == null) {
			instance = new GAThread(context);
		}
		return instance;
	}

	/** the path a hit is sent to */
	String getHitPath(Map<String, String> hit) {
		return "/collect";
	}

	void fillAppId(Map<String, String> hit) {
		hit.put("appId", context.getPackageName());
	}

	/** a hit with a sampleRate (percent) is sent for that share of client ids */
	boolean isSampledOut(Map<String, String> hit) {
		String rate = hit.get("sampleRate");
		return rate != null && Math.abs(clientId.hashCode() % 10000) >= Double.parseDouble(rate) * 100;
	}

	void fillAppName(Map<String, String> hit) {
		hit.put("appName", String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())));
	}

	void fillAppVersion(Map<String, String> hit) {
		try {
			hit.put("appVersion", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (android.content.pm.PackageManager.NameNotFoundException e) {
			GALog.error("No app version: " + e);
		}
	}

	public void sendHit(Map<String, String> hit) {
		// The map is kept as given and the fill and sampling methods are never applied, whereas
		// the library adds the client id and app fields.
		hits.add(hit);
	}

	public void requestAppOptOut(AppOptOutCallback optOutListener) {
		// Runs on the caller's thread at once, whereas the library's GAThread queues such tasks on
		// its own thread.
		new ReportAppOptOutTask(this, optOutListener).run();
	}

	public void requestClientId(ClientIdCallback clientIdListener) {
		new ReportClientIdTask(this, clientIdListener).run();
	}
}
