package com.lanrino.fragment;

/**
 * Runnable that re-polls the chat; UnreadLoadTask posts it again after each poll.
 */
class RefreshRunnable2 implements Runnable {
  final Chat2Activity activity;

  RefreshRunnable2(final Chat2Activity activity) {
    this.activity = activity;
  }


  @Override
  public void run() {
    // Called on the handler's thread after the posted delay.
    this.activity.refreshMessages();
  }
}
