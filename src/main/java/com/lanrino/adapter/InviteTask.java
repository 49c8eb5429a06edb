package com.lanrino.adapter;

import android.content.Context;

import com.lanrino.task.RequestTask;
import com.lanrino.utils.Logger;

import java.util.List;

class InviteTask extends RequestTask {
	final InvitationAdapter adapter;
	private final int position;
	InviteTask( InvitationAdapter adapter, Context ctx, boolean	blockUserInteraction, String sURL, List params, int position )
	{
		super(ctx, blockUserInteraction, sURL, params);
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		try {
			// Removes the captured row whatever the result was. The size check skips removal if
			// the list already shrank. Later rows shift down one index.
			if(adapter.invitations.size()>position)
			{
				adapter.invitations.remove(position);
			}
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
			Logger.logException(e);
		}
	}
}
