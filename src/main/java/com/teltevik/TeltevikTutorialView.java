/*
 * Draws an overlay layout with a see-through ellipse and reports single taps that land inside it.
 * The owner sets the ellipse bounds from a Rect and registers a callback. Touch events feed a
 * GestureDetector whose listener tests the tap point against the same bounds used for drawing.
 * Exceptions thrown while drawing or handling touches are caught and logged with analytics
 * reporting instead of being propagated.
 */
package com.teltevik;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class TeltevikTutorialView extends RelativeLayout {

	private static final String TAG = "TeltevikTutorialView";
	
	private Context mContext;
	private PorterDuffXfermode mPorterDuffXfermode;
	private Paint mPaint;
	private GestureDetector mGestureDetector;
	RectF mHighlightEllipse;
	onHighlightedEllipseSingleTapConfirmed mHighlightedEllipseCallback;

	public TeltevikTutorialView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public TeltevikTutorialView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}
	
	public TeltevikTutorialView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	/**
	 * Shared by all three constructors. The ellipse starts empty, so nothing is cleared or
	 * tappable until setHighlightEllipseValues is called.
	 */
	private void init() {
		mPaint = new Paint();
		mPorterDuffXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
		mHighlightEllipse = new RectF();
		mGestureDetector = new GestureDetector(mContext, new TutorialViewGestureListener(this));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		try {
			super.onDraw(canvas);
			// Setup paint object (Smooth edges and Clear mode)
			mPaint.setAntiAlias(true);
			// Clear out anything under screen
			canvas.drawARGB(0, 0, 0, 0);
			mPaint.setColor(Color.TRANSPARENT);
			// CLEAR transfer mode makes drawOval zero out the pixels under the ellipse instead of
			// painting a colour.
			mPaint.setXfermode(mPorterDuffXfermode);
			// Draw ellipse
			canvas.drawOval(mHighlightEllipse, mPaint);
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught Exception in onDraw", t);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			// The gesture detector sees every event first, and the layout's own handling runs only
			// when the detector does not consume it. An exception is reported as consumed.
			if (mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event)) {
				return true;
			}
		} catch (Throwable t) {
			Log.e(true, TAG, "Caught Exception in onTouchEvent", t);
			return true;
		}
		return false;
	}
	
	/**
	 * Copies the integer bounds into the float ellipse that both onDraw and the tap test read. No
	 * invalidate is issued here, so the new hole appears on the next draw.
	 */
	public void setHighlightEllipseValues(Rect rect) {
		mHighlightEllipse.set(rect);
	}
	
	public void setOnHighlightedEllipseSingleTapConfirmed(onHighlightedEllipseSingleTapConfirmed callback) {
		mHighlightedEllipseCallback = callback;
	}
	
	public interface onHighlightedEllipseSingleTapConfirmed {

		public void highlightedEllipseSingleTapConfirmed();
	}

	/**
	 * Static nested listener that holds an explicit view reference and reads the view's
	 * package-private ellipse and callback fields directly.
	 */
	static class TutorialViewGestureListener extends GestureDetector.SimpleOnGestureListener {

		final TeltevikTutorialView tutorialView;
	
		TutorialViewGestureListener(TeltevikTutorialView view) {
			tutorialView = view;
		}
	
		/**
		 * Hit-tests against the ellipse's bounding rectangle, so taps in its corners outside the
		 * oval also count. Returns true only when a callback exists and ran; without one the tap
		 * is reported as unhandled.
		 */
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			try {
				if (tutorialView.mHighlightEllipse.contains(e.getX(), e.getY())) {
					if (tutorialView.mHighlightedEllipseCallback != null) {
						tutorialView.mHighlightedEllipseCallback.highlightedEllipseSingleTapConfirmed();
						return true;
					}
				}
			} catch (Throwable t) {
				Log.e(true, "TeltevikTutorialView", "Caught Exception in onSingleTapConfirmed", t);
				return true;
			}
			return false;
		}
	}
}
