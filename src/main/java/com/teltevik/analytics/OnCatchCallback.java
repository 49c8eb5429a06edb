package com.teltevik.analytics;

/**
 * Told of the Throwable a NonThrowingRunnable caught.
 */
public interface OnCatchCallback {
	void onCatch(Throwable t);
}
