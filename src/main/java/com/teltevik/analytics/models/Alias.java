/*
 * Alias event that links a previous user id to a new one.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * An "alias" payload: one user id is another's new name.
 */
public class Alias extends BasePayload {

	public Alias(String from, String to, Calendar timestamp, Context context) {
		super("alias", timestamp, context);
		put("from", from);
		put("to", to);
	}
}
