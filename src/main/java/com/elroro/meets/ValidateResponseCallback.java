/*
 * Handles a response string for Verify: "0" shows the code-incorrect toast, and any other value
 * goes on to verify.checkDuplicateDevice.
 */
package com.elroro.meets;

import android.widget.Toast;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.utils.Logger;

class ValidateResponseCallback implements ErrorCallback{
	final Verify verify;
	ValidateResponseCallback(Verify verify) {
		this.verify=verify;
	}
	
	@Override
	public void onError(Exception error,String responseString,String extra) {
		Logger.logDebug(" Validate responseString"+responseString);
		// responseString must be non-null, since equals is called on it.
		if (responseString.equals("0")) {
			Toast.makeText(verify.getApplicationContext(),""+verify.getResources().getString(R.string.code_incorrect),
					Toast.LENGTH_LONG).show();
		} else {
			verify.checkDuplicateDevice();
		}
	}
}
