/*
 * Passes every click straight to CallScreenActivity.endCall; it keeps no state besides the
 * activity it was built with.
 */
package com.elroro.meets;

import android.view.View;

/** Ends the call at once, for both sides. */
class HangupClickListener implements View.OnClickListener {
	final CallScreenActivity activity;

	HangupClickListener(CallScreenActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.endCall();
	}
}
