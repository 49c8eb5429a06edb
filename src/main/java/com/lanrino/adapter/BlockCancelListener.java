/*
 * Negative-button handler of the block confirmation dialog; it only cancels the dialog and leaves
 * the contact list unchanged.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

/**
 * When user cancel the dialog (for block)
 * 
 */
class BlockCancelListener implements DialogInterface.OnClickListener {
	
	final BlockClickListener parent;
	
	BlockCancelListener(BlockClickListener parent){
		this.parent = parent;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
