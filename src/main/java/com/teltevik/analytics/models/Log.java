/*
 * Log event carrying only properties.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * A "log" payload.
 */
public class Log extends BasePayload {

	public Log(EventProperties properties, Calendar timestamp, Context context) {
		super("log", timestamp, context);
		put("properties", properties);
	}
}
