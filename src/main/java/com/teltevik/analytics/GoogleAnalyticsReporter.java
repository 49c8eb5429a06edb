/*
 * Wraps one static Google Analytics Tracker and checks settings from TeltevikPrivateConfig on
 * every call. forceInit must run first. It sets the dispatch period and debug flag, creates the
 * tracker for the configured id, starts a session, sets custom dimensions from the app's package
 * info and the config, and then dispatches. onConfigChange repeats forceInit, so the tracker is
 * replaced with one for the current id. Events, timings, exceptions and views are filtered by
 * comparing enum ordinals of the configured level and the call's level. Session, dimension and
 * dispatch calls check only whether Google Analytics is disabled.
 */
package com.teltevik.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import teltevik.com.google.analytics.tracking.android.DispatchManager;
import teltevik.com.google.analytics.tracking.android.GoogleAnalytics;
import teltevik.com.google.analytics.tracking.android.Tracker;

import com.teltevik.Log;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.Locale;

public class GoogleAnalyticsReporter {
    private static final String TAG = "GoogleAnalyticsReporter";
    /**
     * Set only in forceInit, and every report method dereferences it, so those methods need
     * forceInit to have run.
     */
    private static Tracker sGaTracker;


    static void ReportTiming(Verbosity verbosity, long timeMs, String category, String variable, String label) {
        // A timing is sent when the configured level's ordinal is at most the call's. With the
        // configured level at ordinal 1, a call at ordinal 2 is sent and one at ordinal 0 is
        // dropped.
        if (TeltevikPrivateConfig.getInstance().gaTimingEventsVerbosity.ordinal() <= verbosity.ordinal()) {
            sGaTracker.sendTiming(category, timeMs, variable, label);
        }
    }

    static void dispatchGaEvents() {
        if (!TeltevikPrivateConfig.getInstance().isGoogleAnalyticsDisabled()) {
            DispatchManager.getInstance().dispatch();
        }
    }

    public static void forceInit(Context appContext) {
        String teltevikGoogleAnalyticsId = TeltevikPrivateConfig.getInstance().googleAnalyticsId;
        Log.i(TAG, "Calling init of GoogleAnalyticsReporter. New google analytics id is: " + teltevikGoogleAnalyticsId);
        GoogleAnalytics analyticsImpl = GoogleAnalytics.getInstance(appContext);
        DispatchManager.getInstance().setDispatchPeriod(TeltevikPrivateConfig.getInstance().gaDispatchPeriod);
        analyticsImpl.setDebug(TeltevikPrivateConfig.getInstance().gaDebug);
        sGaTracker = analyticsImpl.getTracker(teltevikGoogleAnalyticsId);

        PackageManager manager = appContext.getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(appContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(true, TAG, "Could not get package name", e);
        }

        // reportNewSession dispatches pending hits before it marks the next hit as a session
        // start. The dimensions are set after that and are dispatched at the end.
        reportNewSession();
        // If the package lookup failed, info is null and the dimensions fall back to version code
        // 0 and the name "Unknown".
        int version = (info == null) ? 0 : info.versionCode;
        String versionName = (info == null) ? "Unknown" : info.versionName;
        // Joins the literal, the version name and the version code with X: name "1.4" and code 14
        // give "2.2X1.4X14".
        GoogleAnalyticsReporter.reportCustomDimention(1, String.format(Locale.US, "%sX%sX%d", "2.2", versionName, version));
        GoogleAnalyticsReporter.reportCustomDimention(2, String.format(Locale.US, "%s", "2.2"));
        GoogleAnalyticsReporter.reportCustomDimention(3, String.format(Locale.US, "%d", version));
        GoogleAnalyticsReporter.reportCustomDimention(6, TeltevikPrivateConfig.getInstance().version + "x" + TeltevikPrivateConfig.getInstance().versionName);
        GoogleAnalyticsReporter.reportCustomDimention(7, TeltevikPrivateConfig.getInstance().appId);
        dispatchGaEvents();
    }

    static boolean isInitialized() {
        return sGaTracker != null;
    }

    /**
     * privateConfig is ignored, because forceInit re-reads TeltevikPrivateConfig.getInstance()
     * itself.
     */
    public static void onConfigChange(TeltevikPrivateConfig privateConfig, Context appContext) {
        forceInit(appContext);
    }

    public static void reportCustomDimention(int index, String value) {
        if (!TeltevikPrivateConfig.getInstance().isGoogleAnalyticsDisabled()) {
            sGaTracker.setCustomDimension(index, value);

        }
    }

    public static void reportEvent(Verbosity verbosity, String category, String action, String label, long value) {
        if (TeltevikPrivateConfig.getInstance().googleAnalyticsEventsVerbosity.ordinal() <= verbosity.ordinal()) {
            sGaTracker.sendEvent(category, action, label, Long.valueOf(value));
        }
    }

    static void reportException(String exceptionId, Boolean isFatal) {
        // Exceptions are checked against the events setting as Error level, so they are sent only
        // when the configured ordinal is at most Error's.
        if (TeltevikPrivateConfig.getInstance().googleAnalyticsEventsVerbosity.ordinal() <= Verbosity.Error.ordinal()) {
            sGaTracker.sendException(exceptionId, isFatal);
        }
    }

    static void reportNewSession() {
        if (!TeltevikPrivateConfig.getInstance().isGoogleAnalyticsDisabled()) {
            dispatchGaEvents();
            sGaTracker.setStartSession(true);
        }
    }

    static void reportView(String path) {
        // Every view is treated as Info level and compared with the screen-events setting.
        if (TeltevikPrivateConfig.getInstance().gaScreenEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()) {
            sGaTracker.sendView(path);
        }
    }
}
