package com.lanrino.adapter;

import com.elroro.meets.R;
import com.lanrino.utils.UiUtils;

class NetworkIssueRunnable implements Runnable {

    final CommentListAdapter adapter;

    NetworkIssueRunnable(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * A toast must be shown on the main thread, so run this there.
     */
    @Override
    public void run()
    {
        UiUtils.showToast(adapter.activity,
                adapter.activity.getString(R.string.networkIssues));
    }
}
