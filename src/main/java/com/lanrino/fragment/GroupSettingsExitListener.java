/*
 * On click, broadcasts a CLOSE_ALL intent and finishes GroupSettingsActivity, in the same steps as
 * GroupSettingsCloseAllListener.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

class GroupSettingsExitListener implements View.OnClickListener {

    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsExitListener(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    @Override
    public void onClick(View view) {
        Intent intentBroadcastNotification = new Intent("CLOSE_ALL");
        this.groupSettingsActivity.sendBroadcast(intentBroadcastNotification);
        this.groupSettingsActivity.finish();
    }
}
