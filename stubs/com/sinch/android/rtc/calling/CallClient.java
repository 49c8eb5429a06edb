/*
 * Stand-in for the Sinch calling SDK (a call service that cannot be had): places calls and learns
 * of calls by asking the stand-in call server every quarter second, on one background thread that
 * also sends each step in order.
 */
package com.sinch.android.rtc.calling;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CallClient {
	private final String userId;
	private final String host;
	private final List<CallClientListener> listeners = new CopyOnWriteArrayList<CallClientListener>();
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
	final Handler main = new Handler(Looper.getMainLooper());
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread thread = new Thread(r, "calls");
		thread.setDaemon(true);
		return thread;
	});

	public CallClient(String userId, String host) {
		this.userId = userId;
		this.host = host;
	}

	public void addCallClientListener(CallClientListener listener) {
		listeners.add(listener);
	}

	public Call callUser(String remoteUserId) {
		Call call = new Call(this, UUID.randomUUID().toString(), remoteUserId, "dialing");
		calls.put(call.id, call);
		worker.execute(() -> post("call", call.id, remoteUserId));
		return call;
	}

	public void start() {
		// Asks the server again 250 ms after each poll ends. Sinch is told of calls by its own
		// service instead.
		worker.scheduleWithFixedDelay(this::poll, 0, 250, TimeUnit.MILLISECONDS);
	}

	public void stop() {
		worker.shutdownNow();
	}

	void send(String action, String callId) {
		worker.execute(() -> post(action, callId, null));
	}

	/** Each call of this user the server holds: a new one ringing here is an incoming call. */
	private void poll() {
		try {
			JSONArray events = new JSONArray(post("events", null, null));
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				String id = event.getString("id");
				Call call = calls.get(id);
				if (call == null && event.getString("state").equals("ringing") && event.getString("to").equals(userId)) {
					Call incoming = call = new Call(this, id, event.getString("from"), "ringing");
					calls.put(id, call);
					main.post(() -> {
						for (CallClientListener listener : listeners) {
							listener.onIncomingCall(this, incoming);
						}
					});
				}
				if (call != null) {
					call.update(event.getString("state"), event.optString("cause"));
					if (event.getString("state").equals("ended")) {
						calls.remove(id);
					}
				}
			}
		} catch (Exception e) {
			Log.w("CallClient", "poll failed", e);
		}
	}

	private String post(String action, String callId, String to) {
		try {
			String form = "user=" + URLEncoder.encode(userId, "UTF-8") + (callId == null ? "" : "&id=" + callId)
					+ (to == null ? "" : "&to=" + URLEncoder.encode(to, "UTF-8"));
			HttpURLConnection connection = (HttpURLConnection) new URL(host + action).openConnection();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = connection.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			Log.w("CallClient", action + " failed", e);
			return "[]";
		}
	}
}
