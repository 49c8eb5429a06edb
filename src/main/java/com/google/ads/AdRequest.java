package com.google.ads;

/**
 * Identifiers used for testing ads.
 *
 */
@Deprecated
public final class AdRequest {

    /**
     * Device ID used for identifying a device running the emulator.
     */
    public static final String TEST_EMULATOR = com.google.android.gms.ads.AdRequest.DEVICE_ID_EMULATOR;
}
