/*
 * Builds and shows a popup anchored to a view, in one of two layouts: an icon-info bubble with a
 * single text, or a suggestions track of network-loaded icons. Clicks on the icons pass through a
 * locked-icon helper before reaching the item click listener. The constructor inflates the layout,
 * so addActionItem can only follow construction. show measures the root, picks a horizontal
 * position, above-or-below placement, arrow offset and animation style. It also records the
 * instance in a static set, so dismissAllOpenedQuickActions can close every open popup, and
 * onDismiss takes it out again.
 */
package com.teltevik.quick.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltevik.IconData;
import com.teltevik.Log;
import com.teltevik.R;
import com.teltevik.analytics.NonThrowingRunnable;
import com.teltevik.blur.ContextualBubbleFrameLayout;
import com.teltevik.blur.ContextualBubbleView;
import com.teltevik.data.TeltevikLockedIconHelper;
import com.teltevik.data.TeltevikLockedIconHelper.OnItemContainingLockedIconClickListener;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.JsonParser;
import com.teltevik.volley.toolbox.IResponseListener;
import com.teltevik.volley.toolbox.NetworkImageView;
import com.teltevik.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the underlying window's dismiss listener, so every dismissal, whatever
 * triggers it, runs onDismiss.
 */
public class QuickAction extends PopupWindows implements PopupWindow.OnDismissListener {
    /**
     * Listener for item click
     */
    public interface OnActionItemClickListener {
        /**
         * pos is the item's index in insertion order, matching getActionItem; actionId is read
         * from the item at click time.
         */
        public abstract void onItemClick(QuickAction source, int pos, int actionId);
    }

    /**
     * Listener for window dismiss
     */
    public interface OnDismissListener {
        public abstract void onDismiss();
    }

    /**
     * View the popup is placed against; it is also handed to the blurred bubble view and the
     * locked-icon helper.
     */
    private View mAnchor;
    private OnActionItemClickListener mItemClickListener;
    private OnItemContainingLockedIconClickListener mOnItemContainingLockedIconClickListener;
    private OnDismissListener mDismissListener;
    /**
     * Set true by the constructor only for the suggestions layout; icon-info popups stay
     * unanimated unless mAnimateTrack(boolean) is called.
     */
    private boolean mAnimateTrack;
    /**
     * Null in the icon-info layout, where only mIconText is bound; addActionItem needs the
     * suggestions layout.
     */
    private ViewGroup mTrack;
    private Animation mTrackAnim;
    private LayoutInflater inflater;
    /**
     * Next insertion index in mTrack; each added item captures it as its click position, so it
     * stays equal to the size of mActionItemList.
     */
    private int mChildPos;
    private int mAnimStyle;

    private List<ActionItem> mActionItemList = new ArrayList<ActionItem>();
    /**
     * Created only for the suggestions layout; icon display and clicks in addActionItem go through
     * it.
     */
    TeltevikLockedIconHelper mLockedIconHelper;
    private boolean isIconInfo;
    private TextView mIconText;
    private TextView mCreditsBalance;
    private static final String TAG = "Quick Action";
    /**
     * Created lazily on the first show; holds popups that were shown and not yet dismissed, shared
     * by all instances.
     */
    private static HashSet<QuickAction> sOpenedQuickActions;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 4;

    /**
     * Bundles what a click must report, so the locked-icon helper can carry it as an opaque Object
     * back to the listener set up in the constructor.
     */
    static class QuickActionIconClickContext {
        public int pos;
        public int actionId;
        public View clickedOnActionItem;
        final QuickAction owner;

        public QuickActionIconClickContext(QuickAction quickAction, View actionItem, int pos, int actionId) {
            owner = quickAction;
            this.actionId = actionId;
            this.pos = pos;
            this.clickedOnActionItem = actionItem;
        }

    }

    /**
     * Constructor
     * 
     * @param context
     *            Context
     * @param anchor
     *            Anchor
     */
    public QuickAction(Context context, View anchor, JsonParser jsonParser,
            boolean isMainImCreditsBalanceShown, boolean isIconInfo) {
        super(context);

        mAnchor = anchor;
        this.isIconInfo = isIconInfo;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mTrackAnim = AnimationUtils.loadAnimation(context, R.anim.teltevik_rail);

        // Feeding t through a cubic Bezier with control values 0.56 and 1.8 pushes the track past
        // its end before settling; e.g. t=0.5 gives 0.07+0.675+0.375+0.125 = 1.245, and t=1 gives
        // exactly 1.
        mTrackAnim.setInterpolator(new Interpolator() {
            @Override
            public float getInterpolation(float t) {
                // Bezier curve

                float x = t;
                // On any failure t is returned unchanged, which is linear timing.
                try {
                    x = (float) bezierPoint(0.56, 1.8, 1, 1, t);
                } catch (Throwable e) {
                    final String errorPrefix = "Caught Exception in getInterpolation";
                    Log.e(true, TAG, errorPrefix, e);
                }
                return x;
            }
        });
        // The layout choice decides which views setRootViewId binds: mIconText for icon info,
        // mTrack and mCreditsBalance for suggestions.
        if (isIconInfo == true) {
            setRootViewId(R.layout.teltevik_icon_info_popup);
        }
        else {
            setRootViewId(R.layout.teltevik_contextual_suggestions_popup);
        }

        // The helper calls this once a click on an item has passed its lock handling, passing back
        // the context built in addActionItem's click listener.
        mOnItemContainingLockedIconClickListener = new OnItemContainingLockedIconClickListener() {

            @Override
            public void onItemClick(Object data) {

                QuickActionIconClickContext additionalDataForCallBack = (QuickActionIconClickContext) data;
                callItemClickListener(additionalDataForCallBack);
            }

        };

        if (!isIconInfo) {
            // mCreditsBalance is already bound here because setRootViewId ran above; the helper
            // receives the same window and anchor the popup uses.
            mLockedIconHelper = new TeltevikLockedIconHelper(jsonParser, mOnItemContainingLockedIconClickListener, null, mCreditsBalance, mWindow,
                    mAnchor, isMainImCreditsBalanceShown, mContext, "SP");
            mAnimateTrack = true;
        }
        mAnimStyle = ANIM_AUTO;
        mChildPos = 0;

        // Calls the superclass setter, because this class's own overload only stores a callback;
        // registering this makes onDismiss run on every window dismissal.
        super.setOnDismissListener(this);
    }

    private void addProgressBar(View actionItemView) {
        ViewGroup relative_container = (ViewGroup) actionItemView.findViewById(R.id.relative_container);

        // Large spinner when the configured icon width is at least convertDipsToPixels(76), small
        // otherwise.
        int progressStyle = (TeltevikPrivateConfig.getInstance().iconInSuggestionPopupWidth >= TeltevikPrivateConfig.convertDipsToPixels(76)) ?
                android.R.attr.progressBarStyleLarge : android.R.attr.progressBarStyleSmall;

        ProgressBar progress_bar = new ProgressBar(mContext, null, progressStyle);
        // Fixed id, so the icon's onSuccess callback can find this spinner and hide it.
        progress_bar.setId(R.id.teltevik_progress_bar_id);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

        progress_bar.setLayoutParams(params);
        relative_container.addView(progress_bar);
    }

    /**
     * Cubic Bezier in Bernstein form, p0*u^3 + 3*p1*t*u^2 + 3*p2*t^2*u + p3*t^3 with u = 1 - t;
     * t=0 returns p0 and t=1 returns p3.
     */
    public static double bezierPoint(double p0, double p1, double p2, double p3, double t) {
        double u = 1 - t;
        return u * (3 * p2 * t * t) + (p0 * u * u * u + 3 * p1 * t * u * u) + p3 * t * t * t;
    }

    final void callItemClickListener(QuickActionIconClickContext data) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(this, data.pos, data.actionId);
        }
        // data.pos indexes mActionItemList, which addActionItem fills in the same order it hands
        // out positions.
        if (getActionItem(data.pos).isSticky() == false) {
            Runnable dismissAction = new NonThrowingRunnable(TAG, "after calling onItemClick", "") {

                @Override
                public void innerRun() {
                    dismiss();
                }
            };

            // Posted to the clicked view's queue, so the dismissal runs after the current click
            // handling and listener call have returned.
            data.clickedOnActionItem.post(dismissAction);
        }
    }

    /**
     * Dismiss all opened quick actions. This is a static method, meaning you can use it
     * from anywhere.
     * @return True if at least one was found and dismissed.
     */
    public static boolean dismissAllOpenedQuickActions() {
        boolean dismissedAtLeastOne = false;
        try {
            Log.d(TAG, "dismissing all quick actions");
            if (sOpenedQuickActions != null) {
                Log.d(TAG, "Closing opened quickactions");
                // Create a copy because calling dismiss() will change sOpenedQuickActions
                HashSet<QuickAction> tmpCopy = new HashSet<QuickAction>(sOpenedQuickActions);
                Iterator<QuickAction> itr = (tmpCopy).iterator();
                dismissedAtLeastOne = false;
                while (itr.hasNext()) {
                    QuickAction qa = itr.next();
                    // Instances still in the set but not showing are skipped and left in it; only
                    // onDismiss removes entries.
                    if (qa.isShowing()) {
                        qa.dismiss();
                        dismissedAtLeastOne = true;
                    }
                    else {
                        Log.d(TAG, "An opened quickaction is not showing");
                    }
                }
            }
        } catch (Exception e) {
            Log.w(true, TAG, "caught Exception while dismissing all opened quick actions", e);
        }
        return dismissedAtLeastOne;
    }

    /**
     * With ANIM_AUTO, requestedX is compared with screen quarters: width 1080 gives 270 and 810,
     * so x=200 grows from the left, 500 from the center and 900 from the right. onTop picks PopUp
     * styles over PopDown ones.
     */
    private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {

        switch (mAnimStyle) {
            case ANIM_GROW_FROM_LEFT:
                mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Left : R.style.TeltevikAnimations_PopDownMenu_Left));
                break;
            case ANIM_GROW_FROM_RIGHT:
                mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Right : R.style.TeltevikAnimations_PopDownMenu_Right));
                break;
            case ANIM_GROW_FROM_CENTER:
                mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Center : R.style.TeltevikAnimations_PopDownMenu_Center));
                break;
            case ANIM_AUTO:
                if (requestedX <= screenWidth / 4) {
                    mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Left : R.style.TeltevikAnimations_PopDownMenu_Left));
                }
                else if (requestedX > screenWidth / 4 && requestedX < screenWidth / 4 * 3) {
                    mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Center : R.style.TeltevikAnimations_PopDownMenu_Center));
                }
                else {
                    mWindow.setAnimationStyle((onTop ? R.style.TeltevikAnimations_PopUpMenu_Right : R.style.TeltevikAnimations_PopDownMenu_Right));
                }

                break;
        }
    }

    /**
     * Set the icon info text from the action item's title
     * 
     * @param action
     *            {@link ActionItem}
     */
    public void addActionIconInfo(ActionItem action) {
        // Works only in the icon-info layout; in the suggestions layout mIconText is never bound.
        mIconText.setText(action.getTitle());

    }

    /**
     * Add action item
     * 
     * @param action
     *            {@link ActionItem}
     */
    @SuppressLint("InflateParams")
    public void addActionItem(ActionItem action) {
        // Added before the view is built, so getActionItem(position) resolves when the item is
        // clicked.
        mActionItemList.add(action);
        final ActionItem item = action;
        final IconData iconData = item.getIconData();

        // Inflated without a parent; mTrack.addView below attaches it.
        final View container = inflater.inflate(R.layout.teltevik_contextual_suggestions_popup_emoticon_item, null);

        // The spinner stays visible until the icon's network load succeeds.
        addProgressBar(container);

        final ImageView lockIcon = (ImageView) container.findViewById(R.id.teltevik_ebp_emoticons_item_locked_icon);
        final NetworkImageView icon = (NetworkImageView) container.findViewById(R.id.teltevik_action_item_icon);

        //Setting icon size to whatever is in the service config
        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        layoutParams.width = TeltevikPrivateConfig.getInstance().iconInSuggestionPopupWidth;
        layoutParams.height = TeltevikPrivateConfig.getInstance().iconInSuggestionPopupHeight;

        icon.setMinimumWidth(TeltevikPrivateConfig.getInstance().iconInSuggestionPopupWidth);
        icon.setMinimumHeight(TeltevikPrivateConfig.getInstance().iconInSuggestionPopupHeight);

        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setLayoutParams(layoutParams);

        // Without icon data no load starts and the icon is hidden, so the spinner remains.
        if (iconData != null) {
            icon.registerResponseListener(new IResponseListener() {
                @Override
                public void onSuccess() {
                    try {
                        // Lock visibility is set only once the image has arrived; onError only
                        // logs and leaves the spinner showing.
                        mLockedIconHelper.setIconAndLockVisibility(icon, lockIcon, item.getIconData());
                        ((ProgressBar) container.findViewById(R.id.teltevik_progress_bar_id)).setVisibility(View.GONE);
                    } catch (Throwable e) {
                        final String errorPrefix = "Exception in IResponseListener onSuccess";
                        Log.e(true, TAG, errorPrefix, e);
                    }
                }

                @Override
                public void onError() {
                    Log.e(true, TAG, "IResponseListener onError called");
                }
            });

            // The URL is the configured assets base, a slash, then the icon's file name.
            String url = TeltevikPrivateConfig.getInstance().assetsUrl + "/" + iconData.getFileName();
            icon.setImageUrl(url, Volley.getImageLoader(), TeltevikPrivateConfig.getInstance().maxIconSize,
                    TeltevikPrivateConfig.getInstance().maxIconSize, true);

        }
        else {
            icon.setVisibility(View.GONE);
        }

        // Copied to a final local, so each item's listener keeps its own index after mChildPos
        // advances.
        final int position = mChildPos;
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The helper decides how a click on a possibly locked icon is handled; the
                    // context object returns to callItemClickListener through the constructor's
                    // listener.
                    mLockedIconHelper.onIconClicked(icon, lockIcon, item.getIconData(), new QuickActionIconClickContext(QuickAction.this, v, position,
                            item.getActionId()));
                } catch (Throwable e) {
                    final String errorPrefix = "Caught Exception in onClick on action item";
                    Log.e(true, TAG, errorPrefix, e);
                }
            }
        });

        container.setFocusable(true);
        container.setClickable(true);

        // Inserted at mChildPos, after all earlier items, which keeps view order equal to list
        // order.
        mTrack.addView(container, mChildPos);

        mChildPos++;
    }

    /**
     * Get action item at an index
     * 
     * @param index
     *            Index of item (position from callback)
     * 
     * @return Action Item at the position
     */
    public ActionItem getActionItem(int index) {
        return mActionItemList.get(index);
    }

    /**
     * Set whether to animate the popup track on or off
     */
    public void mAnimateTrack(boolean animateTrack) {
        mAnimateTrack = animateTrack;
    }

    /**
     * Runs for any dismissal, because the constructor registered this as the window's listener;
     * leaving the static set keeps dismissAllOpenedQuickActions away from closed popups.
     */
    public void onDismiss() {
        if (sOpenedQuickActions != null) {
            Log.d(TAG, "removing quick action from hashset of opened quick actions");
            sOpenedQuickActions.remove(this);
        }
        if (mDismissListener != null) {
            mDismissListener.onDismiss();
        }
    }

    /**
     * Set the animation style
     * 
     * @param mAnimStyle
     *            One of the ANIM_ constants
     */
    public void setAnimStyle(int mAnimStyle) {
        this.mAnimStyle = mAnimStyle;
    }

    public void setOnActionItemClickListener(OnActionItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Overload for this class's listener type; it only stores the callback, while the window's own
     * listener remains this instance.
     */
    public void setOnDismissListener(OnDismissListener listener) {
        mDismissListener = listener;
    }

    /**
     * Set content view
     * 
     * @param id
     *            Layout resource id of the root view
     */
    public void setRootViewId(int id) {
        // The same id teltevik_quickaction_tracks is a TextView in the icon-info layout and a
        // ViewGroup in the suggestions layout. Both layouts must contain the blurred bubble view.
        mRootView = (ViewGroup) inflater.inflate(id, null);
        if (isIconInfo) {
            mIconText = (TextView) mRootView.findViewById(R.id.teltevik_quickaction_tracks);
        }
        else {
            mTrack = (ViewGroup) mRootView.findViewById(R.id.teltevik_quickaction_tracks);
            mCreditsBalance = (TextView) mRootView.findViewById(R.id.teltevik_quickaction_credits_balance);
        }
        // The bubble view is given the anchor as the view shown behind the popup.
        final ContextualBubbleView blurredView = (ContextualBubbleView) mRootView.findViewById(R.id.teltevik_contextual_popup_blured_linear_layout);
        blurredView.setViewBehindPopup(mAnchor);
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Goes through setContentView, so the window gets the view and preShow's mRootView check
        // passes.
        setContentView(mRootView);
    }

    /**
     * Set touch interceptor of the popup window
     */

    public void setTouchInterceptor(View.OnTouchListener t) {
        mWindow.setTouchInterceptor(t);
    }

    /**
     * Show popup mWindow
     */
    public void show(Point offset, Point dropOffset) {
        // Starts above the anchor; cleared below when there is not enough room.
        boolean onTop = true;
        if (sOpenedQuickActions == null) {
            sOpenedQuickActions = new HashSet<QuickAction>();
        }
        // Added on every show; since it is a set, reshowing the same instance adds no duplicate.
        sOpenedQuickActions.add(this);

        preShow();
        int xPos, arrowPos;

        int[] location = new int[2];

        mAnchor.getLocationOnScreen(location);

        Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1]
                + mAnchor.getHeight());

        //Determine measure of mRootView
        mRootView.measure(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        int rootWidth = mRootView.getMeasuredWidth();
        int rootHeight = mRootView.getMeasuredHeight();

        // MeasureSpec.getSize keeps a plain measured size unchanged, so screenWidth and
        // screenHeight are the popup's own width and height, not the screen's.
        int screenWidth = View.MeasureSpec.getSize(rootWidth);
        int screenHeight = View.MeasureSpec.getSize(rootHeight);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // Actual display width in pixels, used for clamping and for the animation choice.
        int realScreenWidth = dm.widthPixels;

        //Centering popup
        int requestedX = anchorRect.left + offset.x;
        // e.g. display 1080, popup 400: requestedX 100 is below 200 so xPos 0; 900 plus 200
        // exceeds 1080 so xPos 680; 500 gives 300, centred on the request.
        if (screenWidth > realScreenWidth) // The popup width is larger than the screen width
            xPos = 0;
        else if (screenWidth / 2 > requestedX)
            xPos = 0;
        else if (requestedX + screenWidth / 2 > realScreenWidth)
            xPos = realScreenWidth - screenWidth;
        else
            xPos = requestedX - screenWidth / 2;

        // showAsDropDown takes offsets relative to the anchor, so the absolute xPos becomes an
        // offset from its left edge.
        int xOffset = xPos - anchorRect.left;

        //Finding the vertical position of the popup
        Rect visibleFrameOfAnchor = new Rect();

        mAnchor.getWindowVisibleDisplayFrame(visibleFrameOfAnchor);
        // Top of the visible frame, such as the edge below a status bar; the room above the anchor
        // is measured from here.
        final int minUpwardsHeight = visibleFrameOfAnchor.top;

        // Goes below when the popup would start above the visible frame: anchor top 300, popup
        // height 400, offset.y 0 and frame top 50 give -150, so below.
        if (anchorRect.top - screenHeight + offset.y - minUpwardsHeight < 0)
            onTop = false;

        // Arrow distance from the popup's left edge to the requested point; e.g. requestedX 500
        // and xPos 300 give 200.
        arrowPos = requestedX - xPos;

        ContextualBubbleFrameLayout layout1 = (ContextualBubbleFrameLayout) mRootView
                .findViewById(R.id.teltevik_contextual_popup_frame_layout);

        // The style is set before the popup shows; on a showing window it would apply only later.
        setAnimationStyle(realScreenWidth, requestedX, onTop);

        if (onTop) {
            layout1.setArrowDown(arrowPos);
            // Offset from the anchor's bottom: moving up by the popup height plus the anchor
            // height puts the popup's bottom at the anchor's top, then offset.y shifts it.
            mWindow.showAsDropDown(mAnchor, xOffset,
                    -screenHeight - anchorRect.height() + offset.y);
        }
        else {
            layout1.setArrowUp(arrowPos);
            // Shown under the anchor, raised by dropOffset.y.
            mWindow.showAsDropDown(mAnchor, xOffset, -dropOffset.y);
        }

        if (mAnimateTrack) {
            // The track animation starts 50 ms before the configured popup animation time; each
            // child then fades in one configured step later than the one before it.
            int startOffset = mContext.getResources().getInteger(R.integer.teltevikPopupAimationTime) - 50;
            int trackChildrenFadeInAnimationOffset = mContext.getResources().getInteger(R.integer.teltevikContextualPopupFadeInAimationOffset);
            mTrackAnim.setStartOffset(startOffset);
            // Only the suggestions layout has mTrack; icon-info popups skip the track and child
            // animations.
            if (!isIconInfo) {
                mTrack.startAnimation(mTrackAnim);
                int trackChildCount = mTrack.getChildCount();
                for (int i = 0; i < trackChildCount; i++) {
                    Animation a = AnimationUtils.loadAnimation(mContext, R.anim.teltevik_contextual_fade_in);
                    a.setStartOffset(startOffset + (i * trackChildrenFadeInAnimationOffset));
                    mTrack.getChildAt(i).startAnimation(a);
                }
            }
        }

    }

    public void showAndCloseAfterDelay(Point offset, Point dropOffset) {
        show(offset, dropOffset);

        // Posted on the root view, so the delayed dismiss runs on its UI thread after
        // popupDismissDelay milliseconds.
        mRootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, TeltevikPrivateConfig.getInstance().popupDismissDelay);
    }

}
