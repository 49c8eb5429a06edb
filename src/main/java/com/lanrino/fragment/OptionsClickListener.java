/*
 * Opens the activity's options menu on each click of the attached view.
 */
package com.lanrino.fragment;

import android.view.View;

class OptionsClickListener implements View.OnClickListener {

	final CopyOfChat2Activity activity;

	OptionsClickListener(CopyOfChat2Activity actv) {
		activity = actv;
	}

	@Override
	public void onClick(View v) {
		activity.showOptionsMenu();
	}

}
