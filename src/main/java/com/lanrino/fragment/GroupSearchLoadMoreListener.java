/*
 * Answers a load-more request on the search results. Unless GroupSearchActivity.isLastPage is set,
 * it moves offset on by 25 and runs a new GroupSearchTask; otherwise it only ends the list's
 * loading state.
 */
package com.lanrino.fragment;

class GroupSearchLoadMoreListener implements com.elroro.meets.RefreshableView {
    final GroupSearchActivity groupSearchActivity;

    GroupSearchLoadMoreListener(GroupSearchActivity groupSearchActivity) {
        this.groupSearchActivity = groupSearchActivity;
    }

    @Override
    public void refreshView() {

        if (!GroupSearchActivity.isLastPage) {
            this.groupSearchActivity.offset = this.groupSearchActivity.offset + 25;
            new GroupSearchTask(this.groupSearchActivity).execute();
        } else {
            this.groupSearchActivity.listView.onLoadMoreComplete();
        }
    }
}
