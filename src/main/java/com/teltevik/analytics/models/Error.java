/*
 * Error event carrying a level string and its properties.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * An "error" payload, with the verbosity level it was reported at.
 */
public class Error extends BasePayload {

	public Error(String level, EventProperties properties, Calendar timestamp, Context context) {
		super("error", timestamp, context);
		put("level", level);
		put("properties", properties);
	}
}
