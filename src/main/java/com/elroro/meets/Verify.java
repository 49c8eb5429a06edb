/*
 * Takes the account from the intent and at once starts VerifyRegisterTask with the push id.
 * validateCode and checkDuplicateDevice post through one helper that sends the account, one named
 * value and the shared secret; their callbacks get this activity. subscribe posts the trimmed
 * alias, the push id and the device type, and shows a progress dialog that hideProgress closes.
 * saveAlias stores the alias both in AppConfig and in the preferences that Dashboard reads at
 * start.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.lanrino.api.NetworkRequester;
import com.lanrino.api.RequestData;
import com.lanrino.utils.AppConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Second sign-in step: the code sent to the phone is checked, then the account is subscribed under
 * the alias the user chose.
 */
public class Verify extends Activity {
	static final String TAG = "Verify";
	static VerifyRegisterTask registerTask;

	boolean registeredOnServer;
	String code;
	EditText codeInput;
	String aliasName;
	EditText aliasInput;
	String accountId;
	boolean subscribeStatus;
	String errorDetail;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify);
		accountId = getIntent().getStringExtra("account");
		aliasInput = (EditText) findViewById(R.id.aliasInput);
		codeInput = (EditText) findViewById(R.id.codeInput);
		findViewById(R.id.verifyButton).setOnClickListener(new VerifyClickListener(this));
		registerTask = new VerifyRegisterTask(this, getApplicationContext(), AppConfig.pushRegistrationId, accountId);
		registerTask.execute();
	}

	void validateCode() {
		// Sends the code field as it stands; nothing here reads codeInput, so the code must be
		// copied in first.
		send("subscriber/validate_code", new ValidateResponseCallback(this), "code", code);
	}

	void checkDuplicateDevice() {
		// The push registration id serves as the device id here and in subscribe.
		send("subscriber/is_duplicate_device", new DuplicateDeviceCallback(this), "deviceID", AppConfig.pushRegistrationId);
	}

	private void send(String action, com.lanrino.callback.ErrorCallback callback, String name, String value) {
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("account", accountId));
		params.add(new BasicNameValuePair(name, value));
		params.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		RequestData request = new RequestData(AppConfig.fallbackServerUrl + action);
		request.setPostParams(params);
		new NetworkRequester().send(getApplicationContext(), request, callback);
	}

	void subscribe() {
		progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
		RequestParams params = new RequestParams();
		params.put("nxtID", accountId);
		// aliasName must be set before this runs, since trim on null throws.
		params.put("nameAlias", aliasName.trim());
		params.put("deviceID", AppConfig.pushRegistrationId);
		params.put("deviceType", "Android");
		params.put("key", AppConfig.sharedSecret);
		new AsyncHttpClient().post(AppConfig.fallbackServerUrl + "subscriber/subscribe", params, new SubscribeResponseHandler(this));
	}

	void saveAlias(String alias) {
		AppConfig.aliasName = alias;
		// commit writes synchronously, so the name is on disk before the next screen reads it.
		getSharedPreferences("nxttyPlayerName", Context.MODE_PRIVATE).edit().putString("name", alias).commit();
	}

	void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
