/*
 * Click handler for a user-list row that asks, in a yes/no dialog, whether to add that row's user.
 * Yes is handled by AddConfirmListener with the same position, and No by AddCancelListener.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

/**
 * Custom click listener for the add contact item.
 * 
 */
class AddContactClickListener implements View.OnClickListener {
	
	final UserListAdapter parent;
	private final int position;

	AddContactClickListener(UserListAdapter parent, int position) {
		this.parent = parent;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// The position was fixed when the listener was made. If it equals or passes the current
		// list size, no dialog is shown.
		if (parent.users.size() == position) {
			return;
		}

		if ((parent.users.size() > position)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(parent.context);
			// The dialog is not cancelable, so it closes only through Yes or No.
			builder.setCancelable(false);
			builder.setMessage(parent.context.getResources().getString(R.string.sure_add) + " "
					+ parent.users.get(position).getUserName() + "?");

			builder.setPositiveButton(parent.context.getResources().getString(R.string.yes), new AddConfirmListener(this,
					position));

			builder.setNegativeButton(parent.context.getResources().getString(R.string.no), new AddCancelListener(this));

			builder.show();
		}
	}
}
