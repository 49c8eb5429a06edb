/*
 * Callback for paging in older list entries when the user reaches the top.
 */
package com.lanrino.utils;

/** Called when a list is scrolled to its top to load the older entries. */
public interface OnLoadMoreListener {
	void onLoadMore();
}
