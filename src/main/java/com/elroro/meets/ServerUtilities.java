/*
 * Holds a static registration helper that only writes the registration id and user id to the log
 * under TAG.
 */
package com.elroro.meets;

import android.content.Context;
import android.util.Log;

import java.util.Random;

public final class ServerUtilities {
    static String TAG="ServerUtilities";
	private static final Random random = new Random();

    /**
     * Logs the registration details; always reports the device as not registered.
     */
    static boolean registerDevice(final Context context, final String Registartion_ID,final String User_ID)
    {
    	 Log.i(TAG,"================Inside Register Method==============================");
    	 Log.i(TAG, "registering device (regId = " + Registartion_ID + ")");
    	 Log.i(TAG, "Registering device (UserId = " + User_ID + ")");
    	// Both register tasks store this false result in registeredOnServer, so each of them goes
    	// on to unregister from GCM.
    	return false;
    }
}
