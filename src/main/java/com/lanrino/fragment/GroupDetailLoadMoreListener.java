/*
 * Answers a load-more request on the group detail list. Unless the static
 * GroupDetailActivity.isLastPage is set, it moves offset on by one 25-row page (0 to 25, 25 to 50)
 * and calls loadPosts; otherwise it only ends the list's loading state.
 */
package com.lanrino.fragment;

class GroupDetailLoadMoreListener implements com.elroro.meets.RefreshableView {
    final GroupDetailActivity groupDetailActivity;

    GroupDetailLoadMoreListener(GroupDetailActivity groupDetailActivity) {
        this.groupDetailActivity = groupDetailActivity;
    }

    @Override
    public void refreshView() {

        if (!GroupDetailActivity.isLastPage) {
            groupDetailActivity.offset = groupDetailActivity.offset + 25;
            groupDetailActivity.loadPosts();
        } else {
            groupDetailActivity.listView.onLoadMoreComplete();
        }
    }
}
