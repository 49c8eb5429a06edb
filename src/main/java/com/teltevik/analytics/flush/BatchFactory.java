/*
 * Builds an upload batch: wraps the payloads, then adds each device and app info group under its
 * own key.
 */
package com.teltevik.analytics.flush;

import android.content.Context;

import com.teltevik.analytics.info.Build;
import com.teltevik.analytics.info.Device;
import com.teltevik.analytics.info.Display;
import com.teltevik.analytics.info.Info;
import com.teltevik.analytics.info.Locale;
import com.teltevik.analytics.info.Telephony;
import com.teltevik.analytics.info.User;
import com.teltevik.analytics.models.BasePayload;
import com.teltevik.analytics.models.Batch;

import java.util.List;

/**
 * Makes the batch of an upload: the payloads and the current facts about the app and device.
 */
public class BatchFactory {
	private final Context mContext;
	/**
	 * The info providers are created once per factory and asked again for fresh values on every
	 * create call.
	 */
	private final Info<?>[] mInfos = { new Build(), new Device(), new Display(), new Locale(), new Telephony(), new User() };

	public BatchFactory(Context context) {
		mContext = context;
	}

	public Batch create(List<BasePayload> payloads) {
		Batch batch = new Batch(payloads);
		for (Info<?> info : mInfos) {
			// Each group is stored under its own key; two providers with the same key would leave
			// only the later one's value.
			batch.put(info.getKey(), info.get(mContext));
		}
		return batch;
	}
}
