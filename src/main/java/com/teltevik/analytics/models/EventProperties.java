/*
 * Event properties that turn icons and UUIDs into strings before storing them.
 */
package com.teltevik.analytics.models;

import com.teltevik.IconData;

import org.json.JSONArray;

/**
 * The properties of an event; icons are sent as their ids.
 */
public class EventProperties extends EasyJSONObject {

	public EventProperties put(String key, IconData[] icons) {
		JSONArray ids = new JSONArray();
		if (icons != null) {
			for (IconData icon : icons) {
				// Each icon is stored as its toString text; a null array gives an empty JSON
				// array.
				ids.put(String.valueOf(icon));
			}
		}
		put(key, (Object) ids);
		return this;
	}

	@Override
	public EventProperties put(String key, Object value) {
		// Turning IconData and UUID into strings here covers direct puts and the icon-array put
		// alike.
		super.put(key, value instanceof IconData || value instanceof java.util.UUID ? value.toString() : value);
		return this;
	}
}
