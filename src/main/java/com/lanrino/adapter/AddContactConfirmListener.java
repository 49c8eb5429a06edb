/*
 * Yes handler for the add-contact dialog, which sends action "1" for the stored row through the
 * adapter and then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class AddContactConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final AddContactClickListener2 clickListener;
	private final int position;
	
	AddContactConfirmListener( AddContactClickListener2 clickListener, int position )
	{
		super();
		this.clickListener = clickListener;
		this.position = position;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The request is skipped when the position no longer falls inside the list.
		if(clickListener.adapter.invitations.size()>position)
		{	clickListener.adapter.sendInviteAction( "1", position);
		}
		dialog.cancel();
		
	}
	

}
