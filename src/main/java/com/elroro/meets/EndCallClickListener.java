/*
 * Dialog button listener that ends the call on the held CallScreenActivity, whichever button was
 * clicked.
 */
package com.elroro.meets;

import android.content.DialogInterface;

class EndCallClickListener implements android.content.DialogInterface.OnClickListener {
	final CallScreenActivity activity;
	EndCallClickListener(CallScreenActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.endCall();
	}
}
