package com.lanrino.adapter;

import android.app.AlertDialog;
import android.graphics.Bitmap;

import com.elroro.meets.R;
import com.lanrino.lib.imagezoom.BitmapLongPressListener;
import com.lanrino.utils.Logger;

class SaveImageCallback implements BitmapLongPressListener {
    final CommentListAdapter adapter;
    private final String imagePath;

    SaveImageCallback(CommentListAdapter adapter, String imagePath)
    {
        this.adapter = adapter;
        this.imagePath = imagePath;
    }

    @Override
    public void onBitmapLongPress(Bitmap bitmap)
    {
        try
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    adapter.activity);
            // setCancelable(false) stops Back and outside touches from closing the dialog, so the
            // user must pick Yes or No.
            builder.setMessage(R.string.save_image_sdcard)
                    .setCancelable(false)
                    .setPositiveButton(R.string.yes,
                            new SaveImageConfirmListener(this, imagePath))
                    .setNegativeButton(R.string.no,
                            new SaveImageCancelListener(this));
            builder.create().show();
        } catch (Exception e)
        {
            // A failure while building or showing the dialog is logged and the long press is
            // dropped.
            Logger.logException(e);
        }
    }
}
