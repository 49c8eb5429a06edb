/*
 * Upload body whose batch key holds the payloads as a JSON array.
 */
package com.teltevik.analytics.models;

import org.json.JSONArray;

import java.util.List;

/**
 * The body of one analytics upload: the payloads, and the facts about the device and app that
 * BatchFactory adds.
 */
public class Batch extends EasyJSONObject {

	public Batch(List<BasePayload> payloads) {
		put("batch", new JSONArray(payloads));
	}
}
