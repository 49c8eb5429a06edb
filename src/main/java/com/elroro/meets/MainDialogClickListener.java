/*
 * Dialog button listener that passes the phone number captured at construction to
 * MainActivity.confirmNumber, whichever button was pressed.
 */
package com.elroro.meets;

import android.content.DialogInterface;

class MainDialogClickListener implements DialogInterface.OnClickListener {
	final MainActivity activity;
	private final String phoneNumber;
	MainDialogClickListener(MainActivity activity,String phoneNumber) {
		this.activity=activity;
		this.phoneNumber=phoneNumber;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.confirmNumber(phoneNumber);
	}
}
