/*
 * Saves a checkbox state as "Yes" or "No" under the Remember key in the activity's own preferences
 * file, which getPreferences picks per activity.
 */
package com.elroro.meets;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class RememberCheckListener implements CompoundButton.OnCheckedChangeListener {
	final MainActivity activity;
	RememberCheckListener(MainActivity activity) {
		this.activity=activity;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
		if (checked) {
			SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
			editor.putString("Remember", "Yes");
			// commit writes synchronously, so the value is stored before this handler returns.
			editor.commit();
		} else {
			SharedPreferences.Editor editor = activity.getPreferences(Context.MODE_PRIVATE).edit();
			editor.putString("Remember", "No");
			editor.commit();
		}
	}

}
