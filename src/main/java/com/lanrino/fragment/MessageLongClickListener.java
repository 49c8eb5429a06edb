package com.lanrino.fragment;

import android.util.Log;
import android.view.View;

import com.lanrino.utils.UiUtils;

/**
 * Long-press on a message: asks to confirm deleting outgoing messages and ignores incoming ones.
 */
class MessageLongClickListener implements View.OnLongClickListener {
  final ChatAdapter adapter;

  MessageLongClickListener(ChatAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public boolean onLongClick(View v) {
    // The tag must be an Integer set in getView, or this cast fails.
    int pos = (Integer) v.getTag();
     Log.e(Chat2Activity.TAG, "pos=>" + pos);

    boolean _consume = true;
    if (adapter.activity.messages.get(pos).getFrom().equalsIgnoreCase("In"))
    {
      // Not consumed, so the view's other handling can still run.
      _consume = false;
    }
    else
    {
      UiUtils.showConfirmDialog(adapter.activity, "Are you sure you want to delete message?", new DeleteConfirmListener(this, pos));
    }


    return _consume;
  }
}
