package com.lanrino.fragment;

import android.content.DialogInterface;

/**
 * Deletes the message at the stored position when the confirm dialog's button is pressed.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
  final MessageLongClickListener parentListener;
  private final int position;

  DeleteConfirmListener(MessageLongClickListener parentListener, int pos) {
    this.parentListener = parentListener;
    this.position = pos;
  }

  @Override
  public void onClick(DialogInterface inDialog, int id) {
    // The position was captured when the dialog opened, and the list may have changed since then.
    if (parentListener.adapter.activity.messages.size() > position) {
      parentListener.adapter.activity.deleteMessage(position);
    }
  }
}
