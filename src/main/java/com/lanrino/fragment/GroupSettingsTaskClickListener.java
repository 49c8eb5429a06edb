/*
 * Starts a new GroupSettingsTask on each click; an exception thrown while starting it is logged
 * rather than passed on from the click handler.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.utils.Logger;

class GroupSettingsTaskClickListener implements View.OnClickListener {
    final GroupSettingsActivity groupSettingsActivity;

    GroupSettingsTaskClickListener(GroupSettingsActivity groupSettingsActivity) {
        this.groupSettingsActivity = groupSettingsActivity;
    }

    @Override
    public void onClick(View view) {

        try {
            new GroupSettingsTask(this.groupSettingsActivity).execute();
        } catch (Exception ae) {
            Logger.logException(ae);
        }

    }
}
