/*
 * Handles a choice in the settings options dialog. The dialog is dismissed first; then row 0 opens
 * the camera and row 1 the gallery.
 */
package com.lanrino.fragment;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class GroupSettingsDialogItemListener implements AdapterView.OnItemClickListener {

    final GroupSettingsActivity groupSettingsActivity;
    private final Dialog dialog;

    GroupSettingsDialogItemListener(GroupSettingsActivity groupSettingsActivity, Dialog dialog) {
        this.groupSettingsActivity = groupSettingsActivity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        this.dialog.dismiss();
        // Any other position only dismisses the dialog.
        if (position == 0) {
            this.groupSettingsActivity.openCamera();
        } else if (position == 1) {
            this.groupSettingsActivity.openGallery();
        }
    }
}
