package com.teltevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.data.TeltevikConfiguration;
import com.teltevik.data.TeltevikPrivateConfig;

/**
 * The Log class exposes two different APIs for logging messages.
 * The first API mirrors methods of android.util.Log.
 * The second API enables sending analytics data on specific occurences
 * (when the non-default log methods are used, notice the boolean argument).
 */
public class Log {

	private static Context sContext;
	private static final String TAG = "Log";
	private static final String WARNING = "Warning";
	private static final String ERROR = "Error";
	private static final String ASSERT = "Assert";

	/**
	 * Initialize the Log with a Context in order to start reporting to GA
	 * @param context
	 */
	public static void forceInit(Context context) {
		// Until this is set, analytics reports are dropped with a local warning only. The context
		// is held statically.
		sContext = context;
	}
	
	/********************************************************
	 *  Same methods as android.util.Log.                   *
	 *********************************************************/

	public static int d(String tag, String msg, Throwable tr) { 
		int result = 0; 
		// A message is logged only when the configured verbosity's ordinal is at or below the
		// level's ordinal. A suppressed call returns 0. The i and v methods apply the same check
		// with their own level.
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Debug.ordinal()) {
			result = android.util.Log.d(tag, msg, tr); 
		} 
		return result; 
	} 

	public static int d(String tag, String msg) { 
		int result = 0; 
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Debug.ordinal()) {
			result = android.util.Log.d(tag, msg); 
		} 
		return result; 
	} 

	public static int i(String tag, String msg, Throwable tr) { 
		int result = 0; 
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Info.ordinal()) {
			result = android.util.Log.i(tag, msg, tr); 
		}
		return result; 
	} 

	public static int i(String tag, String msg) { 
		int result = 0; 
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Info.ordinal()) {
			result = android.util.Log.i(tag, msg); 
		}
		return result; 
	} 

	public static int v(String tag, String msg, Throwable tr) { 
		int result = 0; 
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Verbose.ordinal()) {
			result = android.util.Log.v(tag, msg, tr); 
		}
		return result; 
	} 

	public static int v(String tag, String msg) { 
		int result = 0; 
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Verbose.ordinal()) {
			result = android.util.Log.v(tag, msg); 
		}
		return result; 
	} 

	/********************************************************
	 *  Bellow are additional methods introduced by Teltevik *
	 *  They do not exist in the android.util.Log class      *
	 *********************************************************/

	/**
	 * a version of Log.w(String tag, String msg, Throwable tr);
	 * with support for not sending to GA.
	 * @param sendToGa set to false to disable sending to GoogleAnalytics
	 */
	public static int w(boolean sendToGa, String tag, String msg, Throwable tr) {
		// The analytics report happens before, and independently of, the local verbosity check.
		if (sendToGa) {
			reportToAnalytics(false, WARNING, tag, msg, tr);
		}
		int result = 0;
		// Warnings pass the local filter at the Info threshold.
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Info.ordinal()) {
			result = android.util.Log.w(tag, msg, tr);
		}
		return result; 
	}
	
	/**
	 * same as @code Log.w(boolean, String, String, Throwable);@endcode but without the msg
	 */
	public static int w(boolean sendToGa, String tag, Throwable tr) {
		// The empty message is what gets reported and logged.
		return Log.w(sendToGa, tag, "", tr);
	}
	
	/**
	 * same as @code Log.w(boolean, String, String, Throwable);@endcode but without a Throwable.
	 */
	public static int w(boolean sendToGa, String tag, String msg) {
		return Log.w(sendToGa, tag, msg, null);
	}
	
	/**
	 * a version of Log.e(String tag, String msg, Throwable tr);
	 * with support for not sending to GA.
	 * @param sendToGa set to false to disable sending to GoogleAnalytics
	 */
	public static int e(boolean sendToGa, String tag, String msg, Throwable tr) {
		if (sendToGa) {
			// Error reports go out whenever sendToGa is true, even if local error logging is
			// suppressed.
			reportToAnalytics(false, ERROR, tag, msg, tr);
		}
		int result = 0;
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Error.ordinal()) {
			result = android.util.Log.e(tag, msg, tr);
		}
		return result;
	}
	
	/**
	 * same as @code Log.e(boolean, String, String, Throwable);@endcode but without a Throwable.
	 */
	public static int e(boolean sendToGa, String tag, String msg) {
		return e(sendToGa, tag, msg, null);
	}
	
	/**
	 * same as @code Log.w(boolean, String, String, Throwable);@endcode
	 * but the report to GA is sent as events only
	 */
	public static int wToGaOnly(boolean sendToGa, String tag, String msg, Throwable tr) {
		if (sendToGa) {
			// The true flag asks the reporter for events only. The local log behaves as in w.
			reportToAnalytics(true, WARNING, tag, msg, tr);
		}
		int result = 0;
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Info.ordinal()) {
			result = android.util.Log.w(tag, msg, tr);
		}
		return result; 
	}
	
	/**
	 * same as @code Log.e(boolean, String, String, Throwable);@endcode
	 * but the report to GA is sent as events only
	 */
	public static int eToGaOnly(boolean sendToGa, String tag, String msg, Throwable tr) {
		if (sendToGa) {
			// Same as eToGaOnly's warning counterpart: events-only reporting, with local logging
			// as in e.
			reportToAnalytics(true, ERROR, tag, msg, tr);
		}
		int result = 0;
		if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Error.ordinal()) {
			result = android.util.Log.e(tag, msg, tr);
		}
		return result;
	}
	
	/**
	 * Same as android.util.Log.isLoggable()
	 */
	public static boolean isLoggable(String tag, int level) { 
		return android.util.Log.isLoggable(tag, level); 
	} 
	
	/**
	 * Same as android.util.Log.getStackTraceString(Throwable t);
	 */
	public static String getStackTraceString(Throwable tr) { 
		return android.util.Log.getStackTraceString(tr); 
	} 

	/**
	 * Always reports to GA.
	 * a version of Log.wtf(String tag, String msg, Throwable tr)
	 */
	@SuppressLint("NewApi")
	public static int wtf(String tag, String msg, Throwable tr) {
		// Reports unconditionally. There is no sendToGa switch here.
		reportToAnalytics(false, ASSERT, tag, msg, tr);

		int result = 0;
		// android.util.Log.wtf exists only from API level 8. Older releases fall back to Log.e.
		if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.FROYO)) {
			if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Error.ordinal()) {
				result = android.util.Log.wtf(tag, msg, tr);
			}
		} else {
			if(TeltevikPrivateConfig.getLogsVerbosity().ordinal() <= TeltevikConfiguration.Verbosity.Error.ordinal()) {
				result = android.util.Log.e(tag, msg, tr);
			}
		}
		return result;
	}

	/**
     * Same as android.util.Log.wtf(String tag, String msg)
     */
	public static int wtf(String tag, String msg) {
		// A new exception supplies a stack trace pointing at the caller.
		return Log.wtf(tag, msg, new Exception());

	}

	public static int wtf(String tag, Throwable tr) {
		return Log.wtf(tag, "", tr);
	}


	private static void reportToAnalytics(boolean eventsOnly, String severity, String tag, String msg, Throwable tr) {
		// With no context, nothing reaches analytics. The details only go to the local warning
		// log.
		if(sContext == null) {
			android.util.Log.w(TAG, "Trying to send log to GA before the Log was initialized." + 
					" Severity: " + severity + " tag: " + tag + " msg: " + msg, tr);
		} else {	

			// Guarantees the report always carries a stack trace, even when the caller passed
			// none.
			if (tr == null) { // make sure there is a stack trace to report
				tr = new Exception();
			}

			TeltevikConfiguration.Verbosity gaVerbosity = TeltevikConfiguration.Verbosity.Verbose;
			if (severity.equalsIgnoreCase(ASSERT)) {
				gaVerbosity = TeltevikConfiguration.Verbosity.Error;
			} else if (severity.equalsIgnoreCase(WARNING)) {
				gaVerbosity = TeltevikConfiguration.Verbosity.Warning;
			} else if (severity.equalsIgnoreCase(ERROR)) {
				gaVerbosity = TeltevikConfiguration.Verbosity.Error;
			} else {
				// The recursive call passes ERROR, which this chain accepts, so it does not loop.
				Log.e(true, TAG, "severity doesn't equal one of the 3 allowed one");
				gaVerbosity = TeltevikConfiguration.Verbosity.Error;
			}

			// Reports are silently dropped when the reporter is not initialized, even after
			// forceInit.
			if(AnalyticsReporter.isInitialized()) AnalyticsReporter.reportError(gaVerbosity, tag, msg, tr, eventsOnly, false);
		}
	}

}
