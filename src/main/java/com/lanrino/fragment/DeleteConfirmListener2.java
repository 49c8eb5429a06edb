/*
 * Handles the answer to the delete confirmation by removing the message at the captured position
 * from the activity reached through the long-click listener and its adapter.
 */
package com.lanrino.fragment;

import android.content.DialogInterface;

class DeleteConfirmListener2 implements DialogInterface.OnClickListener {
	private final int pos;
	final MessageLongClickListener2 owner;

	DeleteConfirmListener2(MessageLongClickListener2 messageLongClickListener, int pos) {
		owner = messageLongClickListener;
		this.pos = pos;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = owner.owner.activity.messages.size();
		// Deletes only while the position is still inside the message list.
		if (size > pos)
			owner.owner.activity.deleteMessage(pos);
	}
}
