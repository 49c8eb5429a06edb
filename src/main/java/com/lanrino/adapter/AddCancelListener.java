package com.lanrino.adapter;

import android.content.DialogInterface;

/**
 * Cancel listener for dialog box when user click on add contact.
 * 
 */
class AddCancelListener implements DialogInterface.OnClickListener {
	
	final AddContactClickListener parent;
	
	AddCancelListener(AddContactClickListener parent){
		this.parent = parent;
	}
	
	/**
	 * Answering no only dismisses the dialog; users is left unchanged.
	 */
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}

}
