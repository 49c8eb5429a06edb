package com.teltevik.analytics.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.teltevik.Log;

public class LooperThreadWithHandler extends HandlerThread {

	private static final String TAG = "LooperThreadWithHandler";

	private Handler handler;

	public LooperThreadWithHandler(final String name) {
		super(name);
	}

	public LooperThreadWithHandler(final String name, final int priority) {
		super(name, priority);
	}

	/**
	 * Blocks until onLooperPrepared has set the handler; the loop rechecks under the lock after
	 * every wake, so a handler set before the wait is seen, and interrupts and spurious wakeups
	 * keep waiting.
	 */
	private void waitForReady() {
		synchronized (this) {
			while (null == handler) {
				try {
					this.wait();
				} catch (final InterruptedException e) {
					Log.eToGaOnly(true, TAG, "Failed while waiting for singleton thread ready. ", e);
				}
			}
		}
	}

	public Handler handler() {
		waitForReady();
		return handler;
	}

	@Override
	protected void onLooperPrepared() {
		// Handler is created on this thread so it binds to this thread's looper; it is set under
		// the lock before notifyAll so waiters see it.
		synchronized (this) {
			handler = new Handler();
			try {
				notifyAll();
			} catch (final Throwable e) {
				Log.eToGaOnly(true, TAG, "Caught Exception while notifying all", e);
			}
		}
	}

	@Override
	public void run() {
		try {
			super.run();
		} catch (Throwable e) {

			// since we cannot identify exceptions which are thrown all around
			// and cannot be caught on the thread which started the job
			// let's crash right here and log
			Log.eToGaOnly(true, TAG, "Uncaught error in thread: " + getName(), e);
			// Any throwable escaping the looper ends the whole process after logging.
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
}
