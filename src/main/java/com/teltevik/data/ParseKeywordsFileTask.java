/*
 * Parses the keywords data off the UI thread through TeltevikPhraseReplacementData.parseData, then
 * installs the resulting JsonParser with setNewParser in onPostExecute. A thrown error or a null
 * result is logged, and setNewParser is then not called.
 */
package com.teltevik.data;

import android.os.AsyncTask;

import com.teltevik.Log;

import java.io.InputStream;

public class ParseKeywordsFileTask extends AsyncTask<Void, Void, JsonParser> {
	private static final String TAG = "ParseKeywordsFileTask";	
	private TeltevikStorageManager mStorageManager;
	private boolean mResultOfUpdate;
	private InputStream mInputStream;
	
	
	/**
	 * resultOfUpdate is passed to parseData as its first argument; the stream, if any, is read
	 * later, during doInBackground.
	 */
	public ParseKeywordsFileTask(TeltevikStorageManager storageManager, InputStream inputStream, boolean resultOfUpdate) {
		super();
		this.mStorageManager = storageManager;
		this.mResultOfUpdate = resultOfUpdate;
		this.mInputStream = inputStream;
	}

	@Override
	protected void onPostExecute(JsonParser parser) {
		try {
			Log.i(TAG, "Switching parser in the TeltevikPhraseReplacementData");
			if (parser == null) {
				Log.e(true, TAG, "parser is null");
			} else {
				TeltevikPhraseReplacementData.setNewParser(parser);
			}
			
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught exception in onPostExecute", t);			
		}
	}

	@Override
	protected JsonParser doInBackground(Void... params) {
		JsonParser parser = null;		
		try {			
			Log.i(TAG, "Parsing Keywords file");
			parser = TeltevikPhraseReplacementData.parseData(this.mResultOfUpdate, this.mStorageManager, mInputStream);
			Log.i(TAG, "Finished parsing Keywords file");
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught exception in doInBackground", t);			
		}
		return parser;
	}

}
