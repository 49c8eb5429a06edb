/*
 * Forwards each click on its view to the activity's onToolbarClick and holds nothing besides that
 * activity.
 */
package com.lanrino.fragment;

import android.view.View;

class ActionClickListener implements View.OnClickListener {

	final CopyOfChat2Activity activity;
	
	ActionClickListener(CopyOfChat2Activity actv) {
		activity = actv;
	}

	@Override
	public void onClick(View v) {
		activity.onToolbarClick();
	}

}
