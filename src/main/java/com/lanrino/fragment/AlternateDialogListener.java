/*
 * Handles a tap in a dialog's option list by closing the dialog and then asking the profile
 * fragment to pick an existing image or capture a new one.
 */
package com.lanrino.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class AlternateDialogListener implements AdapterView.OnItemClickListener {

    final ProfileSettingsFragment profileFragment;
    private final Dialog dialog;

    AlternateDialogListener(ProfileSettingsFragment profileFragment, Dialog dialog) {
        this.profileFragment = profileFragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        dialog.dismiss();
        // Position 0 picks and position 1 captures; any other position only closes the dialog.
        if (position == 0) {
            profileFragment.pickImage();
        } else if (position == 1) {
            profileFragment.captureImage();
        }
    }
}
