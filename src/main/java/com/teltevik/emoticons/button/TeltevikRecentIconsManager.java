/*
 * Keeps the ids of recently used icons in a static stack, newest on top, mirrored to
 * SharedPreferences as one string joined by ";;". forceInit must run before the other methods: it
 * stores the context and loads the stack from preferences. addRecentIcon moves an id to the top,
 * drops the oldest ids beyond the configured maximum, then saves the whole list. getRecentIcons
 * hands out a copy ordered newest first.
 */
package com.teltevik.emoticons.button;

import android.content.Context;
import android.content.SharedPreferences;

import com.teltevik.Log;
import com.teltevik.Utils;
import com.teltevik.data.TeltevikPrivateConfig;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Stack;

public class TeltevikRecentIconsManager {

	private static final String TAG = "TeltevikRecentIconsManager";
	private static Context sContext;
	private static final String KEY_RECENT_ICONS = "com.teltevik.RECENT_ICONS_V2";
	private static final String IDS_DIVIDER = ";;";

	private static Stack<String> sRecentIcons;

	public static void addRecentIcon(long id) {
		String strId = Long.toString(id);
		// Removes an existing copy so an icon used again moves to the top instead of appearing
		// twice.
		sRecentIcons.remove(strId); // to remove duplicate ids
		sRecentIcons.push(strId);
		while (sRecentIcons.size() > TeltevikPrivateConfig.getInstance().maxIconsInRecentsTab) {
			// Index 0 is the bottom of the stack, so the oldest ids are dropped first.
			sRecentIcons.remove(0);
		}

		// for updating device data base
		SharedPreferences sharedPreferences = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		SharedPreferences.Editor edit = sharedPreferences.edit();
		// Copied bottom to top, so the saved string runs oldest first.
		LinkedHashSet<String> ids = new LinkedHashSet<String>();

		for (int i = 0; i < sRecentIcons.size(); i++) {
			ids.add(sRecentIcons.get(i));
		}

		// Only a non-empty list is written, so the stored value is never replaced by an empty
		// string.
		if (ids.size() > 0) {
			edit.putString(KEY_RECENT_ICONS, convertSetToIdsString(ids));
			edit.commit();
		}
	}

	/**
	 * converts a string of ids separated by IDS_DIVIDER to a set of ids.
	 */
	private static LinkedHashSet<String> convertIdsStringToSet(String value) {
		// split takes a regular expression; ";;" has no special characters, and trailing empty
		// pieces are dropped.
		String[] idsArr = value.split(IDS_DIVIDER);

		LinkedHashSet<String> ids = new LinkedHashSet<String>();
		if (idsArr != null && idsArr.length > 0) {
			ids.addAll(Arrays.asList(idsArr));
		}
		else {
			Log.w(false, TAG, "No ids to extract from ids string:" + value);
		}

		return ids;
	}

	/**
	 * converts a set of ids to a string separated by IDS_DIVIDER.
	 */
	private static String convertSetToIdsString(LinkedHashSet<String> ids) {

		StringBuilder idsStringBuilder = new StringBuilder("");

		if (ids == null || ids.isEmpty()) {
			Log.w(false, TAG, "No ids to convert to string:" + ids);
		}
		else {
			for (String id : ids) {
				idsStringBuilder.append(id).append(IDS_DIVIDER);
			}
			// Trims the last divider: "4" and "7" build "4;;7;;", which becomes "4;;7".
			idsStringBuilder.delete(idsStringBuilder.length() - IDS_DIVIDER.length(), idsStringBuilder.length());
		}

		return idsStringBuilder.toString();
	}

	public static void forceInit(Context context) {
		if (sContext != null) {
			Log.w(true, TAG, "Calling init of " + TeltevikRecentIconsManager.class.getSimpleName() + " more than once");
		}
		sContext = context;
		populateRecentIds();
	}

	static String[] getRecentIcons() {
		// Before forceInit the stack is null and an empty array comes back.
		int stackSize = sRecentIcons == null ? 0 : sRecentIcons.size();
		String[] stackAsArr = new String[stackSize];
		if (stackAsArr.length > 0) {
			// Reverses the stack so the newest id comes first: a stack of 3, 8, 5 with 5 on top
			// gives 5, 8, 3.
			for (int i = stackAsArr.length - 1; i > -1; i--) {
				stackAsArr[stackAsArr.length - 1 - i] = sRecentIcons.get(i);
			}
		}

		return stackAsArr;
	}

	static boolean isEmpty() {
		return sRecentIcons.isEmpty();
	}

	private static void populateRecentIds() {
		SharedPreferences sharedPreferences = sContext.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());

		if (!sharedPreferences.contains(KEY_RECENT_ICONS)) {
			Log.i(TAG, "Shared perfs do not contain a value for recent icons, so this tab will be empty");
		}

		sRecentIcons = new Stack<String>();

		String value = sharedPreferences.getString(KEY_RECENT_ICONS, "");

		// An absent or empty value leaves the stack empty.
		if (value.length() != 0) {
			LinkedHashSet<String> ids = convertIdsStringToSet(value);
			// The saved order is oldest first, so adding in order puts the newest id back on top.
			sRecentIcons.addAll(ids);
		}
	}

}
