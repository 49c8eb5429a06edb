/* Stand-in for the SDK's repackaged Google Analytics v2 library (GA's servers cannot be reached here): tells the DispatchManager when the network comes and goes. */
package teltevik.com.google.analytics.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

class ConnectivityReceiver extends BroadcastReceiver {
	private final PowerSaveAware manager;

	ConnectivityReceiver(PowerSaveAware manager) {
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		manager.setPowerSaveMode(!intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
	}
}
