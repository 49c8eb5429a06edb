/*
 * JSONObject whose puts never throw. Each typed put is sent through the Object put, which catches
 * JSONException, logs a warning and returns this for chaining.
 */
package com.teltevik.analytics.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSONObject whose puts never throw; a value JSON cannot hold (NaN, infinity) is left out.
 */
public class EasyJSONObject extends JSONObject {

	public EasyJSONObject() {
	}

	public EasyJSONObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public EasyJSONObject put(String key, boolean value) {
		// Boxing routes every typed put through the one guarded put below, so a NaN double is
		// rejected, logged and left out instead of thrown.
		return put(key, (Object) value);
	}

	@Override
	public EasyJSONObject put(String key, double value) {
		return put(key, (Object) value);
	}

	@Override
	public EasyJSONObject put(String key, int value) {
		return put(key, (Object) value);
	}

	@Override
	public EasyJSONObject put(String key, long value) {
		return put(key, (Object) value);
	}

	@Override
	public EasyJSONObject put(String key, Object value) {
		try {
			super.put(key, value);
		} catch (JSONException e) {
			android.util.Log.w("EasyJSONObject", "Could not put " + key, e);
		}
		return this;
	}
}
