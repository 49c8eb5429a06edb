/*
 * Each click starts a new SaveSettingsTask for the settings fragment; an exception while starting
 * it is logged instead of thrown.
 */
package com.lanrino;

import android.view.View;

import com.lanrino.utils.Logger;

class SaveClickListener implements View.OnClickListener {
    final SettingsFragment settingsFragment;

    SaveClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public void onClick(View v) {
        try {
            (new SaveSettingsTask(settingsFragment)).execute();
        } catch (Exception e) {
            Logger.logException(e);
        }
    }
}
