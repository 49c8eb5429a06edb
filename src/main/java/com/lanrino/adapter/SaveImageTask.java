package com.lanrino.adapter;

import android.os.AsyncTask;

class SaveImageTask extends AsyncTask<Void, Void, Void> {
    final SaveImageConfirmListener listener;
    private final String imagePath;

    SaveImageTask(SaveImageConfirmListener listener, String imagePath)
    {
        this.listener = listener;
        this.imagePath = imagePath;
    }

    @Override
    protected Void doInBackground(Void... param)
    {
        // This runs on a worker thread, so saveImage must not touch views.
        listener.callback.adapter.saveImage(imagePath);

        return null;
    }
}
