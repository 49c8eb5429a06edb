/*
 * Identify event carrying a user id and traits.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * An "identify" payload: who the user is.
 */
public class Identify extends BasePayload {

	public Identify(String userId, Traits traits, Calendar timestamp, Context context) {
		super("identify", timestamp, context);
		put("userId", userId);
		put("traits", traits);
	}
}
