package com.lanrino.adapter;

import android.content.DialogInterface;

class SaveImageCancelListener implements
        DialogInterface.OnClickListener {

    final SaveImageCallback callback;

    SaveImageCancelListener(SaveImageCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Nothing to do here, because the dialog closes itself after any button press.
     */
    @Override
    public void onClick(DialogInterface dialog, int id)
    {
    }
}
