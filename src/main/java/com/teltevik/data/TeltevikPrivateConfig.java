/*
 * Readers call getInstance for the shared object and read its public fields directly. forceInit
 * should run first with a context. It records sContext, which the dip conversion and the memory
 * checks use, and swaps in a freshly built instance. If getInstance runs before that, it creates a
 * plain defaults object whose dip sizes are scaled by the system display density.
 */
package com.teltevik.data;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;

import com.teltevik.Log;
import com.teltevik.Teltevik;
import com.teltevik.data.TeltevikConfiguration.Verbosity;

import java.io.File;
import java.io.FileInputStream;
import java.util.HashSet;

import teltevik.com.google.gson.Gson;

/**
 * The live SDK configuration: the built-in defaults below, overlaid by the configuration JSON that
 * the service downloads (its keys are the field names), then by the user's toggles. The server
 * addresses come from the system property "teltevik.server".
 */
public class TeltevikPrivateConfig {
	private static final String TAG = "TeltevikPrivateConfig";

	public enum IconEncodingMethod {
		Url, Invisible, ViralLink
	}

	public enum SuggestionMode {
		Manual, AutoDisplaySuggestions, AutoReplacePhrases
	}

	public enum AnalyticsCloud {
		Amazon, Azure, Teltevik
	}

	private static Context sContext;
	/**
	 * Volatile, so an instance swapped in by forceInit or setNewInstance is seen by other threads
	 * at once.
	 */
	private static volatile TeltevikPrivateConfig sInstance;

	/**
	 * Read once, when the class loads, so setting the property later changes no address. Every
	 * address default below is this value with a path appended.
	 */
	private static final String SERVER = System.getProperty("teltevik.server", "http://127.0.0.1:8080/teltevik/");

	public String version = "0.0";
	public String versionName = "Built-in";
	public String appId = "";
	public boolean forceUpdate = false;
	public boolean restrictDataUsage = false;
	public boolean disableBackgroundThread = false;
	public Verbosity logsVerbosity = Verbosity.Warning;

	// Server
	public String baseApiUrl = SERVER;
	public String assetsUrl = SERVER + "icons";
	/**
	 * These durations are written as products in milliseconds. For example, one hour is 60 * 60 *
	 * 1000 = 3,600,000.
	 */
	public long backendSyncRequestInterval = 60 * 60 * 1000L;
	public long shortIntervalBetweenBackendSyncMillis = 60 * 1000L;
	public long longIntervalBetweenBackendSyncMillis = 60 * 60 * 1000L;
	public long syncAlarmScheduleInterval = 6 * 60 * 60 * 1000L;
	public long syncAlarmScheduleIntervalRestricted = 24 * 60 * 60 * 1000L;
	/**
	 * Fourteen days is 14 * 24 * 60 * 60 * 1000 = 1,209,600,000. The L suffix keeps such products
	 * in long arithmetic, where longer spans cannot overflow int.
	 */
	public long timeFromLastMessageBeforeStopSyncing = 14 * 24 * 60 * 60 * 1000L;

	// Message encoding
	public IconEncodingMethod iconEncodingMethod = IconEncodingMethod.Invisible;
	public boolean useOnlyConfiguredEncodingMethodForDecoding = false;
	public String upgradeUrl = SERVER + "message";
	public String upgradeMessage = " See the emoticons: ";
	public String viralMessage = " - sent with emoticons ";
	public String viralUrl = SERVER;
	public int viralLinkImageId = 9999;
	public int decoderRadix = 6;
	public int decoderChunkSize = 2;
	public String[] decoderCodepointStrings = { "\u200b", "\u200c", "\u2060", "\u2061", "\u2062", "\u2063" };
	public String delimiterString = "\u2064";
	public boolean encodeEmojisWithEmojiUnicode = true;
	public boolean coverEmojiWithImages = true;
	public boolean shouldAutoReplaceEmoticonsInTextView = true;
	public String[] autoReplaceEmoticonShortcutsInTextView = { ":)", ":(", ";)", ":d", ":p" };
	public String autoReplaceEmoticonsInTextViewDefaultIconsFamily = "Smileys";
	/**
	 * When the JSON has this key, Gson replaces the set with the downloaded array.
	 */
	public HashSet<String> autoreplaceIgnorePhrases = new HashSet<String>();

	// Suggestions and icons
	public SuggestionMode suggestionMode = SuggestionMode.Manual;
	public boolean contextualSuggestionsEnabled = true;
	public boolean contextualContentSuggestionsEnabled = true;
	public boolean contextualLocationBasedSuggestionsEnabled = true;
	public boolean contextualIconSuggestionsEnabled = true;
	public boolean contextualAnimationsSuggestionsEnabled = true;
	public boolean contextualMusicSuggestionsEnabled = true;
	public int maxWordsInPhrase = 4;
	public int maxNumberOfIconsInSuggestionPopup = 8;
	/**
	 * Dip sizes are converted to pixels as the object is built, so they use the density of
	 * whatever context exists at that time.
	 */
	public int maxIconSize = convertDipsToPixels(64);
	public int maxInSampleSize = 8;
	public int iconInEditTextWidth = convertDipsToPixels(24);
	public int iconInEditTextHeight = convertDipsToPixels(24);
	public int iconInTextViewWidth = convertDipsToPixels(32);
	public int iconInTextViewHeight = convertDipsToPixels(32);
	public int smallIconTextWidth = convertDipsToPixels(20);
	public int smallIconTextHeight = convertDipsToPixels(20);
	public int iconInSuggestionPopupWidth = convertDipsToPixels(48);
	public int iconInSuggestionPopupHeight = convertDipsToPixels(48);
	public boolean useSmallerIconsInIconsOnDemendPopup = false;
	public int maxIconsInRecentsTab = 28;
	public long popupDismissDelay = 3000;
	public boolean useEditTextTutorial = true;
	public int maxTimesToShowTutorial = 3;
	public int numberOfWordsRequiredToShowTutorialAgain = 20;
	public boolean isImeFlagNoExtractUiForced = false;
	public boolean tryUsingExternalStorageForIconCaching = false;
	public boolean useBlurEffect = false;
	public float blurBitmapScaleFactor = 0.25f;
	public float lockedIconAlpha = 0.4f;

	// Credits store
	public String appPublicKeyForCreditsStore = "";
	public String creditsSku100 = "teltevik_credits_100";
	public String creditsSku250 = "teltevik_credits_250";
	public String creditsSku500 = "teltevik_credits_500";
	public String creditsSku1000 = "teltevik_credits_1000";
	public String creditsSku2000 = "teltevik_credits_2000";
	public String creditsSku3000 = "teltevik_credits_3000";

	// Analytics
	public Verbosity analyticsEventsVerbosity = Verbosity.Info;
	public Verbosity screenEventsVerbosity = Verbosity.Info;
	public Verbosity timingEventsVerbosity = Verbosity.Info;
	public Verbosity googleAnalyticsEventsVerbosity = Verbosity.Info;
	public Verbosity gaScreenEventsVerbosity = Verbosity.Info;
	public Verbosity gaTimingEventsVerbosity = Verbosity.Info;
	public Verbosity airbreakVerbosity = Verbosity.Error;
	public long statisticalEventsInterval = 60 * 60 * 1000L;
	public boolean doNotSendMessageIdInAnalytics = false;
	public boolean doNotSendMessagesInAnalytics = true;
	public boolean sendErrorsToTeltevikServer = true;
	public boolean sendErrorsToGoogleAnalytics = false;
	public String googleAnalyticsId = "";
	public boolean gaDebug = false;
	public int gaDispatchPeriod = 120;
	public AnalyticsCloud analyticsCloud = AnalyticsCloud.Teltevik;
	public String baseAnalyticsUrl = SERVER + "analytics";
	public String analyticsS3Address = SERVER + "s3";
	public String azureAnalyticsEndpint = SERVER + "azure";
	public String s3StorageClass = "STANDARD";
	public String s3Acl = "private";
	public boolean compressAnalytics = false;
	public int numberOfAnalyticsPartitions = 1;
	public int analyticsPartitionsStringLength = 2;
	public int analyticsMaxFlushSize = 50;
	/**
	 * This is an int number of milliseconds (60,000), unlike the long intervals around it.
	 */
	public int analyticsFlushInterval = 60 * 1000;
	public long analyticsFlushIntervalRestricted = 6 * 60 * 60 * 1000L;
	public String airbreakEndpoint = SERVER + "airbreak";
	public String airbreakKey = "";

	/**
	 * Creates a defaults instance lazily and without locking, and forceInit later replaces it.
	 */
	public static TeltevikPrivateConfig getInstance() {
		if (sInstance == null) {
			sInstance = new TeltevikPrivateConfig();
		}
		return sInstance;
	}

	/**
	 * Synchronized, so two calls build their instances one after the other. sContext must be set
	 * before createNewInstance, which uses it both for the file path and for converting dips.
	 */
	static synchronized void forceInit(Context context) {
		sContext = context;
		setNewInstance(createNewInstance());
	}

	/**
	 * Builds a config from the defaults, the downloaded file (when there is one) and the user's
	 * toggles. A file that cannot be read leaves the defaults.
	 */
	public static TeltevikPrivateConfig createNewInstance() {
		TeltevikPrivateConfig config = null;
		// The path comes from sContext, so forceInit has to have set it.
		File file = new File(TeltevikStorageManager.getConfigFilePath(sContext));
		if (file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				byte[] bytes = new byte[(int) file.length()];
				in.read(bytes);
				in.close();
				// Gson starts from a new object that already has the field defaults and overwrites
				// only the keys present, so a partial file keeps the other defaults. A JSON null
				// literal makes fromJson return null, and the check below covers that case too.
				config = new Gson().fromJson(new String(bytes, "UTF-8"), TeltevikPrivateConfig.class);
			} catch (Throwable e) {
				Log.e(true, TAG, "Could not parse the config file. Using the defaults", e);
			}
		}
		if (config == null) {
			config = new TeltevikPrivateConfig();
		}
		// The user's toggles are applied last, to a parsed config and a defaults config alike, so
		// they override both.
		Teltevik.Configuration.setPrivateConfigProperties(sContext, config);
		return config;
	}

	/**
	 * Leaves sContext unchanged. Readers that already hold the old object keep seeing its old
	 * values.
	 */
	public static void setNewInstance(TeltevikPrivateConfig config) {
		sInstance = config;
	}

	public static Verbosity getLogsVerbosity() {
		return getInstance().logsVerbosity;
	}

	public static int convertDipsToPixels(int dips) {
		Resources resources = sContext != null ? sContext.getResources() : Resources.getSystem();
		// Rounds to the nearest pixel. For example, 24 dip at density 1.5 gives 24 * 1.5 + 0.5 =
		// 36.5, which the cast truncates to 36, and at density 2.0 it gives 48.
		return (int) (dips * resources.getDisplayMetrics().density + 0.5f);
	}

	private static int getMemoryClass() {
		// getMemoryClass is the per-app heap limit in megabytes. It needs sContext, so these
		// checks must not run before forceInit.
		return ((ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
	}

	public boolean isLowMemoryDevice() {
		return getMemoryClass() < 32;
	}

	public boolean isExtremeLowMemoryDevice() {
		return getMemoryClass() < 24;
	}

	public boolean getUseBlurEffect() {
		// Blur is refused on devices with a memory class below 32 even when the config enables it.
		return useBlurEffect && !isLowMemoryDevice();
	}

	public boolean isAnalyticsDisabled() {
		return analyticsEventsVerbosity == Verbosity.Off;
	}

	public boolean isGoogleAnalyticsDisabled() {
		// Google Analytics counts as off when its verbosity is Off or when the tracking id is null
		// or has length zero.
		return googleAnalyticsEventsVerbosity == Verbosity.Off || googleAnalyticsId == null || googleAnalyticsId.length() == 0;
	}
}
