/*
 * Row click handler that asks the user to confirm adding the invitation's sender as a contact. Yes
 * hands off to AddContactConfirmListener with the same position, and No only closes the dialog.
 */
package com.lanrino.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.elroro.meets.R;

class AddContactClickListener2 implements View.OnClickListener
{
	final InvitationAdapter adapter;
	private final int position;
	
	AddContactClickListener2( InvitationAdapter adapter, int position )
	{
		super();
		this.adapter = adapter;
		this.position = position;
		
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
		// Not cancelable, so the dialog closes only through one of its two buttons.
		builder.setCancelable(false);
		builder.setMessage(adapter.context.getResources().getString(R.string.sure_add)+" "+adapter.invitations.get(position).getUserName()+" ?");
		builder.setPositiveButton(adapter.context.getResources().getString(R.string.yes), new AddContactConfirmListener(this, position));
		builder.setNegativeButton(adapter.context.getResources().getString(R.string.no), new AddContactCancelListener());
		builder.show();
	}

}
