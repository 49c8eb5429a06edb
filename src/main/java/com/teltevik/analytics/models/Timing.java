/*
 * Timing event carrying a duration in milliseconds and properties.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * A "timing" payload: how long something took, in milliseconds.
 */
public class Timing extends BasePayload {

	public Timing(long timeMs, EventProperties properties, Calendar timestamp, Context context) {
		super("timing", timestamp, context);
		put("time", timeMs);
		put("properties", properties);
	}
}
