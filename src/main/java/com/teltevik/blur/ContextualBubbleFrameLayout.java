/*
 * Passes the arrow direction and pointer center to every ContextualBubbleView that ViewUtils.find
 * returns under this frame, so all the bubbles point the same way.
 */
package com.teltevik.blur;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.teltevik.ViewUtils;

/**
 * The frame of a contextual popup; points the arrows of the bubbles inside it at the anchor.
 */
public class ContextualBubbleFrameLayout extends FrameLayout {

	public ContextualBubbleFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Only the bubbles present at call time are updated, so bubbles added later need another call.
	 */
	public void setArrowDown(int pointerCenter) {
		for (ContextualBubbleView bubble : ViewUtils.find(this, ContextualBubbleView.class)) {
			bubble.setArrowDown(pointerCenter);
		}
	}

	public void setArrowUp(int pointerCenter) {
		for (ContextualBubbleView bubble : ViewUtils.find(this, ContextualBubbleView.class)) {
			bubble.setArrowUp(pointerCenter);
		}
	}
}
