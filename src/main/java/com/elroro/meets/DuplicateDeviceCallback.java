/*
 * Handles a response string for Verify. A JSON body with a true status shows the code-incorrect
 * toast, and a false status starts subscription.
 */
package com.elroro.meets;

import android.widget.Toast;

import com.lanrino.callback.ErrorCallback;
import com.lanrino.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

class DuplicateDeviceCallback implements ErrorCallback{
	final Verify verify;
	DuplicateDeviceCallback(Verify verify) {
		this.verify=verify;
	}
	
	@Override
	public void onError(Exception error,String responseString,String extra) {
		Logger.logDebug(" IS_DUPLICATE_DEVICE_ID responseString "+responseString);
		// Null and the literal text "null" are both skipped, so neither a toast nor a subscription
		// follows.
		if(responseString!=null && !responseString.equals("null")){
			try {
				JSONObject jsonObject=new JSONObject(responseString);
				// getBoolean throws when status is absent or not a boolean, and the catch then
				// only prints the stack trace.
				boolean status=jsonObject.getBoolean("status");
				if(status){
					Toast.makeText(verify.getApplicationContext(),""+verify.getResources().getString(R.string.code_incorrect),
							Toast.LENGTH_LONG).show();
				}else{
					verify.subscribe();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
