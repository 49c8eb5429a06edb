package com.teltevik.analytics.db;

import com.teltevik.analytics.models.BasePayload;

import java.util.List;

/**
 * The callbacks of the asynchronous database operations of PayloadDatabaseThread.
 */
public interface IPayloadDatabaseLayer {

	interface EnqueueCallback {
		void onEnqueue(boolean success, long rowCount);
	}

	interface PayloadCallback {
		void onPayload(long minId, long maxId, List<BasePayload> payloads);
	}

	interface AirbreakPayloadCallback {
		void onPayload(long minId, long maxId, String payload);
	}

	interface RemoveCallback {
		void onRemoved(int removed);
	}
}
