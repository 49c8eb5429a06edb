/*
 * Yes handler for the reject dialog. It sends action "3" through the adapter when the stored
 * position is still inside the list, then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class RejectInviteConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final RejectInviteClickListener clickListener;
	private final int position;
	
	RejectInviteConfirmListener( RejectInviteClickListener clickListener, int position )
	{
		super();
		this.clickListener = clickListener;
		this.position = position;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		if(clickListener.adapter.invitations.size()>position)
		{
			clickListener.adapter.sendInviteAction( "3", position);
		}
		dialog.cancel();	
	}
}
