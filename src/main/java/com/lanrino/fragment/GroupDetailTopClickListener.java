/*
 * Handles a tap on the scroll-to-top button by logging it and queuing GroupDetailScrollToTopTask
 * on the list view.
 */
package com.lanrino.fragment;

import android.view.View;

import com.lanrino.utils.Logger;

class GroupDetailTopClickListener implements View.OnClickListener {

    final GroupDetailActivity groupDetailActivity;

    GroupDetailTopClickListener(GroupDetailActivity groupDetailActivity) {
        this.groupDetailActivity = groupDetailActivity;
    }

    @Override
    public void onClick(View view) {
        Logger.logError("###########", " TOp CLicked  ");
        // Posting to the view runs the selection later on the UI thread, after this click handler
        // returns.
        this.groupDetailActivity.listView.post(new GroupDetailScrollToTopTask(this));
    }
}
