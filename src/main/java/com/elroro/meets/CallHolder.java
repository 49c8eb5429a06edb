package com.elroro.meets;

import com.sinch.android.rtc.calling.Call;

import com.lanrino.calls.CallManager;

/**
 * The static fields hold one session manager and one call for the whole process.
 */
public class CallHolder {
    public static CallManager sessionManager;
	
	/**
     * The current call, if any
     */
    public static Call currentCall;
}
