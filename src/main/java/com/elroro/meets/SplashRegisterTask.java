/*
 * Runs server registration for a SplashScreen off the UI thread and acts on the result.
 * doInBackground stores the registerDevice result in the screen's registeredOnServer field and
 * unregisters from GCM when that result is false. onPostExecute then runs on the UI thread and
 * clears the static SplashScreen.registerTask. Because registerDevice as shown returns false,
 * every run ends in an unregister.
 */
package com.elroro.meets;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.lanrino.utils.Logger;

/**
 * Registers the device with the server in the background.
 */
class SplashRegisterTask extends AsyncTask<Void, Void, Void> {
	final SplashScreen screen;
	private final Context context;
	private final String regId;
	private final String userId;
	SplashRegisterTask(SplashScreen screen,Context context, String regId,
			String userId) {
		this.screen=screen;
		this.context = context;
		this.regId = regId;
		this.userId = userId;
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		 Logger.logError(screen.TAG,"================Inside doInBackground Method       GCMWebService==============================");
		// registeredOnServer is written here on the background thread, before the check below
		// reads it.
		screen.registeredOnServer = ServerUtilities.registerDevice(context, regId, userId);
		Logger.logError(screen.TAG,"================Server side REegistered or not?"+screen.registeredOnServer);
		// Unregister from GCM when the server registration failed.
		if (!screen.registeredOnServer) {
			Logger.logError(screen.TAG,"================Inside unregister inside Do in backgroound GCMWebService==============================");
			
			GCMRegistrar.unregister(context);
		}
		return null;
	}


	protected void finishRegistration(Void result) {
		Logger
				.logError(screen.TAG,
						"================Inside onPostExecute Method   GCMWebService==============================");
		// Clearing the static field drops the screen's reference to this finished task.
		SplashScreen.registerTask = null;
	}

	@Override
	protected void onPostExecute(Void result) {
		finishRegistration(result);
	}
}
