package com.google.a;

import com.google.android.gms.ads.AdRequest;

/**
 * Identifiers used for testing ads.
 *
 */
@Deprecated
public final class a_2 {

    /**
     * Device ID used for identifying a device running the emulator.
     */
    public static final String awt = AdRequest.DEVICE_ID_EMULATOR;
}
