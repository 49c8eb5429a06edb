/*
 * A LinearLayout that hands its background to BlurRenderer. Attach and detach events are forwarded
 * to the renderer, and each draw lets the renderer paint first and then draws the children on top.
 * The view behind the popup is whatever setViewBehindPopup last stored, and the renderer reads it
 * through IBlurLayout.
 */
package com.teltevik.blur;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A LinearLayout whose background BlurRenderer draws: the blurred window behind it, clipped to the
 * background's shape.
 */
public class BlurLinearLayout extends LinearLayout implements IBlurLayout {
	private final BlurRenderer mBlurRenderer;
	/**
	 * Stays null until setViewBehindPopup is called.
	 */
	private View mViewBehindPopup;

	public BlurLinearLayout(Context context) {
		super(context);
		mBlurRenderer = new BlurRenderer(this);
	}

	public BlurLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBlurRenderer = new BlurRenderer(this);
	}

	public void setViewBehindPopup(View view) {
		mViewBehindPopup = view;
	}

	@Override
	public View getViewBehindPopup() {
		return mViewBehindPopup;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		mBlurRenderer.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// The renderer is told before super runs, the reverse of the attach order, so the layout
		// is still attached when the renderer reacts.
		mBlurRenderer.onDetachedFromWindow();
		super.onDetachedFromWindow();
	}

	@Override
	public void draw(Canvas canvas) {
		// The window behind is drawn offscreen to make the blur, and this layout stays out of it
		if (!mBlurRenderer.isOffscreenCanvas(canvas)) {
			mBlurRenderer.drawToCanvas(canvas);
			// dispatchDraw draws only the children, so the background and foreground that
			// View.draw would paint are skipped and the renderer's output takes their place.
			dispatchDraw(canvas);
		}
	}
}
