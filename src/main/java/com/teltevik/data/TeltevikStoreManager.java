/*
 * Credits are stored as an int, and unlocked icons as a set of IconData.toString values, both in
 * one SharedPreferences file. forceInit must run first, because every other method reads sPrefs.
 * When forceInit is given the Application, it also hooks activity callbacks that set mStoreOpened
 * when the credits store activity resumes and add one each time it stops.
 */
package com.teltevik.data;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.teltevik.IconData;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.billing.TeltevikCreditsStoreActivity;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's credits and the locked icons he unlocked with them, kept in the shared preferences.
 * Counts the returns from the credits store, which TeltevikLockedIconHelper polls for.
 */
public class TeltevikStoreManager {
	private static final String KEY_CREDITS = "com.teltevik.USER_CREDITS";
	private static final String KEY_UNLOCKED_ICONS = "com.teltevik.UNLOCKED_ICONS";
	private static final int ICON_PRICE = 10;

	public static int sNumTimesReturnedFromStore = 0;
	public static boolean mStoreOpened = false;
	private static SharedPreferences sPrefs;

	static void forceInit(Context context) {
		sPrefs = context.getSharedPreferences("com.teltevik.SHARED_PREFERENCES", Utils.getSharedPreferencesFlags());
		// Only an Application can register these callbacks, so with any other context the two
		// store flags never change.
		if (context instanceof Application) {
			((Application) context).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				public void onActivityResumed(Activity activity) {
					if (activity instanceof TeltevikCreditsStoreActivity) {
						mStoreOpened = true;
					}
				}

				public void onActivityStopped(Activity activity) {
					if (activity instanceof TeltevikCreditsStoreActivity) {
						// Every stop counts, so leaving the store for another activity or for the
						// home screen both add one.
						sNumTimesReturnedFromStore++;
					}
				}

				public void onActivityCreated(Activity activity, Bundle state) {}
				public void onActivityStarted(Activity activity) {}
				public void onActivityPaused(Activity activity) {}
				public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
				public void onActivityDestroyed(Activity activity) {}
			});
		}
	}

	/**
	 * The store sells credits through Google Play, which needs the app's public key.
	 */
	public static boolean isStoreEnabled() {
		String key = TeltevikPrivateConfig.getInstance().appPublicKeyForCreditsStore;
		return key != null && key.length() > 0;
	}

	public static boolean isIconUnlocked(IconData icon) {
		// Unlocks are matched by toString, so two IconData objects with the same string share one
		// unlock.
		return icon != null && sPrefs.getStringSet(KEY_UNLOCKED_ICONS, new HashSet<String>()).contains(icon.toString());
	}

	public static boolean isIconLocked(IconData icon) {
		return icon.isLocked() && !isIconUnlocked(icon);
	}

	public static boolean canUserBuyIcon(IconData icon) {
		// The icon argument is not used: every icon costs ICON_PRICE, which is 10 credits.
		return getUserCreditsLeft() >= ICON_PRICE;
	}

	public static synchronized int getUserCreditsLeft() {
		return sPrefs.getInt(KEY_CREDITS, 0);
	}

	public static synchronized void addUserCreditsAvailable(int credits) {
		// Synchronized with the other credit methods, so the read and the write after it are not
		// split by another change. commit writes synchronously.
		sPrefs.edit().putInt(KEY_CREDITS, getUserCreditsLeft() + credits).commit();
	}

	public static synchronized void unlockIconAndDecreaseCredits(String sourceScreen, IconData icon) {
		// Copied into a new set because the set that getStringSet returns must not be modified.
		Set<String> unlocked = new HashSet<String>(sPrefs.getStringSet(KEY_UNLOCKED_ICONS, new HashSet<String>()));
		unlocked.add(icon.toString());
		// Callers check canUserBuyIcon first, since this subtracts 10 regardless of the balance.
		// For example, 25 credits become 15.
		int credits = getUserCreditsLeft() - ICON_PRICE;
		// Credits and the unlock are written in a single commit, so both change together.
		sPrefs.edit().putInt(KEY_CREDITS, credits).putStringSet(KEY_UNLOCKED_ICONS, unlocked).commit();
		AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.unlockIcon, null, credits, 0, ICON_PRICE,
				false, icon.getFileName(), sourceScreen, null, null);
	}
}
