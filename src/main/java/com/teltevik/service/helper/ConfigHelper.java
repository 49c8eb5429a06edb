/*
 * Tracks the installed configuration. Its version and etag are stored under two keys in the shared
 * preferences file named by TeltevikServiceUtils.SHARED_PREFERENCES. A newly downloaded config
 * file is moved from the config cache directory into the config directory. setConfigVersion writes
 * version and etag in one commit, so getConfigVersion and getConfigEtag return a pair from the
 * same write. The instance methods synchronize on the object getInstance returns, so reads, writes
 * and the file move made through it do not interleave.
 */
package com.teltevik.service.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.data.TeltevikStorageManager;
import com.teltevik.service.utils.TeltevikServiceUtils;

import java.io.File;
import java.io.IOException;

public class ConfigHelper {

    private static final String TAG = "ConfigHelper";

    /**
     * Created on the first getInstance call and reused afterwards, so callers share one lock for
     * the synchronized methods.
     */
    private static ConfigHelper mInstance;

    private ConfigHelper() {
    }

    public static ConfigHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ConfigHelper();
        }
        return mInstance;
    }

    public synchronized String getConfigEtag(Context context) {
        // Get the etag
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // Returns the empty string until setConfigVersion has stored an etag.
        String currentEtag = prefs.getString(
                TeltevikServiceUtils.KEY_CONFIG_ETAG, "");
        return currentEtag;
    }

    public synchronized String getConfigVersion(Context context) {
        // Get the version
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // Yields "0.0" until a version has been stored.
        String currentVersion = prefs.getString(
                TeltevikServiceUtils.KEY_CONFIG_VERSION, "0.0");
        return currentVersion;
    }

    public synchronized void setConfigVersion(Context context, String version, String etag) {
        Log.i(TAG, "Setting config version to: " + version);
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TeltevikServiceUtils.KEY_CONFIG_VERSION, version);
        editor.putString(TeltevikServiceUtils.KEY_CONFIG_ETAG, etag);
        // Both keys go into one editor and commit writes them synchronously, so version and etag
        // change together and a later getter sees the new pair.
        editor.commit();
    }

    /**
     * Returns the result of renameTo. It is true only if the cached file was moved, and false if,
     * for example, no file is waiting in the cache. IOException is thrown only when the config
     * directory is missing and cannot be created.
     */
    public synchronized boolean upadateConfigFile(Context context,
                                                  TeltevikStorageManager storageManager) throws IOException {

        String fromPath = new StringBuilder(
                String.valueOf(TeltevikStorageManager.getConfigCacheDirPath(context))).append("/")
                .append(TeltevikStorageManager.getConfigFileName()).toString();
        String toPath = TeltevikStorageManager.getConfigFilePath(context);

        File toDir = new File(TeltevikStorageManager.getConfigDirPath(context));

        // The target directory must exist before renameTo, because renameTo does not create parent
        // directories; mkdirs creates any missing parents too.
        if (!toDir.exists()) {
            if (!toDir.mkdirs()) {
                throw new IOException("Could not create config dir: "
                        + toDir.getAbsolutePath());
            }
            Log.i(TAG, "Created config dir: " + toDir.getAbsolutePath());
        }

        Log.i(TAG, "Copying new config file from " + fromPath + " to: "
                + toPath);
        // Move the new file to the config dir
        return (new File(fromPath)).renameTo(new File(toPath));
    }


}
