package com.lanrino.fragment;

import android.view.View;

/**
 * Forwards taps on the options button to the activity.
 */
class OptionsClickListener2 implements View.OnClickListener {
  final Chat2Activity activity;

  OptionsClickListener2(final Chat2Activity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    activity.showOptions();
  }
}
