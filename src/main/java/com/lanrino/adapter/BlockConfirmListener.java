/*
 * Positive-button handler of the block dialog: it removes the contact at its position through the
 * adapter's removeContact, then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

/**
 * Dialog confirm listener when user click for block.
 * 
 */
class BlockConfirmListener implements DialogInterface.OnClickListener {
	
	final BlockClickListener	parent;
	private final int position;
	
	BlockConfirmListener(BlockClickListener parent, int position){
		this.parent = parent;
		this.position = position;
	}

	public void onClick(DialogInterface dialog, int which) {
		// Skips positions no longer inside the contact list.
		if (parent.adapter.contacts.size() > position) {
			parent.adapter.removeContact(position);
		}
		dialog.cancel();
	}

}
