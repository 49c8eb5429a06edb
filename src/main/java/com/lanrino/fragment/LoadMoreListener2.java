/*
 * Load-more callback for the discover results list. Unless all results are loaded, it advances the
 * offset by one page and sends the next search; otherwise it only ends the list's loading state.
 */
package com.lanrino.fragment;

import com.elroro.meets.RefreshableView;

class LoadMoreListener2 implements RefreshableView {
	final DiscoverFragment fragment;
	
	
	LoadMoreListener2(DiscoverFragment fragment) {
    	this.fragment=fragment;
    } 
	
	@Override
	public void refreshView() {
		if (!fragment.allLoaded) {
			// Pages are 25 wide, so successive loads ask for offsets 0, 25, 50 and so on.
			fragment.searchOffset = fragment.searchOffset + 25;
			fragment.sendSearchRequest();
		} else {
			fragment.resultList.onLoadMoreComplete();
		}
	}

}
