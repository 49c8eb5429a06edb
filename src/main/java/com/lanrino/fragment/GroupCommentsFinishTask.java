package com.lanrino.fragment;

/**
 * Dismisses the progress indicator once a posts page has been handled.
 */
class GroupCommentsFinishTask implements Runnable {
    final GroupCommentsCallback callback;

    GroupCommentsFinishTask(GroupCommentsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        GroupDetailActivity.dismissProgress(this.callback.groupDetailActivity.getApplicationContext());
    }
}
