/*
 * Request task for answering an invitation. It holds the invitation object taken at construction
 * and runs RequestTask's request. When the request finishes, it removes that invitation from the
 * adapter's list and refreshes the rows.
 */
package com.lanrino.adapter;

import android.content.Context;

import com.lanrino.classes.UserDetails;
import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.util.List;

class InviteTask extends RequestTask {
	final InvitationAdapter adapter;
	private final UserDetails invitation;
	InviteTask( InvitationAdapter adapter, Context ctx, boolean	showProgress, String url, List params, int position )
	{
		super(ctx, showProgress, url, params);
		this.adapter = adapter;
		this.invitation = adapter.invitations.get(position);
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Removes the answered invitation whatever the result was, wherever earlier answers
			// have moved its row.
			adapter.invitations.remove(invitation);
			// The refresh must follow the removal so that the list drops the answered row.
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
