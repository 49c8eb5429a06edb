/*
 * Click handler for a contact row's block action. It shows a non-cancelable yes/no dialog naming
 * the contact. Yes goes to BlockConfirmListener and No to BlockCancelListener, both with this
 * listener as parent.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

/**
 * Custom onclick listener for block item.
 * 
 */
class BlockClickListener implements View.OnClickListener {
	
	final ContactAdapter	adapter;
	private final int			position;

	BlockClickListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		// A position equal to or beyond the list size shows no dialog, because the list may have
		// changed since this listener was bound.
		if (adapter.contacts.size() == position)
			return;

		if (adapter.contacts.size() > position) {
			AlertDialog.Builder builder = new AlertDialog.Builder(adapter.mContext);
			// The dialog cannot be dismissed by back or outside touch, only by its two buttons.
			builder.setCancelable(false);
			builder.setMessage(adapter.mContext.getResources().getString(R.string.sure_block) + " "
					+ adapter.contacts.get(position).getUserName() + " ?");

			builder.setPositiveButton(adapter.mContext.getResources().getString(R.string.yes), new BlockConfirmListener(this, position));

			builder.setNegativeButton(adapter.mContext.getResources().getString(R.string.no), new BlockCancelListener(this));

			builder.show();
		}
	}
}
