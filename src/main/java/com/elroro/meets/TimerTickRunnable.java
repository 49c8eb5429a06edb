/*
 * Runs on the UI thread for each timer tick, calling the activity's updateDuration.
 */
package com.elroro.meets;

class TimerTickRunnable implements Runnable {
	final CallTimerTask timerTask;
	TimerTickRunnable(CallTimerTask caller) {

		timerTask = caller;
	}
	@Override
	public void run() {

		timerTask.activity.updateDuration();
	}

}
