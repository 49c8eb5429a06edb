/*
 * Adds touch gestures to the matrix-based image view. Each touch event goes to a scale detector,
 * and while no pinch is in progress also to a gesture detector. The listeners of both detectors
 * call back into this view. Double taps step the zoom through clampZoom, lifting a finger while
 * zoomed below 1 animates back to 1, and each new bitmap sets the zoom step to a third of the
 * maximum zoom. The base class constructor calls init, so the detectors exist before any event
 * arrives.
 */
package com.lanrino.lib.imagezoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewConfiguration;

/**
 * This class extends ImageViewTouchBase and adds the pinch/zoom abilities.
 */
public class ImageViewTouch extends ImageViewTouchBase {

	/**
	 * Last settled zoom; the double-tap listener also writes it directly.
	 */
	protected float scale;
	protected float zoomStep;
	/**
	 * The value 1 means double taps step upward. It becomes -1 once the maximum is reached, so the
	 * next double tap returns to 1.
	 */
	protected int zoomDirection;
	protected ScaleGestureDetector scaleDetector;
	protected GestureDetector mGestureDetector;
	protected int mTouchSlop;
	protected ScaleListener scaleListener;
	protected ViewGestureListener gestureListener;

	BitmapLongPressListener bitmapListener;

	public ImageViewTouch(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public void setBitmapListener(BitmapLongPressListener listener) {
		this.bitmapListener = listener;
	}

	/**
	 * Example with maxZoom 6 and zoomStep 2: from 1, 1+4<=6 gives 3. From 3, 3+4>6 gives 6 and
	 * flips the direction. The next call resets to 1.
	 */
	protected float clampZoom(float targetZoom, final float maxZoom) {

		if (zoomDirection == 1) {
			if (targetZoom + 2 * zoomStep <= maxZoom) {
				targetZoom += zoomStep;
			} else {
				zoomDirection = -1;
				targetZoom = maxZoom;
			}
		} else {
			zoomDirection = 1;
			targetZoom = 1;
		}

		return targetZoom;
	}

	@Override
	protected void init() {
		super.init();

		mTouchSlop = ViewConfiguration.getTouchSlop();
		gestureListener = new ViewGestureListener(this);
		scaleListener = new ScaleListener(this);
		scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
		mGestureDetector = new GestureDetector(getContext(), gestureListener, null, true);

		scale = 1.0f;
		zoomDirection = 1;
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Gesture detection is skipped during a pinch so that two fingers are not also read as a
		// scroll or a tap.
		if (!scaleDetector.isInProgress()) {
			mGestureDetector.onTouchEvent(event);
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_UP:
				final float scale = getScale();
				// When the finger lifts below zoom 1, the image animates back to 1 over 100 ms.
				if (scale < 1f) {
					zoomToCenter(1f, 100);
				}
			break;
		}
		// Always consumes the event so the rest of the gesture keeps arriving here.
		return true;
	}

	@Override
	protected void onScaleChanged(final float newScale) {
		super.onScaleChanged(newScale);

		// During a pinch the field is left unchanged, so it only records scales set outside a
		// pinch.
		if (!scaleDetector.isInProgress())
			scale = newScale;
	}

	@Override
	public void setImageRotateBitmapReset(final RotatedBitmap rotatedBitmap, final boolean reset) {
		super.setImageRotateBitmapReset(rotatedBitmap, reset);
		// Runs after the superclass has recomputed maxZoom, so the step is a third of the new
		// maximum.
		zoomStep = getMaxZoom() / 3f;
	}
}
