/*
 * Reacts to every change in the app's shared preferences by comparing the stored config and
 * keywords versions with the versions currently loaded, and schedules background parse tasks when
 * the stored ones are newer. Work is posted to a Handler on the main looper, and each posted
 * runnable builds and starts an AsyncTask there. When neither the preferences nor the parser hold
 * a keywords version, a bundled raw resource is parsed instead, and the keywords comparison is
 * skipped for that callback. Any throwable is caught and logged, so a failure never leaves the
 * callback.
 */
package com.teltevik.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.VersionComparisonResult;
import com.teltevik.analytics.NonThrowingRunnable;

import java.io.InputStream;

class TeltevikBackendServiceSharedPreferencesOnChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener 
{
	private static final String TAG = "TeltevikBackendServiceSharedPreferencesOnChangeListener";

	private Handler mHandler;
	private Context mContext;
	
    public TeltevikBackendServiceSharedPreferencesOnChangeListener(Context context)
    {
    	super();
        // The main looper is used so each AsyncTask is created and started on the main thread,
        // whatever thread delivers the preference change.
        mHandler = new Handler(context.getMainLooper());
        mContext = context;
    }
    
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
    {
        try
        {
            // "0.0" is the fallback when a key is absent, and later in this method it marks that
            // no keywords file has come from the server yet.
            String keywordsVersionFromSharedPerfs = sharedPreferences.getString("com.teltevik.KEYWORDS_VERSION", "0.0");
            String configVersionFromSharedPerfs = sharedPreferences.getString("com.teltevik.CONFIG_VERSION", "0.0");
            boolean updateRequired = sharedPreferences.getBoolean("com.teltevik.UPDATE_REQUIRED", false);
            Log.i(TAG, String.format("onSharedPreferenceChanged called on Key: %s. Keywords version is: %s, Config version is: %s and update required is: %b", key, keywordsVersionFromSharedPerfs, configVersionFromSharedPerfs, updateRequired));
            
            
            
            // Stays null when the stored config version can't be parsed, and the check below then
            // treats it as no new config.
            VersionComparisonResult versionComparisonResult = null;
            
            final TeltevikPrivateConfig instancePrivate = TeltevikPrivateConfig.getInstance();
                    
            try
            {
                // The loaded config version is the first argument and the stored one the second,
                // so a result of -1 is the case that triggers a reparse.
                versionComparisonResult = Utils.compareVersionStrings(instancePrivate.version, configVersionFromSharedPerfs);
            }
            catch (IllegalArgumentException e)
            {
                Log.e(true, TAG, "Error parsing config version: " + configVersionFromSharedPerfs, e);
            }
            
            //If versionComparisonResult is null there was some problem with the version, so we treat it as if there was no new version.
            if ((versionComparisonResult != null) && (versionComparisonResult.result == -1 ))
            {
                //If the current version is lower then the one that is in the config parsed. So we now make the TeltevikConfig to fetch that new config file
                Log.i(TAG, "detected lower version of config in current config: " + instancePrivate.version + ". Scheduling task to parse the new file with version: " + configVersionFromSharedPerfs);

                // The task is not started inline; it is posted so the task is created on the main
                // thread.
                mHandler.post(new NonThrowingRunnable(TAG, "shared perfs callback", "") 
                {
					@SuppressLint("NewApi")
					@Override
					public void innerRun() {
						ParseConfigFileTask task = new ParseConfigFileTask();
		                // From Honeycomb on, plain execute() runs tasks one at a time, so the
		                // thread pool executor keeps this parse from waiting behind other
		                // AsyncTasks; older versions take plain execute().
		                if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
		                {
		                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		                }
		                else
		                {
		                    task.execute();
		                }
						
					}
                });
            }
            
            //Make sure there is a keywords file, by default 
            boolean keywordsFilledDefaultValue = false;

            JsonParser parser = TeltevikPhraseReplacementData.getDataParser();
            
			// The bundled file is used only when both the stored keywords version and the parser's
			// version are "0.0"; if the parser already holds keywords, nothing is loaded here.
			if (keywordsVersionFromSharedPerfs.equals("0.0")) {
				try {
					if (parser.getKeywordsVersion().equals("0.0")) {
						String packageName = mContext.getPackageName();
						if (packageName == null) {
							Log.e(true, TAG, "package Name is null");
						} else {
							// getIdentifier returns 0 when no raw resource of that name exists, so
							// any value of 0 or below means no bundled file.
							int id = mContext.getResources().getIdentifier("teltevik_keywords", "raw", packageName);
							if (id <= 0) {
								Log.w(true, TAG, "Keywords file doesn't exist in raw assets");
							} else {
								try {
									// Please don't close this stream, as now the
									// ParseKeywordsFileTask
									// will take this stream and parse it in a different
									// thread.
									final InputStream stream = mContext.getResources()
											.openRawResource(id);
									if (stream != null) {

										Log.i(TAG,
												"There is no keywords file from server yet, so taking default one from assets");

										// Setting this flag skips the comparison below, so a
										// stored "0.0" can't schedule a second parse from storage
										// in the same callback.
										keywordsFilledDefaultValue = true;
										
										//TODO: check that indeed we don't run this more then once. not sure why we might because the version the server sends will at some point be higher the this default one.
										mHandler.post(new NonThrowingRunnable(TAG, "shared perfs callback", "") 
										{
											@SuppressLint("NewApi")
											@Override
											public void innerRun() {
												// The stream is read on the task's worker thread, so
												// it is captured as final; the null first argument
												// means no storage manager is used.
												final ParseKeywordsFileTask task = new ParseKeywordsFileTask(null, stream, true);
								                if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
								                {
								                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
								                }
								                else
								                {
								                    task.execute();
								                }
											}
										});
									}
								} catch (Resources.NotFoundException e) {
									Log.w(true, TAG, "Keywords file doesn't exist in raw assets");
								}
							}
						}
					}
				} catch (Throwable t) {
					// Failing to load the default keywords must not stop the version check below
					Log.e(true, TAG, "Failed loading the default keywords", t);
				}
			}
            
            VersionComparisonResult keywordsVersionComparisonResult;
            
            // Runs only when no bundled file was scheduled in this callback.
            if (keywordsFilledDefaultValue == false)
            {
                try
                {
                    // The parser's loaded version comes first and the stored version second, so -1
                    // means storage holds newer keywords than the parser.
                    keywordsVersionComparisonResult = Utils.compareVersionStrings(parser.getKeywordsVersion(), keywordsVersionFromSharedPerfs);
                }
                catch (IllegalArgumentException e)
                {
                    // A version that can't be parsed is handled like "no newer keywords", so no
                    // task is scheduled.
                    keywordsVersionComparisonResult = null;
                    Log.e(true, TAG, "Error parsing keywords version: " + keywordsVersionFromSharedPerfs, e);
                }
                
                if ((keywordsVersionComparisonResult != null) && (keywordsVersionComparisonResult.result == -1))
                {
                    //If the keywordsVersionFromSharedPerfs is higher then the keywordsVersion in the parser. 
                    Log.i(TAG, "detected lower version of keywords in parser: " + parser.getKeywordsVersion() + ". Scheduling task to parse the new file with version: " + keywordsVersionFromSharedPerfs);
                    // Fetched before posting so the runnable can capture it as a final local.
                    final TeltevikStorageManager storageManager = TeltevikStorageManager.getInstance(mContext);

                    
                    mHandler.post(new NonThrowingRunnable(TAG, "shared perfs callback", "") 
                    {
    					@SuppressLint("NewApi")
    					@Override
    					public void innerRun() {
    						// The arguments are the reverse of the bundled case: a storage manager
    						// and no stream, so the file comes from storage.
    						final ParseKeywordsFileTask task = new ParseKeywordsFileTask(storageManager, null, true);
			                if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB))
			                {
			                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			                }
			                else
			                {
			                    task.execute();
			                }							
    					}
                    });
                }
            }
        }
        catch (Throwable t)
        {
            // Catching Throwable here keeps any failure in version parsing or scheduling from
            // leaving the preference callback.
            Log.e(true, TAG, "Caught an Exception in the shared perfs callback", t);
        }            
                
                
        
    }

}
