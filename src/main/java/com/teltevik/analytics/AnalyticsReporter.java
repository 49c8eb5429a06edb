/*
 * Sends the SDK's analytics events to Google Analytics, the Teltevik server and Airbreak, and
 * filters each sink by verbosity levels read from TeltevikPrivateConfig. forceInit must run first,
 * because it creates and starts sThread, and nearly every report method posts its work to that
 * thread's handler. Most methods take a UTC Calendar at call time and then post a
 * NonThrowingRunnable that builds EventProperties and calls the sinks. Statistical timing events
 * are summed per category and name in two static maps and sent as averages once an interval
 * passes. Every verbosity check compares ordinals: an event passes when the configured level's
 * ordinal is at most the event level's ordinal.
 */
package com.teltevik.analytics;

import android.content.Context;
import android.util.Pair;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.analytics.models.EventProperties;
import com.teltevik.analytics.utils.LooperThreadWithHandler;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.Phrase;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Reports analytics events. All calculations and reporting are posted to a handler on a background thread.
 */

public class AnalyticsReporter {

	/**
	 * Used as the log tag and as the tag of most runnables posted here.
	 */
	private static final String TAG = "AnalyticsReporter";

	/**
	 * The constant's name is sent as the "action" property, so renaming a constant changes the
	 * reported value. In reportStoreEvent only openedStore and creditsPurchased are handled
	 * specially.
	 */
	public static enum StoreEventAction {

		finishedConsumptionFlow, startConsumptionFlowFromInventoryQuery, startPurchseCredits, creditsPurchased, startConsumptionFlowAfterPurchase, openedStore, launchingStore, unlockIcon;
	}
	/**
	 * The constant's name becomes the "action" property. displayInfo never carries msgid, tapped
	 * and suggested omit wasUnlocked, and only selected adds position data.
	 */
	public static enum PhrasesEventAction {

		suggested, tapped, selected, sent, switched, backspaceDelete, popupDelete, displayInfo;
	}
	/**
	 * In reportEditTextTutorialEvent, opened becomes a screen view and the other actions are
	 * tracked by name.
	 */
	public static enum EditTextTutorialAction {

		opened, cancelled, phraseClicked;
	}

	/**
	 * The host app's screen, reported when an SDK popup closes and the user is back on it.
	 */
	public static final String MAIN_SCREEN_NAME = "Main screen";
	/**
	 * Set by forceInit and used only to name host-app screen views.
	 */
	private static String sPackageName;
	
	/**
	 * Keyed by category followed by name. Each value holds the event count, then a pair of summed
	 * durations in milliseconds and summed integer labels, for the window that is still open. An
	 * entry is removed when its averages are sent.
	 */
	static Map<String, Pair<Integer, Pair<Long, Integer>>> sStatisticalEvents = new HashMap<String, Pair<Integer,Pair<Long,Integer>>>(); 
	/**
	 * The start time of each key's open window. The first event for a key sets it to that moment,
	 * so averages go out only after a full interval has passed.
	 */
	static Map<String, Long> sStatisticalEventsLastReportTime = new HashMap<String, Long>();
	/**
	 * Created and started in forceInit. The statistical maps are updated only inside runnables
	 * posted to its handler.
	 */
	private static LooperThreadWithHandler sThread;
	
	/**
	 * Measures the elapsed time on the caller's thread, then hands it to ReportTimingNoCalc. For
	 * example, a start of 1000 with a current time of 1250 reports 250 ms. The same verbosity test
	 * runs here, so no clock read happens when both levels filter the event out.
	 */
	public static void ReportTiming(final Verbosity verbosity, final long startTimeMillis, final String category, final String name, final String labelValue, final String tag, final String labelName){

		// A lower configured ordinal lets more events through. An event passes when its verbosity
		// is at or above either the Google Analytics timing level or the Teltevik timing level.
		if (TeltevikPrivateConfig.getInstance().gaTimingEventsVerbosity.ordinal() <= verbosity.ordinal() || 
				TeltevikPrivateConfig.getInstance().timingEventsVerbosity.ordinal() <= verbosity.ordinal()){
			// Read before posting, so the delay while the event waits in the background queue is
			// not counted in the duration.
			long endTime = System.currentTimeMillis();
			long timeToComplete = endTime - startTimeMillis;
			ReportTimingNoCalc(verbosity, timeToComplete, category, name, labelValue, tag, labelName);
		}

	}

	/**
	 * Takes a duration that is already computed. For Statistical verbosity, labelValue must be an
	 * integer string, because it is summed and averaged. Other levels pass the label through as
	 * text.
	 */
	public static void ReportTimingNoCalc(final Verbosity verbosity, final long timeToComplete, final String category, final String name, final String labelValue,
			final String tag, final String labelName){
		if (TeltevikPrivateConfig.getInstance().gaTimingEventsVerbosity.ordinal() <= verbosity.ordinal() || 
				TeltevikPrivateConfig.getInstance().timingEventsVerbosity.ordinal() <= verbosity.ordinal()){
			sThread.handler().post(new NonThrowingRunnable(TAG, "reportTiming", "category: " + category){

				@Override
				public void innerRun() {
					// Unlike the other reports, this timestamp is taken when the runnable runs,
					// not when the caller made the call.
					Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
					if (verbosity == Verbosity.Statistical) { 
						int label = 0;
						try {
							// For example, "12" parses to 12. A non-numeric or null label throws
							// NumberFormatException, which logs the problem and drops the event
							// without touching the maps or reaching the verbose log below.
							label = Integer.parseInt(labelValue);
						}
						catch (NumberFormatException e) {
							Log.e(true, TAG, "Number format exception on statistical timing event. Category: " + 
									category + " Name: " + name + " Label: " + labelValue, e);
							return;
						}
						// Category and name are joined with no separator.
						String key = category + name;
						Pair<Integer, Pair<Long, Integer>> curStats = sStatisticalEvents.get(key);
						if (curStats == null) {
							curStats = new Pair<Integer, Pair<Long,Integer>>(0, new Pair<Long, Integer>(0L, 0));
							sStatisticalEvents.put(key, curStats);
						}
						// These totals include the current event.
						int numberOfEvents = curStats.first + 1;
						long timeSum = curStats.second.first + timeToComplete;
						int labelSum = curStats.second.second + label;
						Long lastReportTime = sStatisticalEventsLastReportTime.get(key);
						long now = System.currentTimeMillis();
						// On a key's first event the elapsed time below is 0, so that event is
						// always added to the totals and never sent at once.
						if (lastReportTime == null) {
							lastReportTime = now;
							sStatisticalEventsLastReportTime.put(key, now);
						}
						// If the reporting interval has passed
						if (now - lastReportTime > TeltevikPrivateConfig.getInstance().statisticalEventsInterval){
							// Both averages use integer division and truncate, so labels 1 and 2
							// average to 1.
							GoogleAnalyticsReporter.ReportTiming(verbosity, timeSum/numberOfEvents, category, name, String.valueOf(labelSum/numberOfEvents));
							// Google Analytics filters by its own level inside ReportTiming. The
							// Teltevik server only gets the average when timingEventsVerbosity
							// allows it.
							if (TeltevikPrivateConfig.getInstance().timingEventsVerbosity.ordinal() <= verbosity.ordinal()) {
								EventProperties properties = new EventProperties();
								properties.put("category", category);
								properties.put("name", name);
								properties.put("label", labelSum/numberOfEvents);
								TeltevikAnalyticsReporter.timing(timeSum/numberOfEvents, properties, cal);
							}
							// Restarting the window at now and dropping the totals means the next
							// event starts a fresh count from zero.
							sStatisticalEventsLastReportTime.put(key, now);
							sStatisticalEvents.remove(key);
						}
						// The reporting interval didn't pass yet. Add the current information to the statistics.
						else {
							// android.util.Pair has final fields, so the updated totals go in as a
							// new Pair that replaces the map entry.
							Pair<Long, Integer> timeAndLabel = new Pair<Long, Integer>(timeSum, labelSum);
							int count = numberOfEvents;
							Pair<Integer, Pair<Long, Integer>> countAndTimeAndLabel = new Pair<Integer, Pair<Long,Integer>>(count, timeAndLabel);
							sStatisticalEvents.put(key, countAndTimeAndLabel);
						}
					}
					else {
						// Each non-statistical event is sent at once, with its raw duration and
						// its label text.
						GoogleAnalyticsReporter.ReportTiming(verbosity, timeToComplete, category, name, labelValue);
						if (TeltevikPrivateConfig.getInstance().timingEventsVerbosity.ordinal() <= verbosity.ordinal()) {
							EventProperties properties = new EventProperties();
							properties.put("category", category);
							properties.put("name", name);
							properties.put("label", labelValue);
							TeltevikAnalyticsReporter.timing(timeToComplete, properties, cal);
						}
					}

					// Logs the single event's raw duration and label, even when a statistical
					// event was only added to the totals.
					Log.v(tag, category + " -- " + name + " time: " + timeToComplete + " " + labelName + ": " + labelValue);
				}

			});
		}

	}

	/**
	 * Runs in this order: package name, Google Analytics setup, the background thread, then
	 * Teltevik and Airbreak setup. The Teltevik and Airbreak steps sit in separate try blocks, so
	 * a failure in one is logged and does not stop the other. A throw from Google Analytics setup
	 * is not caught and happens before the thread exists.
	 */
	public static void forceInit(final Context ctx){
		sPackageName = ctx.getPackageName();
		GoogleAnalyticsReporter.forceInit(ctx);
		sThread = new LooperThreadWithHandler("TeltevikAnalyticsThread");
		// The thread must be running before any report method posts to its handler.
		sThread.start();
		try{
			TeltevikAnalyticsReporter.initialize(ctx);
		}catch (Throwable e){
			Log.eToGaOnly(true, TAG, "Caught exception while initializing Teltevik analytics", e);
		}
		try {
			AirbreakReporter.forceInit(ctx);
		}catch (Throwable e){
			Log.eToGaOnly(true, TAG, "Caught exception while initializing Airbreak", e);
		}
	}

	/**
	 * True only when all three sinks report that they are initialized. reportError checks this
	 * only to print a warning.
	 */
	public static boolean isInitialized(){ 
		return GoogleAnalyticsReporter.isInitialized() && TeltevikAnalyticsReporter.isInitialized() && AirbreakReporter.isInit();
	}
	/**
	 * reportDiscoveredMajorNewVersion reports that a major new version was discovered.
	 */
	public static void reportDiscoveredMajorNewVersion(String newVersion, String currentVersion) {
		// A Verbose-level event. The catch covers Throwable, so a failure while building or
		// posting, such as a call made before forceInit, is logged instead of reaching the caller.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			try{
				EventProperties properties = new EventProperties();
				properties.put("newVer", newVersion);
				properties.put("currVer", currentVersion);
				reportStatistics("Discovered major new version", properties);
			}
			catch (Throwable e){
				Log.eToGaOnly(true, TAG, "Caught exception while reporting a major new version event", e);
			}
		}
	}

	/**
	 * reportEditTextTutorialEvent reports an interaction with the edit text tutorial.
	 * 
	 * @param action
	 * Defines the type of activity related to the edit text tutorial. 
	 * @param msgid
	 * The message id
	 * @param phrase The current phrase, may be null.
	 * @param tutNum The tutorial number
	 */
	public static void reportEditTextTutorialEvent(final EditTextTutorialAction action, final UUID msgid,
			final Phrase phrase, final int tutNum){
		// Taken on the caller's thread, so the timestamp marks when the interaction happened, not
		// when the queue ran.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sThread.handler().post(new NonThrowingRunnable(TAG, "reportEditTextTutorialEvent","action: " + action){

			@Override
			public void innerRun() {
				EventProperties properties = new EventProperties();
				// msgid is left out when the config asks not to send message ids.
				if (!TeltevikPrivateConfig.getInstance().doNotSendMessageIdInAnalytics)
					properties.put("msgid", msgid);
				properties.put("category", "EditText Tutorial");
				properties.put("tutorialNumber", tutNum);
				// A null phrase just leaves out the phrase fields.
				if (phrase != null) {
					properties.put("phraseName", phrase.getName());
					properties.put("partToReplace", phrase.getPartToReplace());
				}
			
				// An opened tutorial always produces a Google Analytics view. The Teltevik screen
				// event and the other actions are each gated by their own verbosity.
				if (action == EditTextTutorialAction.opened){
					GoogleAnalyticsReporter.reportView("Tutorial number: " + tutNum);
					if (TeltevikPrivateConfig.getInstance().screenEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()){
						TeltevikAnalyticsReporter.screen("Edit text tutorial", properties, cal);
					}
				}
				else {
					// Other actions need analyticsEventsVerbosity at Info or finer. The action
					// property is added only in this branch, so the tutorial screen event has no
					// action.
					if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()) {
						properties.put("action", action.toString());
						TeltevikAnalyticsReporter.track(properties, cal);
					}
				}
			}
		});
	}

	/**
	 * Reports an error to Google Analytics, the Teltevik server and Airbreak, according to the configuration
	 * @param verbosity
	 * @param tag
	 * @param error
	 * @param t
	 * @param toGaOnly
	 * @param toAirbreak
	 */
	public static void reportError(final Verbosity verbosity, final String tag, final String error, final Throwable t, final boolean toGaOnly, boolean toAirbreak)
	{
		// The timestamp is taken before posting, so it reflects when the error was reported.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		sThread.handler().post(new NonThrowingRunnable(TAG, "reportError", error, true){

			@Override
			public void innerRun() {
				// This only writes to the platform log. The report still goes ahead.
				if (!isInitialized()) {
					android.util.Log.e(TAG, "Report error event called before Teltevik was initialized!! Error: " + error);
				}
				
				// toGaOnly blocks the Teltevik server and Airbreak, but not Google Analytics.
				boolean sendToTeltevik = (!toGaOnly && TeltevikPrivateConfig.getInstance().sendErrorsToTeltevikServer && TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= verbosity.ordinal());
				boolean sendToGoogle = (TeltevikPrivateConfig.getInstance().sendErrorsToGoogleAnalytics && TeltevikPrivateConfig.getInstance().googleAnalyticsEventsVerbosity.ordinal() <= verbosity.ordinal());
				
				if (sendToTeltevik || sendToGoogle) {
					// With a null Throwable both stay empty. The Google Analytics message then has
					// empty exception and stack-trace sections, while the Teltevik event leaves
					// those properties out.
					String exception = "";
					String stackTrace = "";
					if (t != null) {
						stackTrace = Log.getStackTraceString(t);
						exception = t.toString();
					}

					if (sendToGoogle) {
						// Layout: the error text, a blank line, "Exception message:" and the
						// exception on the next line, a blank line, then "Stack trace:" and the
						// trace.
						StringBuilder message = new StringBuilder(error);
						message.append("\n")
						.append("\n")
						.append("Exception message: ")
						.append("\n").append(exception)
						.append("\n")
						.append("\n")
						.append("Stack trace: ")
						.append("\n").append(stackTrace);
						GoogleAnalyticsReporter.reportEvent(verbosity, verbosity.toString(),tag, message.toString(), 0);
					}

					if (sendToTeltevik) {
						EventProperties properties = new EventProperties();
						properties.put("category", "Errors");
						properties.put("tag", tag);
						properties.put("msg", error);
						if (t != null) {
							properties.put("exceptionMessage", exception);
							properties.put("stackTrace", stackTrace);
						}

						TeltevikAnalyticsReporter.trackError(verbosity, properties, cal);
					}
				}
				// Also send to airbreak
				if (!toGaOnly && toAirbreak && TeltevikPrivateConfig.getInstance().airbreakVerbosity.ordinal() <= verbosity.ordinal()) {
					AirbreakReporter.notify(tag, error, t);
				}
			}
		});
	}

	/**
	 * reportFinishedProcessingConfigVersion reports that a config version was processed. 
	 * @param oldVersion 
	 * @param newVersion
	 */
	public static void reportFinishedProcessingConfigVersion(String oldVersion, String newVersion) {
		// A Verbose-level event, sent through reportLog and so through trackLog, not through
		// track.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("oldVer", oldVersion);
			properties.put("newVer", newVersion);

			reportLog("Finished processing config version", properties);
		}
	}

	/**
	 * reportFinishedProcessingKeywordsVersion reports that a keywords version was processed. 
	 * @param oldVersion 
	 * @param newVersion
	 */
	public static void reportFinishedProcessingKeywordsVersion(String oldVersion, String newVersion) {
		// Same filter and path as the config-version report, but for keyword data.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("oldVer", oldVersion);
			properties.put("newVer", newVersion);

			reportLog("Finished processing keywords version", properties);
		}
	}

	/**
	 * reportIconsOnDemandScreenView reports a view of the icons on demand screen.
	 * @param tabName 
	 */

	public static void reportIconsOnDemandScreenView(final String tabName, final int tabNum, final String familyName, final int familyNumber, final int pageNum) {
		// Taken at call time and used for the Teltevik screen event.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		sThread.handler().post(new NonThrowingRunnable(TAG, "reportIconsOnDemandScreenView","tabName: " + tabName){

			@Override
			public void innerRun() {
				// The Google Analytics view is sent on every call. Only the Teltevik screen event
				// depends on screenEventsVerbosity.
				GoogleAnalyticsReporter.reportView("TeltevikEmoticonsButton--" + tabName + "--" + familyName+ "--" + pageNum);
				if (TeltevikPrivateConfig.getInstance().screenEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()){
					// The properties are built only when the Teltevik screen event will be sent.
					EventProperties properties = new EventProperties();
					properties.put("tabName", tabName);
					properties.put("tabNumber", tabNum);
					properties.put("familyName", familyName);
					properties.put("familyNumber", familyNumber);
					properties.put("pageNumber", pageNum);
					TeltevikAnalyticsReporter.screen("IOD", properties, cal);
				}
			}
		});

	}

	/**
	 * reportLog reports a statistics event as a log entry
	 * 
	 * @param action
	 * @param properties
	 */
	private static void reportLog(String action, final EventProperties properties) {
		// Taken at call time, before the event waits in the queue.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// A null argument becomes an empty set. Otherwise the caller's own object gets category
		// and action added later, on the background thread.
		final EventProperties nonNullProperties = properties == null ? new EventProperties() : properties;
		// This is action unchanged. It only gives the runnable a final reference.
		final String nonNullAction = action;
		sThread.handler().post(new NonThrowingRunnable(TAG, "reportLog", "Action: " + nonNullAction){

			@Override
			public void innerRun() {

				nonNullProperties.put("category", "Statistics");
				nonNullProperties.put("action", nonNullAction);
				TeltevikAnalyticsReporter.trackLog(nonNullProperties, cal);

			}
		});

	}

	/**
	 * reportMessageSentEvent reports a sent message
	 * 
	 * @param msgid
	 * @param text
	 */
	public static void reportMessageSentEvent(final UUID msgid, final String text) {
		// The config is read once here. The runnable reads its flags through this reference when
		// it runs.
		final TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
		
		// The filter runs at call time, so a filtered event is never posted.
		if (config.analyticsEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()) {
			final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

			sThread.handler().post(new NonThrowingRunnable(TAG, "reportMessagingEvent", "text: " + text){

				@Override
				public void innerRun() {

					EventProperties properties = new EventProperties();
					if (!config.doNotSendMessageIdInAnalytics)
						properties.put("msgid", msgid);
					properties.put("action", PhrasesEventAction.sent.toString());
					properties.put("category", "Sent Message");
					// The message text goes out only when it is non-null and the config allows
					// sending messages.
					if (text != null && !config.doNotSendMessagesInAnalytics)
						properties.put("text", text);

					TeltevikAnalyticsReporter.track(properties, cal);
				}

			});
		}

	}

	/**
	 * Runs on the caller's thread: Google Analytics first, then the Teltevik session. Nothing is
	 * posted.
	 */
	public static void reportNewSession(){
		GoogleAnalyticsReporter.reportNewSession();
		TeltevikAnalyticsReporter.startNewSession();
	}

	public static void reportPhrasesEvent(final PhrasesEventAction action, final UUID msgid, final Phrase phrase, 
			final IconData[] icons, final boolean wasUnlocked, final IconData previousIcon, final boolean fromButton, final boolean isFromGenius, 
			final String tabName, final int tabNum, final String familyName, final int familyNum, final int pageNum,
			final int selectedIndex, int outOf, int selectedRow, int selectedColumn, int numRows, int numColumns){
		// The Info filter runs before posting, so a filtered event costs no background work.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()){
			final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

			sThread.handler().post(new NonThrowingRunnable(TAG, "reportPhrasesEvent", "action: " + action){

				@Override
				public void innerRun() {
					EventProperties properties = new EventProperties();
					// displayInfo never carries msgid. Every other action carries it unless the
					// config forbids it.
					if (action != PhrasesEventAction.displayInfo)
						if (!TeltevikPrivateConfig.getInstance().doNotSendMessageIdInAnalytics)
							properties.put("msgid", msgid);
					properties.put("category", "Phrases");
					properties.put("action", action.toString());

					if (phrase != null) {
						properties.put("phraseName", phrase.getName());
						properties.put("partToReplace", phrase.getPartToReplace());
					}

					if (icons != null) {
						properties.put("iconNames", icons);
					}

					if (previousIcon != null) {
						properties.put("prevIconName", previousIcon);
					}
					
					properties.put("fromButton", fromButton);

					// This key, spelled as shown, is sent only for picks made from the button.
					if (fromButton) {
						properties.put("isFromGenious", isFromGenius);
					}
					
					// A selected event always carries position and outOf. Grid and tab details are
					// added only when fromButton is true and previousIcon is null. If previousIcon
					// is set, only position and outOf are added.
					if (action == PhrasesEventAction.selected) {
						properties.put("position", selectedIndex);
						properties.put("outOf", outOf);
						if (fromButton && previousIcon == null) {
							properties.put("row", selectedRow);
							properties.put("column", selectedColumn);
							properties.put("numRows", numRows);
							properties.put("numColumns", numColumns);
							
							// A null tabName or familyName leaves out that name, but the tab,
							// family and page numbers are always sent. The family name key starts
							// with a capital F.
							if (tabName != null)
								properties.put("tabName", tabName);
							properties.put("tabNumber", tabNum);
							if (familyName != null)
								properties.put("FamilyName", familyName);
							properties.put("familyNumber", familyNum);
							properties.put("pageNumber", pageNum);
						}
					}

					// wasUnlocked is sent for every action except tapped and suggested.
					if (action != PhrasesEventAction.tapped && action != PhrasesEventAction.suggested) {
						properties.put("wasUnlocked", wasUnlocked);
					}

					TeltevikAnalyticsReporter.track(properties, cal);
				}
			});
		}
	}

	/**
	 * reportRequestBackendSync reports a request for sync with the backend server
	 * 
	 * @param intervalFromLastSuccessfulAlarm
	 */
	public static void reportRequestBackendSync(long intervalFromLastSuccessfulAlarm) {
		// A Verbose-level event, tracked as a statistic.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("intervalFromLastSuccessfulAlarm", intervalFromLastSuccessfulAlarm);

			reportStatistics("Request backend sync", properties);
		}

	}

	/**
	 * reportStatistics reports a statistics event
	 * 
	 * @param action
	 * @param properties
	 */
	private static void reportStatistics(String action, final EventProperties properties) {

		// Taken at call time, so the event time does not depend on queue delay.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		final EventProperties nonNullProperties = properties == null ? new EventProperties() : properties;
		final String nonNullAction = action;

		sThread.handler().post(new NonThrowingRunnable(TAG, "reportStatistics", "Action: " + nonNullAction){

			@Override
			public void innerRun() {
				// Works like reportLog but sends through track instead of trackLog.
				nonNullProperties.put("category", "Statistics");
				nonNullProperties.put("action", nonNullAction);

				TeltevikAnalyticsReporter.track(nonNullProperties, cal);
			}

		});

	}

	/**
	 * reportStoreEvent reports all events related to the Teltevik Credits store
	 * @param action - the action that ocurred
	 * @param storeSessionId - the id of the store session
	 * @param remainingCredits
	 * @param newCredits
	 * @param amount
	 * @param openedFollowingTryingToUnlockIcon
	 * @param iconTryingToUnlock
	 * @param source
	 * @param sku
	 * @param price
	 */
	public static void reportStoreEvent(final StoreEventAction action, final String storeSessionId, final int remainingCredits, final int newCredits, final int amount, 
			final boolean openedFollowingTryingToUnlockIcon, final String iconTryingToUnlock, final String source, final String sku, final String price){

		// Taken at call time and shared by both the screen and the track branches.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));

		sThread.handler().post(new NonThrowingRunnable(TAG, "reportStoreEvent", "action:" + action){

			@Override
			public void innerRun() {
				EventProperties properties = new EventProperties();
				// Opening the store always sends a Google Analytics view. The Teltevik screen event
				// needs screenEventsVerbosity at Info or finer.
				if (action == StoreEventAction.openedStore){
					GoogleAnalyticsReporter.reportView("Teltevik Credits Store " + (openedFollowingTryingToUnlockIcon ? " (following trying to unlock icon)" : "following click on store balance"));
					if (TeltevikPrivateConfig.getInstance().screenEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()) {
						properties.put("storeSessionId", storeSessionId);
						properties.put("category", "Store");
						properties.put("remainingCredits", remainingCredits);
						properties.put("openedFollowingTryingToUnlockIcon", openedFollowingTryingToUnlockIcon);
						properties.put("iconTryingToUnlock", iconTryingToUnlock);
						properties.put("source", source);
						TeltevikAnalyticsReporter.screen("Credits Store", properties, cal);
					}
				}
				else {
					// Actions other than openedStore must pass the Billing level first.
					if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Billing.ordinal()) {
						
						// creditsPurchased needs only the Billing level. Every other action must
						// also pass the Info level.
						if (
								(action == StoreEventAction.creditsPurchased || TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Info.ordinal())){
							properties.put("action", action.toString());
							properties.put("sku", sku);
							properties.put("price", price);
							properties.put("newCredits", newCredits);
							properties.put("amount", amount);
							properties.put("storeSessionId", storeSessionId);
							properties.put("category", "Store");
							properties.put("remainingCredits", remainingCredits);
							properties.put("openedFollowingTryingToUnlockIcon", openedFollowingTryingToUnlockIcon);
							properties.put("iconTryingToUnlock", iconTryingToUnlock);
							properties.put("source", source);
							TeltevikAnalyticsReporter.track(properties, cal);
						}
					}
				}
			}
		});

	}

	/**
	 * reportUpdatedConfigVersion reports an update of the config version
	 * 
	 * @param fromVersion
	 * @param toVersion
	 */
	public static void reportUpdatedConfigVersion(String fromVersion, String toVersion) {
		// A Verbose-level event sent through reportStatistics.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("from", fromVersion);
			properties.put("to", toVersion);

			reportStatistics("Updated config version", properties);
		}
	}

	/**
	 * reportUpdatedKeywordsVersion reports an update of the keywords version
	 * 
	 * @param fromVersion
	 * @param toVersion
	 */
	public static void reportUpdatedKeywordsVersion(String fromVersion, String toVersion) {
		// Same filter and path as the config-version update, but for keywords.
		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Verbose.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("from", fromVersion);
			properties.put("to", toVersion);

			reportStatistics("Updated keywords version", properties);
		}
	}

	/**
	 * reportUserConfigChanged reports a change of a user configuration 
	 * 
	 * @param propertyName
	 * @param oldValue
	 * @param newValue
	 */
	public static void reportUserConfigChanged(String propertyName, Boolean oldValue, boolean newValue) {
		// This Google Analytics event is sent on the caller's thread, on every call, before the
		// verbosity check. Only the Teltevik event is queued and gated.
		GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "User config Changed", propertyName, "Old value: " + oldValue + ". New value: " + newValue, 0);

		if (TeltevikPrivateConfig.getInstance().analyticsEventsVerbosity.ordinal() <= Verbosity.Info.ordinal()) {
			EventProperties properties = new EventProperties();
			properties.put("propertyName", propertyName);
			// A null old value is sent as "Not set". The new value is a primitive and is never
			// null.
			properties.put("oldValue", oldValue == null ? "Not set" : oldValue);
			properties.put("newValue", newValue);

			reportStatistics("User config changed", properties);
		}
	}

	/**
	 * Reports a view of a screen of the host app, named with the app's package.
	 */
	public static void reportScreenViewWithPackageName(final Verbosity verbosity, final String screenName, final String tag) {
		// Taken at call time and used for the Teltevik screen event.
		final Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The caller's tag, not TAG, labels this runnable.
		sThread.handler().post(new NonThrowingRunnable(tag, "reportScreenViewWithPackageName", "screen: " + screenName){

			@Override
			public void innerRun() {
				// The Google Analytics view is sent on every call, named as the package name,
				// "--", then the screen name.
				GoogleAnalyticsReporter.reportView(sPackageName + "--" + screenName);
				// The level is the caller's verbosity, unlike the other screen reports here, which
				// are fixed at Info.
				if (TeltevikPrivateConfig.getInstance().screenEventsVerbosity.ordinal() <= verbosity.ordinal()) {
					EventProperties properties = new EventProperties();
					properties.put("packageName", sPackageName);
					TeltevikAnalyticsReporter.screen(screenName, properties, cal);
				}
			}
		});
	}
}
