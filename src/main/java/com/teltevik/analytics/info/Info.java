/*
 * Provides one group of facts for the upload batch and the JSON key it is stored under.
 */
package com.teltevik.analytics.info;

import android.content.Context;

/**
 * One group of facts about the device or app, sent in each batch under getKey().
 */
public interface Info<T> {
	T get(Context context);

	String getKey();
}
