/*
 * Dismisses the subscribe dialog without starting a subscription.
 */
package com.lanrino.adapter;

import android.content.DialogInterface;

class SubscribeCancelListener implements android.content.DialogInterface.OnClickListener
{

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		
	}
	

}
