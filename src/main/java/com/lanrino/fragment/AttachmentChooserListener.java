package com.lanrino.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * Handles the attachment picker dialog: position 0 takes a photo, position 1 picks an existing
 * image.
 */
class AttachmentChooserListener implements AdapterView.OnItemClickListener {
  private final Dialog dialog;
  final Chat2Activity activity;

  AttachmentChooserListener(final Chat2Activity activity, final Dialog dialog) {
    this.activity = activity;
    this.dialog = dialog;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Always closes the dialog, even for positions other than 0 and 1.
    dialog.dismiss();

    if (position == 0)
    {
      activity.captureImage();
    }

    else if (position == 1)
    {
      Intent intent = new Intent();
      intent.setType("image/*");
      intent.setAction(Intent.ACTION_GET_CONTENT);
      // The request code must match the one the activity checks in its result handler.
      activity.startActivityForResult(Intent.createChooser(intent, "Complete action using"), Chat2Activity.PICK_IMAGE);
    }
  }
}
