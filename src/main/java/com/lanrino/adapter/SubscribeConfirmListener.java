/*
 * Yes handler for the subscribe dialog. It starts a SubscribeTask on the adapter for the stored
 * group position, then closes the dialog.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class SubscribeConfirmListener implements android.content.DialogInterface.OnClickListener
{
	final GroupClickListener2 clickListener;
	private final int position;
	
	SubscribeConfirmListener( GroupClickListener2 clickListener, int position )
	{
		super();
		this.clickListener = clickListener;
		this.position = position;
		
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		new SubscribeTask(clickListener.adapter, position).execute(new Void[0]);
		dialog.cancel();
		
	}
	

}
