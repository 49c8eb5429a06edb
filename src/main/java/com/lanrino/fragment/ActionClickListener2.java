/*
 * Forwards any click on the view it is attached to into the profile fragment's handleActionClick,
 * whichever view was clicked.
 */
package com.lanrino.fragment;

import android.view.View;

class ActionClickListener2 implements View.OnClickListener {

    final ProfileSettingsFragment profileFragment;

    ActionClickListener2(ProfileSettingsFragment profileFragment) {
        this.profileFragment = profileFragment;
    }

    @Override
    public void onClick(View v) {
        profileFragment.handleActionClick();
    }
}
