/*
 * Holds the process-wide keyword JsonParser and the keyword version last recorded in shared
 * preferences. forceInit stores the context and installs an empty parser. parseData builds a fresh
 * parser from a JSON stream without installing it. setNewParser then swaps that parser in,
 * persists its version and compares it with the previously stored version to log or report the
 * change. forceInit must run first, because the version setter reads the context it stores.
 */
package com.teltevik.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.VersionComparisonResult;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;

import java.io.InputStream;

public class TeltevikPhraseReplacementData {
	private static final String TAG = "TeltevikPhraseReplacementData";
	/**
	 * Returned by the version getter when nothing has been stored yet, so on a first run the new
	 * version is compared against this value.
	 */
	public static final String EMPTY_PARSER_VERSION = "0.0"; 
	// Singleton; the parser can only be replaced from inside the package.
	private static JsonParser sParser = null;
	private static Context sContext = null;
	private static boolean sInitCalled = false;
	
	/* package */ static void forceInit(Context context)
	{
		// A repeated call is only warned about; the context and parser are still replaced with
		// fresh ones.
		if (sParser != null)
		{
			Log.w(true, TAG, "Calling init of TeltevikWordReplacementData more than once");
		}
		sInitCalled = true;
		sContext = context;
		sParser = new JsonParser();
	}
	
	public static JsonParser getDataParser()
	{
		return sParser;
	}
	
	private synchronized static String getParsedKeywordsVersion()
	{
		return getParsedKeywordsVersion(sContext);
	}
	
	public synchronized static String getParsedKeywordsVersion(Context context)
	{
		SharedPreferences sp = context.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		return sp.getString("com.teltevik.PARSED_KEYWORDS_VERSION", EMPTY_PARSER_VERSION);	
	}
	
	public static boolean isInit()
	{
		return sParser != null;
		
	}
	
	/* package */static JsonParser parseData(boolean updateRecentButtons, TeltevikStorageManager storageManager, InputStream jsonInputStream)
	{
		// A missing init is only logged and parsing still proceeds; the caller must pass the
		// returned parser to setNewParser to make it current.
		if (!sInitCalled)
		{
			Log.e(true, TAG, "ParseData called b4 init");
		}
		Log.i(TAG, "Parsing Keywords Json");
		JsonParser parser = new JsonParser();
		parser.parseDataFile(updateRecentButtons, storageManager, jsonInputStream);
		return parser;
	}
	
	/* package */synchronized static void setNewParser(JsonParser p)
	{		
		if (!sInitCalled)
		{
			Log.e(true, TAG, "setNewParser called b4 init");
		}
		Log.i(TAG, "Setting new parser");
		sParser = p;
		// Must be read before the new version is stored below, otherwise the comparison would
		// always see the two versions as equal.
		String oldKeywanordsVersion = getParsedKeywordsVersion();
		
		setParsedKeywordsVersion(p.getKeywordsVersion());
		
		VersionComparisonResult versionComparisonResult = null;
		// If a version string cannot be parsed, the result stays null, so none of the branches
		// below runs; the custom dimension is still reported.
		try
		{
			versionComparisonResult = Utils.compareVersionStrings(p.getKeywordsVersion(), oldKeywanordsVersion);
		} 
		catch (IllegalArgumentException e)
		{
			Log.e(true, TAG, "Error parsing keywords version: " + oldKeywanordsVersion, e);
		}
		
		if (null != versionComparisonResult)
		{
			// Result 1 sends the version change to both analytics reporters, but only when
			// analytics is initialized; 0 and any other result are only logged.
			if (versionComparisonResult.result == 1)
			{
				if (AnalyticsReporter.isInitialized()) {
					GoogleAnalyticsReporter.reportEvent(TeltevikConfiguration.Verbosity.Info, "Statistics", "Updated Keywords Version",  "from: " + oldKeywanordsVersion + ", to: " + p.getKeywordsVersion(), 0L);
					AnalyticsReporter.reportUpdatedKeywordsVersion(oldKeywanordsVersion, p.getKeywordsVersion());
				}
			}
			
			else if (versionComparisonResult.result == 0)
			{
				Log.i(TAG, "Setting new parser to version which has already been parsed when the app was running at a previous time: " + p.getKeywordsVersion());
			}
			else
			{
				Log.e(true, TAG, "Setting parser for lower version than was parsed before. Old version: " + oldKeywanordsVersion + " . New version:" + p.getKeywordsVersion());
			}
		}
		
		if (AnalyticsReporter.isInitialized())
		{				
			GoogleAnalyticsReporter.reportCustomDimention(4,
					p.getKeywordsVersion());
		}
	}
	
	public synchronized static void setParsedKeywordsVersion(String value)
	{
		// Depends on the context saved by forceInit; commit writes synchronously, so the stored
		// version is current before this returns.
		SharedPreferences sp = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("com.teltevik.PARSED_KEYWORDS_VERSION", value);
		editor.commit();	
	}
	
	
}
