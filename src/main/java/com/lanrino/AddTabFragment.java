/*
 * A GroupsFragment with no behaviour of its own; newInstance ignores its context and returns a
 * fresh instance.
 */
package com.lanrino;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The Add tab of public chat: the groups the user can add by subscribing.
 */
public class AddTabFragment extends GroupsFragment {

	public static Fragment newInstance(Context context) {
		return new AddTabFragment();
	}
}
