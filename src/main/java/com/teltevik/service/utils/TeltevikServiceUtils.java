/*
 * Shared constants and static helpers for the service: preference keys, server URLs built from
 * TeltevikPrivateConfig.baseApiUrl, and getters and setters for timestamps and flags kept in the
 * SHARED_PREFERENCES file. shouldPerformFlush and shouldPerformSync combine those stored
 * timestamps with config limits, Wi-Fi state and whether TeltevikIntentService is running. Each
 * setter commits immediately, so a getter called afterwards reads the new value. The getters and
 * setters are static synchronized and so share the class lock.
 */
package com.teltevik.service.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.teltevik.Utils;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.service.TeltevikIntentService;

public final class TeltevikServiceUtils {

    private static final String TAG = "TeltevikServiceUtils";

    public static final String OLD_ASSETS_DIR = "/assets";

    public static final String KEYWORDS_DIR = "/teltevik/keywords";

    public static final String KEYWORDS_FILE = "keywords";

    /**
     * Name of the preferences file also used by ConfigHelper and KeywordsHelper; changing it would
     * leave every stored version, etag and timestamp behind in the old file.
     */
    public static final String SHARED_PREFERENCES = "com.teltevik.SHARED_PREFERENCES";

    public static final String KEY_BACKEND_SYNC = "com.teltevik.BACKEND_SYNC";

    public static final String KEY_CONFIG_ETAG = "com.teltevik.CONFIG_ETAG";

    public static final String KEY_CONFIG_VERSION = "com.teltevik.CONFIG_VERSION";

    public static final String KEY_APP_ID = "com.teltevik.APP_ID";

    public static final String KEY_KEYWORDS_ETAG = "com.teltevik.KEYWORDS_ETAG";

    public static final String KEY_KEYWORDS_VERSION = "com.teltevik.KEYWORDS_VERSION";

    public static final String KEY_PARSED_KEYWORDS_VERSION = "com.teltevik.PARSED_KEYWORDS_VERSION";

    public static final String KEY_TRY_USE_EXTERNAL_STORAGE_TO_CACHE_ICONS = "com.teltevik.TRY_USE_EXTERNAL_STORAGE_TO_CACHE_ICONS";

    public static final String KEY_ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE = "com.teltevik.ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE";

    public static final String SDK_VERSION = "2.2";

    private static final String KEY_LAST_SUCCESSFUL_ANALYTICS_FLUSH = "com.teltevik.LAST_SUCCESSFUL_ANALYTICS_FLUSH";

    /**
     * The stored key string differs from the constant's name. Changing the string would make
     * earlier timestamps unreadable, and getLastSuccessfulUpdate would fall back to 0.
     */
    public static final String KEY_LAST_SUCCESSFUL_CHECK_FOR_UPDATES = "com.teltevik.LAST_SUCCESSFUL_CHECK_FOR_UPDATES_UPDATES";

    public static final String KEY_LAST_USER_ACTIVITY = "com.teltevik.LAST_USER_ACTIVITY";

    public static final String KEY_UPDATE_REQUIRED = "com.teltevik.UPDATE_REQUIRED";

    public static final String EMPTY_STRING = "";

    public static final long CONNECTION_MANAGER_TIMEOUT = 15000;

    // Timeout for connecting to the server.
    public static final int CONNECTION_TIMEOUT = 15000;

    // Timeout for reading from a resource stream.
    public static final int READ_TIMEOUT = 15000;

    public static final int NUM_OF_DOWNLOAD_RETRIES = 10;

    public static final long INTERVAL_BETWEEN_DOWNLOAD_RETRY_MILLIS = 2500;

    /**
     * 1000 × 30 = 30,000 ms.
     */
    public static final long INTERVAL_HALF_MINUTE = 1000 * 30;

    public static final String KEY_LOGS_VERBOSITY = "com.teltevik.LOGS_VERBOSITY";

    static final String NON_EXISTANT_APP_ID = "not set!!";

    public static final String NO_CHANGE_JSON_RESPONSE_STRING = "304";

    public static final int THREAD_POOL_SIZE = 5;

    public static final String ACTION_SYNC_WITH_SERVER = "com.teltevik.SYNC_WITH_SERVER";


    /**
     * The path is appended with no separator, so baseApiUrl has to end in "/". With "x/" the
     * result is "x/configuration", and a null base yields "nullconfiguration".
     */
    public static String getConfigUrl() {
        return new StringBuilder(String.valueOf(TeltevikPrivateConfig.getInstance()
                .baseApiUrl)).append("configuration").toString();
    }

    public static String getKeywordsUrl() {
        return new StringBuilder(String.valueOf(TeltevikPrivateConfig.getInstance()
                .baseApiUrl)).append("keywords").toString();
    }

    /**
     * 0 when no flush has been recorded, so the elapsed time in shouldPerformFlush equals the
     * current epoch millis and the restricted interval does not hold a flush back.
     */
    public synchronized static long getLastSuccessAnalyticsFlush(
            Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        long lastSuccessAnalytics = prefs.getLong(
                KEY_LAST_SUCCESSFUL_ANALYTICS_FLUSH, 0);
        return lastSuccessAnalytics;
    }

    /**
     * 0 when no update has been recorded, which makes the elapsed time in shouldPerformSync larger
     * than any interval.
     */
    public synchronized static long getLastSuccessfulUpdate(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        long lastSuccessUpdate = prefs.getLong(
                KEY_LAST_SUCCESSFUL_CHECK_FOR_UPDATES, 0);
        return lastSuccessUpdate;
    }

    public synchronized static long getLastUserActivityTime(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // The first call stores the current time, so a device with no recorded activity counts as
        // just active and keeps syncing. The nested setter takes the same class lock, which Java
        // allows because monitors are reentrant.
        if (!prefs.contains(KEY_LAST_USER_ACTIVITY)) {
            setLastUserActivityTime(context, System.currentTimeMillis());
        }
        long lastUserActivity = prefs.getLong(KEY_LAST_USER_ACTIVITY,
                System.currentTimeMillis());
        return lastUserActivity;
    }

    public synchronized static boolean getIsUpdateRequired(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // false until setUpdateRequired has stored a value.
        return prefs.getBoolean(KEY_UPDATE_REQUIRED, false);
    }

    /**
     * Return a boolean to check if the device is connected to a network Using a wifi connection
     *
     * @param context
     * @return true if connected, false otherwise
     */
    private static boolean isConnectedToWifi(Context context) {
        // Check for connectivity

        boolean isConnected = false;

        // Without ACCESS_NETWORK_STATE the method reports no Wi-Fi, which the flush and sync gates
        // treat the same as being on a restricted network.
        int result = context
                .checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE");
        if (result == PackageManager.PERMISSION_GRANTED) {

            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Devices without wifi have no network info for it
            isConnected = networkInfo != null && networkInfo.isConnected();

        } else {
            Log.e(TAG, "ACCESS_NETWORK_STATE permission not granted");
        }

        return isConnected;
    }


    /**
     * Asks for all running services (Integer.MAX_VALUE) and matches by class name; true as soon as
     * a TeltevikIntentService entry is found.
     */
    public static boolean isServiceRunning(Context context) {
        ActivityManager manager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager
                .getRunningServices(Integer.MAX_VALUE)) {
            if (TeltevikIntentService.class.getName().equals(
                    service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }
        return isServiceRunning;
    }

    public synchronized static void setLastSuccessAnalyticsFlush(
            Context context, long currentTime) {
        Log.i(TAG, "Setting last successful analytics flush time to: "
                + currentTime);
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_SUCCESSFUL_ANALYTICS_FLUSH, currentTime);
        editor.commit();
    }

    public synchronized static void setLastSuccessfulUpdate(Context context,
                                                            long currentTime) {
        Log.i(TAG, "Setting last successful update time to: " + currentTime);
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_SUCCESSFUL_CHECK_FOR_UPDATES, currentTime);
        editor.commit();
    }

    public synchronized static void setLastUserActivityTime(Context context,
                                                            long currentTime) {
        Log.i(TAG, "Setting last user activity time to: " + currentTime);
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(KEY_LAST_USER_ACTIVITY, currentTime);
        editor.commit();
    }

    public synchronized static void setUpdateRequired(Context context,
                                                      boolean shouldPerformForcedUpdate) {
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_UPDATE_REQUIRED, shouldPerformForcedUpdate);
        editor.commit();
    }

    /**
     * A flush is skipped only when restrictDataUsage is on, the device is not on Wi-Fi, and the
     * last successful flush is no older than analyticsFlushIntervalRestricted. For example, with a
     * one-hour interval and a flush 20 minutes ago, the result is false on mobile data and true on
     * Wi-Fi. With restrictDataUsage off it is always true.
     */
    public static boolean shouldPerformFlush(Context context) {
        boolean shouldPerformFlush = true;
        TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
        if (config.restrictDataUsage) {
            long timeFromLastSuccessfulFlush = System.currentTimeMillis()
                    - TeltevikServiceUtils.getLastSuccessAnalyticsFlush(context);
            if (!TeltevikServiceUtils.isConnectedToWifi(context)
                    && timeFromLastSuccessfulFlush <= config
                    .analyticsFlushIntervalRestricted) {
                shouldPerformFlush = false;
            }
        }
        return shouldPerformFlush;
    }

    /**
     * The checks run in a fixed order. A running TeltevikIntentService blocks syncing, and
     * forceUpdate wins next. Otherwise there is no sync once the user has been inactive longer
     * than timeFromLastMessageBeforeStopSyncing.
     */
    public static boolean shouldPerformSync(Context context) {
        boolean shouldPerformSync = false;

        TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();

        if (!isServiceRunning(context)) {
            if (config.forceUpdate) {
                shouldPerformSync = true;
            } else {
                // A stored 0 makes this elapsed value about the current epoch millis, so the
                // interval check below passes.
                long timeFromLastSuccessfulUpdate = System.currentTimeMillis()
                        - TeltevikServiceUtils
                        .getLastSuccessfulUpdate(context);
                // Reading the activity time can store "now" on the first call, giving an elapsed
                // time near 0, which keeps syncing enabled.
                long timeFromLastTeltevikMessage = System.currentTimeMillis()
                        - TeltevikServiceUtils.getLastUserActivityTime(context);
                if (timeFromLastTeltevikMessage <= config
                        .timeFromLastMessageBeforeStopSyncing) {
                    // Once phrase data is initialized and its parser reports keywords version
                    // "0.0", the sync runs at once without the interval check. If the data is not
                    // initialized the condition is false and the interval decides.
                    if (TeltevikPhraseReplacementData.isInit() ?
                            TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion().equalsIgnoreCase("0.0")
                            : false) {
                        shouldPerformSync = true;
                    } else {
                        // The restricted interval applies when restrictDataUsage is on and Wi-Fi
                        // is off or cannot be checked. With a 1 h normal and a 24 h restricted
                        // interval, an update 2 h ago syncs on Wi-Fi but not on mobile data.
                        long synAlarmScheduleInterval = config.syncAlarmScheduleInterval;
                        if ((config.restrictDataUsage && !TeltevikServiceUtils
                                .isConnectedToWifi(context))) {
                            synAlarmScheduleInterval = config.syncAlarmScheduleIntervalRestricted;
                        }
                        // The comparison is inclusive: an elapsed time exactly equal to the
                        // interval already triggers a sync.
                        if (timeFromLastSuccessfulUpdate >= synAlarmScheduleInterval) {
                            shouldPerformSync = true;
                        }
                    }
                }
            }
        }
        return shouldPerformSync;
    }
}
