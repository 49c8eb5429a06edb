package com.elroro.meets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks its listener for more rows when the last row scrolls into view, once until
 * onLoadMoreComplete. A scroll listener set on it hears the scrolling too.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private RefreshableView loadMoreListener;
	private OnScrollListener scrollListener;
	private boolean loading;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(RefreshableView listener) {
		loadMoreListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener listener) {
		scrollListener = listener;
import com.lanrino.utils.OnLoadMoreListener;

/**
 * A list that asks for more rows when the user scrolls to its end (RefreshableView) or to its top
 * (OnLoadMoreListener), once until the load is marked complete.
 */
public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
	private RefreshableView endListener;
	private OnLoadMoreListener topListener;
	private boolean loading;
	private int scrollState = SCROLL_STATE_IDLE;

	public LoadMoreListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(this);
	}

	public void setOnLoadMoreListener(RefreshableView listener) {
		endListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		topListener = listener;
	}

	public void onLoadMoreComplete() {
		loading = false;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
		if (loadMoreListener != null && !loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			loading = true;
			loadMoreListener.refreshView();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
	public void onRefreshComplete() {
		loading = false;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// Only a scroll by the user loads more, not the layout of a new page.
		if (loading || scrollState == SCROLL_STATE_IDLE || total == 0) {
			return;
		}
		if (endListener != null && first + visible >= total) {
			loading = true;
			endListener.refreshView();
		} else if (topListener != null && first == 0) {
			loading = true;
			topListener.onLoadMore();
		}
	}
}
