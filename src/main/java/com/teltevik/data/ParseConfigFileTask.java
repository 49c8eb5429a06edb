/*
 * Builds a new TeltevikPrivateConfig on AsyncTask's background thread and installs it in
 * onPostExecute on the UI thread. Any failure yields null, which is logged, and setNewInstance is
 * then not called.
 */
package com.teltevik.data;

import android.os.AsyncTask;

import com.teltevik.Log;

public class ParseConfigFileTask extends AsyncTask<Void, Void, TeltevikPrivateConfig> {
	private static final String TAG = "ParseConfigFileTask";

	
	@Override
	protected void onPostExecute(TeltevikPrivateConfig parser) {
		try {
			Log.i(TAG, "Switching configs");
			if (parser == null) {
				Log.e(true, TAG, "parser is null");
			} else {
				TeltevikPrivateConfig.setNewInstance(parser);
			}
			
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught exception in onPostExecute", t);			
		}
	}

	@Override
	protected TeltevikPrivateConfig doInBackground(Void... params) {
		TeltevikPrivateConfig parser = null;		
		try {			
			Log.i(TAG, "Parsing config file");
			parser = TeltevikPrivateConfig.createNewInstance();
			Log.i(TAG, "Finished parsing Keywords file");
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught exception in doInBackground", t);			
		}
		return parser;
	}

}
