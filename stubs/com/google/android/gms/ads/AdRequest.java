/* Stand-in for the Google Mobile Ads SDK (an ad service that cannot run here): only the members the mediation files name. */
package com.google.android.gms.ads;

/**
 * DEVICE_ID_EMULATOR differs from the real SDK's value.
 */
public final class AdRequest {
	/** The device id that asks for test ads on an emulator. */
	public static final String DEVICE_ID_EMULATOR = "emulator";
}
