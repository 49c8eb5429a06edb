/*
 * Registers itself as its own scroll listener and keeps any outside listener aside, so every
 * scroll goes first to that listener and then through the load checks. A single loading flag
 * guards both directions. Once a load starts, no other can start until onLoadMoreComplete or
 * onRefreshComplete clears the flag; the two do the same.
 */
package com.elroro.meets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

import com.lanrino.utils.OnLoadMoreListener;

/**
 * A list that asks for more rows when its last row scrolls into view (RefreshableView) or when the
 * user scrolls to its top (OnLoadMoreListener), once until the load is marked complete. A scroll
 * listener set on it hears the scrolling too.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private RefreshableView loadMoreListener;
	private OnLoadMoreListener topListener;
	private OnScrollListener scrollListener;
	private boolean loading;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Calls super so the override below does not store this view as the outside listener.
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(RefreshableView listener) {
		loadMoreListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		topListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		// Stores the listener instead of replacing the internal one, so the load checks keep
		// running.
		scrollListener = listener;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		// An empty list never triggers a load.
		if (loading || totalItemCount == 0) {
			return;
		}
		// The bottom check comes first, so when it matches the top load cannot start in the same
		// call. For example, with 20 rows and 5 visible from row 15, 15 + 5 reaches 20, and
		// refreshView runs once.
		if (loadMoreListener != null && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadMoreListener.refreshView();
		} else if (topListener != null && firstVisibleItem == 0 && scrollState != SCROLL_STATE_IDLE) {
			// Only a scroll by the user loads older rows, not the layout of a new page.
			loading = true;
			topListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		// Stored before forwarding, so onScroll can tell user scrolling from layout.
		scrollState = state;
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, state);
		}
	}
}
