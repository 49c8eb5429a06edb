/*
 * Turns pinch gestures into zoom steps about the pinch focus, keeping the absolute scale within 1
 * and the view's maximum zoom.
 */
package com.lanrino.lib.imagezoom;

import android.view.ScaleGestureDetector;

/**
 * Pinch zoom: scales the image about the fingers' focus, within 1 and the view's maxZoom.
 */
class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final ImageViewTouch view;

	ScaleListener(ImageViewTouch view) {
		this.view = view;
	}

	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Clamps the new absolute scale: scale 2 times factor 1.5 with maxZoom 2.5 gives 2.5.
		float target = Math.min(view.getMaxZoom(), Math.max(view.getScale() * detector.getScaleFactor(), 1f));
		// zoomTo takes a relative factor, so the target is divided by the current scale before
		// view.scale is updated.
		view.zoomTo(target / view.getScale(), detector.getFocusX(), detector.getFocusY());
		view.scale = target;
		view.invalidate();
		return true;
	}
}
