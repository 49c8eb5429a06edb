package com.elroro.meets;

import com.lanrino.utils.AppUtils;
import com.lanrino.utils.Constants;
import com.lanrino.utils.Logger;
import com.lanrino.utils.NetworkUtils;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the sign-in web service reply for MainActivity.
 */
class SignInResponseHandler extends JsonHttpResponseHandler {
	final MainActivity activity;
	SignInResponseHandler(MainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	protected void handleFailureMessage(Throwable error, String content) {
		// The button and progress are restored before parsing, so the UI recovers even when content
		// is not valid JSON.
		activity.loginButton.setEnabled(true);
		activity.hideProgress();
		try {
			Logger.logError("web_service", "Error " + content);
			JSONObject object = new JSONObject(content);
			int status = object.getInt("status");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		String account = null;
		String publicKey = null;
		try {
			Logger.logError("web_service", "responce   " + response);
			// "account" is read before "publicKey". If publicKey is missing, the account and
			// signInAccountId are already set but publicKey stays null.
			account = response.getString("account");
			Constants.signInAccountId = account;
			publicKey = response.getString("publicKey");
			Logger.logError("web_service","signInRequest response " + response.toString()	+ "");
		} catch (JSONException e) {
			Logger.logException(e);
		}
		// Sign-in continues only with a non-empty account. A missing or empty one gives an
		// unknown-error toast.
		if (account != null && !account.isEmpty()) {
			if (NetworkUtils.isNetworkAvailable(activity.getApplicationContext()) == true) {
				activity.continueSignIn(account, publicKey);
			} else {
				activity.hideProgress();
				AppUtils.showToast(activity.getApplicationContext(),activity.getString(R.string.networkIssues));
				activity.loginButton.setEnabled(true);
			}
		} else {
			activity.hideProgress();
			AppUtils.showToast(activity,activity.getString(R.string.err_unknown));
			activity.loginButton.setEnabled(true);
		}
	}
}
