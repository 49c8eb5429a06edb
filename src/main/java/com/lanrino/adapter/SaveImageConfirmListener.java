package com.lanrino.adapter;

import android.content.DialogInterface;

/**
 * Yes button of the save dialog. Each press builds a new task, since an AsyncTask can run only
 * once.
 */
class SaveImageConfirmListener implements
        DialogInterface.OnClickListener {
    final SaveImageCallback callback;
    private final String imagePath;

    SaveImageConfirmListener(SaveImageCallback callback, String imagePath)
    {
        this.callback = callback;
        this.imagePath = imagePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Saving runs in the background to keep storage access off the main thread
        new SaveImageTask(this, imagePath).execute();
    }
}
