/*
 * Posted to the UI thread once the settings groups have been parsed; it tells the settings
 * fragment that its groups have loaded.
 */
package com.lanrino;

class GroupsLoadRunnable implements Runnable {
    final SettingsGroupsCallback callback;

    GroupsLoadRunnable(SettingsGroupsCallback callback) {
        this.callback = callback;
    }

    public void run() {
        this.callback.settingsFragment.onGroupsLoaded();
        int rsize = this.callback.settingsFragment.groups.size();
    }
}
