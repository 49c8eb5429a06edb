/*
 * Flips the settings toggle button's selected state on each click, so two clicks bring it back to
 * where it started.
 */
package com.lanrino.fragment;

import android.view.View;

class GroupSettingsToggleListener implements View.OnClickListener {

    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsToggleListener(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    @Override
    public void onClick(View view) {
        this.groupSettingsActivity.toggleButton.setSelected(!this.groupSettingsActivity.toggleButton.isSelected());

    }
}
