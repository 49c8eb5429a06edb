/*
 * Opens the options dialog on click by calling showOptionsDialog on the owning
 * GroupSettingsActivity.
 */
package com.lanrino.fragment;

import android.view.View;

class GroupSettingsOpenDialogListener implements View.OnClickListener {

    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsOpenDialogListener(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    @Override
    public void onClick(View view) {
        this.groupSettingsActivity.showOptionsDialog();
    }
}
