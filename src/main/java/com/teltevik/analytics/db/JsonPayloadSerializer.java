package com.teltevik.analytics.db;

import com.teltevik.analytics.models.BasePayload;

import org.json.JSONException;

/**
 * Payloads travel to the analytics service and rest in its database as their JSON text.
 */
public class JsonPayloadSerializer {

	public String serialize(BasePayload payload) {
		return payload.toString();
	}

	public BasePayload deserialize(String json) throws JSONException {
		return new BasePayload(json);
	}
}
