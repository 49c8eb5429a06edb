/*
 * Runs on the UI thread after GroupSettingsCallback has parsed a group list and hides the settings
 * activity's progress indicator.
 */
package com.lanrino.fragment;

class GroupSettingsRefreshTask implements Runnable {
    final GroupSettingsCallback callback;

    GroupSettingsRefreshTask(GroupSettingsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        this.callback.groupSettingsActivity.hideProgress();
        @SuppressWarnings("unused")
        int size = this.callback.groupSettingsActivity.groupList.size();
    }
}
