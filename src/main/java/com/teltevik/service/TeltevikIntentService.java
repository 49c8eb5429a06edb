/*
 * Runs the background sync on the IntentService worker thread, first for the config file and then
 * for the keywords file. Each file is fetched by a DownloadJSONFileTask that gets the stored
 * version and etag and returns a map with status, need_to_upadte, version and etag. A new file is
 * installed through ConfigHelper or KeywordsHelper, and only after that succeeds are the stored
 * version and etag rewritten and the update-required flag set. The two checks are independent, and
 * a successful keywords check stores the time that TeltevikAlarmListener reports against.
 */
package com.teltevik.service;

import android.content.Context;
import android.content.Intent;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.VersionComparisonResult;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStorageManager;
import com.teltevik.service.helper.ConfigHelper;
import com.teltevik.service.helper.KeywordsHelper;
import com.teltevik.service.task.DownloadJSONFileTask;
import com.teltevik.service.utils.TeltevikServiceUtils;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class TeltevikIntentService extends WakefulIntentService {

	private static final String TAG = "TeltevikIntentService";
	
    public TeltevikIntentService() {
        super("TeltevikIntentService");
    }
    
    /**
     * This method check for config updates from server.
     * If update is available, it will be stored.
     */
    private boolean checkForConfigFromServer(Context context) throws IOException, InterruptedException, ExecutionException{
   	 
		Log.v(TAG,"Starting Check for config..");
		// The stored version and etag are handed to the task, which produces need_to_upadte; they
		// are rewritten only after a new file has been installed.
		String sharedCurrentConfigVersion = ConfigHelper.getInstance().getConfigVersion(context);
		
        String sharedCurrentConfigEtag = ConfigHelper.getInstance().getConfigEtag(context);

		DownloadJSONFileTask downloadJSONFileTask = new DownloadJSONFileTask(context,
				TeltevikServiceUtils.getConfigUrl(),
		        TeltevikStorageManager.getConfigCacheDirPath(context),
		        TeltevikStorageManager.getConfigFileName(),
		        sharedCurrentConfigVersion,
                sharedCurrentConfigEtag);
		
		// get() waits for the task's result map, so the config check finishes before doWakefulWork
		// moves on to the keywords check.
		Log.i(TAG, "Scheduling download of config file");
		
		//execute the task and get the returned map
		Map<String,Object> resultMap = downloadJSONFileTask.execute().get();
		
		Log.i(TAG, "Finished download of config file - result is " + (Boolean)resultMap.get("status") + ". is update required: " + (Boolean)resultMap.get("need_to_upadte"));
		
		// Each flag is unboxed from the map, so a missing key throws NullPointerException, which
		// doWakefulWork catches and logs.
		if ((Boolean)resultMap.get("status")){
				
			if ((Boolean)resultMap.get("need_to_upadte")){
				ConfigHelper configHelper = ConfigHelper.getInstance();
				// The version and etag are saved only after upadateConfigFile succeeds, so a
				// failed install leaves the old values for the next download.
				if(configHelper.upadateConfigFile(context,TeltevikStorageManager.getInstance(context))){
					String newServerConfigVersion = (String)resultMap.get("version");
					configHelper.setConfigVersion(context, newServerConfigVersion, (String)resultMap.get("etag"));
					TeltevikServiceUtils.setUpdateRequired(context, true);
					Log.i(TAG, "Finished updating config. New version is: " + newServerConfigVersion);
					GoogleAnalyticsReporter.reportEvent(Verbosity.Info, 
							"Statistics",
							"Backend Service: Finished Processing of config Version", newServerConfigVersion, 0);
					AnalyticsReporter.reportFinishedProcessingConfigVersion(sharedCurrentConfigVersion, newServerConfigVersion);
				}
				else{
					Log.w(false, TAG, "Update of config file failed");
					return true;
				}
			}
			else{
				//config update is not required
				Log.i(TAG, "No need to update config file");
				return true;
			}
		}
		else{
			Log.e(false, TAG,"download config file error");
			// In doWakefulWork, false here only leads to a warning and does not prevent the
			// keywords check.
			return false;
		}
		
		return true;
	   
    }
    
    /**
     * Checking updates from server
     * @param context
     * @throws IOException 
     * @throws ExecutionException 
     * @throws InterruptedException 
     */
    private boolean checkForUpdates(Context context) throws IOException, InterruptedException, ExecutionException{
    	
    	
		Log.v(TAG,"Starting Check for updates..");
		TeltevikStorageManager storageManager = TeltevikStorageManager.getInstance(context);
		String sharedCurrentKeywordsVersion = KeywordsHelper.getInstance().getKeywordsVersion(context);
		String sharedKeywordsEtag = KeywordsHelper.getInstance().getKeywordsEtag(context);
        // Unlike the config check, the cache path comes from the storage manager instance and the
        // file name is the fixed string keywords.
        DownloadJSONFileTask downloadJSONFileTask = new DownloadJSONFileTask(context,
					   TeltevikServiceUtils.getKeywordsUrl(), 
					   storageManager.getKeywordsCacheDir().getAbsolutePath(),
					   "keywords",
					   sharedCurrentKeywordsVersion,
                       sharedKeywordsEtag);
		
		Log.i(TAG, "Scheduling download of Keywords file");
		//execute the task and get the returned map
		Map<String,Object> resultMap = downloadJSONFileTask.execute().get();
		
		Log.i(TAG, "Finished download of keywords file - result is " + (Boolean)resultMap.get("status") + ". is update required: " + (Boolean)resultMap.get("need_to_upadte"));
		
		if ((Boolean)resultMap.get("status")){
			if ((Boolean)resultMap.get("need_to_upadte")){
				
				// The result of updateKeywords becomes this method's result, so a failed install
				// returns false and the last-success time is not stored.
				return updateKeywords(context, sharedCurrentKeywordsVersion, (String)resultMap.get("version"),
						(String)resultMap.get("etag"), storageManager);
			}
			else{
				//keywords update is not required
				Log.i(TAG, "No need to update keywords file");
			}
		}
		else{
			Log.e(false, TAG,"download keywords file error");
			return false;
		}
		
		// Reached when no update was needed; this still counts as a successful check and refreshes
		// the last-success time.
		return true;
    }
    
    /**
     * The function updates the keywords file to a new file and record 
     * that it was updated
     * @throws IOException 
     *
     */
    private boolean updateKeywords(Context context, String oldVersion, String newVersion, String newEtag, TeltevikStorageManager storageManager) throws IOException{
    	boolean result = false;
    	String newServerKeywordsVersion;
    	Log.i(TAG, "Update keywords. new keywords ver: " + newVersion);
        KeywordsHelper keywordsHelper = KeywordsHelper.getInstance();
		//create the new keywords file
		if(keywordsHelper.upadateKeywordsFile(context, storageManager)){
			// The new location is recorded before the version and etag are saved; if
			// upadateKeywordsFile fails, neither step runs.
			storageManager.recordLocationOfNewKeywords();
			newServerKeywordsVersion = newVersion;
			keywordsHelper.setKeywordsVersion(context,newServerKeywordsVersion, newEtag);
			TeltevikServiceUtils.setUpdateRequired(context, true);
			Log.i(TAG, "Finished updating keywords. New keywords version is: " + newServerKeywordsVersion);
			GoogleAnalyticsReporter.reportEvent(Verbosity.Info, 
					"Statistics",
					"Backend Service: Finished Processing of Keywords Version", newServerKeywordsVersion, 0);
			// Both the old and the new version go to AnalyticsReporter, so the report shows the
			// step taken, for example from 1.2 to 1.3.
			AnalyticsReporter.reportFinishedProcessingKeywordsVersion(oldVersion, newServerKeywordsVersion);
			result = true;
		}
		else{
			Log.w(false, TAG, "Update of keywords file failed");
			result = false;
			
		}
		return result;
    }

	/**
     * Checks the server for config and keywords updates and records
     * the time of the last successful keywords check.
     *
     * @param intent Incoming Intent
     */
    @Override
    protected void doWakefulWork(Intent intent) {
		
		try{
			Context context = getApplicationContext();

			// This value is read only for the log line below and does not decide whether to sync.
			long lastSuccessfulUpdate = TeltevikServiceUtils.getLastSuccessfulUpdate(context);

			// The action only changes logging; app requests and alarm wake-ups run the same
			// checks.
			if (intent.getAction() != null  && (intent.getAction().equalsIgnoreCase("com.teltevik.SYNC_WITH_SERVER"))){
				Log.i(TAG, "Received request to sync with server from the app (not from the scheduled alarms)");
			}
			
			Log.i(TAG, "Checking for updates from server. Last successful check was: " + lastSuccessfulUpdate + ". Current time is: " + System.currentTimeMillis());

	        boolean result = false;
			
			//checking for config updates
			try {
				// Any exception from the config check or from the version comparison is caught
				// just below and leaves result false, so the keywords check still runs.
				result = checkForConfigFromServer(getApplicationContext());
                TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();

                String currentConfigVersion = ConfigHelper.getInstance().getConfigVersion(getApplicationContext());
                VersionComparisonResult comparisonResult = null;
                try {
                    // The in-memory config's version is compared with the stored one; an
                    // unparsable string leaves comparisonResult null and skips the reload.
                    comparisonResult = Utils.compareVersionStrings(config.version,currentConfigVersion);
                }
                catch (IllegalArgumentException e){
                    Log.e(true, TAG, "Error parsing config version: " + currentConfigVersion, e);
                }

                // Only a result of -1 replaces the singleton through setNewInstance with a newly
                // created instance; 0, 1 or null keep the current one.
                if (comparisonResult != null && comparisonResult.result == -1) {
                    Log.i(TAG, "detected lower version of config in current config: " + config.version + ". Scheduling parsing the new file");
                    TeltevikPrivateConfig.setNewInstance(TeltevikPrivateConfig.createNewInstance());
                }

			} catch (Exception e) {
				Log.e(true,TAG,"Check for updates from server was not successful",e);
			}
			
	        // The config outcome is only logged and has no effect on the last-success time below.
	        if (result) {
	        	Log.i(TAG, "Finished checking for config updates successfuly");
			} else {
				Log.w(false, TAG, "check for config updates from server was not successful");

			}
	        
	        //checking for keywords updates
	        if (checkForUpdates(getApplicationContext())) {
				long currentTime = System.currentTimeMillis();
				Log.i(TAG, "Finished checking for updates successfuly. Putting finish time in shared preferences: " + currentTime);
				// TeltevikAlarmListener subtracts this time from the current time to report the
				// hours since the last sync; an exception in checkForUpdates skips this through
				// the outer catch.
				TeltevikServiceUtils.setLastSuccessfulUpdate(context, currentTime);
	        } else {
                Log.w(false, TAG, "check for updates from server was not successful");
	        }
	        
		}
		catch(Exception e){
			Log.e(true,TAG,"Check for updates from server was not successful",e);
		}
    }
}
