/*
 * Dialog button listener whose click does nothing; the held DialogHost is never read.
 */
package com.elroro.meets;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
	final DialogHost host;
	NoOpDialogListener(DialogHost host) {
		this.host=host;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
