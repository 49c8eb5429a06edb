/*
 * Keeps the pipeline's counters by passing each value to the inherited update under a fixed name
 * string, one name per method. Payload kinds and flush results go in as int counts, and request
 * time goes in as a long number of milliseconds.
 */
package com.teltevik.analytics.stats;

/**
 * The analytics pipeline's own counters: payloads made by kind, flush results and request times.
 */
public class AnalyticsStatistics extends Statistics {
	private static final long serialVersionUID = 1L;

	public void updateAlias(int count) {
		update("Alias", count);
	}

	public void updateIdentifies(int count) {
		update("Identifies", count);
	}

	public void updateScreens(int count) {
		update("Screens", count);
	}

	public void updateTiming(int count) {
		update("Timing", count);
	}

	public void updateTracks(int count) {
		update("Tracks", count);
	}

	public void updateSuccessful(int count) {
		update("Successful", count);
	}

	public void updateFailed(int count) {
		update("Failed", count);
	}

	public void updateRequestTime(long millis) {
		update("Request Time", millis);
	}
}
