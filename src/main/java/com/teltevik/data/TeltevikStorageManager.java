/*
 * Decides whether the keyword files live in internal storage or in app-specific external storage,
 * and keeps them in the chosen place. External storage is picked only when a config flag allows it
 * and the app is installed on the sd card. forceInit must run first: it stores the static context
 * and package name, clears folders from an older layout and builds the singleton. The constructor
 * chooses a location, resolves a "/teltevik/keywords" dir under the cache and files roots, and
 * then moves keywords stored elsewhere. When the move step succeeds, the new location is saved in
 * shared preferences; when it fails, the keyword version and update time are reset. Static helpers
 * also build the config file paths.
 */
package com.teltevik.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.service.helper.KeywordsHelper;
import com.teltevik.service.utils.TeltevikServiceUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class TeltevikStorageManager {
	private static final String TAG = "TeltevikStorageManager";
	/**
	 * Set only through setInstance; forceInit must have stored an instance before getInstance is
	 * called.
	 */
	private static TeltevikStorageManager sInstance;
	/**
	 * Read only when building the external path by hand on releases before Froyo.
	 */
	private static String sPackageName;
	/**
	 * Both keywords dirs are resolved once per instance and are null when their root was null.
	 */
	private File mKeywordsCacheDir;
	private File mKeywordsDir;
	private Context mContext;
	/**
	 * Static context set in forceInit; the shared-preferences helpers, isAppInstalledOnSdCard and
	 * the reset logic all read it, so the constructor needs it set first.
	 */
	private static Context sContext = null;
	/**
	 * Decided once in the constructor; the dirs, the move direction and the recorded location all
	 * follow from it.
	 */
	private boolean mUsingExternal;
	private File mExternalRootCacheDir;
	private File mInternalRootCacheDir;
	private File mExternalRootFilesDir;
	private File mInternalRootFilesDir;
	/**
	 * True when a root needed for the chosen storage, or a keywords dir, came out null;
	 * getInstance then builds a new instance to retry.
	 */
	private boolean notAllDirsInitialized;
	private static boolean sIsInit = false;
	/**
	 * Both flags are refreshed from Environment on every isExternalStorageReadable call.
	 */
	private boolean mExternalStorageReadable = false;
	private boolean mExternalStorageWriteable = false;
	/**
	 * The config dir is appended to the files or cache dir, and the config file name is appended
	 * to that.
	 */
	private static final String CNOFIG_FILE = "configuration";
	private static final String CNOFIG_DIR = "/teltevik/config";
	/**
	 * Android's media scanner skips folders that hold a file with this name.
	 */
	public final static String NO_MEDIA = ".nomedia";

	/**
	 * The order of steps matters: the dirs depend on mUsingExternal, and the move needs the dirs
	 * because getKeywordsDir is its target.
	 */
	private TeltevikStorageManager(Context context) {
		mContext = context;
		
		determineUseInternalOrExternal();
		
		Log.i(TAG, "Is app installed on sd card:" + isAppInstalledOnSdCard() + " . Use external: " + mUsingExternal);
		generateStorageDirs();

		// If the move throws, this stays false, so the versions are reset and the keywords are
		// fetched again.
		boolean didMoveFilesOccur = false;
		try {
			didMoveFilesOccur = moveFilesToInternalOrExternalIfNecessary();
		} catch (IOException e) {
			Log.e(true, TAG, "Moving file to or from external storage failed", e);
		}

		// A true result also covers the case where nothing needed moving, so the current location
		// is always recorded after a successful check.
		if (didMoveFilesOccur) {
			recordLocationOfNewKeywords();
		}

		if (!didMoveFilesOccur) {
			resetKeywordsVersions();
		}
	}

	/**
	 * Example: with the config flag false, internal storage is used even when the app sits on the
	 * sd card.
	 */
	private void determineUseInternalOrExternal() {
		if (!TeltevikPrivateConfig.getInstance().tryUsingExternalStorageForIconCaching) {
			mUsingExternal = false;
			return;
		}

		// Use external storage only when the app itself is installed on the sd card
        if (isAppInstalledOnSdCard())
        {
            mUsingExternal = true;
        } else {
            mUsingExternal = false;
        }
    }
	
	/**
	 * Moves the keywords to the storage currently in use if they are stored elsewhere.
	 * Returns false when they were not moved (the copy failed, or external storage can't be read),
	 * so the caller resets the keywords versions and they are downloaded again.
	 */
	private boolean moveFilesToInternalOrExternalIfNecessary() throws IOException {
		// Null means no location was ever recorded, for instance right after resetKeywordsVersions
		// removed the key.
		Boolean areEmoticonsStoredOnExternalStorage = getAreEmoticonsStoredOnExternalStorage();
		if (areEmoticonsStoredOnExternalStorage == null) {
			areEmoticonsStoredOnExternalStorage = false; // By default assume keywords are not stored on external
		}
		// There are three cases. Recorded internal but now external moves files inward to outward;
		// recorded external but now internal moves them back; matching locations fall through to
		// return true.
		if (areEmoticonsStoredOnExternalStorage == false && mUsingExternal) {
			// Move file from internal to external replace
			if (getStorageDir(false, false).exists()) {
				Log.i(TAG, "Move files to external");

				// getKeywordsDir creates the target and its marker file first. With
				// forceNewLocation true the source is deleted even after a failed copy, and the
				// result is then false.
				return moveRecursive(getStorageDir(false, false), getKeywordsDir(), true);
			}
		} else if (areEmoticonsStoredOnExternalStorage && mUsingExternal == false) {
			// When external storage can't be read, nothing is moved and false is returned, so the
			// keywords are downloaded again into internal storage.
			if (isExternalStorageReadable()) {
				// Move file from external to internal replace
				Log.i(TAG, "Move files to internal");
				// The source is the external files-root keywords dir, and the target is the
				// internal keywords dir of this instance.
				return moveRecursive(getStorageDir(true, false), getKeywordsDir(), true);
			} else {
				// Do nothing
				return false;
			}
		}

		// Reached when the locations already match or the source dir was missing.
		return true;
	}

	private boolean isExternalStorageReadable() {
		updateExternalStorageState();
		return mExternalStorageReadable;
	}

	/**
	 * MEDIA_MOUNTED means read and write, MEDIA_MOUNTED_READ_ONLY means read only, and any other
	 * state means neither.
	 */
	private void updateExternalStorageState() {
		String state = Environment.getExternalStorageState();

		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			mExternalStorageWriteable = true;
			mExternalStorageReadable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			// We can only read the media
			mExternalStorageReadable = true;
			mExternalStorageWriteable = false;
		} else {
			// Something else is wrong. It may be one of many other states, but
			// all we need
			// to know is we can neither read nor write
			mExternalStorageWriteable = false;
			mExternalStorageReadable = false;
		}

		Log.i(TAG, "External stogare readable: " + mExternalStorageReadable + ". Writable: " + mExternalStorageWriteable);
	}

	/**
	 * Copies oldDir to newDir, then deletes oldDir if the copy succeeded or forceNewLocation is set.
	 */
	private boolean moveRecursive(File oldDir, File newDir, boolean forceNewLocation) {
		// The result is true only when both the copy and the delete succeed. Example: the copy
		// throws and forceNewLocation is true, so the delete still runs and false is returned.
		boolean copySuccess = true;
		try {
			copyRecursive(oldDir, newDir);
		} catch (Throwable e) {
			// Throwable is caught, so any failure, including a missing source, counts as a failed
			// copy.
			Log.e(true, TAG, "Failed copying from: " + oldDir.getAbsolutePath() + " to: " + newDir.getAbsolutePath() + (forceNewLocation ? ". Deleting source" : ""));
			copySuccess = false;
		}

		boolean deleteSuccess = true;
		// Without force, a failed copy keeps the source so no data is lost.
		if (copySuccess || forceNewLocation) {
			deleteSuccess = deleteRecursive(oldDir);

			if (!deleteSuccess) {
				Log.e(true, TAG, "Failed deleting from: " + oldDir.getAbsolutePath() + " after " + (forceNewLocation ? "failed" : "succeeded copying to: "
						+ newDir.getAbsolutePath()));
			}

		}
		return copySuccess & deleteSuccess;
	}

	/**
	 * A missing target yields false rather than true, and any exception is logged and also yields
	 * false.
	 */
	private boolean deleteRecursive(File target) {
		boolean success = false;
		try {
			if (!target.exists()) {
				Log.e(true, TAG, "Source file for delete doesnt exist: " + target.getAbsolutePath());
			} else {
				success = DeleteRecursiveInternal(target);
			}
		} catch (Throwable e) {
			Log.e(true, TAG, "Failed deleting from: " + target.getAbsolutePath());
		}

		return success;
	}

	/**
	 * Children are deleted before their directory, because File.delete fails on a non-empty dir.
	 * The loop keeps going after a failure, so one failure makes the result false while the rest
	 * are still removed.
	 */
	private boolean DeleteRecursiveInternal(File target) {
		boolean success = true;
		if (target.isDirectory()) {
			File[] allFiles = target.listFiles();
			for (File file : allFiles) {
				success &= DeleteRecursiveInternal(file);
			}
		}

		boolean fileDeleteSuccess = target.delete();
		if (!fileDeleteSuccess) {
			Log.e(true, TAG, "Error deleting file or dir: " + target.getAbsolutePath());
		}

		success &= fileDeleteSuccess;

		return success;

	}

	/** Throws exception */
	private void copyRecursive(File oldDir, File newDir) throws IOException {
		FileInputStream in = null;
		FileOutputStream out = null;
		try {

			if (!oldDir.exists()) {
				throw new FileNotFoundException(oldDir.getAbsolutePath());
			}

			if (oldDir.isDirectory()) {
				if (!newDir.exists()) {
					boolean direcotryCreationSuccess = newDir.mkdirs();
					if (!direcotryCreationSuccess) {
						throw new IOException("Cannot create dir " + newDir.getAbsolutePath());
					}
				}

				// Each entry is copied under the same name in newDir.
				String[] mList = oldDir.list();
				for (int i = 0; i < mList.length; i++) {

					copyRecursive(new File(oldDir, mList[i]), new File(newDir, mList[i]));
				}
			} else {
				// Creates the parents of the target, so a single file can be copied into a path
				// that does not exist yet.
				File parentDir = newDir.getParentFile();
				if (parentDir != null) {
					if (!parentDir.exists()) {
						boolean fileCreationSuccess = parentDir.mkdirs();
						if (!fileCreationSuccess) {
							throw new IOException("Cannot create dir " + parentDir.getAbsolutePath());
						}
					}
				}

				// Copies in 1024-byte chunks until read returns -1 at end of file.
				byte[] buf = new byte[1024];
				int len;
				try {
					in = new FileInputStream(oldDir);
					out = new FileOutputStream(newDir);

					while ((len = in.read(buf)) > 0) {
						out.write(buf, 0, len);
					}
					out.flush();
				} catch (Throwable e) {
					Log.e(true, TAG, "Error copying file from " + oldDir + " to " + newDir, e);
					throw e;
				}

			}

		} finally {

			// Close errors are only logged, so they never replace an exception already thrown by
			// the copy.
			if (in != null) {
			/*
			 * BE SURE TO TAKE CARE OF IOEXCEPTION WHEN CLOSING STREAM
			 */
				try {
					in.close();
				} catch (Throwable e) {
					Log.e(true, TAG, "Error closing input stream while copying file from " + oldDir + " to " + newDir, e);
				}
			}

			if (out != null) {
			/*
			 * AGAIN TAKE CARE OF IOEXCEPTION WHEN CLOSING 2ND STREAM
			 */
				try {
					out.close();
				} catch (Throwable e) {
					Log.e(true, TAG, "Error closing output stream while copying file from " + oldDir + " to " + newDir, e);
				}
			}
		}
	}

	/**
	 * Generates the proper dir
	 * 
	 */
	private void generateStorageDirs() {
		// The roots must be set before getStorageDir, which reads them from the fields.
		generateStorageDirRoots();
		// Cache and files both map to root + "/teltevik/keywords", for example <files
		// root>/teltevik/keywords.
		mKeywordsCacheDir = getStorageDir(mUsingExternal, true);
		mKeywordsDir = getStorageDir(mUsingExternal, false);
	}

	/**
	 * All four roots are resolved even though only one pair is used, because the move step reads
	 * the files root of the other storage.
	 */
	private void generateStorageDirRoots() {
		mExternalRootCacheDir = getExternalFilesDir(true);
		mInternalRootCacheDir = getInternalFilesDir(true);

		mExternalRootFilesDir = getExternalFilesDir(false);
		mInternalRootFilesDir = getInternalFilesDir(false);

		// Only the pair for the storage in use decides notAllDirsInitialized.
		if (mUsingExternal) {
			if (mExternalRootCacheDir == null || mExternalRootFilesDir == null) {
				Log.e(true, TAG, "One of the root dirs is null. mUsingExternal:" + mUsingExternal + " . cache is null:" + (mExternalRootCacheDir == null) + " . files is null:"
						+ (mExternalRootFilesDir == null));
				notAllDirsInitialized = true;
			} else {
				notAllDirsInitialized = false;
			}

		} else {
			if (mInternalRootCacheDir == null || mInternalRootFilesDir == null) {
				Log.e(true, TAG, "One of the root dirs is null. mUsingExternal:" + mUsingExternal + " . cache is null:" + (mInternalRootCacheDir == null) + " . files is null:"
						+ (mInternalRootFilesDir == null));
				notAllDirsInitialized = true;
			} else {
				notAllDirsInitialized = false;
			}
		}
	}

	/**
	 * A null root gives a null dir and sets notAllDirsInitialized, so getInstance will try to
	 * build the instance again.
	 */
	private File getStorageDir(boolean external, boolean isCache) {
		File root = getStorageDirRoot(external, isCache);
		File targetDir;

		if (root != null) {
			targetDir = new File(root.getAbsolutePath() + "/teltevik/keywords");
		} else {
			Log.e(true, TAG, "Returning null storage folder!! useExternal: " + external + " isCache: " + isCache);
			targetDir = null;
			notAllDirsInitialized = true;
		}

		return targetDir;
	}

	private static void setInstance(TeltevikStorageManager instance) {
		sInstance = instance;
	}

	/**
	 * The context is used only for a rebuild. A rebuild reruns the location choice, the move and
	 * the reset logic, and the new instance is stored even when still incomplete, so later calls
	 * keep retrying.
	 */
	public static TeltevikStorageManager getInstance(Context context) {

		TeltevikStorageManager tempInstance = sInstance;

		if (!tempInstance.notAllDirsInitialized) {
			return tempInstance;
		} else {
			tempInstance = new TeltevikStorageManager(context);

			if (tempInstance.notAllDirsInitialized) {
				// Not all dirs acquired. Maybe the sdcard is not mounted?
				Log.e(true, TAG, "Not all dirs initialized after creating new instance again");
			} else {
				Log.w(true, TAG, "All dirs initialized only after creating new instance again");
			}

			setInstance(tempInstance);
		}

		return tempInstance;
	}

	/**
	 * Returns the dir or creates it and returns it if not created.
	 */
	public File getKeywordsCacheDir() throws IOException {
		// Throws IOException when the dir can't be created, and adds the .nomedia marker on every
		// call if it is missing.
		createNonMediaDirectoryIfDoesntExist(mKeywordsCacheDir);
		return mKeywordsCacheDir;
	}

	/**
	 * Returns the dir or creates it and returns it if not created.
	 */
	public File getKeywordsDir() throws IOException {
		createNonMediaDirectoryIfDoesntExist(mKeywordsDir);
		return mKeywordsDir;
	}

	/**
	 * Returns the same File it was given, once it is sure the dir and its marker exist.
	 */
	private File createNonMediaDirectoryIfDoesntExist(File file) throws IOException {
		if (file.exists() == false) {
			if (!file.mkdirs()) {
				throw new IOException("Could not create directory: " + file.getAbsolutePath());
			} else {
				Log.i(TAG, "Created non media directory:" + file.getAbsolutePath());
			}
		}
		
		//Make sure the nomedia file exists, assumes dir exists.
		addNonMediaFileToDirIfDoesntExist(file.getAbsolutePath());
		
		return file;
	}
	
	//Assumes directory exists
	private void addNonMediaFileToDirIfDoesntExist(String directoryAbsolutePath) throws IOException{
		// The result of createNewFile is not checked, and an existing marker is left untouched.
		File nonMediaFile = new File(directoryAbsolutePath, NO_MEDIA);
		
		if (nonMediaFile.exists() == false)
			nonMediaFile.createNewFile();

	}

	/**
	 * Cache selects Context.getCacheDir; otherwise Context.getFilesDir is used.
	 */
	private File getInternalFilesDir(boolean isCache) {
		File internalCacheDir = null;

		if (isCache) {
			internalCacheDir = mContext.getCacheDir();
		} else {
			internalCacheDir = mContext.getFilesDir();
		}

		return internalCacheDir;
	}

	/**
	 * Only a lookup of the four fields set in generateStorageDirRoots; it returns null if that
	 * root was null.
	 */
	private File getStorageDirRoot(boolean external, boolean isCache) {
		File root = null;
		if (external) {
			root = (isCache) ? mExternalRootCacheDir : mExternalRootFilesDir;
		} else {
			root = (isCache) ? mInternalRootCacheDir : mInternalRootFilesDir;
		}
		return root;
	}

	@SuppressLint("NewApi")
	private File getExternalFilesDir(boolean isCache) {
		File external = null;

		// From Froyo on, the Context methods are used, and they can return null when external
		// storage is unavailable.
		if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.FROYO)) {
			if (isCache) {
				external = mContext.getExternalCacheDir();
			} else {
				external = mContext.getExternalFilesDir(null);
			}
		} else {
			// retrieve /ext_card/Android/data/<packageName>/files
			// if isCache then add "/cache" at the end of the route
			String retrievePathDirForOldSDKs = Environment.getExternalStorageDirectory() + "/Android/data/" + sPackageName + "/files" + (isCache ? "/cache" : "");

			external = new File(retrievePathDirForOldSDKs);
		}

		return external;
	}

	/**
	 * Checks whether the application is installed on the sd card.
	 */
	@SuppressLint({ "InlinedApi", "SdCardPath" })
	private static boolean isAppInstalledOnSdCard()
    {
        // Reads FLAG_EXTERNAL_STORAGE from this package's own info through sContext. If the
        // package is not found, it falls back to the path check below.
        if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.FROYO))
        {
            PackageManager pm = sContext.getPackageManager();
            try
            {
                PackageInfo pi = pm.getPackageInfo(sContext.getPackageName(), 0);

                if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) == ApplicationInfo.FLAG_EXTERNAL_STORAGE)
                {
                    return true;
                }
                return false;
            }
            catch (PackageManager.NameNotFoundException e)
            {
            }
        }

        // Fallback: guess from the path of the files dir
        try
        {
        	// A path starting with /data/ counts as internal. One containing /mnt/, /sdcard/ or
        	// the external storage path counts as the sd card, and anything else, or an exception,
        	// gives false.
        	String absolutePath = sContext.getFilesDir().getAbsolutePath();
            if (absolutePath.startsWith("/data/"))
            {
                return false;
            }
            if (absolutePath.contains("/mnt/") || absolutePath.contains("/sdcard/"))
            {
                return true;
            }
            else if(absolutePath.contains(Environment.getExternalStorageDirectory().getPath()))
            {
                return true;
            }
        }
        catch (Throwable th)
        {
        }

        return false;
    }

	private static boolean isInit() {
		return sIsInit;
	}

	private static void setInit() {
		sIsInit = true;
	}

	/**
	 * The context and package name are set before cleanup and construction, which both read them.
	 * A second call logs an error but still reinitializes.
	 */
	static void forceInit(Context context) {
		if (isInit()) {
			Log.e(true, TAG, "Calling init of TeltevikStorageManager more than once");
		}
		sContext = context;

		// If the package name can't be read, the app ID from the private config is used instead.
		if (sContext.getApplicationInfo() != null && sContext.getApplicationInfo().packageName != null) {
			sPackageName = sContext.getApplicationInfo().packageName;
		} else {
			Log.e(true, TAG, "Could not resolve package name. Using app ID");
			sPackageName = TeltevikPrivateConfig.getInstance().appId;
		}

		// Clean up names from an old version
		resetStorageIfNamesFromOldVersionExist();
		
		onUseExternalStorageConfigurationChange(sContext);
		setInit();
	}

	/**
	 * Delete a folder and all its content using recursion.
	 */
	private static boolean deleteDirectory(File dir) {
		if (dir.exists()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				if (files[i].isDirectory()) {
					deleteDirectory(files[i]);
				} else {
					files[i].delete();
				}
			}
		}

		return (dir.delete());
	}
	
	/**
	 * Delete the asset folder used in an old version
	 * Reset keywords version to 0.0
	 */
	private static void resetStorageIfNamesFromOldVersionExist() {
		// Both folders sit directly in the files dir. If either exists the versions are reset, but
		// only the assets folder is deleted.
		File assetsFolder = new File(sContext.getFilesDir() + "/assets");
		File keywordsFolder = new File(sContext.getFilesDir() + "/keywords");
		
		if (assetsFolder.exists() || keywordsFolder.exists()) {
			if (assetsFolder.exists()) {
				deleteDirectory(assetsFolder);
			}

			resetKeywordsVersions();
		}
	}
	
	/**
	 * Version "0.0" and a last update of 0 make the keywords be fetched again. Removing the key
	 * makes the next move step assume the files are internal.
	 */
	private static void resetKeywordsVersions () {
		KeywordsHelper.getInstance().setKeywordsVersion(sContext, "0.0", "");
		TeltevikServiceUtils.setLastSuccessfulUpdate(sContext, 0);
		
		removeAreEmoticonsStoredOnExternalStorageKey();
	}

	static public String getConfigDirPath(Context context) {
		String inFilePath = context.getFilesDir().getAbsolutePath();
		// For example, <files>/teltevik/config, and the config file is
		// <files>/teltevik/config/configuration.
		inFilePath += CNOFIG_DIR;
		return inFilePath;
	}
	
	/**
	 * Cache counterpart of getConfigDirPath: <cache>/teltevik/config.
	 */
	static public String getConfigCacheDirPath(Context context) {
		String inFilePath = context.getCacheDir().getAbsolutePath();
		inFilePath += CNOFIG_DIR;
		return inFilePath;
	}

	/**
	 * Example: <files>/teltevik/config plus "/configuration".
	 */
	static public String getConfigFilePath(Context context) {
		String inFilePath = getConfigDirPath(context);
		inFilePath += "/" + CNOFIG_FILE;
		return inFilePath;
	}

	static public String getConfigFileName() {
		return CNOFIG_FILE;
	}

	/**
	 * Recreates the instance. Used in forceInit.
	 */
	public static void onUseExternalStorageConfigurationChange(Context context) {
		setInstance(new TeltevikStorageManager(context));
	}

	// ///////////////////////////////
	// Shared Preferences methods
	// ///////////////////////////////

	public void recordLocationOfNewKeywords() {
		// The next constructor compares this flag with its own choice to decide whether to move
		// the files.
		setAreEmoticonsStoredOnExternalStorage(mUsingExternal);
	}

	private void setAreEmoticonsStoredOnExternalStorage(boolean areKeywordsStoredOnExternalStorage) {
		// commit writes synchronously, so the flag is saved before the method returns.
		SharedPreferences sharedPreferences = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("com.teltevik.ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE", areKeywordsStoredOnExternalStorage);
		editor.commit();
	}

	/**
	 * Returns null when the key is absent, so the caller can tell "never recorded" apart from
	 * false.
	 */
	private static Boolean getAreEmoticonsStoredOnExternalStorage() {
		Boolean shouldReturn = null;
		SharedPreferences sharedPreferences = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		if (sharedPreferences.contains("com.teltevik.ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE")) {
			shouldReturn = sharedPreferences.getBoolean("com.teltevik.ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE", false);
		}
		return shouldReturn;
	}

	/**
	 * Synchronized on the class, because the static reset path calls it.
	 */
	private static synchronized void removeAreEmoticonsStoredOnExternalStorageKey() {
		SharedPreferences sharedPreferences = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.remove("com.teltevik.ARE_EMOTICONS_STORED_ON_EXTERNAL_STORAGE");
		editor.commit();
	}

}
