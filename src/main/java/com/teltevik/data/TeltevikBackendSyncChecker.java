/*
 * Runs a background loop that writes the current time into shared preferences so that preference
 * listeners in this process fire, then sleeps before the next cycle. forceInit builds the single
 * static instance and its named thread and interrupts the thread of any earlier instance.
 * makeSureRunning restarts a dead thread for that same instance, so it depends on forceInit having
 * run first.
 */
package com.teltevik.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.analytics.NonThrowingRunnable;

class TeltevikBackendSyncChecker extends NonThrowingRunnable {

    private static final String TAG = "TeltevikBackendSyncChecker";
    private static final String THREAD_NAME = "TeltevikBackendSyncChecker";

    /**
     * Set by forceInit; makeSureRunning dereferences it without a null check.
     */
    private static TeltevikBackendSyncChecker sInstance;

    private Context mContext;
    /**
     * Replaced whenever makeSureRunning restarts this instance on a new thread.
     */
    private Thread mThread;

    public TeltevikBackendSyncChecker(Context context) {
        super("TeltevikBackendSyncChecker", "run", "");
        mContext = context;
    }

    /**
     * Initializes the checker, interrupting the thread of a previous instance if there is one.
     * @param context
     */
    public static void forceInit(Context context) {
        if (sInstance != null) {
            Log.e(true, TAG, "Calling init of Backend Sync Checker more than once");
        }
        TeltevikBackendSyncChecker checker = new TeltevikBackendSyncChecker(context);
        Thread thread = new Thread(checker);
        thread.setName(THREAD_NAME);
        checker.setThread(thread);
        // The old thread stops at its next sleep, which throws InterruptedException once the
        // interrupt flag is set.
        if (sInstance != null) {
            Log.i(TAG, "There is already a backend sync thread running, so interrupting it");
            sInstance.getThread().interrupt();
        }
        Log.i(TAG, "Starting the backend sync thread..");
        thread.start();
        sInstance = checker;
    }

    private Thread getThread() {
        return mThread;
    }

    /**
     * Starts the checker if it isn't running.
     */
    static void makeSureRunning() {
        Log.d(TAG, "Checking if the backend sync thread is running");
        // A finished Thread cannot be started again, so a fresh one wraps the same instance.
        if (!sInstance.getThread().isAlive()) {
            Log.w(true, TAG, "Backend Sync thread was not running. Restarting it..");
            Thread thread = new Thread(sInstance);
            thread.setName(THREAD_NAME);
            sInstance.setThread(thread);
            thread.start();
        }
    }

    private void setThread(Thread thread) {
        mThread = thread;
    }

    @Override
    public void innerRun() {
        while (true) {
            SharedPreferences.Editor perfs = mContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags()).edit();
            Log.i(TAG, "Backend sync putting value in shared perfs to trigger listener from this process..");
            perfs.putLong("com.teltevik.BACKEND_SYNC", System.currentTimeMillis());
            // commit writes synchronously, so the timestamp is stored before the thread sleeps.
            perfs.commit();

            try {
                // A keywords version of "0.0", compared ignoring case, selects the short interval;
                // any other version selects the long one.
                final String keywordsVersion = TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion();
                Thread.sleep(// Meaning this is the first time we try to fetch to data - so do it quickly
                    keywordsVersion.equalsIgnoreCase("0.0")
                    ? TeltevikPrivateConfig.getInstance().shortIntervalBetweenBackendSyncMillis
                    : TeltevikPrivateConfig.getInstance().longIntervalBetweenBackendSyncMillis);
            } catch (InterruptedException e) {
                Log.w(true, TAG, "Thread interrupted while waiting for next backend sync cycle", e);
                // Returning ends the loop, which is how a replaced thread stops.
                return;
            }
        }
    }
}
