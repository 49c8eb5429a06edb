/*
 * Screen for creating a group. The create control checks that the trimmed name isn't empty, then
 * runs CreateTask with the trimmed name and description. On a true status it broadcasts CLOSE_ALL
 * and closes; otherwise it toasts the server's error, or a network message when the reply can't be
 * read. The close control just finishes the screen.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elroro.meets.R;
import com.lanrino.task.DialogRequestTask;
import com.lanrino.utils.AppConfig;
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
		// Any control other than close counts as create.
		if (view.getId() == R.id.closeAddGroup) {
			finish();
		} else if (nameInput.getText().toString().trim().length() == 0) {
			UiUtils.showToast(this, getString(R.string.enter_group_name));
		} else {
			new CreateTask(nameInput.getText().toString().trim(), descriptionInput.getText().toString().trim()).execute();
		}
	}

	/**
	 * Token and app key first, then title and description.
	 */
	private static List<NameValuePair> form(String title, String description) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("nxtID", AppConfig.sessionToken));
		form.add(new BasicNameValuePair("key", AppConfig.sharedSecret));
		form.add(new BasicNameValuePair("title", title));
		form.add(new BasicNameValuePair("description", description));
		return form;
	}

	class CreateTask extends DialogRequestTask {

		CreateTask(String title, String description) {
			super(AddGroup.this, true, AppConfig.fallbackServerUrl + "groups/create_group", form(title, description));
		}

		@Override
		protected void onPostExecute(String result) {
			// The parent's handling runs before the reply is read.
			super.onPostExecute(result);
			try {
				JSONObject reply = new JSONObject(result);
				// A null or malformed reply, or a missing status, throws, and the catch shows the
				// network message.
				if (reply.getBoolean("status")) {
					// Broadcast before finishing, so the screens listening for CLOSE_ALL get it as
					// this one closes.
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
