package com.lanrino.fragment;

class RefreshRunnable implements Runnable {
	
	final CopyOfChat2Activity activity;

	RefreshRunnable(CopyOfChat2Activity actv) {
		activity = actv;
	}
	
	@Override
	public void run() {
		// Wraps refreshMessages so it can be scheduled as a Runnable.
		activity.refreshMessages();
	}
	
}
