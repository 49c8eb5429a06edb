/*
 * Reports whether a flush of queued events finished successfully.
 */
package com.teltevik.analytics.flush;

public interface FlushCallback {
	void onFlushCompleted(boolean success);
}
