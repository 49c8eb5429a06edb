/*
 * Reports whether one upload request succeeded.
 */
package com.teltevik.analytics.flush;

interface RequestCallback {
	void onRequestCompleted(boolean success);
}
