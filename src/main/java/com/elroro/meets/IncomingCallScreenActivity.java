/*
 * Takes the ringing call from CallHolder.currentCall, which must be set before this screen starts.
 * It attaches an IncomingCallListener and starts the CallHelper progress. Answer opens
 * CallScreenActivity with the caller's id, and decline hangs up; both then close this screen.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanrino.calls.CallHelper;
import com.sinch.android.rtc.calling.Call;

/** A call to the user: who calls, answer or decline; a call that ends unanswered is told as missed. */
public class IncomingCallScreenActivity extends Activity implements View.OnClickListener {
	static final String LOG_TAG = IncomingCallScreenActivity.class.getSimpleName();

	CallHelper callHelper;
	boolean callEnded;
	private Call call;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_incoming_call);
		call = CallHolder.currentCall;
		call.addCallListener(new IncomingCallListener(this));
		((TextView) findViewById(R.id.incomingCaller)).setText(call.getRemoteUserId());
		findViewById(R.id.answerButton).setOnClickListener(this);
		findViewById(R.id.declineButton).setOnClickListener(this);
		callHelper = new CallHelper(this);
		callHelper.startProgress();
	}

	@Override
	public void onClick(View v) {
		// Stopped before answering or hanging up, so the progress ends on either button.
		callHelper.stop();
		if (v.getId() == R.id.answerButton) {
			call.answer();
			// The caller id is passed as Name, and comeFromIncomingCl is the text "true".
			startActivity(new Intent(this, CallScreenActivity.class).putExtra("comeFromIncomingCl", "true")
					.putExtra("Name", call.getRemoteUserId()));
		} else {
			call.hangup();
		}
		finish();
	}

	/** Tells of a missed call from the caller. */
	public void notifyUser(String caller) {
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(11, new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo).setContentTitle(getString(R.string.missed_call, caller))
				.setWhen(System.currentTimeMillis()).setAutoCancel(true).build());
	}
}
