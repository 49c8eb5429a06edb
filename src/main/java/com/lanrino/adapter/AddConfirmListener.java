/*
 * Positive-button handler of the add-contact confirmation dialog: it removes the user at its
 * position through the adapter and then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

/**
 * Dialog confirm listener for add contact.
 * 
 */
class AddConfirmListener implements DialogInterface.OnClickListener {
	
	final AddContactClickListener  parent;
	private final int 			position;

	AddConfirmListener(AddContactClickListener parent, int position) {
		this.parent = parent;
		this.position = position;		
	}

	public void onClick(DialogInterface dialog, int which) {

		// Only positions inside the current list reach removeUser; position 3 with 3 users does
		// nothing.
		if (parent.parent.users.size() != position && (parent.parent.users.size() > position)) {
			parent.parent.removeUser(position);
		}
		dialog.cancel();
	}
}
