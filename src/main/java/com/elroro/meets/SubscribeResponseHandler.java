/*
 * Handles the subscribe reply for Verify. A failure hides the progress dialog and shows a generic
 * error toast. A success copies status and errorDetail into Verify. A true status then saves the
 * alias, sets the session token, starts the join-group task, stores the account id and opens
 * Dashboard, closing MainActivity and Verify.
 */
package com.elroro.meets;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.lanrino.utils.Constants;
import com.lanrino.utils.Logger;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

class SubscribeResponseHandler extends JsonHttpResponseHandler {
	final Verify verify;
	SubscribeResponseHandler(Verify verify) {
		this.verify=verify;
	}
	
	@Override
	protected void handleFailureMessage(Throwable error, String content) {
		verify.hideProgress();
		try {			
			JSONObject object = new JSONObject(content);
			int status = object.getInt("status");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This toast sits outside the try, so it shows even when content is null or not JSON.
		Toast.makeText(verify.getApplicationContext(), verify.getString(R.string.err_unknown), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject response) {
		verify.hideProgress();
		Logger.logError("web_service","subscribe response " + " " + response.toString());
		try {
			// If status is missing, the JSONException skips both reads and subscribeStatus keeps
			// its earlier value; if only errorDetail is missing, status is still stored.
			verify.subscribeStatus = response.getBoolean("status");
			verify.errorDetail = response.getString("errorDetail");
		} catch (JSONException e) {
			Logger.logException(e);
		}
		if (verify.subscribeStatus == true) {
			
			try {
				verify.saveAlias(verify.aliasName);
			} catch (Exception e) {
				Logger.logException(e);
			}
			Constants.sessionToken=verify.accountId;
			
			try {
				// JoinGroupTask runs on its own, and the navigation below does not wait for its
				// reply.
				new JoinGroupTask(verify).execute();
			} catch (Exception e) {
				Logger.logException(e);
			}
			SharedPreferences pref = verify.getSharedPreferences(
					"ID", Context.MODE_PRIVATE);
			pref.edit().putString("nxtAcId", verify.accountId).commit();
			Intent intent = new Intent(verify,
					Dashboard.class);
			intent.putExtra("IsFromFirstLogin", true);
			verify.startActivity(intent);
			MainActivity.finishInstance();
			verify.finish();
		} else {
			// Concatenating with "" turns a null errorDetail into the text "null".
			Toast.makeText(verify.getApplicationContext(),
					"" + verify.errorDetail, Toast.LENGTH_LONG).show();
		}
	}
}
