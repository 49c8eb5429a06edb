/*
 * Runs one-time startup of the library's static subsystems, tracked separately for a service
 * context and an application context. Whichever init call arrives first sets up the shared core:
 * exception handler, config, logging, analytics and storage. A non-service call then adds the
 * rendering, icons, store, update, network, tutorial, phrase and backend pieces. Callers that
 * depend on these pieces use makeSureTeltevikIsInitialized, which throws until the matching init
 * has completed.
 */
package com.teltevik.data;

import android.content.Context;
import android.util.Log;

import com.teltevik.TeltevikNotInitializedException;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.blur.BlurRenderer;
import com.teltevik.emoticons.button.TeltevikRecentIconsManager;
import com.teltevik.service.manager.UpdateManager;
import com.teltevik.volley.toolbox.Volley;

public class TeltevikStatics {
	private static boolean sIsApplicationInit = false;
	private static boolean sIsServiceInit = false;
	
	private static boolean sIsInitializing = false;

	private static final String TAG = "TeltevikStatics";

	public synchronized static void init(Context context, boolean isTeltevikServiceContext) {
		final long initStartTime = System.currentTimeMillis();
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}

		if(isInit(isTeltevikServiceContext)){
			Log.i(TAG, "Not initializing Teltevik statics, because it is already initialized. Is service: " + isTeltevikServiceContext);
			return;
		}

		sIsInitializing = true; // Indication that we are currently in the middle of initialization

		final Context appContext = context.getApplicationContext();

		// The core runs only once per process; an application init that follows a service init
		// skips it and runs only the part below.
		if (!sIsApplicationInit && !sIsServiceInit) {		
			// Prevents wrapping an already installed custom handler a second time.
			if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof TeltevikCustomExceptionHandler)) {
				Thread.setDefaultUncaughtExceptionHandler(new TeltevikCustomExceptionHandler());
			}

			TeltevikPrivateConfig.forceInit(appContext);
			com.teltevik.Log.forceInit(appContext);
			AnalyticsReporter.forceInit(appContext);
			TeltevikStorageManager.forceInit(appContext);
		}
		
			if (!sIsApplicationInit && !isTeltevikServiceContext) {
				// A RenderScript failure is logged, and initialization continues without it.
				try {
					BlurRenderer.initRenderScript(appContext);
				} catch (Throwable e) {
					com.teltevik.Log.e(true, TAG, "Could not init renderscript", e);
				}
				TeltevikRecentIconsManager.forceInit(appContext);
				TeltevikStoreManager.forceInit(appContext);
				UpdateManager.startUpdates(appContext);
				Volley.forceInit(appContext); 
				TutorialsData.forceInit(appContext);
				TeltevikPhraseReplacementData.forceInit(appContext);
				TeltevikBackendClient.forceInit(appContext);

				// When this debug flag is set, the backend sync checker is never started.
				if (TeltevikPrivateConfig.getInstance().disableBackgroundThread)
				{
					com.teltevik.Log.w(true, TAG, "Running with the Teltevik background thread disabled - use this is only for debugging purposes as it prevents Teltevik from receiving server updates. DO NOT USE THIS IN PRODUCTION");
				}
				else
				{
					TeltevikBackendSyncChecker.forceInit(appContext);
				}
			}
			
			setInit(isTeltevikServiceContext);
			AnalyticsReporter.ReportTiming(TeltevikConfiguration.Verbosity.Info, initStartTime, "Performance", "Initialization. Service:" + isTeltevikServiceContext, "", TAG, "");
	}

	public static boolean isInit(boolean isTeltevikServiceContext) {
		return isTeltevikServiceContext ? sIsServiceInit : sIsApplicationInit;
	}
	
	public static boolean isInitializing()
	{
		return sIsInitializing;
	}

	public static void makeSureTeltevikIsInitialized(boolean isTeltevikServiceContext) {
		if(!isInit(isTeltevikServiceContext)){
			throw new TeltevikNotInitializedException();
		}
	}
	
	public static void makeSureBackendSyncThreadIsRunning()
	{
		TeltevikBackendSyncChecker.makeSureRunning();
	}
	
	/**
	 * An application init also counts as service init, so a later service call returns early. A
	 * service init leaves the application flag false, so the application part can still run later.
	 * Also clears the initializing mark set at the start.
	 */
	private static void setInit(boolean isTeltevikServiceContext) {
		
		sIsServiceInit = true;
		if (!isTeltevikServiceContext)
		{
			sIsApplicationInit = true;
		}
		sIsInitializing = false;
	}
}
