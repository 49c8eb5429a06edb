/*
 * Click handler for a contact row that opens Chat2Activity for that contact. It passes the
 * contact's id, name and avatar as intent extras. Stale positions and any error during
 * startActivity are ignored, apart from logging.
 */
package com.lanrino.adapter;

import android.content.Intent;
import android.view.View;

import com.lanrino.fragment.Chat2Activity;
import com.lanrino.utils.Logger;

/**
 * Custom onclick listener for open chat item.
 * 
 */
class OpenChatListener implements View.OnClickListener {
	
	final ContactAdapter	adapter;
	private final int			position;

	OpenChatListener(ContactAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		try {

			// The position was fixed when the listener was bound, so the current list size is
			// checked first.
			if (adapter.contacts.size() > position) {
				// The extra keys must match what Chat2Activity reads.
				adapter.mContext.startActivity(new Intent(adapter.mContext, Chat2Activity.class)
						.putExtra("contactID", adapter.contacts.get(position).getUserId())
						.putExtra("Name", adapter.contacts.get(position).getUserName())
						.putExtra("Avtar", adapter.contacts.get(position).getAvatar()));
			}
		} catch (Exception ex) {
			// A failed launch is logged and the click otherwise does nothing.
			Logger.logException(ex);
		}
	}
}
