/*
 * Refuses an empty phone field and otherwise asks the user to confirm the number; the dialog's yes
 * button goes to MainDialogClickListener with the phone. confirmNumber checks the network,
 * disables the button, shows a progress dialog and posts the number with the shared secret to
 * sign_in, with SignInResponseHandler holding this activity. continueSignIn re-enables the button
 * and opens Verify with the account and public key. The static instance lets finishInstance close
 * this screen from elsewhere.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.lanrino.utils.AppConfig;
import com.lanrino.utils.NetworkUtils;
import com.lanrino.utils.UiUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * Sign-in: the user enters a phone number, confirms it, and the server answers with the account
 * that Verify then confirms with the code sent to that number.
 */
public class MainActivity extends Activity implements View.OnClickListener {
	private static MainActivity instance;

	Button loginButton;
	private EditText phoneInput;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_main);
		phoneInput = (EditText) findViewById(R.id.phoneInput);
		loginButton = (Button) findViewById(R.id.loginButton);
		loginButton.setOnClickListener(this);
		((CheckBox) findViewById(R.id.rememberCheck)).setOnCheckedChangeListener(new RememberCheckListener(this));
	}

	@Override
	public void onClick(View v) {
		String phone = phoneInput.getText().toString().trim();
		// Only input that is empty after trimming is refused; the number format is not checked.
		if (phone.isEmpty()) {
			UiUtils.showToast(this, getString(R.string.enter_phone));
			return;
		}
		new AlertDialog.Builder(this).setMessage(getString(R.string.confirm_number, phone))
				.setPositiveButton(R.string.yes, new MainDialogClickListener(this, phone))
				.setNegativeButton(R.string.edit, null).show();
	}

	void confirmNumber(String phone) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			UiUtils.showToast(this, getString(R.string.networkIssues));
			return;
		}
		// Disabled so a second tap cannot start another request while this one runs;
		// continueSignIn enables it again.
		loginButton.setEnabled(false);
		progressDialog = ProgressDialog.show(this, null, getString(R.string.please_wait));
		RequestParams params = new RequestParams();
		params.put("phone", phone);
		params.put("key", AppConfig.sharedSecret);
		// The client posts off the main thread and calls the handler later, so this method returns
		// at once.
		new AsyncHttpClient().post(AppConfig.fallbackServerUrl + "subscriber/sign_in", params, new SignInResponseHandler(this));
	}

	void hideProgress() {
		// Does nothing when no dialog was shown or it is already gone.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** Opens Verify for the account that the server gave this phone number. */
	void continueSignIn(String account, String publicKey) {
		hideProgress();
		loginButton.setEnabled(true);
		Intent intent = new Intent(this, Verify.class);
		intent.putExtra("account", account);
		intent.putExtra("publicKey", publicKey);
		startActivity(intent);
	}

	static void finishInstance() {
		if (instance != null) {
			instance.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// A newer MainActivity may already have replaced instance; only the matching one clears
		// it, so the newer one stays reachable.
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}
}
