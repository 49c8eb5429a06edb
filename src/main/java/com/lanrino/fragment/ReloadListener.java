package com.lanrino.fragment;

import com.lanrino.utils.OnLoadMoreListener;

class ReloadListener implements OnLoadMoreListener {
	final CopyOfChat2Activity activity;

	ReloadListener(CopyOfChat2Activity actv) {
		activity = actv;
	}

	@Override
	public void onLoadMore() {
		// Every load-more request loads the next older page, passing true.
		activity.loadConversation(true);
	}

}
