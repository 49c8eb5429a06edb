/*
 * Reject button handler that opens a non-cancelable Yes/No dialog naming the invitation's sender.
 * Yes passes the position to RejectInviteConfirmListener, and No only closes the dialog.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

class RejectInviteClickListener implements View.OnClickListener
{
	final InvitationAdapter adapter;
	private final int position;
	RejectInviteClickListener( InvitationAdapter adapter, int position )
	{
		super();
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		builder.setCancelable(false);
		// Reads the row at click time. This prompt and its button labels are literal text, not
		// string resources.
		builder.setMessage("Are you sure to reject invitation from "+adapter.invitations.get(position).getUserName()+" ?");
		builder.setPositiveButton("Yes", new RejectInviteConfirmListener(this, position));
		builder.setNegativeButton("No", new RejectInviteCancelListener());
		builder.show();
	}

}
