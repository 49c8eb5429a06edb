/*
 * Runs server registration for Verify off the UI thread and acts on the result. doInBackground
 * stores the registerDevice result in Verify's registeredOnServer field and unregisters from GCM
 * when that result is false. onPostExecute then runs on the UI thread and clears the static
 * Verify.registerTask. Because registerDevice as shown returns false, every run ends in an
 * unregister.
 */
package com.elroro.meets;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.lanrino.utils.Logger;

/**
 * Registers the device with the server in the background.
 */
class VerifyRegisterTask extends AsyncTask<Void, Void, Void> {
	final Verify verify;
	private final Context context;
	private final String regId;
	private final String userId;
	VerifyRegisterTask(Verify verify,Context context, String regId,
			String userId) {
		this.verify=verify;
		this.context = context;
		this.regId = regId;
		this.userId = userId;
	}
	
	
	@Override
	protected Void doInBackground(Void... params) {
		
		 Logger.logError(verify.TAG,"================Inside doInBackground Method       GCMWebService==============================");
		// registeredOnServer is written here on the background thread, before the check below
		// reads it.
		verify.registeredOnServer = ServerUtilities.registerDevice(context, regId, userId);
		Logger.logError(verify.TAG,"================Server side REegistered or not?"+verify.registeredOnServer);
		// Unregister from GCM when the server registration failed.
		if (!verify.registeredOnServer) {
			Logger.logError(verify.TAG,"================Inside unregister inside Do in backgroound GCMWebService==============================");
			
			GCMRegistrar.unregister(context);
		}
		return null;
	}


	protected void finishRegistration(Void result) {
		Logger
				.logError(verify.TAG,
						"================Inside onPostExecute Method   GCMWebService==============================");
		// Clearing the static field drops Verify's reference to this finished task.
		Verify.registerTask = null;
	}

	@Override
	protected void onPostExecute(Void result) {
		finishRegistration(result);
	}
}
