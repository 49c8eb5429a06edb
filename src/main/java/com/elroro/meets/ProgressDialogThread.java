package com.elroro.meets;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Runs execute() on this worker thread, with a progress dialog shown before and hidden after.
 */
public abstract class ProgressDialogThread extends Thread
{
    String result;
    private ProgressDialog mProgressDialog;
    private long elapsedMs = 0; // In miliseconds
    private boolean showProgress = true;
    private Context context;
    private Handler mainHandler;
    private Handler hideHandler;
    private String message;

    public ProgressDialogThread(Context con)
    {
        this.context = con;
        // Handler() binds to the constructing thread's looper, so construct on the UI thread and
        // both show and hide run there.
        mainHandler = new Handler();
        hideHandler = new Handler();
        message = "Loading";
    }

    public void setProgressEnabled(boolean show)
    {
        showProgress = show;
    }

    /*
    ** Takes the dialog out of the display
    */
    public synchronized void hideProgress(String result)
    {
        if (showProgress)
        {
            try {
                // Errors are swallowed, including a null dialog when the show step failed or never
                // ran.
                this.mProgressDialog.dismiss();
            } catch (Exception e) {
                // NO-OP We got an error calling dialog.
            }
        }
    }

    /**
     * Does the work on the worker thread. The return value is stored in result before the hide is
     * posted.
     */
    public abstract String execute();

    /*
    ** Shows the progress dialog
    */
    public void showProgress()
    {
        synchronized(this)
        {
            if (showProgress)
            {
                try {
                    this.mProgressDialog = new ProgressDialog(this.context);
                    this.mProgressDialog.setMessage(this.message);
                    this.mProgressDialog.setCancelable(false);
                    this.mProgressDialog.setCanceledOnTouchOutside(false);
                    this.mProgressDialog.show();
                } catch (Exception e) {
                    // NO-OP We got an error calling dialog.
                }
            }
        }
    }

    /*
    ** Runs the work between showing and hiding the dialog
    */
    @Override
    public void run()
    {
        // Show the progress
        mainHandler.post(new ShowProgressRunnable(this));
        long startTime = System.nanoTime();

        // Do the process here
        result = execute();

        long endTime = System.nanoTime();
        // Nanoseconds to milliseconds, for example 2,500,000,000 / 1,000,000 = 2500 ms.
        elapsedMs = (endTime - startTime) / 1000000;
        Log.d("log_tag", String.format("Process ended in %d ms", elapsedMs));
        hideHandler.post(new HideProgressRunnable(this));
    }
}
