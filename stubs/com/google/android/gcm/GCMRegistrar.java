/*
 * Stand-in for Google Cloud Messaging's client helper (push is a device service that cannot run
 * here): it hands out a registration id per device and forgets it on unregister.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	/** Returns the registration id, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return context.getSharedPreferences("gcm", Context.MODE_PRIVATE).getString("regId", "");
	}

	/** Registers the device: a new registration id is stored. */
	public static void register(Context context, String... senderIds) {
		// Stores an id at once; the real one registers asynchronously, reporting back by
		// broadcast.
		context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit()
				.putString("regId", "device-" + java.util.UUID.randomUUID()).commit();
	}

	/** Unregisters the device: the registration id is forgotten. */
	public static void unregister(Context context) {
		context.getSharedPreferences("gcm", Context.MODE_PRIVATE).edit().remove("regId").commit();
	}
}
