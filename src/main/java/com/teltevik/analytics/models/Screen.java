/*
 * Screen event carrying a screen name and properties.
 */
package com.teltevik.analytics.models;

import java.util.Calendar;

/**
 * A "screen" payload: a screen the user saw.
 */
public class Screen extends BasePayload {

	public Screen(String name, EventProperties properties, Calendar timestamp, Context context) {
		super("screen", timestamp, context);
		put("name", name);
		put("properties", properties);
	}
}
