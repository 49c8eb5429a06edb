/*
 * Broadcast receiver tied to a SplashScreen; onReceive only writes a fixed error-level log line,
 * ignoring the intent and never touching the screen.
 */
package com.elroro.meets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanrino.utils.Logger;

class SplashReceiver extends BroadcastReceiver {
	final SplashScreen screen;
	SplashReceiver(SplashScreen screen) {
		this.screen=screen;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.logError("Broadcast Reciever","================Inside OnReceive in BroadcastReceiver Method   GCMWebService==============================");
	}
}
