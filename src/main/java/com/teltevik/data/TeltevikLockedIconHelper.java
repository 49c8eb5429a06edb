/*
 * Decides what a tap on an icon does. An unlocked icon goes straight to the click listener. A
 * locked icon is unlocked with a fade and a sound when the user's credits suffice; otherwise the
 * credits store activity is started. Each store launch records how it was triggered in instance
 * fields, and a runnable posted on the anchor view polls until TeltevikStoreManager reports a
 * return. At that point onReturnFromStore reads and clears that state, animates the balance text
 * if the credits changed, and finishes the pending unlock if it is now affordable.
 */
package com.teltevik.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.AnalyticsReporter.StoreEventAction;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.billing.TeltevikCreditsStoreActivity;

import java.util.UUID;

/**
 * Handles the special treatment needed with TelteVik locked icons: unlocking
 * them when the user has enough credits, or launching the credits store when
 * not. Despite the name, this class handles both locked and unlocked icons.
 */
public class TeltevikLockedIconHelper {
    /**
     * Polling period in milliseconds for the return-from-store check, so a return is noticed
     * within about 100 ms.
     */
    protected static final long CHECK_RETURN_FROM_STORE_INTERVAL = 100;

    private static final String TAG = "TeltevikLockedIconHelper";

    /**
     * Total length in milliseconds of the balance fade-out plus fade-in. It is also the delay
     * before a pending unlock resumes after the store.
     */
    private static final int CREDITS_CHANGE_ANIMATION_TIME = 600;

    /**
     * Built once in the constructor and posted on the anchor view each time the store is launched;
     * it reposts itself until a return is seen.
     */
    NonThrowingRunnable mCheckReturnFromStoreRunnable;
    /**
     * When the store is launched, exactly one of these two flags is set, and the launch argument
     * alone decides which. Both are cleared on return and whenever an unlock completes directly.
     */
    private boolean launchedStoreFromTryingToUnlockIcon = false;
    private boolean launchedStoreFromButton = false;
    /**
     * Holds the sum of the anchor's screen y and the visible frame's bottom, not a plain y
     * coordinate; comparing it after return detects that the layout moved.
     */
    private int verticalLocationOfAnchorOnScreenBeforeStoreLaunched = 0;
    private CompleteIconUnlockSequenceData lastCompleteIconUnlockSequenceData = null;
    private OnItemContainingLockedIconClickListener mOnItemContainingLockedIconClickListener = null;
    /**
     * While this is true the poll stops rescheduling itself; the return branch sets it back to
     * false.
     */
    boolean mDetectedStoreOpened = false;
    private JsonParser mParser;
    private PopupWindow mPopup;
    TextView mCreditsBalanceButton;
    private OnStoreAboutToLaunchListener mStoreLaunchListener;
    private Context mContext;
    private String mSourceScreen;
    View mAnchorView;

    /**
     * Receives the caller's context object once a click is final: at once for unlocked icons, or
     * about 1200 ms after an unlock starts.
     */
    public interface OnItemContainingLockedIconClickListener {
        void onItemClick(Object iconClickedContext);
    }

    /**
     * onStoreAboutToLaunch runs before the store activity starts; onStoreClosing runs at the start
     * of return handling, before the balance is compared.
     */
    public interface OnStoreAboutToLaunchListener {
        void onStoreAboutToLaunch();

        void onStoreClosing();
    }

    /**
     * Only clickListener, popup and creditsBalanceButton are checked for null; a null parser makes
     * every icon behave as unlocked in onIconClicked and setIconAndLockVisibility.
     */
    public TeltevikLockedIconHelper(JsonParser parser,
            OnItemContainingLockedIconClickListener clickListener,
             OnStoreAboutToLaunchListener storeLaunchListener,
            TextView creditsBalanceButton, PopupWindow popup, View anchorView,
            boolean showCreditsBalance, Context context, String sourceScreen) {
        // Each check throws IllegalArgumentException naming the null argument, so a bad
        // construction fails before any field is set.
        validateConstructorParam(clickListener, "clickListener");
        validateConstructorParam(popup, "popup");
        validateConstructorParam(creditsBalanceButton, "creditsBalanceButton");

        mParser = parser;
        mOnItemContainingLockedIconClickListener = clickListener;
        mPopup = popup;
        mCreditsBalanceButton = creditsBalanceButton;
        mStoreLaunchListener = storeLaunchListener;
        mContext = context;
        mSourceScreen = sourceScreen;
        mAnchorView = anchorView;
        // The balance is set up before the return check is built; nothing is posted yet, because
        // polling begins only when launchCreditsStore posts the runnable.
        setupCreditsBalanceButton(showCreditsBalance);
        setupCheckReturnedFromStore();
    }

    public Context getContext() {
        return mContext;
    }

    public JsonParser getDataParser() {
        return mParser;
    }

    /**
     * Entry point for a tap on an icon tile: img is the icon picture and lock is its padlock
     * overlay, and both are animated if an unlock happens.
     */
    public void onIconClicked(ImageView img, ImageView lock, IconData iconData,
            Object iconClickedContext) {

        // A missing parser, missing icon data or an icon that is not locked all skip the credit
        // logic and forward the tap unchanged.
        if ((mParser == null) || (iconData == null)
                || !TeltevikStoreManager.isIconLocked(iconData)) {
            callOnItemClickedListener(iconClickedContext);
            return;
        }

        // The views and context are bundled so the unlock can finish either now or later, after a
        // return from the store.
        final CompleteIconUnlockSequenceData completeIconUnlockSequenceData = new CompleteIconUnlockSequenceData(
                iconData, lock, img, iconClickedContext);

        if (TeltevikStoreManager.canUserBuyIcon(iconData)) {
            // User clicked on a locked icon, and has sufficient credits to
            // unlock it. Do it now.
            resetLaunchedStoreParams();
            // Clearing the launch state first means a later return from the store will not replay
            // an earlier, unfinished unlock.
            completeUnlockIconSequence(completeIconUnlockSequenceData);
        } else {
            // User clicked on a locked icon, but cannot unlock it.
            // Launch the store to get more credits.

            try {
                // Exceptions from the store launch are logged and swallowed, so the tap produces
                // no click callback in that case.
                launchCreditsStore(completeIconUnlockSequenceData);

            } catch (Throwable t) {
                Log.e(true, TAG,
                        "Error starting Store activity folowing trying to unlock icon", t);
            }
        }
    }

    /**
     * The listener is non-null for any instance built through the constructor; the check keeps
     * this method usable by the inner runnables without further guards.
     */
    final void callOnItemClickedListener(Object iconClickedContext) {
        if (mOnItemContainingLockedIconClickListener != null) {
            mOnItemContainingLockedIconClickListener
                    .onItemClick(iconClickedContext);
        }
    }

    /**
     * Internal function for completing the sequence of unlocking an icon, after
     * the user asked to do so and either has enough credit or purchased enough
     * credits in the store.
     *
     * @param completeIconUnlockSequenceData The data needed to complete the
     *                                       sequence.
     */
    @SuppressLint("NewApi")
    final void completeUnlockIconSequence(
            final CompleteIconUnlockSequenceData completeIconUnlockSequenceData) {

        // mPopup is always non-null after construction, so this reduces to the popup being closed.
        // The return happens before any credits are taken, so a dismissed popup costs the user
        // nothing.
        if ((mPopup != null) && !mPopup.isShowing()) {
            Log.w(true,
                    TAG,
                    "Received request to complete unlock sequence, but the popup is no longer showing");
            return;
        }

        // Decrease the credits
        TeltevikStoreManager
                .unlockIconAndDecreaseCredits(mSourceScreen, completeIconUnlockSequenceData.icon);

        // Credits have already been deducted at this point, so the fade-out's end listener will
        // read the new balance.
        if (!mCreditsBalanceButton.isShown()) {
            Log.e(true, TAG,
                    "The credits balance view is not showing althogh credits sum was changed");
        }

        // Do the credits balance change animation in the popup, run it,
        // and refresh the locked icon and related views on completion
        final AnimationSet creditsFadeInOut = getCreditsChangeAnimation();

        //show unlock animation
        if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
            // Resets the view's own alpha to fully opaque, since setIconAndLockVisibility dimmed
            // it. From here the AlphaAnimation alone controls the fade from lockedIconAlpha to 1.
            // Older platforms take the int form, where 255 is opaque.
            completeIconUnlockSequenceData.img.setAlpha(1f);
        } else {
            completeIconUnlockSequenceData.img.setAlpha(255);
        }

        // Over 1200 ms the icon brightens from the locked alpha to opaque, accelerating, while the
        // padlock below fades from 1 to 0, decelerating.
        Animation a = new AlphaAnimation(TeltevikPrivateConfig.getInstance().lockedIconAlpha, 1);
        a.setDuration(1200);
        a.setStartOffset(0);
        a.setInterpolator(new AccelerateInterpolator());

        Animation b = new AlphaAnimation(1, 0);
        b.setDuration(1200);
        b.setStartOffset(0);
        b.setInterpolator(new DecelerateInterpolator());

        // The icon, the padlock and the 600 ms balance animation all start together, so the
        // balance settles halfway through the 1200 ms icon fade.
        completeIconUnlockSequenceData.img.startAnimation(a);
        completeIconUnlockSequenceData.lock.startAnimation(b);
        mCreditsBalanceButton.startAnimation(creditsFadeInOut);

        //play sound effect
        try {
            // MediaPlayer.create returns null when the player cannot be prepared. Every failure
            // here is only logged, so the unlock continues without sound.
            MediaPlayer mp = MediaPlayer.create(completeIconUnlockSequenceData.img.getContext(), R.raw.teltevik_unlock_icon_sound);
            if (mp == null) {
                Log.e(true, TAG, "Failed to create media player for the unlock icon");
            } else {
                mp.start();
                // Releases the player once playback finishes, so each unlock's player frees its
                // resources without being tracked in a field.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                   @Override
                	public void onCompletion(MediaPlayer mplayer) {
                	try {
                		mplayer.release();
                	} catch (Throwable e) {
                		Log.e(true, TAG, "Caught Exception while completing playing a sound");
                	}
                }});
            }
        } catch (Throwable t) {
            Log.e(true, TAG, "Caught exception while creating media player for the unlock icon");
        }
        
        // Runs after a.getDuration(), which is 1200 ms, when the animations have ended. The
        // padlock is then removed for good, since its animation does not keep it hidden, and only
        // after that is the click forwarded.
        completeIconUnlockSequenceData.img.postDelayed(new NonThrowingRunnable(
                TAG, "conmpleting unlock icon sequence after animations finish",
                "") {

            @Override
            public void innerRun() {
                completeIconUnlockSequenceData.lock
                        .setVisibility(View.GONE);
                callOnItemClickedListener(completeIconUnlockSequenceData.iconClickedContext);
            }
        }, a.getDuration());
    }

    /**
     * Returns an animation object that shows and hide the balance text view
     */
    final AnimationSet getCreditsChangeAnimation() {
        // The false argument lets each child keep its own interpolator instead of sharing the
        // set's.
        AnimationSet creditsFadeInOut = new AnimationSet(false);

        // Starts after a 300 ms offset, so it begins just as the 300 ms fade-out ends. The set
        // therefore spans 0–300 ms out and 300–600 ms in.
        AlphaAnimation balanceFadeIn = new AlphaAnimation(0, 1);
        balanceFadeIn.setDuration(CREDITS_CHANGE_ANIMATION_TIME / 2);
        balanceFadeIn.setStartOffset(CREDITS_CHANGE_ANIMATION_TIME / 2);
        // Until it starts, the fade-in leaves the balance as the fade-out makes it.
        balanceFadeIn.setFillEnabled(true);
        balanceFadeIn.setFillBefore(false);
        balanceFadeIn.setInterpolator(new AccelerateInterpolator());

        AlphaAnimation balanceFadeOut = new AlphaAnimation(1, 0);
        balanceFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // The text is swapped while the balance is fully faded out, so the new number
                    // only appears as the fade-in brings the view back.
                    mCreditsBalanceButton.setText(Integer
                            .toString(TeltevikStoreManager.getUserCreditsLeft()));
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught an Exception in onAnimationEnd", e);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });
        balanceFadeOut.setDuration(CREDITS_CHANGE_ANIMATION_TIME / 2);
        balanceFadeOut.setStartOffset(0);
        // Once ended, the fade-out no longer hides the balance the fade-in shows.
        balanceFadeOut.setFillEnabled(true);
        balanceFadeOut.setInterpolator(new DecelerateInterpolator());

        // Each child lasts 300 ms (600 / 2): the fade-out first, then the fade-in.
        creditsFadeInOut.addAnimation(balanceFadeOut);
        creditsFadeInOut.addAnimation(balanceFadeIn);

        // A fresh set is built on every call, so the unlock path and the return path never share
        // one animation object.
        creditsFadeInOut.setRepeatCount(0);
        return creditsFadeInOut;
    }

    /**
     * Internal function
     *
     * @param lastCompleteIconUnlockSequenceData the icon the user tried to
     *                                           unlock, or null if the store
     *                                           was opened from the credits balance
     */
    final void launchCreditsStore(
            CompleteIconUnlockSequenceData lastCompleteIconUnlockSequenceData) {
        // A null argument means the tap came from the balance button; in that case there is no
        // icon file name, and the button's context starts the store.
        final boolean generatedByClickOnCreditsBalance = (lastCompleteIconUnlockSequenceData == null);
        final Intent intent = new Intent(
                mCreditsBalanceButton.getContext(),
                TeltevikCreditsStoreActivity.class);
        // With SINGLE_TOP, an already visible store activity receives the intent instead of a
        // second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("com.teltevik.GENERATED_BY_TRYING_TO_UNLOCK_ICON",
                !generatedByClickOnCreditsBalance);
        String fileName = null;
        if (!generatedByClickOnCreditsBalance) {
            fileName = lastCompleteIconUnlockSequenceData.icon
                    .getFileName();
            intent.putExtra("com.teltevik.ICON_TRYING_TO_UNLOCK",
                    fileName);
        }
        // The same random ID goes into the intent and into the store event report, so the store
        // session and the launch event carry a matching identifier.
        final String ID = UUID.randomUUID().toString();
        intent.putExtra("com.teltevik.ID", ID);
        intent.putExtra("com.teltevik.SOURCE_SCREEN", mSourceScreen);

        int userCredits = TeltevikStoreManager.getUserCreditsLeft();

        // The event label is either the fixed balance-click text or the icon's file name, and its
        // value is the credits held at launch.
        GoogleAnalyticsReporter
                .reportEvent(
                        TeltevikConfiguration.Verbosity.Info,
                        "Store",
                        "Open Store",
                        (generatedByClickOnCreditsBalance ? "clicked on store balance"
                                : fileName), userCredits);

        AnalyticsReporter.reportStoreEvent(
                StoreEventAction.launchingStore, ID, userCredits, 0, 0,
                !generatedByClickOnCreditsBalance,
                generatedByClickOnCreditsBalance ? null : fileName,
                mSourceScreen, null, null);

        // The caller is notified before any state is saved or the activity is started.
        if (mStoreLaunchListener != null) {
            mStoreLaunchListener.onStoreAboutToLaunch();
        }

        // Remember how the store was launched, so that on return we can
        // update the credits balance and complete the unlock if possible.
        setLaunchedStoreParams(lastCompleteIconUnlockSequenceData);

        // Close keyboard before launching store so that on return from store it
        // will be open.
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(
                    mAnchorView.getApplicationWindowToken(), 0);
        }

        // Starts the activity from the context of the view that was tapped: the balance button, or
        // the icon image.
        Context contextToUse = generatedByClickOnCreditsBalance ? mCreditsBalanceButton
                .getContext()
                : lastCompleteIconUnlockSequenceData.img.getContext();
        contextToUse.startActivity(intent);
        try {
            // Starts the polling loop. If the post throws, only a log is written, and the launch
            // state stays set until a later reset.
            mAnchorView.post(mCheckReturnFromStoreRunnable);
        } catch (Throwable e) {
            Log.e(true, TAG,
                    "Caught Exception in posting mCheckReturnFromStoreRunnable",
                    e);
        }
        Log.i(TAG,
                "Starting the credits store "
                        + (generatedByClickOnCreditsBalance ? "following a click on the store balance"
                        : ""));
    }

    /**
     * Internal function
     */
    final void onReturnFromStore() {
        try {
            Log.i(TAG, "Returning from store..");
            // A different sum means the anchor or the visible frame moved while the store was
            // open. For example, a sum of 400 + 1200 = 1600 before launch against 400 + 1920 =
            // 2320 after triggers the keyboard toggle.
            if (verticalLocationOfAnchorOnScreenBeforeStoreLaunched != getAnchorViewLocationOnScreen()) {
                InputMethodManager imm = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.toggleSoftInputFromWindow(
                            mAnchorView.getApplicationWindowToken(),
                            InputMethodManager.SHOW_IMPLICIT, 0);
                }
            }

            if (mStoreLaunchListener != null) {
                mStoreLaunchListener.onStoreClosing();
            }

            // The state is copied to locals and then cleared before any branching. The posted
            // runnable therefore uses this launch's data, even if another launch overwrites the
            // fields meanwhile.
            boolean localLaunchedStoreFromTryingToUnlockIcon = launchedStoreFromTryingToUnlockIcon;
            boolean localLaunchedStoreFromButton = launchedStoreFromButton;
            final CompleteIconUnlockSequenceData localLastCompleteIconUnlockSequenceData = lastCompleteIconUnlockSequenceData;
            resetLaunchedStoreParams();
            // A return with neither flag set, such as one already handled or never launched from
            // here, stops after the keyboard and listener steps.
            if (!localLaunchedStoreFromTryingToUnlockIcon
                    && !localLaunchedStoreFromButton) {
                return;
            }

            // If the balance text is not a number it counts as 0. With 0 credits left, that means
            // no balance animation and no resumed unlock.
            int creditsBalanceText = 0;

            try {
                creditsBalanceText = Integer.parseInt(mCreditsBalanceButton
                        .getText().toString());
            } catch (NumberFormatException e) {
                Log.e(true, TAG,
                        "Could not convert the credits balance in the popup to an integer",
                        e);
            }

            // Only a changed credit count triggers anything further. A user who returns from the
            // store without buying keeps the icon locked and sees no animation.
            if (creditsBalanceText != TeltevikStoreManager.getUserCreditsLeft()) {
                mAnchorView.post(new NonThrowingRunnable(TAG,
                        "changing credits value", "") {
                    @Override
                    public void innerRun() {
                        if (!mCreditsBalanceButton.isShown()) {
                            Log.e(true, TAG,
                                    "The credits balance view is not showing althogh credits sum was changed");
                        }
                        final AnimationSet s = getCreditsChangeAnimation();
                        mCreditsBalanceButton.startAnimation(s);
                        // A store opened from the balance button only animates the balance; an
                        // unlock resumes only for a store opened by tapping a locked icon.
                        if (localLaunchedStoreFromTryingToUnlockIcon) {
                            if (TeltevikStoreManager
                                    .canUserBuyIcon(localLastCompleteIconUnlockSequenceData.icon)) {
                                // Waits the full 600 ms credits animation before unlocking, and
                                // the unlock then runs its own balance animation for the
                                // deduction.
                                mAnchorView
                                        .postDelayed(
                                                new NonThrowingRunnable(
                                                        TAG,
                                                        "completing unlock sequence",
                                                        "") {

                                                    @Override
                                                    public void innerRun() {
                                                        completeUnlockIconSequence(localLastCompleteIconUnlockSequenceData);
                                                    }
                                                },
                                                CREDITS_CHANGE_ANIMATION_TIME);
                            } else {
                                Log.w(true,
                                        TAG,
                                        "Returning from store, credits amount changed, but still cannot unlock icon: "
                                                + localLastCompleteIconUnlockSequenceData.icon
                                                .getFileName()
                                                + " . Available credits: "
                                                + TeltevikStoreManager
                                                .getUserCreditsLeft());
                            }

                        }
                    }
                });
            }
        } catch (Exception e) {
            // Any exception during return handling is logged here, so the poll that called this
            // method carries on and resets its return counter.
            Log.e(true, TAG, "Error in global layout change", e);
        }
    }

    /**
     * Returns the anchor's screen y plus the bottom of the window's visible frame. Either part
     * changing, for example when a soft keyboard shrinks the frame, changes the result.
     */
    private int getAnchorViewLocationOnScreen() {
        Rect displayFrame = new Rect();
        mAnchorView.getWindowVisibleDisplayFrame(displayFrame);
        int[] myViewLocation = new int[2];
        mAnchorView.getLocationOnScreen(myViewLocation);
        int anchorViewLocationOnScreen = myViewLocation[1]
                + displayFrame.bottom;
        return anchorViewLocationOnScreen;
    }

    /**
     * Clears both launch flags and the pending unlock. onReturnFromStore then treats any later
     * return as having nothing to finish.
     */
    private void resetLaunchedStoreParams() {
        launchedStoreFromTryingToUnlockIcon = false;
        launchedStoreFromButton = false;
        lastCompleteIconUnlockSequenceData = null;
    }

    /**
     * A null argument marks a launch from the balance button; otherwise the icon data is kept for
     * resuming the unlock on return.
     */
    private void setLaunchedStoreParams(
            final CompleteIconUnlockSequenceData lastCompleteIconUnlockSequenceData) {
        launchedStoreFromButton = lastCompleteIconUnlockSequenceData == null;
        launchedStoreFromTryingToUnlockIcon = !launchedStoreFromButton;
        this.lastCompleteIconUnlockSequenceData = lastCompleteIconUnlockSequenceData;

        verticalLocationOfAnchorOnScreenBeforeStoreLaunched = getAnchorViewLocationOnScreen();
    }

    private void setupCheckReturnedFromStore() {
        // On each run, a positive return count with the store enabled hands off to
        // onReturnFromStore and zeroes the count; the loop then ends because the runnable is not
        // reposted.
        mCheckReturnFromStoreRunnable = new NonThrowingRunnable(TAG,
                "while checking if returned from store", "") {
            @Override
            public void innerRun() {
                if ((TeltevikStoreManager.sNumTimesReturnedFromStore > 0) && TeltevikStoreManager.isStoreEnabled()) {
                    mDetectedStoreOpened = false;
                    onReturnFromStore();
                    TeltevikStoreManager.sNumTimesReturnedFromStore = 0;
                } else {
                    // Otherwise it clears the static mStoreOpened flag and checks again 100 ms
                    // later, unless mDetectedStoreOpened is set.
                    if (!mDetectedStoreOpened) {
                        TeltevikStoreManager.mStoreOpened = false;
                        mAnchorView.postDelayed(this,
                                CHECK_RETURN_FROM_STORE_INTERVAL);
                    }
                }
            }
        };
    }

    private void setupCreditsBalanceButton(boolean showCreditsBalance) {
        // The balance shows only when the caller asks for it and the store is enabled. It starts
        // with the current credits, and tapping it opens the store with no icon attached.
        if (showCreditsBalance && TeltevikStoreManager.isStoreEnabled()) {
            mCreditsBalanceButton.setVisibility(View.VISIBLE);
            mCreditsBalanceButton.setText(Integer
                    .toString(TeltevikStoreManager.getUserCreditsLeft()));
            mCreditsBalanceButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    try {
                        launchCreditsStore(null);
                    } catch (Throwable t) {
                        Log.e(true, TAG,
                                "Error starting Store activity following a click on the store balance",
                                t);
                    }

                }
            });
        } else {
            // When hidden, the button gets no click listener, so the store can then only be
            // reached by tapping an unaffordable locked icon.
            mCreditsBalanceButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shared null check for the constructor: it throws IllegalArgumentException with the parameter
     * name so the failing argument is identifiable.
     */
    private void validateConstructorParam(Object o, String name) {
        if (o == null) {
            throw new IllegalArgumentException("Null param: " + name);
        }
    }

    /**
     * Inner class, so each instance holds its helper. The constructor takes the icon data first
     * and the views after, in a different order from the fields.
     */
    class CompleteIconUnlockSequenceData {
        final Object iconClickedContext;
        final ImageView lock;
        final IconData icon;
        final ImageView img;

        public CompleteIconUnlockSequenceData(
                IconData iconData,
                ImageView lockView, ImageView imageView,
                Object iconClickedContext) {
            this.iconClickedContext = iconClickedContext;
            img = imageView;
            lock = lockView;
            icon = iconData;
        }
    }

    /**
     * Prepares an icon tile for display using the same lock test as onIconClicked: a locked icon
     * gets a visible padlock and is dimmed.
     */
    @SuppressLint("NewApi")
    public void setIconAndLockVisibility(ImageView iconImageView,
            ImageView lockImageView, IconData iconData) {
        // Unlocked icons, or any icon when the parser or data is null, only have the padlock
        // hidden.
        if ((mParser == null) || (iconData == null)
                || !TeltevikStoreManager.isIconLocked(iconData)) {
            lockImageView.setVisibility(View.GONE);
        } else {
            lockImageView.setVisibility(View.VISIBLE);
            // Newer platforms take a float alpha from 0 to 1, older ones an int from 0 to 255. For
            // example, a locked alpha of 0.5 becomes (int) 127.5, which is 127.
            if (Utils.isAndroidVersionAtLeast(Build.VERSION_CODES.HONEYCOMB)) {
                iconImageView
                        .setAlpha(TeltevikPrivateConfig.getInstance().lockedIconAlpha);
            } else {
                iconImageView
                        .setAlpha((int) (TeltevikPrivateConfig.getInstance().lockedIconAlpha * 255f));
            }
        }
    }
}
