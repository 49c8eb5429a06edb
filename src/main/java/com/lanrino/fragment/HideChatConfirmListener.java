/*
 * Handles the confirm button of the hide-conversation dialog by asking the owning fragment to
 * remove the contact at the remembered list position.
 */
package com.lanrino.fragment;

import android.content.DialogInterface;

class HideChatConfirmListener implements DialogInterface.OnClickListener {
	
	private final int position;
	final HideChatLongClickListener listener;
	HideChatConfirmListener(HideChatLongClickListener longClickListener,int pos){
		listener=longClickListener;
		position=pos;
	}
	public void onClick(DialogInterface dialog, int which) {
		listener.fragment.removeContact(position);

	}
}
