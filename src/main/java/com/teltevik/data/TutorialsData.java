/*
 * Static store for tutorial state: two show counters and string lists kept in one app-specific
 * SharedPreferences file, plus a suggestion-click count held only in memory. forceInit must run
 * first, since it sets the context and file name that every read and write uses. The four
 * preference helpers log an error when the file name is still unset and then carry on. Counters
 * are written as the passed value plus one. String lists are saved as one string produced by
 * ObjectSerializer.
 */
package com.teltevik.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;

import java.util.ArrayList;

public class TutorialsData {

	private static final String TAG = "Tutorial data";

	private static Context sApplicationContext;
	/**
	 * Stays null until forceInit builds it from the package name; the helpers use this null as
	 * their sign that init has not happened.
	 */
	public static String SHARED_PREF_FILE_NAME = null;
	public static final String WORDS_THAT_DISPLAYED_TUTORIAL_KEY = "words_that_displayed_tutorial";

	private static final String TEXT_VIEW_SHOWED_TIMES_KEY = "text_view_showed_times";
	private static final String EDIT_TEXT_SHOWED_TIMES_KEY = "edit_text_tutorial_showed_times";

	// In memory only
	private static int sTimesUserClickedOnSuggestions = 0;

	public static void forceInit(Context applicationContext) {
		if (sApplicationContext != null) {
			Log.w(true, TAG, "Calling init of TutorialData more than once");
		}

		// Only the application-level context is kept, whatever kind of context is passed in.
		sApplicationContext = applicationContext.getApplicationContext();
		SHARED_PREF_FILE_NAME = applicationContext.getPackageName() + ".teltevik.app_data";
	}

	private static int getIntFromSharedPerfs(String key) {
		if (SHARED_PREF_FILE_NAME == null) {
			Log.e(true, TAG, "using TutorialData b4 init");
		}

		SharedPreferences prefs = sApplicationContext.getSharedPreferences(SHARED_PREF_FILE_NAME, Utils.getSharedPreferencesFlags());
		// A key that was never written reads as 0.
		return prefs.getInt(key, 0);
	}

	public static ArrayList<String> getStringList(String key) {
		ArrayList<String> result = new ArrayList<String>();
		if (SHARED_PREF_FILE_NAME == null) {
			Log.e(true, TAG, "using TutorialData b4 init");
		}

		SharedPreferences prefs = sApplicationContext.getSharedPreferences(SHARED_PREF_FILE_NAME, Utils.getSharedPreferencesFlags());

		try {
			// The default is a serialized empty list, so a missing key decodes to an empty list.
			// Any failure, in serializing or decoding, leaves result as the fresh empty list.
			result = (ArrayList<String>) ObjectSerializer.deserialize(prefs.getString(key, ObjectSerializer.serialize(new ArrayList<String>())));
		}
		catch (Exception ioe) {
			// leave list empty and return
		}

		return result;
	}

	public static int getTimesUserClickedOnSuggestions() {
		return sTimesUserClickedOnSuggestions;
	}

	/**
	 * The count stored is one more than the argument, so callers pass the number of showings
	 * before this one.
	 */
	public static void reportShowEditTextTutorial(int currentTimesShowed) {
		setIntInSharedPerfs(EDIT_TEXT_SHOWED_TIMES_KEY, currentTimesShowed);
	}

	public static void reportShowTextViewTutorial(int currentTimesShowed) {
		setIntInSharedPerfs(TEXT_VIEW_SHOWED_TIMES_KEY, currentTimesShowed);
	}

	private static void setIntInSharedPerfs(String key, int intToIncrementWith) {
		if (SHARED_PREF_FILE_NAME == null) {
			Log.e(true, TAG, "using TutorialData b4 init");
		}

		SharedPreferences prefs = sApplicationContext.getSharedPreferences(SHARED_PREF_FILE_NAME, Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor editor = prefs.edit();
		// Stores the argument plus one: reportShowTextViewTutorial(2) leaves 3 under its key.
		editor.putInt(key, intToIncrementWith + 1);
		// commit writes synchronously, so a following read sees the new value.
		editor.commit();
	}

	public static void setStringList(String key, ArrayList<String> list) {
		if (SHARED_PREF_FILE_NAME == null) {
			Log.e(true, TAG, "using TutorialData b4 init");
		}

		SharedPreferences prefs = sApplicationContext.getSharedPreferences(SHARED_PREF_FILE_NAME, Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor editor = prefs.edit();
		try {
			editor.putString(key, ObjectSerializer.serialize(list));
		}
		catch (Exception e) {
			// do nothing, leave shared prefs with the original values
		}
		// If serializing threw, nothing was put on the editor, so this commit leaves the stored
		// list unchanged.
		editor.commit();
	}

	public static void setTimesUserClickedOnSuggestions(int timesUserClickedOnSuggestions) {
		TutorialsData.sTimesUserClickedOnSuggestions = timesUserClickedOnSuggestions;
	}

	public static int timesShowedEditTextTutorial() {
		return getIntFromSharedPerfs(EDIT_TEXT_SHOWED_TIMES_KEY);
	}

	public static int timesShowedTextViewTutorial() {
		return getIntFromSharedPerfs(TEXT_VIEW_SHOWED_TIMES_KEY);
	}
}
