package com.lanrino.fragment;

import com.lanrino.utils.OnLoadMoreListener;

/**
 * Loads older messages when the list asks for more.
 */
class ReloadCallback implements OnLoadMoreListener {
  final Chat2Activity activity;

  ReloadCallback(final Chat2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onLoadMore() {
    activity.loadConversation(true);
  }
}
