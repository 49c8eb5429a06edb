package com.teltevik.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.service.TeltevikAlarmListener;

/**
 * Static glue between preferences, phrase data and the backend sync. forceInit must run before
 * requestSyncWithServerIfNecessary, which uses sContext.
 */
public class TeltevikBackendClient 
{
    private static final String TAG = "Teltevik Backend Client";
    private static TeltevikBackendServiceSharedPreferencesOnChangeListener sListener = null;
    private static volatile long sLastBackendSyncRequest = 0;
    private static volatile long sLastBackendSyncThreadRunningCheck = 0;
    private static Context sContext = null;

    /**
    * There are a two main things that this connects: 
    * the shared preferences to the TeltevikPhraseReplacementData and the TeltevikPhraseReplacementData to the keywords file.
    * That means that this class makes sure that when new config/keywords file is fetched in the startup backend service, it will be parsed by the TeltevikPhraseReplacementData.
    */
    public static void forceInit(Context context)
    {
        // A second call only logs. The earlier listener stays registered and another one is added.
        if (sListener != null) {
            Log.w(true, TAG, "Calling init of TeltevikBackendClient more than once");
        }
        sContext = context;
        SharedPreferences sharedPreferences = context.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
        TeltevikBackendServiceSharedPreferencesOnChangeListener listener = new TeltevikBackendServiceSharedPreferencesOnChangeListener(context);
        // SharedPreferences keeps listeners only weakly, so the static reference is what keeps
        // this one alive.
        sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        sListener = listener;
    }
    
    public static void requestSyncWithServerIfNecessary()
    {
        long currentTime = System.currentTimeMillis();
        String currentKeywordsVersion = TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion();
        // "0.0" means no keywords have been loaded yet, and that forces a sync regardless of the
        // interval.
        boolean isCurrentVersionDefault = currentKeywordsVersion.equalsIgnoreCase("0.0");
        if (currentTime - sLastBackendSyncRequest > TeltevikPrivateConfig.getInstance().backendSyncRequestInterval || isCurrentVersionDefault ) //TODO: this if should be inside the thread
        {
            //We ask the backend service to update the config.
            Context appContext = sContext.getApplicationContext();
            new TeltevikAlarmListener().sendWakefulWork(appContext, false);
            // The timestamp moves only when a request is actually sent.
            sLastBackendSyncRequest = currentTime;
        }
        
        //It could be that the Backend Sync Thread died due to some bug, so we check that it is running
        if (currentTime - sLastBackendSyncThreadRunningCheck > 300000L) //Check every 5 min if the thread is running. 
        {
        	TeltevikStatics.makeSureBackendSyncThreadIsRunning();
        	sLastBackendSyncThreadRunningCheck = currentTime;
        }
    }
}
