/*
 * Runs an in-app store where the user buys credit packs of six fixed sizes through IabHelper.
 * onCreate wires the buttons, covers the screen with a wait dialog and starts helper setup. On
 * success, startQueryInventory asks for the six SKUs. mGotInventoryListener stores their prices,
 * shows them and consumes any pack already owned. A buy click launches the purchase flow, whose
 * result comes back through onActivityResult to mPurchaseFinishedListener, which starts
 * consumption; mConsumeFinishedListener then adds the pack size to TeltevikStoreManager's balance
 * and plays a sound. Each path ends by hiding the wait dialog through setWaitScreen and refreshing
 * the views through updateUi, and most steps report to both analytics reporters with the fields
 * copied from the launching intent.
 */
package com.teltevik.billing;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.billing.utils.IabHelper;
import com.teltevik.billing.utils.IabResult;
import com.teltevik.billing.utils.Inventory;
import com.teltevik.billing.utils.Purchase;
import com.teltevik.billing.utils.SkuDetails;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStoreManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Teltevik Credits Store UI
 */
public class TeltevikCreditsStoreActivity extends Activity {
    /**
     * Category string used for every GoogleAnalyticsReporter event this store sends.
     */
    public static final String CREDITS_PURCHASE_CATEGORY = "Store";
    /**
     * Text a buy button shows until a real price arrives; getSkuPrice also falls back to it when
     * details or price are missing.
     */
    protected static final String NOT_AVAILABLE = "N/A";
    /**
     * Boolean intent extra read in onCreate with default false; if it is absent, an error is
     * logged but the store still opens.
     */
    public static final String KEY_GENERATE_BY_TRYIMG_TO_UNLOCK_ICON = "com.teltevik.GENERATED_BY_TRYING_TO_UNLOCK_ICON";
    /**
     * String extra naming the icon being unlocked; it is passed unchanged into every store
     * analytics event.
     */
    public static final String KEY_ICON_TRYING_TO_UNLOCK = "com.teltevik.ICON_TRYING_TO_UNLOCK";
    /**
     * String extra naming the screen the store was opened from; it is kept in mSource for
     * analytics.
     */
    public static final String KEY_SOURCE_SCREEN = "com.teltevik.SOURCE_SCREEN";
    /**
     * String extra carrying the store session id; it is kept in mStoreSessionId and sent with
     * every store event.
     */
    public static final String KEY_ID = "com.teltevik.ID";
    static final String TAG = "TeltevikInAppPurchaseActivity";
    /**
     * Request code handed to launchPurchaseFlow; onActivityResult gives every result to the
     * helper, which decides whether it belongs to this flow.
     */
    static final int RC_REQUEST = 10001;
    /**
     * True between onResume and onStop, so code outside this activity can tell whether the store
     * is showing.
     */
    public static boolean sIsRunning = false;

    /**
     * Display prices, one per pack. Each starts as N/A, is overwritten by mGotInventoryListener
     * and is written onto its button by updateUi; getCreditsSkuToPrice reads them for analytics
     * labels.
     */
    String mCreditsPrice100 = NOT_AVAILABLE;
    String mCreditsPrice250 = NOT_AVAILABLE;
    String mCreditsPrice500 = NOT_AVAILABLE;
    String mCreditsPrice1000 = NOT_AVAILABLE;
    String mCreditsPrice2000 = NOT_AVAILABLE;
    String mCreditsPrice3000 = NOT_AVAILABLE;

    /**
     * Created lazily by setWaitScreen on its first call and reused for every later show and hide.
     */
    ProgressDialog mProgressDialog;

    /**
     * Copied from the launching intent in onCreate and used only as analytics fields.
     */
    boolean mStartedFollowingIconUnlock;
    String  mIconTryingToUnlock;
    String  mStoreSessionId;
    String  mSource;

    /**
     * Created in onCreate and disposed and set to null in onDestroy; every purchase, query and
     * consume call goes through it.
     */
    IabHelper mHelper;

    /**
     * Maps a SKU to its pack size by comparing it, ignoring case, with the six configured SKUs.
     * For example, a SKU equal to config.creditsSku500 returns 500. An unknown SKU logs an error
     * and returns 0, and a null pSKU throws NullPointerException.
     */
    final int getCreditsSkuToAmount(final String pSKU) {
        int result = 0;
        TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
        if      (pSKU.equalsIgnoreCase(config.creditsSku100))  { result = 100;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku250))  { result = 250;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku500))  { result = 500;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku1000)) { result = 1000; }
        else if (pSKU.equalsIgnoreCase(config.creditsSku2000)) { result = 2000; }
        else if (pSKU.equalsIgnoreCase(config.creditsSku3000)) { result = 3000; }
        else { Log.e(true, TAG, "Unknown SKU: " + pSKU); }
        return result;
    }

    /**
     * Same lookup as getCreditsSkuToAmount, but it returns the cached display price. An unknown
     * SKU gives "0", and a pack whose price never loaded gives N/A. The result feeds only
     * analytics labels.
     */
    final String getCreditsSkuToPrice(final String pSKU) {
        String result = "0";
        TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
        if      (pSKU.equalsIgnoreCase(config.creditsSku100))  { result = mCreditsPrice100;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku250))  { result = mCreditsPrice250;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku500))  { result = mCreditsPrice500;  }
        else if (pSKU.equalsIgnoreCase(config.creditsSku1000)) { result = mCreditsPrice1000; }
        else if (pSKU.equalsIgnoreCase(config.creditsSku2000)) { result = mCreditsPrice2000; }
        else if (pSKU.equalsIgnoreCase(config.creditsSku3000)) { result = mCreditsPrice3000; }
        else { Log.e(true, TAG, "Unknown SKU: " + pSKU); }
        return result;
    }

    /**
     * Shared handler for the six buy buttons. It reports the start, shows the wait dialog and
     * launches the purchase flow. The result arrives later through onActivityResult in
     * mPurchaseFinishedListener, which is responsible for hiding the dialog.
     */
    final void onBuyCreditsButtonClicked(final View arg0, final String pSKU, final int pAmountOfCredits) {
        try {
            Log.d(TAG, "Buy credits button clicked.");

            GoogleAnalyticsReporter.reportEvent(Verbosity.Info,
                    CREDITS_PURCHASE_CATEGORY,
                    "Start Purchase Credits",
                    pSKU,
                    pAmountOfCredits);

            // The two zeros fill the balance-before and balance-after slots, which
            // onFinishConsumingCredits fills with real balances.
            AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.startPurchseCredits,
                    mStoreSessionId,
                    0,
                    0,
                    pAmountOfCredits,
                    mStartedFollowingIconUnlock,
                    mIconTryingToUnlock,
                    mSource,
                    pSKU,
                    null);

            // Shown before the launch so the store stays covered while the flow is pending; the
            // dialog ignores outside touches and the back key.
            setWaitScreen(true);

            Log.d(TAG, "Launching purchase flow for credits.");
            try {
                // The response comes back with RC_REQUEST, and the developer payload argument is
                // an empty string.
                mHelper.launchPurchaseFlow(TeltevikCreditsStoreActivity.this,
                        pSKU,
                        RC_REQUEST,
                        mPurchaseFinishedListener,
                        "");
            } catch (IllegalStateException e) {// Google Play error
                // An IllegalStateException from the helper becomes an alert. The dialog is then
                // closed and the buttons are redrawn without animation so the user can try again.
                complain("In App Purchase is not setup on your device. \n\nPlease install the latest Google Play version.", null);
                setWaitScreen(false);
                updateUi(false, false);
            }
        } catch (Throwable t) {
            // Any other failure is only logged, but the dialog is still closed so the store is not
            // left stuck behind it.
            Log.e(true, TAG, "Caught an Exception in onBuyCreditsButton. SKU: " + pSKU + " . Amount: " + pAmountOfCredits, t);
            setWaitScreen(false);
            updateUi(false, false);
        }
    }

    /**
     * Closes the store; an exception from finish is logged and swallowed.
     */
    final void onCloseButtonClicked(final View arg0) {
        try {
            finish();
        } catch (Throwable t) {
            Log.e(true, TAG, "Caught Exception while closing Credit Store Activity", t);
        }
    }

    // Listener that's called when we finish querying the inventory
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Reads one SKU's display price from the queried inventory. Missing details or a null or
        // empty price log an error and leave N/A, so a button never shows blank text.
        private String getSkuPrice(final Inventory pInventory, final String pSKU) {
            String result = NOT_AVAILABLE;
            final SkuDetails resultSkuDetails = pInventory.getSkuDetails(pSKU);
            if (resultSkuDetails == null) { Log.e(true, TAG, "Received null for details of SKU: " + pSKU); }
            else {
                result = resultSkuDetails.getPrice();
                if (result == null || Utils.isStringEmpty(result)) { Log.e(true, TAG, "Received an empty or null price for SKU: " + pSKU); result = NOT_AVAILABLE; }
            }
            return result;
        }

        // Checks whether the inventory holds a purchase of this SKU that has not been consumed
        // yet. If it does, the purchase is reported and consumed asynchronously, and the credits
        // are granted later in mConsumeFinishedListener. Returns true when consumption started, so
        // the caller knows to keep the wait dialog up.
        private boolean startConsumptionFlowIfNecessary(final Inventory pInventory, final String pSKU, final int pAmountOfCredits) {
            boolean gotCredits = false;
            final Purchase purchase = pInventory.getPurchase(pSKU);
            if (purchase != null && verifyDeveloperPayload(purchase)) {
                Log.d(TAG, "We have credits. Consuming them.");

                GoogleAnalyticsReporter.reportEvent(Verbosity.Info,
                        CREDITS_PURCHASE_CATEGORY,
                        "Start Consumption Flow From Inventory Query",
                        pSKU,
                        pAmountOfCredits);

                AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.startConsumptionFlowFromInventoryQuery,
                        mStoreSessionId,
                        0,
                        0,
                        pAmountOfCredits,
                        mStartedFollowingIconUnlock,
                        mIconTryingToUnlock,
                        mSource,
                        pSKU,
                        null);

                // The consume result goes to mConsumeFinishedListener, which maps the SKU back to
                // its pack size before adding credits.
                mHelper.consumeAsync(pInventory.getPurchase(pSKU), mConsumeFinishedListener);
                gotCredits = true;
            }
            return gotCredits;
        }

        // Handles the result of startQueryInventory in three branches. Most failures show an
        // alert. Response 6, no connection per the inline comment, schedules another query two
        // seconds later. Success stores the prices and consumes owned packs. pRetryInCaseOfFailure
        // is false for the first query and true for every retry.
        public void onQueryInventoryFinished(final IabResult pResult, final Inventory pInventory, final boolean pRetryInCaseOfFailure) {
            try {
                Log.d(TAG, "Query inventory finished.");

                if (pResult.isFailure() && pResult.getResponse() != 6) {// Is it a failure?
                    complain("Failed to get prices from Google Play: " + pResult,
                            "Failed to query inventory: " + pResult + " Code: " + pResult.getResponse() + " . Message: " + pResult.getMessage());
                    // The buttons keep their current text, N/A on first load, and the dialog is
                    // closed further down.
                    updateUi(false, false);
                } else if (pResult.isFailure() && pResult.getResponse() == 6) {// Failure due to problems contacting google play (no internet)
                    // Only a first attempt alerts, so a chain of 2-second retries does not stack
                    // one dialog per failure.
                    if (pRetryInCaseOfFailure == false) {
                        complain("Failed to get prices from Google Play\n\nPlease make sure there is an internet connection and try again", null);
                    }

                    Log.w(false, TAG, "Failed to query inventory: " + pResult + " Code: " + pResult.getResponse() + " . Message: " + pResult.getMessage() + ". Trying again in 2 seconds");
                    // The Handler binds to the looper of the thread running this callback, and the
                    // retry runs on that thread.
                    Handler h = new Handler();
                    // After 2000 ms it queries again with the retry flag set, so a failure then
                    // stays silent.
                    h.postDelayed(new NonThrowingRunnable(TAG, "while starting to query inventory after previous failure", "") {
                        @Override
                        public void innerRun() {
                            try {
                                startQueryInventory(true);
                            } catch (IllegalStateException e) { // can happen if there is a pending query. so try again in 2 secs
                                Log.w(false, TAG, "Cannot start the async operation since there is another one taking place, so start again in 2 secs");
                                // If another async helper operation is still pending, the listener
                                // is re-entered with the same failed result and retry flag. That
                                // schedules yet another attempt two seconds later instead of
                                // dropping the retry chain.
                                mGotInventoryListener.onQueryInventoryFinished(pResult, pInventory, true);
                            }
                        }
                    }, 2000);

                    updateUi(false, false);
                } else {
                    // update the UI
                    TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
                    // Prices are stored before any consumption starts, so whichever updateUi call
                    // runs next shows them.
                    mCreditsPrice100  = getSkuPrice(pInventory, config.creditsSku100);
                    mCreditsPrice250  = getSkuPrice(pInventory, config.creditsSku250);
                    mCreditsPrice500  = getSkuPrice(pInventory, config.creditsSku500);
                    mCreditsPrice1000 = getSkuPrice(pInventory, config.creditsSku1000);
                    mCreditsPrice2000 = getSkuPrice(pInventory, config.creditsSku2000);
                    mCreditsPrice3000 = getSkuPrice(pInventory, config.creditsSku3000);

                    boolean userHadCredits = false;
                    // Uses |= rather than || so every SKU is still checked after one returns true;
                    // short-circuiting would leave later owned packs unconsumed.
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku100,  100);
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku250,  250);
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku500,  500);
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku1000, 1000);
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku2000, 2000);
                    userHadCredits |= startConsumptionFlowIfNecessary(pInventory, config.creditsSku3000, 3000);

                    // Returns without hiding the wait dialog; onConsumeFinished hides it and
                    // refreshes the balance. With several packs owned, the first consume to finish
                    // hides it.
                    if (userHadCredits) {
                        Log.i(TAG, "Started consumption flow(s), so waiting for them to finish before allowing the UI to respond");
                        return;
                    }

                    // The prices go onto the buttons, which fade in from lockedIconAlpha; the
                    // balance text is set without animation.
                    updateUi(false, true);

                    Log.d(TAG, "Query inventory was successful.");
                }

                // Reached by both failure branches and by a success that started no consumption.
                setWaitScreen(false);
                Log.d(TAG, "Initial inventory query finished; enabling main UI.");

            } catch (Throwable t) {
                Log.e(true, TAG, "Caught an Exception in onQueryInventoryFinished", t);
                setWaitScreen(false);
                updateUi(false, false);
            }
        }
    };

    /**
     * Builds the list of the six configured SKUs and starts an async inventory query whose result
     * goes to mGotInventoryListener. The retry flag travels with the query so the listener can
     * tell a first attempt from a retry. The inline catch in the retry runnable shows this call
     * can throw IllegalStateException while another operation is pending.
     */
    final void startQueryInventory(final boolean pRetryInCaseOfFailure) {
        // Get the inventory from google play
        List<String> moreSkus = new ArrayList<String>();
        TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
        moreSkus.add(config.creditsSku100);
        moreSkus.add(config.creditsSku250);
        moreSkus.add(config.creditsSku500);
        moreSkus.add(config.creditsSku1000);
        moreSkus.add(config.creditsSku2000);
        moreSkus.add(config.creditsSku3000);
        Log.i(TAG, "Starting to query inventory");
        mHelper.queryInventoryAsync(true, moreSkus, mGotInventoryListener, pRetryInCaseOfFailure);
    }

    /**
     * Writes the balance and the six prices into the views. With pAnimateBalance, the balance text
     * fades and is replaced when the fade-out animation ends. With pAnimateButtons, the buttons
     * fade from lockedIconAlpha to opaque over 1200 ms. With both flags false, the text is simply
     * set.
     */
    final void updateUi(final boolean pAnimateBalance, final boolean pAnimateButtons) {
        if (pAnimateBalance) {
            // Passing false lets each child animation keep its own interpolator, accelerating for
            // the fade-in and decelerating for the fade-out.
            AnimationSet animation9 = new AnimationSet(false);

            AlphaAnimation alpha6_0 = new AlphaAnimation(0, 1);
            alpha6_0.setDuration(600);
            alpha6_0.setStartOffset(0);
            alpha6_0.setInterpolator(new AccelerateInterpolator());

            AlphaAnimation alpha6_100 = new AlphaAnimation(1 ,0);
            // The new balance is written from this end callback rather than up front, so the
            // number changes only after the fade-out finishes.
            alpha6_100.setAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        final TextView balanceText = (TextView) findViewById(R.id.teltevik_credits_store_credits_balance);
                        balanceText.setText(Integer.toString(TeltevikStoreManager.getUserCreditsLeft()));
                    } catch (Throwable t) {
                        Log.e(true, TAG, "Caught an Exception in onAnimationEnd", t);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            alpha6_100.setDuration(600);
            alpha6_100.setStartOffset(0);
            alpha6_100.setInterpolator(new DecelerateInterpolator());

            animation9.addAnimation(alpha6_100);
            animation9.addAnimation(alpha6_0);
            animation9.setRepeatCount(0);

            final TextView balanceText = (TextView) findViewById(R.id.teltevik_credits_store_credits_balance);
            balanceText.startAnimation(animation9);
        } else {
            final TextView balanceText = (TextView) findViewById(R.id.teltevik_credits_store_credits_balance);
            // The non-animated path reads the current balance right away.
            balanceText.setText(Integer.toString(TeltevikStoreManager.getUserCreditsLeft()));
        }

        final Button buttonText100  = (Button) findViewById(R.id.teltevik_credits_store_100_coins_button);
        final Button buttonText250  = (Button) findViewById(R.id.teltevik_credits_store_250_coins_button);
        final Button buttonText500  = (Button) findViewById(R.id.teltevik_credits_store_500_coins_button);
        final Button buttonText1000 = (Button) findViewById(R.id.teltevik_credits_store_1000_coins_button);
        final Button buttonText2000 = (Button) findViewById(R.id.teltevik_credits_store_2000_coins_button);
        final Button buttonText3000 = (Button) findViewById(R.id.teltevik_credits_store_3000_coins_button);
        // Packs whose price never loaded show N/A here.
        buttonText100.setText(mCreditsPrice100);
        buttonText250.setText(mCreditsPrice250);
        buttonText500.setText(mCreditsPrice500);
        buttonText1000.setText(mCreditsPrice1000);
        buttonText2000.setText(mCreditsPrice2000);
        buttonText3000.setText(mCreditsPrice3000);

        if (pAnimateButtons) {
            // One animation instance is started on all six buttons, so they fade in together.
            final AlphaAnimation animation = new AlphaAnimation(TeltevikPrivateConfig.getInstance().lockedIconAlpha, 1);
            animation.setDuration(1200);
            animation.setStartOffset(0);
            animation.setInterpolator(new AccelerateInterpolator());

            buttonText100.startAnimation(animation);
            buttonText250.startAnimation(animation);
            buttonText500.startAnimation(animation);
            buttonText1000.startAnimation(animation);
            buttonText2000.startAnimation(animation);
            buttonText3000.startAnimation(animation);
        }
    }

    // Listener that's called when we finish a purchase flow
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Handles the purchase flow's result, checking a null result, then failure, the payload
        // check and a null purchase in that order. Only a success with one of the six credit SKUs
        // leaves the wait dialog up, because consumption continues in mConsumeFinishedListener.
        // Every other branch hides the dialog and refreshes the buttons.
        public void onIabPurchaseFinished(final IabResult pIabResult, final Purchase pPurchase) {
            try {
                Log.d(TAG, "Purchase finished: " + pIabResult + ", purchase: " + pPurchase);
                // A printable SKU is worked out once, so the log lines below cannot throw on a
                // null purchase.
                final String logSku = (pPurchase == null) ? "null" : pPurchase.getSku();

                if (pIabResult == null) {
                    complain("Failed to purchase credits.\n\nPlease try again later.", "Error purchasing credits. Result is null. SKU was: " + logSku);
                    setWaitScreen(false);
                    updateUi(false, false);
                } else if (pIabResult.isFailure()) {
                    Log.e(true, TAG, "Credits purchase completed with Failure. SKU was: " + logSku + ". result code: " + pIabResult.getResponse() + " . Result message: " + pIabResult.getMessage());
                    // Failures with response -1005 are only logged. Every other code also shows
                    // the helper's message in an alert.
                    if (pIabResult.getResponse() != -1005)  {
                        complain("Failed to purchase credits. Reason is: " + pIabResult.getMessage() + "\n\nPlease try again later.", null);
                    }
                    setWaitScreen(false);
                    updateUi(false, false);
                } else if (!verifyDeveloperPayload(pPurchase)) {
                    complain("Error purchasing credits. Authenticity verification failed.\n\nPlease try again later.",
                            "Credits purchase completed with Failure to verify developer payload. SKU was: " +
                                logSku + ". result code: " + pIabResult.getResponse() + " . Result message: " + pIabResult.getMessage() + ". Payload was: " +
                                pPurchase == null ? "null" : pPurchase.getDeveloperPayload());
                    setWaitScreen(false);
                    updateUi(false, false);
                } else if (pPurchase == null) {
                    // A result that is not a failure but carries no purchase object ends here with
                    // an alert.
                    complain("Error purchasing credits. Reason is: " + pIabResult.getMessage() + "\n\nPlease try again later.",
                            "Purchase is null although credits purchase did not completed with Failure. SKU was: " +
                            logSku + ". result code: " + pIabResult.getResponse() + " . Result message: " + pIabResult.getMessage());
                    setWaitScreen(false);
                    updateUi(false, false);
                } else {// Success
                    Log.d(TAG, "Purchase successful.");

                    TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
                    // Only the six credit SKUs are consumed. Any other SKU is logged, the dialog
                    // is closed, and that purchase is left unconsumed.
                    if (pPurchase.getSku().equalsIgnoreCase(config.creditsSku100)   ||
                            pPurchase.getSku().equalsIgnoreCase(config.creditsSku250)   ||
                            pPurchase.getSku().equalsIgnoreCase(config.creditsSku500)   ||
                            pPurchase.getSku().equalsIgnoreCase(config.creditsSku1000) ||
                            pPurchase.getSku().equalsIgnoreCase(config.creditsSku2000) ||
                            pPurchase.getSku().equalsIgnoreCase(config.creditsSku3000)) {
                        Log.d(TAG, "Purchase is credits. Starting credits consumption.");

                        // Logged at Verbosity.Billing, unlike the Info-level start and consumption
                        // events.
                        GoogleAnalyticsReporter.reportEvent(Verbosity.Billing,
                                CREDITS_PURCHASE_CATEGORY,
                                "Credits Purchased",
                                getCreditsSkuToPrice(pPurchase.getSku()), // the price is passed as the event label
                                getCreditsSkuToAmount(pPurchase.getSku())); // the amount of credits is passed as the event value

                        // Unlike the start event, this one fills both the SKU and the price slots.
                        AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.creditsPurchased,
                                mStoreSessionId,
                                0,
                                0,
                                getCreditsSkuToAmount(pPurchase.getSku()),
                                mStartedFollowingIconUnlock,
                                mIconTryingToUnlock,
                                mSource,
                                pPurchase.getSku(),
                                getCreditsSkuToPrice(pPurchase.getSku()));


                        GoogleAnalyticsReporter.reportEvent(Verbosity.Info,
                                CREDITS_PURCHASE_CATEGORY,
                                "Start Consumption Flow After Purchase",
                                pPurchase.getSku(),
                                getCreditsSkuToAmount(pPurchase.getSku()));

                        AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.startConsumptionFlowAfterPurchase,
                                mStoreSessionId,
                                0,
                                0,
                                getCreditsSkuToAmount(pPurchase.getSku()),
                                mStartedFollowingIconUnlock,
                                mIconTryingToUnlock,
                                mSource,
                                pPurchase.getSku(),
                                getCreditsSkuToPrice(pPurchase.getSku()));

                        // mConsumeFinishedListener grants the credits and hides the dialog once
                        // consumption is confirmed.
                        mHelper.consumeAsync(pPurchase, mConsumeFinishedListener);
                    } else {
                        Log.e(true, TAG, "Finished purchase of an unknown SKU: " + pPurchase.getSku());
                        setWaitScreen(false);
                        updateUi(false, false);
                    }
                }

            } catch (Throwable t) {
                Log.e(true, TAG, "Caught an Exception in onIabPurchaseFinished", t);
                setWaitScreen(false);
                updateUi(false, false);
            }
        }
    };

    // Called when consumption is complete
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Grants credits after a confirmed consumption. It reads the balance, adds the pack and
        // reports both figures; for example, a balance of 40 and a 250 pack report 40 before and
        // 290 after. It then plays the purchase sound.
        private void onFinishConsumingCredits(final int pAmountOfCredits) {
            // Read before the add, so the before figure is not already the raised balance.
            final int creditsBeforeIncrease = TeltevikStoreManager.getUserCreditsLeft();

            TeltevikStoreManager.addUserCreditsAvailable(pAmountOfCredits);

            GoogleAnalyticsReporter.reportEvent(Verbosity.Info,
                    CREDITS_PURCHASE_CATEGORY,
                    "Finish Consumption Flow",
                    "Credits before raise: " + Integer.toString(creditsBeforeIncrease),
                    pAmountOfCredits);

            // The after balance is computed as before plus the pack size rather than read back
            // from TeltevikStoreManager.
            AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.finishedConsumptionFlow,
                    mStoreSessionId,
                    creditsBeforeIncrease,
                    creditsBeforeIncrease + pAmountOfCredits,
                    pAmountOfCredits,
                    mStartedFollowingIconUnlock,
                    mIconTryingToUnlock,
                    mSource,
                    null,
                    null);

            Log.i(TAG, "Finished consumption flow of " + pAmountOfCredits + " credits");

            try {
                // MediaPlayer.create returns null when it cannot prepare the resource, which is
                // handled by the null check below.
                final MediaPlayer mp = MediaPlayer.create(TeltevikCreditsStoreActivity.this, R.raw.teltevik_bought_credits_sound);
                if (mp == null) {
                    Log.e(true, TAG, "Failed to create media player for the bought credits sound");
                } else {
                    mp.start();
                    // The player is released once playback completes, freeing it without the
                    // activity having to keep a reference.
                    mp.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            try {
                                mp.release();
                            } catch (Throwable t) {
                                Log.e(true, TAG, "Caught Exception while completing playing a sound");
                            }
                        }
                    });
                }
            } catch (Throwable t) {
                Log.e(true, TAG, "Caught exception while creating media player for the bought credits sound");
            }

        }

        // Credits are added only after consumption succeeds, with the SKU mapped back to a pack
        // size. A failed consume shows an alert asking the user to reopen the store. Either way,
        // the balance is redrawn with the fade and the wait dialog is hidden.
        public void onConsumeFinished(Purchase pPurchase, IabResult pResult) {
            try {
                Log.d(TAG, "Consumption finished. Purchase: " + pPurchase + ", result: " + pResult);

                if (pResult.isSuccess()) {
                    // successfully consumed, so add the bought credits to the user's balance
                    TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
                    final String sku = pPurchase.getSku();
                    if      (sku.equalsIgnoreCase(config.creditsSku100))  { onFinishConsumingCredits(100);  }
                    else if (sku.equalsIgnoreCase(config.creditsSku250))  { onFinishConsumingCredits(250);  }
                    else if (sku.equalsIgnoreCase(config.creditsSku500))  { onFinishConsumingCredits(500);  }
                    else if (sku.equalsIgnoreCase(config.creditsSku1000)) { onFinishConsumingCredits(1000); }
                    else if (sku.equalsIgnoreCase(config.creditsSku2000)) { onFinishConsumingCredits(2000); }
                    else if (sku.equalsIgnoreCase(config.creditsSku3000)) { onFinishConsumingCredits(3000); }
                    else { Log.e(true, TAG, "Finished consumption of an unknown SKU: " + sku); }
                } else {
                    complain("Could not complete the purchase successfully.\n\nPlease close and reopen the store to try again\n\n" + pResult,
                        "Error while consuming SKU: " + pPurchase.getSku() + ". Result code: " + pResult.getResponse() + " . Result message: " + pResult.getMessage());
                }

                // Runs after a failure too, where the fade shows an unchanged number.
                updateUi(true, false);
                setWaitScreen(false);
                Log.d(TAG, "End consumption flow.");
            } catch (Throwable t) {
                Log.e(true, TAG, "Caught an Exception in onConsumeFinished", t);
                setWaitScreen(false);
                updateUi(false, false);
            }
        }
    };

    // Dispose of the billing helper when the activity is destroyed
    @Override
    public void onDestroy() {
        // super.onDestroy runs first. mHelper is set to null after dispose, so code reached later
        // that calls through it throws and lands in that method's catch-all.
        super.onDestroy();
        try {
            Log.d(TAG, "Destroying helper.");
            if (mHelper != null) { mHelper.dispose(); }
            mHelper = null;
        } catch (Throwable t) {
            Log.e(true, TAG, "Caught an Exception in onDestroy", t);
        }
    }

    /**
     * Logs the technical text as an error when it is not null, then shows the user text in a
     * dialog; passing null as pMessageToLog only shows the dialog.
     */
    void complain(String pMessageForUser, String pMessageToLog) {
        if (pMessageToLog != null) { Log.e(true, TAG, pMessageToLog); }
        alert(pMessageForUser);
    }

    void alert(String pMessage) {
        // Builds an "Error" dialog whose single OK button only dismisses it.
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setTitle("Error");
        bld.setMessage(pMessage);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + pMessage);
        bld.create().show();
    }

    /** Accepts every purchase; the developer payload is not checked. */
    final boolean verifyDeveloperPayload(Purchase p) {
        boolean result = true;

        return result;
    }

    @Override
    protected void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {
        try {
            Log.d(TAG, "onActivityResult(" + pRequestCode + "," + pResultCode + "," + pData);

            if (!mHelper.handleActivityResult(pRequestCode, pResultCode, pData)) {
                super.onActivityResult(pRequestCode, pResultCode, pData);
            } else {
                Log.d(TAG, "onActivityResult handled by IABUtil.");
            }
        } catch (Throwable t) {
            Log.e(true, TAG, "Caught an Exception in onActivityResult", t);
            setWaitScreen(false);
            updateUi(false, false);
        }
    }

	@SuppressLint("NewApi")
    @Override
	public void onCreate(final Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);

            if (!Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            	// Before Honeycomb, clearing FLAG_NOT_TOUCH_MODAL makes the window touch-modal, so
            	// touches outside it are not passed to the windows behind.
            	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            }

    		setContentView(R.layout.teltevik_credits_store_activity);
            if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                // From Honeycomb on, touching outside does not close the store.
                setFinishOnTouchOutside(false);
            }

            if (getIntent() == null || getIntent().getExtras() == null || !getIntent().getExtras().containsKey(KEY_GENERATE_BY_TRYIMG_TO_UNLOCK_ICON)) {
                // A missing extra is only logged; the flag below then defaults to false.
                Log.e(true, TAG, "TeltevikCreditsStoreActivity started without indication if it was a result of trying to unlock an icon or not..");
            }

            mStartedFollowingIconUnlock = getIntent().getBooleanExtra(KEY_GENERATE_BY_TRYIMG_TO_UNLOCK_ICON, false);
            mIconTryingToUnlock = getIntent().getStringExtra(KEY_ICON_TRYING_TO_UNLOCK);

            mSource = getIntent().getStringExtra(KEY_SOURCE_SCREEN);

            mStoreSessionId = getIntent().getStringExtra(KEY_ID);

            Log.i(TAG, "Creating TeltevikCreditsStoreActivity " + (mStartedFollowingIconUnlock ? "" : "not ") + "following trying to unlock an icon");

            // The opening event puts the current balance in the balance-before slot.
            AnalyticsReporter.reportStoreEvent(AnalyticsReporter.StoreEventAction.openedStore,
                    mStoreSessionId,
                    TeltevikStoreManager.getUserCreditsLeft(),
                    0,
                    0,
                    mStartedFollowingIconUnlock,
                    mIconTryingToUnlock,
                    mSource,
                    null,
                    null);

            final ImageButton closeStoreButton = (ImageButton) findViewById(R.id.teltevik_credits_store_close_store_button);
            closeStoreButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onCloseButtonClicked(arg0);
                }
            });


            final Button button100 = (Button) findViewById(R.id.teltevik_credits_store_100_coins_button);
            button100.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Each button passes its own pack size. The SKU is read from the config at
                    // click time, not when the listener is created.
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku100, 100);
                }
            });

            final Button button250 = (Button) findViewById(R.id.teltevik_credits_store_250_coins_button);
            button250.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku250, 250);
                }
            });

            final Button button500 = (Button) findViewById(R.id.teltevik_credits_store_500_coins_button);
            button500.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku500, 500);
                }
            });

            final Button button1000 = (Button) findViewById(R.id.teltevik_credits_store_1000_coins_button);
            button1000.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku1000, 1000);
                }
            });

            final Button button2000 = (Button) findViewById(R.id.teltevik_credits_store_2000_coins_button);
            button2000.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku2000, 2000);
                }
            });

            final Button button3000 = (Button) findViewById(R.id.teltevik_credits_store_3000_coins_button);
            button3000.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    onBuyCreditsButtonClicked(arg0, TeltevikPrivateConfig.getInstance().creditsSku3000, 3000);
                }
            });

            // Fills the views with N/A prices and the current balance before billing answers. The
            // wait dialog then covers them until setup or the query ends.
            updateUi(false, false);
            setWaitScreen(true);

            String base64EncodedPublicKey = TeltevikPrivateConfig.getInstance().appPublicKeyForCreditsStore;

            // Create the helper, passing it our context and the public key
            Log.d(TAG, "Creating IAB helper.");
            // The public key comes from TeltevikPrivateConfig and is handed to the helper as is.
            mHelper = new IabHelper(this, base64EncodedPublicKey);

            // enable debug logging
            mHelper.enableDebugLogging(true);

            // Start setup. This is asynchronous and the specified listener
            // will be called once setup completes.
            Log.d(TAG, "Starting setup.");
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                // A null or failed setup alerts, redraws the buttons and closes the dialog.
                // Response 3 gets the message about installing Google Play. Success starts the
                // first inventory query with the retry flag false, which keeps the dialog up.
                public void onIabSetupFinished(IabResult pResult) {
                    try {
                        Log.d(TAG, "Setup finished.");
                        if (pResult == null) {
                            complain("Problem setting up the store.\n\nPlease try again later.", "Problem setting in app billing. Null result");
                            updateUi(false, false);
                            setWaitScreen(false);
                        } else if (!pResult.isSuccess()) {
                            if (pResult.getResponse() == 3) {
                                complain("In-App Purchase is not setup on your device. \n\nPlease install the latest Google Play version.",
                                        "Problem setting up in-app billing: " + pResult + " Code: " + pResult.getResponse() + " . Message: " + pResult.getMessage());
                            } else {
                                complain("Problem setting up In-App Purchase: " + pResult + "\n\nPlease try again later.",
                                        "Problem setting up in-app billing: " + pResult + " Code: " + pResult.getResponse() + " . Message: " + pResult.getMessage());
                            }
                            updateUi(false, false);
                            setWaitScreen(false);
                        } else {
                            Log.d(TAG, "Setup successful. Querying inventory.");
                            startQueryInventory(false);
                        }
                    } catch (Throwable t) {
                        Log.e(true, TAG, "Caught an Exception on IabSetupFinished", t);
                        setWaitScreen(false);
                        updateUi(false, false);
                    }
                }
            });
        } catch (Throwable t) {
            // A failure anywhere in onCreate leaves the activity open with the dialog hidden.
            Log.e(true, TAG, "Caught an Exception in onCreate of Credit Store Activity", t);
            setWaitScreen(false);
            updateUi(false, false);
        }
    }

    @Override
	protected void onResume() {
		super.onResume();
		sIsRunning = true;
	}

    @Override
	protected void onStop() {
		super.onStop();
		// Set false in onStop rather than onPause, so the flag stays true while the store is
		// visible but paused.
		sIsRunning = false;
	}

    @Override
	public boolean onTouchEvent (final MotionEvent event) {
		boolean result = true;
		try {
			if (MotionEvent.ACTION_OUTSIDE != event.getAction()) { result = super.onTouchEvent(event); }
		} catch (Throwable t) {
            Log.e(true, TAG, "Caught an Exception in onTouchEvent", t);
		}

		return result;
	}

    /**
     * Shows or hides the single wait dialog, creating it on first use. Hiding when it is not
     * showing does nothing. Because outside touches and the back key cannot dismiss it, only a
     * setWaitScreen(false) call removes it.
     */
    void setWaitScreen(boolean pShow) {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setTitle("Connecting to Google Play");
            mProgressDialog.setMessage("Please wait..");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnKeyListener(new OnKeyListener() {// swallow the back key so the wait screen stays up
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the back key, while every other key returns false
                    // and keeps its default handling.
                    return (keyCode == KeyEvent.KEYCODE_BACK);
                }
            });
        }

        if (pShow) {
            Log.i(TAG, "Setting wait screen");
            mProgressDialog.show();
        } else if (mProgressDialog.isShowing()) {
            Log.i(TAG, "Removing wait screen");
            mProgressDialog.dismiss();
        }
    }
}
