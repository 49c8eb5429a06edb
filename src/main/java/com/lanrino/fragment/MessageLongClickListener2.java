/*
 * Handles long presses on chat message views. It reads the position from the view's tag, ignores
 * messages whose sender field is "In", and otherwise asks the user to confirm the deletion.
 */
package com.lanrino.fragment;

import android.util.Log;
import android.view.View;

import com.lanrino.utils.UiUtils;

class MessageLongClickListener2 implements View.OnLongClickListener {
	final ChatAdapter owner;

	MessageLongClickListener2(ChatAdapter chatAdapter) {
		owner = chatAdapter;
	}

	@Override
	public boolean onLongClick(View v) {
		// The view's tag must hold an Integer position, or this cast fails.
		int pos = (Integer) v.getTag();
		Log.e(Chat2Activity.TAG, "pos=>" + pos);
		// Returning false leaves the long press unconsumed for incoming messages.
		if (owner.activity.messages.get(pos).getFrom().equalsIgnoreCase("In"))
			return false;
		UiUtils.showConfirmDialog(owner.activity, "Are you sure you want to delete message?", new DeleteConfirmListener2(this, pos));
		return true;
	}
}
