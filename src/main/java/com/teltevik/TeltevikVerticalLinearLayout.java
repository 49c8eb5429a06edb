/*
 * Vertical layout that keeps an inflated placeholder as its bottom child and inserts every other
 * child above it. After inflation, and on attach if that attempt did not succeed, it finds the
 * first TeltevikEditText and TeltevikEmoticonsOnDemandButton among its descendants. It hands them,
 * with the placeholder, to a button maker, and the returned flag stops later attaches from
 * repeating the work. Both steps are skipped in edit mode. A nested traverser walks a view tree
 * depth-first and passes each view to a processor callback.
 */
package com.teltevik;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.teltevik.emoticons.button.TeltevikEmoticonsButtonMaker;

import java.util.List;

public class TeltevikVerticalLinearLayout extends LinearLayout {
    private static final String TAG = "TeltevikVerticalLinearLayout";
    private TeltevikEmoticonsOnDemandButton mButton;
    private TeltevikEditText mEditText;
    private LinearLayout mPlaceholder;
    private boolean mSuccessfullyCreatedButton = false;

    public TeltevikVerticalLinearLayout(Context context) {
        this(context, null);
    }

    public TeltevikVerticalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @SuppressLint("NewApi")
    public TeltevikVerticalLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs in the constructor before any XML children are added. The placeholder's addView goes
     * through the override below with index -1 and childCount 0, so it is appended as the first
     * child.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        LinearLayout placeholder = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.teltevik_emoticons_button_popup_placeholder, null);
        addView(placeholder, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPlaceholder = placeholder;
    }

    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        int childCount = getChildCount();
        // Negative index means "append"
        if (index < 0) {
            // A negative index becomes childCount - 1, just above the current last child. With
            // placeholder plus one child (count 2) it becomes 1. With no children it stays -1, and
            // the super call appends.
            index = childCount - 1;
        }
        // Appended children go just before the last child (the placeholder)
        if (index == childCount) {
            index = childCount - 1;
        }
        super.addView(child, index, params);
    }

    /**
     * Returns the stored field when set. Otherwise it searches the descendants with ViewUtils.find
     * and takes element 0, or null when nothing matches.
     */
    TeltevikEditText getTeltevikEditText() {
        if (mEditText != null) {
            return mEditText;
        }
        List editTexts = ViewUtils.find(this, TeltevikEditText.class);
        TeltevikEditText result = null;
        if (editTexts != null && !editTexts.isEmpty()) {
            result = (TeltevikEditText) editTexts.get(0);
        }
        return result;
    }

    /**
     * Same lookup as getTeltevikEditText, applied to the emoticons button.
     */
    TeltevikEmoticonsOnDemandButton getEmoticonsButton() {
        if (mButton != null) {
            return mButton;
        }
        List buttons = ViewUtils.find(this, TeltevikEmoticonsOnDemandButton.class);
        TeltevikEmoticonsOnDemandButton result = null;
        if (buttons != null && !buttons.isEmpty()) {
            result = (TeltevikEmoticonsOnDemandButton) buttons.get(0);
        }
        return result;
    }

    LinearLayout getPlaceholder() {
        return mPlaceholder;
    }

    /**
     * Retries button creation only when the inflate-time attempt returned false or never ran, as
     * for a layout built in code. Once the result is true, later attaches do nothing.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {
            if (!mSuccessfullyCreatedButton) {
                TeltevikEmoticonsButtonMaker buttonMaker = new TeltevikEmoticonsButtonMaker();
                mSuccessfullyCreatedButton = buttonMaker.makeButtonTeltevikEmoticonsButton(getEmoticonsButton(),
                        getPlaceholder(), this, getTeltevikEditText(), null, false);
                Log.v(TAG, "Finished attaching. Result: " + mSuccessfullyCreatedButton);
            }
        }
	}

	/**
	 * XML children exist once inflation finishes, so the edit text and button searches can succeed
	 * here. The result overwrites the flag unconditionally.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		Log.i(TAG, "Finished inflating");
        if (!isInEditMode()) {
			TeltevikEmoticonsButtonMaker buttonMaker = new TeltevikEmoticonsButtonMaker();
			mSuccessfullyCreatedButton = buttonMaker.makeButtonTeltevikEmoticonsButton(getEmoticonsButton(),
					getPlaceholder(), this, getTeltevikEditText(), null, false);
			Log.v(TAG, "Finished inflate. Result: " + mSuccessfullyCreatedButton);
        }
	}

	/**
	 * Helper class for traversing all the views in the layout.
	 */
	static class LayoutTraverser {
		private final Processor processor;

		private LayoutTraverser(
				Processor allViewsProcessor) {
			this.processor = allViewsProcessor;
		}

		public static LayoutTraverser build(
				Processor allViewsProcessor) {
			return new LayoutTraverser(allViewsProcessor);
		}

		/**
		 * Traverse all views in the given layout tree
		 * @param root The tree to be traversed
		 * @param processRoot Denotes whether the given root view (@param root) should be processed too
		 */
		public void traverse(ViewGroup root, boolean processRoot) {
			// The child count is read before the root is processed, so children a processor adds
			// to the root during that call are not visited.
			int childNum = root.getChildCount();
			if (processRoot) processor.process(root);
			// Pre-order, depth-first: each child is processed, then its subtree is walked with
			// processRoot false, so no view is processed twice. For example, root R with children
			// A (containing B) and C visits R, A, B, C when processRoot is true.
			for(int i = 0; i < childNum; i++) {
				View child = root.getChildAt(i);
				processor.process(child);
				if (child instanceof ViewGroup) traverse((ViewGroup)child, false);
			}
		}

		public interface Processor {
			public void process(View view);
		}
	}
}
