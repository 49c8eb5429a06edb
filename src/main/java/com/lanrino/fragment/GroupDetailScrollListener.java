/*
 * Shows the scroll-to-top button once the list has scrolled past its first few rows and hides it
 * again near the top.
 */
package com.lanrino.fragment;

import android.view.View;
import android.widget.AbsListView;

class GroupDetailScrollListener implements AbsListView.OnScrollListener {

    final GroupDetailActivity groupDetailActivity;

    GroupDetailScrollListener(GroupDetailActivity groupDetailActivity) {
        this.groupDetailActivity = groupDetailActivity;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // A first visible index of 4 or more shows the button, and 0 to 3 hides it, so it switches
        // as the fifth row reaches the top.
        if (firstVisibleItem > 3) {
            this.groupDetailActivity.scrollTopButton.setVisibility(View.VISIBLE);
        } else {
            this.groupDetailActivity.scrollTopButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
