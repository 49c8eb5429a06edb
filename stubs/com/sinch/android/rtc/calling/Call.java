/* Stand-in for the Sinch calling SDK (a call service that cannot be had): one call, placed or received. */
package com.sinch.android.rtc.calling;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Call {
	private final CallClient client;
	final String id;
	private final String remoteUserId;
	private final List<CallListener> listeners = new CopyOnWriteArrayList<CallListener>();
	private final CallDetails details = new CallDetails();
	/** As the call server tells it: ringing, established or ended. */
	private volatile String state;

	Call(CallClient client, String id, String remoteUserId, String state) {
		this.client = client;
		this.id = id;
		this.remoteUserId = remoteUserId;
		this.state = state;
	}

	public void addCallListener(CallListener listener) {
		listeners.add(listener);
	}

	public String getRemoteUserId() {
		return remoteUserId;
	}

	public CallDetails getDetails() {
		return details;
	}

	public void answer() {
		client.send("answer", id);
	}

	public void hangup() {
		if (!"ended".equals(state)) {
			client.send("hangup", id);
		}
	}

	/** Takes the state the server reports and tells the listeners of a change, on the main thread. */
	void update(String newState, String cause) {
		if (newState.equals(state)) {
			return;
		}
		state = newState;
		if (newState.equals("ended")) {
			details.endCause = CallEndCause.valueOf(cause);
		}
		client.main.post(() -> {
			for (CallListener listener : listeners) {
				if (newState.equals("ringing")) {
					listener.onCallProgressing(this);
				} else if (newState.equals("established")) {
					listener.onCallEstablished(this);
				} else {
					listener.onCallEnded(this);
				}
			}
		});
	}
}
