/*
 * Hides or toggles the on-screen keyboard through the input method service.
 */
package com.lanrino.utils;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	public static void hideKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide from, so nothing happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/**
	 * Toggles regardless of focus: forces the keyboard open if hidden and closes it if shown.
	 */
	public static void toggleKeyboard(Activity activity) {
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
