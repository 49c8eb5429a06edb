/*
 * Load-more hook for the search results list. It hides the keyboard, then either asks
 * GroupSearchTask for the next page at an offset 25 higher or, once endReached is set, only ends
 * the list's loading state.
 */
package com.lanrino;

import com.elroro.meets.RefreshableView;
import com.lanrino.utils.Logger;

class LoadMoreListener implements RefreshableView {
    final GroupSearchFragment owner;

    LoadMoreListener(GroupSearchFragment owner){
        this.owner = owner;
    }


    @Override
    public void refreshView() {
        try {
            Logger.logDebug(" Root touch ");
            GroupSearchFragment.hideKeyboard(owner.getActivity());
        } catch (Exception ignore) {
            ignore.printStackTrace();
        }
        if (!GroupSearchFragment.endReached) {
            owner.offset+=25;
            new GroupSearchTask(owner).execute();
        } else
            owner.loadMoreList.onLoadMoreComplete();
    }
}
