package com.elroro.meets;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.utils.Logger;

/**
 * Callback that only logs the response string. The error and extra are ignored.
 */
class VerifyErrorCallback implements ErrorCallback{
	final Verify verify;
	VerifyErrorCallback(Verify verify) {
		this.verify=verify;
	}
	@Override
	public void onError(Exception error,String responseString,String extra) {
		Logger.logDebug(" responseString"+responseString);
	}

}
