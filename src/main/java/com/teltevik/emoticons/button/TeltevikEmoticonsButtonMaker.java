package com.teltevik.emoticons.button;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import teltevik.android.support.v4.view.TeltevikDirectionalViewPager;

import com.teltevik.Teltevik;
import com.teltevik.TeltevikEditText;
import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.Utils;
import com.teltevik.analytics.AnalyticsReporter;
import com.teltevik.analytics.GoogleAnalyticsReporter;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.data.TeltevikBackendClient;
import com.teltevik.data.TeltevikConfiguration;
import com.teltevik.data.TeltevikConfiguration.Verbosity;
import com.teltevik.data.TeltevikLockedIconHelper;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikStoreManager;
import com.teltevik.data.JsonParser;
import com.teltevik.data.Phrase;
import com.teltevik.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class TeltevikEmoticonsButtonMaker implements TeltevikLockedIconHelper.OnStoreAboutToLaunchListener {

    private static final String TAG = "TeltevikEmoticonsButtonMaker";
    private int keyboardHeight;
    private ViewGroup mParentLayout;
    TeltevikEditText mEditText;
    PopupWindow popupWindow;
    private View popUpView;
    Context mContext;
    private View mButton;
    Teltevik.OnTeltevikEmoticonsKeyboardListener mStateChangeListener;
    private boolean mUsePadding;
    private LinearLayout emoticonsPlaceholder;
    EmoticonCategoriesPagerAdapter mPagerAdapter;
    private TabPageIndicator mIndicator;
    private TeltevikLockedIconHelper.OnItemContainingLockedIconClickListener mOnItemContainingLockedIconClickListener;
    int previousHeightDiffrence = 0;
    boolean isKeyBoardVisible;
    int mNumberOfEmoticonsPicked = 0;
    JsonParser mParser;
    private static final long DELETE_DELAY_MILIS = 100;

    Runnable mDeleteRunnable;
    LastPagesLocation mLastPagesLocation;

    /**
     * Starts at -3 while the down-time field starts at -4, so the equality test in the click
     * listener cannot match until both have been set from real touch events.
     */
    long mTimeOfLastEventThatClosedThePopup = -3L;
    /**
     * Stays different from the popup-closing time until a real down event on the button is
     * recorded.
     */
    long mTimeOfLastDownEventOnEmoticonsButton = -4L;

    /** The image shown on the emoticons button */
    enum EmoticonsButtonImageType {
        Smiley, Keyboard, Collapse
    }

    /**
     * Changes the keyboard height. Usually sets the emoticons button layout to
     * switch instead of the keyboard
     *
     * @param height the new height, in pixels
     */
    final void changeKeyboardHeight(int height) {

        // Heights of 100 px or less are ignored and the previous height is kept. This also applies
        // to the initial default taken from resources.
        if (height > 100) { // Check that indeed the keyboard is visible
            // We exceed 100 pixels only if the keyboard is visible

            Log.i(TAG, "Changing keyboard height to: " + height);
            keyboardHeight = height;

            // The popup is created and resized with this same keyboardHeight, so the placeholder
            // and the popup stay the same height.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight);
            if (emoticonsPlaceholder != null) {
                emoticonsPlaceholder.setLayoutParams(params);

            }
        }
    }

    /*
     *  Static methods
     */

    /** list of all popup windows that are currently open */
    static HashSet<PopupWindow> sOpenedPopups;
    protected long mStartUserInPopupTime;

    /**
     * Returns true only if there is an opened emoticon button popup and method
     * closed such a popup
     */
    public static boolean dismissAllOpenedButtonPopups() {
        boolean ret = false;
        try {
            Log.d(TAG, "dismissing all Emoticon Button popups");
            if (sOpenedPopups == null) { // There are no opened popups
                ret = false;
            } else {
                ret = false;
                Log.d(TAG, "Closing opened popups");
                // Iterate over a copy because dismiss() runs the dismiss listener, which removes
                // the popup from sOpenedPopups and may set the set to null. Iterating the live set
                // would then fail mid-loop.
                HashSet<PopupWindow> cloneOpenedPopups = new HashSet<PopupWindow>(sOpenedPopups);
                for (PopupWindow popup : cloneOpenedPopups) {
                    if (popup.isShowing()) {
                        try {
                            popup.dismiss();
                        } catch (IllegalArgumentException e) {
                            // The popup is no longer attached to its window.
                            // Ignoring excpetion
                        }
                        // Counts as closed even when dismiss() threw, since the popup was showing
                        // when checked.
                        ret = true;
                    } else {
                        Log.w(true, TAG, "An opened emoticons button popup is not showing");
                    }

                }
            }
        } catch (Exception e) {
            Log.w(true, TAG, "caught Exception while dismissing all opened emoticons button popups", e);
        }
        return ret;
    }

    /*
     * Auxiliary methods
     */

    /** Gets icons for genious mode */
    final List<IconData> getIconsForGeniousMode() {

        List<IconData> geniousModeIcons = new ArrayList<IconData>();
        if (mEditText != null) {
            ArrayList<TeltevikEditText.RecognizedPhrase> recognizedPhrases = mEditText.getRecognizedPhrases(false);
            if ((recognizedPhrases != null) &&
                    (recognizedPhrases.size() > 0)) {
                for (TeltevikEditText.RecognizedPhrase phrase : recognizedPhrases) {
                    IconData[] icons = phrase.phrase.icons;
                    if ((icons == null) ||
                            (icons.length <= 0)) { // phrase has no icons
                        continue;
                    }
                    // Icons are appended in phrase order, and duplicates across phrases are kept.
                    geniousModeIcons.addAll(Arrays.asList(icons));
                }
            }
        }

        return geniousModeIcons;
    }

    public static boolean isEmoticonsButtonShowing() {
        try {
            if (sOpenedPopups != null) {
                for (PopupWindow popup : sOpenedPopups) {
                    // Returns on the first showing popup. Entries that are not showing are only
                    // logged.
                    if (popup.isShowing()) {
                        return true;
                    } else {
                        Log.w(true, TAG, "An opened emoticons button popup is not showing");
                    }
                }
            }
        } catch (Throwable e) {
            Log.e(true, TAG, "Caught Exception in isEmoticonsButtonShowing", e);

        }
        return false;
    }

    /**
     * Sets the placeholder to be invisible
     */
    final void makePlaceholderInvisible(boolean showKeyboard) {
        if (showKeyboard) { // We're going from popup mode to keyboard mode.
            // Set the button to press to open keyboard
            setButtonImage(EmoticonsButtonImageType.Keyboard);
        } else { // Show the regular emoticons button image
            setButtonImage(EmoticonsButtonImageType.Smiley);
        }

        // A placeholder takes precedence over padding. When padding is used it is removed. With
        // neither, nothing is reserved.
        if (emoticonsPlaceholder != null)
            emoticonsPlaceholder.setVisibility(View.GONE);
        else if (mUsePadding) {
            mParentLayout.setPadding(0, 0, 0, 0);
        }
    }

    /** Make the placeholder visible */
    final void makePlaceholderVisible() {
        // Sets the close button to close popup
        setButtonImage(EmoticonsButtonImageType.Collapse);
        if (emoticonsPlaceholder != null) {
            emoticonsPlaceholder.setVisibility(View.VISIBLE);
        } else if (mUsePadding) {
            // Bottom padding equal to the keyboard height leaves room for the popup shown at the
            // bottom.
            mParentLayout.setPadding(0, 0, 0, keyboardHeight);
        } else { // open keyboard
            // With neither placeholder nor padding, the soft keyboard itself keeps the space for
            // the popup.
            showSoftKeyboard();
        }
    }

    /**
     * called when user clicked on an emoticon button or picked one from the
     * recents category
     * 
     * @param context
     */
    final void onEmoticonClicked(EmoticonsButtonIconClickContext context) {
        Phrase phrase = context.icon.primaryPhrase;
        if (phrase == null) {
            Log.e(true, TAG, "There is no primary phrase for icon path: " + context.icon.getFileName());
        } else {
            if (mEditText != null) {
                int start = mEditText.getSelectionStart();
                int end = mEditText.getSelectionEnd();
                // Replaces the current selection. With no selection, start equals end and the icon
                // is inserted at the cursor.
                mEditText.insetTextCoveredWithIcon(context.icon, start, end, phrase, mParser, true);

            }
            String icon = context.icon.getFileName();
            if (context.isGeniousIcon) {
                GoogleAnalyticsReporter.reportEvent(Verbosity.Info, "Picked Icon in Emoticons button - genious - android", phrase.getPhraseSubphraseString(),
                        icon, 0l);
            } else {
                GoogleAnalyticsReporter.reportEvent(Verbosity.Info,
                        "Picked Icon in Emoticons button - android",
                        context.tabName + "--" + context.familyName + "--" + context.pageNumber,
                        icon, 0l);
            }
            AnalyticsReporter.reportPhrasesEvent(AnalyticsReporter.PhrasesEventAction.selected,
                    mEditText == null ? null : mEditText.getMessageId(),
                    phrase,
                    new IconData[] { context.icon },
                    TeltevikStoreManager.isIconUnlocked(context.icon),
                    null,
                    true,
                    context.isGeniousIcon,
                    context.tabName,
                    context.tabNumber,
                    context.tabNumber == 0 ? context.icon.family : context.familyName,
                    context.familyNumber,
                    context.pageNumber,
                    context.position,
                    context.outOf,
                    context.row,
                    context.column,
                    context.numRows,
                    context.numColumns);
            TeltevikRecentIconsManager.addRecentIcon(context.icon.id);

            // Refreshes the pages so the newly added recent icon can appear. A pick made from the
            // recents tab does not trigger a refresh.
            if (!context.isFromRecentsTab) {
                mPagerAdapter.notifyDataSetChanged();
            }
            mNumberOfEmoticonsPicked++;

        }
    }

    /** Sets the bitmap that the button is labeled with */
    private void setButtonImage(EmoticonsButtonImageType buttonImageType) {
        switch (buttonImageType) {
        case Smiley:
            setButtonResource(R.drawable.teltevik_ebp_icons_button);
            break;
        case Keyboard:
            setButtonResource(R.drawable.teltevik_ebp_keyboard_button);
            break;
        case Collapse:
            setButtonResource(R.drawable.teltevik_ebp_collapse_button);
            break;
        default:
            Log.e(true, TAG, "Illegal button image type: " + buttonImageType);
            break;
        }
    }

    private void setButtonResource(int drawableResourceId) {
        if (mButton instanceof ImageView) {
            ((ImageView) mButton).setImageResource(drawableResourceId);
            ((ImageView) mButton).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Setup the backspace button (the one with the back arrow over it)
     * 
     * @param backSpace
     */
    private void setupBackspace(final ImageView backSpace) {

        mDeleteRunnable = new NonThrowingRunnable(TAG, "while deleting in long press", "") {
            @Override
            public void innerRun() {
                // Repeats every DELETE_DELAY_MILIS while the key stays pressed and stops on the
                // first run after release. Holding it for one second after the long press deletes
                // about ten characters.
                if (backSpace.isPressed()) {
                    // Action 0 is KeyEvent.ACTION_DOWN. Only down events are sent, one per repeat.
                    KeyEvent keyEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0,
                            KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE);
                    mEditText.dispatchKeyEvent(keyEvent);
                    backSpace.postDelayed(mDeleteRunnable, DELETE_DELAY_MILIS);
                }
            }
        };

        backSpace.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View view) {
                try {
                    backSpace.postDelayed(mDeleteRunnable, DELETE_DELAY_MILIS);
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caought Exception in long click of backspace", e);
                }
                // Not consuming the long click leaves the press state to the view, which the
                // repeat loop reads through isPressed().
                return false;
            }
        });

        backSpace.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        // MotionEvent.ACTION_DOWN and KeyEvent.ACTION_DOWN are both 0, so this
                        // sends one key-down delete on the initial touch.
                        KeyEvent keyEvent = new KeyEvent(event.getDownTime(), event.getEventTime(),
                                event.getAction(), KeyEvent.KEYCODE_DEL, 0);
                        mEditText.dispatchKeyEvent(keyEvent);
                    }
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caought Exception in backspace onTouch", e);
                }
                // Returns false so the view still tracks the pressed state and detects the long
                // click that starts repeating.
                return false;
            }
        });

    }

    /**
     * Sets up the emoticons button - sets drawable and onclick listener
     * 
     * @param button
     */
    private void setupEmoticonsButton(final View button, final ViewGroup parentLayout) {
        // Set the button image to emoticons button
        setButtonImage(EmoticonsButtonImageType.Smiley);

        button.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    // Remember the time of the last down event on the button, so
                    // that the click listener can tell whether this is the same
                    // event that closed the popup
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mTimeOfLastDownEventOnEmoticonsButton = event.getDownTime();
                    }
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in onTouch of Emoticons button", e);
                }
                // We return false so that the default on Touch listener will
                // also be invoked
                return false;
            }
        });

        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    TeltevikBackendClient.requestSyncWithServerIfNecessary();
                    // 1) Open the popup icon(s) menu (if relevant)
                    if ((popupWindow != null) && (popupWindow.isShowing())) {
                        // 1.a) The popup is showing - close it
                        popupWindow.dismiss();
                    } else {
                        Log.i(TAG, "(Time of event that closed popup" + mTimeOfLastEventThatClosedThePopup
                                + ". Time of last event on emoticons button: " + mTimeOfLastDownEventOnEmoticonsButton);
                        // A touch outside the popup is recorded by the touch interceptor, and it
                        // dismisses the popup before the button's click fires. When
                        // the two down times are equal, this click is the touch that just closed
                        // the popup, so reopening it here would undo the user's close.
                        if (mTimeOfLastEventThatClosedThePopup == mTimeOfLastDownEventOnEmoticonsButton) {
                            Log.i(TAG, "detected click on emoticons button that was the click that closed the popup, so not opening the popup again");
                        } else {
                            mParser = TeltevikPhraseReplacementData.getDataParser();
                            // A new location is built when none exists, when the parser's keywords
                            // version changed, or when the last visit ended on the recents
                            // category. In each case the starting page is recomputed from the
                            // current categories.
                            if ((mLastPagesLocation == null) ||
                                    (!mLastPagesLocation.isInstanceRelevantForParser(mParser)) ||
                                    (mLastPagesLocation.isCurrentCategoryTheRecentsCategory())) {
                                mLastPagesLocation = new LastPagesLocation(mParser);
                            }
                            // Keywords versions below "2.6" do not open the popup. Only a toast is
                            // shown, and none of the popup state is built.
                            if (Utils.compareVersionStrings(mParser.getKeywordsVersion(), "2.6").result < 0) {
                                Log.i(TAG, "Not showing Emoticons button content because the keywords version is not 2.6 or above. Version is: "
                                        + mParser.getKeywordsVersion());
                                Toast.makeText(mContext, "The button will be available in a few seconds", Toast.LENGTH_LONG).show();
                            } else {

                                long time = System.currentTimeMillis();
                                // 1.b) Normal case - we were closed so we open
                                List<IconData> geniousModeIcons = getIconsForGeniousMode();
                                // Must run first because it creates the new popupWindow that the
                                // following lines register and show.
                                setupPopUpView(geniousModeIcons);
                                // The pick counter and start time cover one popup session and are
                                // read when it is dismissed.
                                mNumberOfEmoticonsPicked = 0;
                                mStartUserInPopupTime = System.currentTimeMillis();
                                if (sOpenedPopups == null) {
                                    sOpenedPopups = new HashSet<PopupWindow>();
                                }
                                // Registered before showing so that dismissAllOpenedButtonPopups
                                // and isEmoticonsButtonShowing can see it.
                                sOpenedPopups.add(popupWindow);
                                popupWindow.showAtLocation(parentLayout, Gravity.BOTTOM, 0, 0);
                                if (mStateChangeListener != null) {
                                    mStateChangeListener.onShow();
                                }
                                AnalyticsReporter.ReportTiming(Verbosity.Verbose, time, "Performance", "Display Emoticons Button", "", TAG, "");
                            }
                        }
                    }
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in onClick of Emoticons button", e);
                }
            }
        });

    }

    /** sets up a listener which updates the keyboard height. */
    private void setupKeyboardHeightUpdater(final View view) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                try {
                    Rect r = new Rect();
                    // r will be populated with the coordinates of your view that
                    // area still visible.
                    view.getWindowVisibleDisplayFrame(r);

                    // Root height minus the bottom of the visible frame is the height covered by
                    // the keyboard. For example, a 1920 px root with a visible bottom at 1100
                    // gives 820, which counts as an open keyboard.
                    int heightDiffrence = view.getRootView().getHeight() - r.bottom;

                    // Layout passes fire often, so only a change in the covered height is handled.
                    // The stored value starts at 0, which also means "no keyboard".
                    if (previousHeightDiffrence != heightDiffrence) { // A keyboard size update event

                        previousHeightDiffrence = heightDiffrence;

                        boolean isKeyboardUsed;
                        // Uses the same 100 px threshold as changeKeyboardHeight, so every height
                        // treated as a keyboard here is also stored.
                        if (heightDiffrence > 100) { // enter keyboard mode

                            isKeyBoardVisible = true;

                            // If the popup is up when the keyboard opens, the button shows the
                            // keyboard image. Otherwise it shows the smiley.
                            isKeyboardUsed = (popupWindow != null) && (popupWindow.isShowing());
                            makePlaceholderInvisible(isKeyboardUsed);
                            // The measured keyboard height is kept for sizing later popups and the
                            // placeholder.
                            changeKeyboardHeight(heightDiffrence);

                        } else { // Keyboard is closed
                            isKeyBoardVisible = false;

                            if ((popupWindow != null) && (popupWindow.isShowing())) { // emoticons popup window is showing
                                makePlaceholderVisible();
                            }

                        }
                    }
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in OnGlobalLayoutListener", e);
                }
            }
        });
    }

    /**
     * sets up the Viewpager and the Indicator
     * This method needs to be called on the UI thread
     * 
     * @param geniousModeIcons
     */
    final void setupPopUpView(List<IconData> geniousModeIcons) {

        if (geniousModeIcons == null) {
            geniousModeIcons = new ArrayList<IconData>();
        }

        // Matches the keyboard height and is not focusable, so the edit text keeps input focus
        // while the popup is shown.
        popupWindow = new PopupWindow(popUpView, WindowManager.LayoutParams.MATCH_PARENT, keyboardHeight,
                false);

        // Together with setOutsideTouchable, a background is what lets a touch outside the popup
        // dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(mContext.getResources()));

        popupWindow.setOutsideTouchable(true);
        // The touch interceptor remembers the time of the touch event that
        // closed the popup, so that a click on the emoticons button that closed
        // the popup will not open it again
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                try {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // A touch outside the popup (the emoticons button's, too) closes it.
                        mTimeOfLastEventThatClosedThePopup = event.getDownTime();
                    } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        Rect bounds = new Rect();
                        v.findViewById(R.id.teltevik_ebp_emoticons_view).getGlobalVisibleRect(bounds);
                        // Only a down outside the emoticons view is recorded, since that is the
                        // touch that closes the popup.
                        if (!bounds.contains((int) event.getX(), (int) event.getY())) {
                            // if the touch event is outside of the emoticon
                            // viewpager, we remember the down time
                            // of the event, which is the event that closed the
                            // popup
                            mTimeOfLastEventThatClosedThePopup = event.getDownTime();
                        }
                    }
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in popup's onTouch", e);
                }
                // Returns false so the popup still handles the touch normally, including
                // dismissing on outside touches.
                return false;
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                try {
                    makePlaceholderInvisible(false);
                    long total = System.currentTimeMillis() - mStartUserInPopupTime;
                    Log.i(TAG, "User was inside Emoticons popup for " + (total / 1000) + " seconds and picked " + mNumberOfEmoticonsPicked + " emoticons");
                    AnalyticsReporter.ReportTimingNoCalc(TeltevikConfiguration.Verbosity.Info, total, "Emoticons button",
                            "UsageTime", "", "EmoticonsButtonUsageTime", "");
                    if (mStateChangeListener != null) {
                        mStateChangeListener.onDismiss();
                    }
                    if (sOpenedPopups != null) {
                        sOpenedPopups.remove(popupWindow);
                        if (sOpenedPopups.isEmpty()) {
                            // Dropped when empty, so every reader must treat null as "no popups
                            // open".
                            sOpenedPopups = null;
                        }
                    }
                    AnalyticsReporter.reportScreenViewWithPackageName(Verbosity.Verbose, AnalyticsReporter.MAIN_SCREEN_NAME, TAG);
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in Popup's OnDismissListener", e);
                }
            }
        });

        mOnItemContainingLockedIconClickListener = new TeltevikLockedIconHelper.OnItemContainingLockedIconClickListener() {

            public void onItemClick(Object clickedContext) {

                // Invoked each time there is a click on an icon that may be locked, once the
                // helper has unlocked it or found it unlocked.
                onEmoticonClicked((EmoticonsButtonIconClickContext) clickedContext);
            }

        };

        Button moreStickersButtonInOnDemandIconsPopup = (Button) popUpView.findViewById(R.id.teltevik_ebp_credits_balance);
        TeltevikLockedIconHelper teltevikLockedStickerHelper = new TeltevikLockedIconHelper(mParser,
                mOnItemContainingLockedIconClickListener,
                null,
                moreStickersButtonInOnDemandIconsPopup,
                popupWindow,
                mParentLayout,
                true,
                mContext,
                "IOD");


        TeltevikDirectionalViewPager pager = (TeltevikDirectionalViewPager) popUpView.findViewById(R.id.teltevik_ebp_icon_categories_pager);
        pager.setOffscreenPageLimit(1);
        mPagerAdapter = new EmoticonCategoriesPagerAdapter(teltevikLockedStickerHelper, mLastPagesLocation, pager.getContext(), geniousModeIcons);

        // Set the adapter
        pager.setAdapter(mPagerAdapter);

        mIndicator = (TabPageIndicator) popUpView.findViewById(R.id.teltevik_ebp_icon_categories_pager_indicator);

        mIndicator.setViewPager(pager);

        mIndicator.setOnPageChangeListener(new TeltevikDirectionalViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                try {
                    mLastPagesLocation.setCategoryPage(position);
                } catch (Throwable e) {
                    Log.e(true, TAG, "Caught Exception in onPageSelected", e);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // If we have not chosen a category to view/we are in the recents
        // category, then we set the page to be the one the first category
        if ((!mLastPagesLocation.isCurrentCategoryTheRecentsCategory()) &&
                (mPagerAdapter.getCount() > mLastPagesLocation.getCategoryPage())) { // We already visited at least one category
            mLastPagesLocation.reportScreenViewEvent();
            mIndicator.setCurrentItem(mLastPagesLocation.getCategoryPage());
        } else if ((mPagerAdapter.getCount() > 1) && // We have at least two categories
                (mPagerAdapter.getCategoryName(0).equalsIgnoreCase("Recent")) && // first category is Recents category
                (TeltevikRecentIconsManager.isEmpty()) && // we don't have any recent icons
                (geniousModeIcons.size() == 0)) { // there are no genious mode icons
            mIndicator.setCurrentItem(1); // Set the page to be the first real category
        } else if ((mPagerAdapter.getCount() > 0) && // We have at least one category
                (mPagerAdapter.getCategoryName(0).equalsIgnoreCase("Recent"))) { // first category is Recents category
            // There is a recents category
            // so we want to show it
            mLastPagesLocation.reportScreenViewEvent();
            mIndicator.setCurrentItem(0); // Set the page to be the first category

        }

        // The backspace dispatches key events to mEditText, so it is wired only when there is an
        // edit text.
        if (mEditText != null) {
            ImageView backSpaceButton = (ImageView) popUpView.findViewById(R.id.teltevik_ebp_backspace_button);
            setupBackspace(backSpaceButton);
        }

        popupWindow.setHeight(keyboardHeight);

        // With the keyboard open, the placeholder stays hidden and the button offers the keyboard.
        // With it closed, space is reserved for the popup.
        if (isKeyBoardVisible) {
            makePlaceholderInvisible(true);
        } else {
            makePlaceholderVisible();
        }
    }

    /** Open the regular soft keyboard */
    private void showSoftKeyboard() {
        InputMethodManager mgr = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        mgr.showSoftInput(mEditText, 0);
    }

    /**
     * This method handles all the work of making the button show the emoticons,
     * allowing them to be picked and placed inside the edit text
     * 
     * @param theButton the button that we will make open the emoticons popup
     *            when clicked
     * @param thePlaceholder the placeholder return from hiding the keyboard. If
     *            null, padding will be used
     * @param parentLayout the layout that the relevant emoticons button will
     *            eventually appear inside
     * @param editText the edit text that we will replace icon phrases with
     *            Stickers
     * @return true - if everything was OK
     */
    public boolean makeButtonTeltevikEmoticonsButton(final View theButton, final LinearLayout thePlaceholder, final ViewGroup parentLayout, TeltevikEditText editText,
            Teltevik.OnTeltevikEmoticonsKeyboardListener stateChangeListener, boolean usePadding) {

        boolean success = false;
        try {
            Log.i(TAG, "Making Teltevik Emoticons Button");
            // We don't have any button to use
            if (theButton == null) {
                Log.w(false, TAG, "There is no button yet in the parent layout, so not setting up anything");
            } else {
                if (editText == null) {
                    Log.w(false, TAG, "There is no TeltevikEditText yet to attach to the emoticons on demand button, so icons that are picked will not go anywere..");
                }
                this.mEditText = editText;
                // Set the variables to corresponding fields

                mParentLayout = parentLayout;
                // A null parentLayout throws here. The catch below then returns false.
                mContext = parentLayout.getContext();
                mButton = theButton;
                mStateChangeListener = stateChangeListener;

                mUsePadding = usePadding;
                emoticonsPlaceholder = thePlaceholder;

                // Inflate the Popup view
                LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The popup view is inflated once and reused by every popup created in
                // setupPopUpView.
                popUpView = layoutInflater.inflate(R.layout.teltevik_emoticons_button_popup, null);

                // Setup the Emoticons button (the regular one)
                setupEmoticonsButton(theButton, parentLayout);

                // Change keyboard height to a initial default which we currently
                // don't save anywere
                changeKeyboardHeight((int) mContext.getResources().getDimension(R.dimen.teltevik_keyboard_height));

                // Setup the listener so that if the user closes (or opens) the
                // keyboard, we can react
                setupKeyboardHeightUpdater(parentLayout);

                // Setup also runs with a null placeholder or edit text, but the result is true
                // only when the button, placeholder, parent layout and edit text are all non-null.
                success = ((theButton != null) && (thePlaceholder != null) && (parentLayout != null) && (editText != null));
            }
        } catch (Throwable e) {
            Log.e(true, TAG, "Caought Exception which making an Teltevik Emoticons Button", e);
        }

        return success;
    }

    @Override
    public void onStoreAboutToLaunch() {
        // Nothing to do
    }

    @Override
    public void onStoreClosing() {
        // Nothing to do
    }

    /**
     * Keeps track of the pages that were visited in the Emoticons Button popup -
     * category, family and table within family number.
     * Remembers the last page visited in the session.
     */
    class LastPagesLocation {
        private JsonParser parser;
        private int categoryPage;
        private int familyPage;
        private int tableNumber;
        private int recentsCategoryNumber;
        private int NO_RECENTS_CATEGORY_EXISTS;

        /**
         * Remembers the parser - so that it will know if it is relevant when
         * returning. If you want to look for a different parser, just make a
         * new instance
         * of this class
         * 
         * @param parser
         */
        LastPagesLocation(JsonParser parser) {
            // The recents index is -1 when no super category is named "Recent".
            NO_RECENTS_CATEGORY_EXISTS = -1;
            this.parser = parser;
            recentsCategoryNumber = NO_RECENTS_CATEGORY_EXISTS;
            String[] superCategories = parser.getIconSuperCategoriesInOrder();
            for (int i = 0; i < superCategories.length; i++) {
                if (superCategories[i].equalsIgnoreCase("Recent")) {
                    recentsCategoryNumber = i;
                    break;
                }
            }
            // The location starts on the recents category. With no recents category both values
            // are -1, so a fresh instance counts as being on recents until a page is selected.
            this.categoryPage = recentsCategoryNumber;
            this.familyPage = 0;
            this.tableNumber = 0;
        }

        private String getCurrentCategoryName() {
            // Indexes with the current category page, so it must only be called while that page is
            // a valid index.
            return mParser.getIconSuperCategoriesInOrder()[getCategoryPage()];
        }

        private String getCurrentFamilyName() {
            // The recents category has no families and is reported as "default".
            return isCurrentCategoryTheRecentsCategory() ? "default" : mParser.getFamiliesInOrderForSuperCategory(getCurrentCategoryName()).get(getFamilyPage());
        }

        final void reportScreenViewEvent() {
            // reports screen view change to the analytics. category number is
            // 0 based - category 0, 1, 2 etc. The table number in the family we
            // are about to start is 0, then 1, 2 etc
            AnalyticsReporter.reportIconsOnDemandScreenView(getCurrentCategoryName(), getCategoryPage(), getCurrentFamilyName(), getFamilyPage(), getTableNumber());
        }

        int getCategoryPage() {
            return categoryPage;
        }

        int getFamilyPage() {
            return familyPage;
        }

        int getRecentsCategoryNumber() {
            return recentsCategoryNumber;
        }

        int getTableNumber() {
            return tableNumber;
        }

        boolean isCurrentCategoryTheRecentsCategory() {
            return getCategoryPage() == recentsCategoryNumber;
        }

        boolean isInstanceRelevantForParser(JsonParser parser) {
            // Versions are compared as strings, ignoring case.
            return this.parser.getKeywordsVersion().equalsIgnoreCase(parser.getKeywordsVersion());
        }

        boolean recentsCategoryExists() {
            return recentsCategoryNumber != NO_RECENTS_CATEGORY_EXISTS;
        }

        void setCategoryPage(int categoryPage) {
            // Changing the category resets the family and table to 0 and reports one screen view.
            // Setting the same page again reports nothing.
            if (getCategoryPage() != categoryPage) { // only if the page changed
                mLastPagesLocation.categoryPage = categoryPage;
                // reset the pages of sub organizers within the category
                mLastPagesLocation.familyPage = 0; // reset family page as
                                                   // well
                mLastPagesLocation.tableNumber = 0; // reset table number as
                                                    // well

                // report in to analytics
                reportScreenViewEvent();
            }
        }

        void setFamilyPage(int familyPage) {
            // Changing the family resets the table to 0 and reports a screen view.
            if (getFamilyPage() != familyPage) { // only if the page changed
                mLastPagesLocation.familyPage = familyPage;
                // reset the pages of sub organizers within the family
                mLastPagesLocation.tableNumber = 0; // reset table number as
                                                    // well

                // report in to analytics
                reportScreenViewEvent();
            }

        }

        void setTableNumber(int tableNumber) {
            // Reports only when the table actually changes.
            if (getTableNumber() != tableNumber) { // only if the table changed
                mLastPagesLocation.tableNumber = tableNumber;

                // report in to analytics
                reportScreenViewEvent();
            }
        }

    }


}
