package com.elroro.meets;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.utils.Logger;

/**
 * Callback that only logs the response string. The error and code are ignored.
 */
class VerifyErrorCallback implements ErrorCallback{
	final Verify verify;
	VerifyErrorCallback(Verify verify) {
		this.verify=verify;
	}
	@Override
	public void onError(Exception error,String responseString,String code) {
		Logger.logDebug(" responseString"+responseString);
	}

}
