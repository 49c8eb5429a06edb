/*
 * Stand-in for the Google Play In-app Billing v3 helper: Google Play's billing service cannot be
 * had here. Setup succeeds and the inventory lists the asked SKUs with prices, but a purchase
 * answers cancelled (-1005, unpaid) unless a test called payNextPurchase() before it.
 */
package com.teltevik.billing.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

public class IabHelper {
	private static final int USER_CANCELLED = -1005;
	private static boolean sPayNext;

	/** For tests only: the next purchase is paid. */
	public static void payNextPurchase() {
		sPayNext = true;
	}

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory, boolean retryInCaseOfFailure);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void enableDebugLogging(boolean enable) {
	}

	private static IabResult ok() {
		return new IabResult(0, "OK");
	}

	/**
	 * Calls back at once with OK. Google's helper binds to the Play billing service, reports
	 * later, and can fail.
	 */
	public void startSetup(OnIabSetupFinishedListener listener) {
		listener.onIabSetupFinished(ok());
	}

	public void queryInventoryAsync(boolean querySkuDetails, List<String> moreSkus, QueryInventoryFinishedListener listener, boolean retryInCaseOfFailure) {
		Inventory inventory = new Inventory();
		for (int i = 0; moreSkus != null && i < moreSkus.size(); i++) {
			inventory.mSkuMap.put(moreSkus.get(i), new SkuDetails("$" + (i + 1) + ".99"));
		}
		listener.onQueryInventoryFinished(ok(), inventory, retryInCaseOfFailure);
	}

	/**
	 * Shows no purchase screen. Google's helper starts Play's purchase activity. Each call clears
	 * the flag, so one payNextPurchase pays one purchase.
	 */
	public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
		boolean paid = sPayNext;
		sPayNext = false;
		if (paid) {
			listener.onIabPurchaseFinished(ok(), new Purchase(sku, extraData));
		} else {
			listener.onIabPurchaseFinished(new IabResult(USER_CANCELLED, "User cancelled."), null);
		}
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		listener.onConsumeFinished(purchase, ok());
	}

	/**
	 * Always false here. Google's helper handles the result of its own request.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void dispose() {
	}
}
