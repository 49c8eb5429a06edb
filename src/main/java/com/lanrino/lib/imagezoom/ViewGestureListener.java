/*
 * Turns events from the view's GestureDetector into actions on the ImageViewTouch it holds. A
 * double tap steps the zoom, a fast fling or a drag pans the image, and a long press hands the
 * shown bitmap to the view's listener. Fling and scroll ignore multi-finger events and events that
 * arrive during a pinch, and a drag does nothing at zoom 1.
 */
package com.lanrino.lib.imagezoom;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final ImageViewTouch view;

	ViewGestureListener(ImageViewTouch imageViewTouch) {
		view = imageViewTouch;
	}

	@Override
	public boolean onDoubleTap(final MotionEvent e) {

		float scale = view.getScale();
		float targetScale = scale;
		targetScale = view.clampZoom(targetScale, view.getMaxZoom());
		// Keeps the target between 0.5 and maxZoom. The view's scale field is written before the
		// 200 ms animation starts.
		targetScale = Math.min(view.getMaxZoom(), Math.max(targetScale, 1 / 2f));
		view.scale = targetScale;
		view.animateZoom(targetScale, e.getX(), e.getY(), 200);

		view.invalidate();
		return super.onDoubleTap(e);
	}

	@Override
	public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
			return false;
		if (view.scaleDetector.isInProgress())
			return false;

		float diffX = e2.getX() - e1.getX();
		float diffY = e2.getY() - e1.getY();

		// Only flings faster than 800 px/s on either axis count. They pan half the finger's travel
		// over 300 ms.
		if (Math.abs(velocityX) > 800 || Math.abs(velocityY) > 800) {
			view.animateScroll(diffX / 2, diffY / 2, 300);
			view.invalidate();
		}

		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public void onLongPress(MotionEvent e) {
		System.out.println(" On long pressed ");
		try {
			if (view.bitmapListener != null)
				view.bitmapListener.onBitmapLongPress(view.getDisplayBitmap().getBitmap());
		} catch (Exception e2) {
			e2.printStackTrace();
		}

		super.onLongPress(e);
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		if (e1 == null || e2 == null)
			return false;
		if (e1.getPointerCount() > 1 || e2.getPointerCount() > 1)
			return false;
		if (view.scaleDetector.isInProgress())
			return false;
		// Panning needs an active zoom; exactly 1 means the image is not zoomed.
		if (view.getScale() == 1f)
			return false;

		// GestureDetector reports distances as previous minus current position, so they are
		// negated to move the image with the finger.
		view.scrollBy(-distanceX, -distanceY);
		view.invalidate();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}
}
