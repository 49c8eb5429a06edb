/*
 * Each click flips the selected state of the settings fragment's notification toggle;
 * SaveSettingsTask reads this state when settings are saved.
 */
package com.lanrino;

import android.view.View;

class NotifyToggleListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    NotifyToggleListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.notifyToggle.setSelected(!settingsFragment.notifyToggle.isSelected());
    }
}
