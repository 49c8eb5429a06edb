/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): the link to the GA service. That service is not on this device: a connect attempt gets no answer, times out, and the hits go to the local store of the DispatchManager. */
package teltevik.com.google.analytics.tracking.android;

import android.content.Context;

import teltevik.com.google.android.gms.analytics.internal.Command;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.concurrent.ConcurrentLinkedQueue;

class ConnectionManager implements Dispatcher {
	volatile ConnectionState state = ConnectionState.DISCONNECTED;
	final Queue<HitParams> pendingQueue = new ConcurrentLinkedQueue<HitParams>();
	volatile long lastActivityTime;
	final long inactivityTimeout = 300000;
	final Clock clock = new SystemClock2(this);
	final Timer timer = new Timer("GAServiceProxy", true);
	private final Context context;

	ConnectionManager(Context context) {
		this.context = context;
	}

	synchronized void putHit(Map<String, String> params, long time, String path, List<Command> commands) {
		pendingQueue.add(new HitParams(params, time, path, commands));
		lastActivityTime = clock.currentTimeMillis();
		if (state == ConnectionState.CONNECTED_LOCAL) {
			runOwnerCallback();
		} else if (state == ConnectionState.DISCONNECTED) {
			state = ConnectionState.CONNECTING;
			timer.schedule(new ConnectTimeoutTask(this), 3000);
		}
	}

	/** dispatch, by way of the DispatchManager */
	void requestDispatch() {
		DispatchManager.getInstance().dispatch();
	}

	synchronized void onConnectTimeout() {
		state = ConnectionState.CONNECTED_LOCAL;
		DispatchManager.getInstance().initialize(context, this);
		runOwnerCallback();
	}

	/** Moves the pending hits into the local store. */
	synchronized void runOwnerCallback() {
		Store store = DispatchManager.getInstance().getStore();
		for (HitParams hit; (hit = pendingQueue.poll()) != null;) {
			store.putHit(hit.getParams(), hit.getTimestamp(), hit.getPath(), hit.getCommands());
		}
	}

	synchronized void disconnect() {
		state = ConnectionState.DISCONNECTED;
	}

	public void dispatch() {
		if (state == ConnectionState.CONNECTED_LOCAL) {
			DispatchManager.getInstance().getStore().dispatch();
		}
	}
}
