package com.lanrino.fragment;

import android.view.View;

/**
 * Forwards toolbar taps to the activity.
 */
class ToolbarClickListener implements View.OnClickListener {
  final Chat2Activity activity;

  ToolbarClickListener(final Chat2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.onToolbarClick();
  }
}
