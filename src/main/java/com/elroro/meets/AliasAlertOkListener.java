/*
 * Listener for an alert's OK button; clicking it does nothing beyond the dialog's own dismissal.
 */
package com.elroro.meets;

import android.content.DialogInterface;

class AliasAlertOkListener implements DialogInterface.OnClickListener {
	final VerifyClickListener parent;
	AliasAlertOkListener(VerifyClickListener clickListener) {
		this.parent=clickListener;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
