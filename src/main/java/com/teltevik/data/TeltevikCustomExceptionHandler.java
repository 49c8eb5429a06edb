/*
 * Logs an uncaught error, reports it to analytics when that is initialized, then passes it to the
 * previous default handler.
 */
package com.teltevik.data;

import com.teltevik.Log;
import com.teltevik.analytics.AnalyticsReporter;

class TeltevikCustomExceptionHandler implements Thread.UncaughtExceptionHandler {

    private Thread.UncaughtExceptionHandler mDefaultUncaughtExceptionHandler;

    public TeltevikCustomExceptionHandler() {
        // Captured at construction, so the instance must be built before it is installed as
        // default, or it would forward to itself.
        mDefaultUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        Log.e(true, "UE", "Uncaught error!!", ex);

        if(AnalyticsReporter.isInitialized()) {
            AnalyticsReporter.reportError(TeltevikConfiguration.Verbosity.Error, "", "Uncaught Exception in thread: " + thread.getName(), ex, false, true);
        }
        mDefaultUncaughtExceptionHandler.uncaughtException(thread, ex);
    }
}
