/*
 * Tracks the installed keywords data. Version and etag sit under the keywords keys of the shared
 * preferences file named by TeltevikServiceUtils.SHARED_PREFERENCES. A freshly downloaded keywords
 * file is moved from the storage manager's keywords cache directory into its keywords directory.
 * setKeywordsVersion stores version and etag in a single commit so the two stay paired. The
 * instance methods synchronize on the one object getInstance hands out, so a version write cannot
 * interleave with a file move made through it.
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

public class KeywordsHelper {

    private static final String TAG = "KeywordsHelper";

    /**
     * Built on the first getInstance call and reused, giving callers one shared lock for the
     * synchronized methods.
     */
    private static KeywordsHelper mInstance;

    private KeywordsHelper() {
    }

    public static KeywordsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new KeywordsHelper();
        }
        return mInstance;
    }

    public synchronized String getKeywordsEtag(Context context) {
        // Get the etag
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // Empty string until setKeywordsVersion has stored an etag.
        String currentEtag = prefs.getString(
                TeltevikServiceUtils.KEY_KEYWORDS_ETAG, "");
        return currentEtag;
    }

    public synchronized String getKeywordsVersion(Context context) {
        // Get the version
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        // Defaults to "0.0" when no keywords version has been saved.
        String currentVersion = prefs.getString(
                TeltevikServiceUtils.KEY_KEYWORDS_VERSION, "0.0");
        return currentVersion;
    }

    public synchronized void setKeywordsVersion(Context context, String version, String etag) {
        Log.i(TAG, "Setting Keywords version to: " + version);
        SharedPreferences prefs = context.getSharedPreferences(
                TeltevikServiceUtils.SHARED_PREFERENCES,
                Utils.getSharedPreferencesFlags());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(TeltevikServiceUtils.KEY_KEYWORDS_VERSION, version);
        editor.putString(TeltevikServiceUtils.KEY_KEYWORDS_ETAG, etag);
        // One editor and a synchronous commit update version and etag together, so a getter called
        // afterwards reads the new values.
        editor.commit();
    }

    /**
     * Both paths end in TeltevikServiceUtils.KEYWORDS_FILE, so "<cache dir>/keywords" is moved to
     * "<keywords dir>/keywords". Returns false when renameTo fails, such as when nothing is in the
     * cache. Throws IOException only when the keywords directory is missing and cannot be created.
     */
    public synchronized boolean upadateKeywordsFile(Context context, TeltevikStorageManager storageManager)
            throws IOException {
        String fromPath = new StringBuilder(
                storageManager.getKeywordsCacheDir().getAbsolutePath()).append("/")
                .append(TeltevikServiceUtils.KEYWORDS_FILE).toString();
        String toPath = new StringBuilder(storageManager.getKeywordsDir()
                .getAbsolutePath()).append("/")
                .append(TeltevikServiceUtils.KEYWORDS_FILE).toString();

        // Same directory that toPath points into; it has to exist before renameTo, which creates
        // no parent directories.
        File toDir = new File(storageManager.getKeywordsDir()
                .getAbsolutePath());

        if (!toDir.exists()) {
            // mkdirs also creates missing parent directories; a false result is turned into an
            // IOException so the caller can tell a directory failure from a failed move.
            if (!toDir.mkdirs()) {
                throw new IOException("Could not create keywords dir: "
                        + toDir.getAbsolutePath());
            }
            Log.i(TAG, "Created keywords dir: " + toDir.getAbsolutePath());
        }

        Log.i(TAG, "Copying new keywords file from " + fromPath + " to: "
                + toPath);
        // Move the new file to the keywords dir
        return (new File(fromPath)).renameTo(new File(toPath));
    }


}
