/*
 * Each timer tick posts a TimerTickRunnable to the activity's UI thread to refresh the call
 * duration.
 */
package com.elroro.meets;

import java.util.TimerTask;

class CallTimerTask extends TimerTask {

	final CallScreenActivity activity;
	CallTimerTask(CallScreenActivity caller) {

		activity = caller;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new TimerTickRunnable(this));
	}
}
