/*
 * Starts an outgoing call to the activity's contact name and opens the call screen. The screen
 * receives the name, the avatar and a "false" incoming flag as extras.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elroro.meets.CallHolder;
import com.elroro.meets.CallScreenActivity;

class CallClickListener implements View.OnClickListener {

	final CopyOfChat2Activity activity;
	
	CallClickListener(CopyOfChat2Activity actv) {
		activity = actv;
	}

	@Override
	public void onClick(View v) {
		// A call needs both a contact name and a session manager; without either, only a toast is
		// shown and no call starts.
		if (activity.name != null && CallHolder.sessionManager != null) {
			CallHolder.currentCall = CallHolder.sessionManager.getClient()
					.getCallClient().callUser(activity.name);
			activity.startActivity(new Intent(activity,
					CallScreenActivity.class)
					.putExtra("comeFromIncomingCl", "false")
					.putExtra("Name", activity.name)
					.putExtra("Avtar", activity.avatar));
		} else {
			Toast.makeText(
					activity,
					"This facility is not available now.  Please try agin later! ",
					Toast.LENGTH_SHORT).show();
		}
	}

}
