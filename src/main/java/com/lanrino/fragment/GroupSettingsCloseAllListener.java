/*
 * On click, sends a broadcast with the action CLOSE_ALL to any receivers registered for it, and
 * then finishes GroupSettingsActivity.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.view.View;

class GroupSettingsCloseAllListener implements View.OnClickListener {
    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsCloseAllListener(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    @Override
    public void onClick(View view) {

        Intent intentBroadcastNotification = new Intent("CLOSE_ALL");
        this.groupSettingsActivity.sendBroadcast(intentBroadcastNotification);
        this.groupSettingsActivity.finish();
    }
}
