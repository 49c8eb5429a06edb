/*
 * Forwards every click on the view it is attached to to the settings fragment's showPanel method.
 */
package com.lanrino;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    PanelClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        settingsFragment.showPanel();
    }
}
