/*
 * Runs a subclass's innerRun and catches any Throwable it throws, so nothing escapes run. When an
 * OnCatchCallback was given, the Throwable goes to it, and a failure inside the callback is only
 * passed to Log.eToGaOnly. Otherwise an error message is built from the method name and optional
 * suffix and logged through Log.eToGaOnly or Log.e, depending on the flag.
 */
package com.teltevik.analytics;

import com.teltevik.Log;

public abstract class NonThrowingRunnable implements Runnable {

    private String mTag;

    private String mMethodName;

    private String mErrorMessageSuffix;

    private OnCatchCallback mOnCatch;

    private boolean mReportToGaOnly;


    public NonThrowingRunnable(String tag, String methodName, String errorMessageSuffix) {
        this(tag, methodName, errorMessageSuffix, false);
    }

    public NonThrowingRunnable(String tag, String methodName, String errorMessageSuffix,
                               OnCatchCallback onCatch) {
        // This constructor always passes false for reportToGaOnly, but that flag is read only when
        // no callback is set.
        this(tag, methodName, errorMessageSuffix, false);
        this.mOnCatch = onCatch;
    }

    public NonThrowingRunnable(String tag, String methodName, String errorMessageSuffix,
                               boolean reportToGaOnly) {
        this.mTag = tag;
        this.mMethodName = methodName;
        this.mErrorMessageSuffix = errorMessageSuffix;
        this.mReportToGaOnly = reportToGaOnly;
    }


    public abstract void innerRun();

    @Override
    public void run() {
        try {
            innerRun();
        } catch (Throwable t) {
            if (mOnCatch != null) {
                try {
                    mOnCatch.onCatch(t);
                } catch (Throwable onCatchExp) {
                    Log.eToGaOnly(true, mTag, "Caught Exception in onCatch", onCatchExp);
                }
            } else {
                // For example, method "load" with suffix "retrying" gives "Caught Exception in
                // runnable of load. retrying", and a null suffix adds nothing.
                String errorMessage = "Caught Exception in runnable of " + mMethodName +
                        (mErrorMessageSuffix == null ? "" : ". " + mErrorMessageSuffix);

                if (mReportToGaOnly) {
                    Log.eToGaOnly(true, mTag, errorMessage, t);
                } else {

                    Log.e(true, mTag, errorMessage, t);
                }
            }
        }
    }

}
