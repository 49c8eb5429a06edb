/*
 * Handles a tap on a row of a dialog's list. It closes the dialog, then runs the settings
 * fragment's photo or gallery action, chosen by the row's position.
 */
package com.lanrino;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final SettingsFragment settingsFragment;
    private final Dialog dialog;

    DialogItemClickListener(SettingsFragment fragment, Dialog dialog) {
        this.settingsFragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.dialog.dismiss();

        // Only rows 0 and 1 trigger an action; a tap on any other row only closes the dialog.
        if (position == 0) {
            this.settingsFragment.takePhoto();
        } else if (position == 1) {
            this.settingsFragment.pickFromGallery();
        }
    }
}
