/*
 * Jumps the group detail list back to its first row; GroupDetailTopClickListener posts it to the
 * list view.
 */
package com.lanrino.fragment;

class GroupDetailScrollToTopTask implements Runnable {
    final GroupDetailTopClickListener topClickListener;

    GroupDetailScrollToTopTask(GroupDetailTopClickListener topClickListener) {
        this.topClickListener = topClickListener;
    }

    @Override
    public void run() {
        this.topClickListener.groupDetailActivity.listView.setSelection(0);
    }
}
