/*
 * Request task that, once its request finishes, removes the row at its stored position from the
 * user list adapter and redraws the list. The removal runs after the base RequestTask's own
 * post-execute handling.
 */
package com.lanrino.adapter;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.util.List;

class AddContactTask extends RequestTask {
	final UserListAdapter	parent;
	private final int				position;

	AddContactTask(UserListAdapter parent, Context context, boolean isProgress, String Url, List requestBody,
			int position) {
		super(context, isProgress, Url, requestBody);

		this.parent = parent;
		this.position = position;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		try {
			// Positions past the end of the list are skipped. Any error is logged rather than
			// thrown.
			if ((parent.users.size() > position)) {
				parent.users.remove(position);
				parent.notifyDataSetChanged();
			}
		} catch (Exception e) {
			Logger.logException(e);
		}

	}
}
