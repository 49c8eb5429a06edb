/*
 * Common fields of every analytics event: type, timestamp and context. Subclasses add their own
 * fields after this constructor runs.
 */
package com.teltevik.analytics.models;

import org.json.JSONException;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One analytics payload: its type, when it happened (ISO 8601, UTC) and its context.
 */
public class BasePayload extends EasyJSONObject {

	BasePayload(String type, Calendar timestamp, Context context) {
		put("type", type);
		// Locale.US keeps the digits ASCII and UTC matches the literal Z, giving millisecond ISO
		// 8601 text.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		// A null timestamp means the moment the payload is built.
		put("timestamp", format.format((timestamp == null ? Calendar.getInstance() : timestamp).getTime()));
		put("context", context);
	}

	/**
	 * A payload read back from its JSON.
	 */
	public BasePayload(String json) throws JSONException {
		super(json);
	}
}
