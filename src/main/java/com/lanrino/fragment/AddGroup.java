package com.lanrino.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elroro.meets.R;
import com.lanrino.network.HttpRequests;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.Logger;
import com.lanrino.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Creates a public chat group of a name and a description; the user joins it, and the group lists
 * reload (CLOSE_ALL).
 */
public class AddGroup extends Activity implements View.OnClickListener {
	EditText nameInput;
	EditText descriptionInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_group);
		nameInput = (EditText) findViewById(R.id.groupName);
		descriptionInput = (EditText) findViewById(R.id.groupDescription);
		findViewById(R.id.createGroup).setOnClickListener(this);
		findViewById(R.id.closeAddGroup).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.closeAddGroup) {
			finish();
		} else if (nameInput.getText().toString().trim().length() == 0) {
			UiUtils.showToast(this, getString(R.string.enter_group_name));
		} else {
			new CreateTask().execute(nameInput.getText().toString().trim(), descriptionInput.getText().toString().trim());
		}
	}

	class CreateTask extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog = new ProgressDialog(AddGroup.this);

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage(getString(R.string.please_wait));
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... values) {
			List<NameValuePair> form = new ArrayList<NameValuePair>();
			form.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
			form.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
			form.add(new BasicNameValuePair("title", values[0]));
			form.add(new BasicNameValuePair("description", values[1]));
			try {
				return HttpRequests.requestWithParams(AppConfig.fallbackServerUrl + "groups/create_group", form, AddGroup.this);
			} catch (Exception e) {
				Logger.logException(e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			progressDialog.dismiss();
			try {
				JSONObject reply = new JSONObject(result);
				if (reply.getBoolean("status")) {
					sendBroadcast(new Intent("CLOSE_ALL"));
					finish();
				} else {
					UiUtils.showToast(AddGroup.this, reply.optString("errorDetail"));
				}
			} catch (Exception e) {
				UiUtils.showToast(AddGroup.this, getString(R.string.networkIssues));
			}
		}
	}
}
