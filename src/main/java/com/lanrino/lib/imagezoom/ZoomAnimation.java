/*
 * Animates a zoom linearly over time. Each run computes the scale due at the current elapsed time,
 * applies it about a fixed centre, and re-posts itself on the view's handler until the duration is
 * over.
 */
package com.lanrino.lib.imagezoom;

/**
 * One step of an animated zoom: zooms to where the scale is by now, and posts itself again until
 * the duration is over.
 */
class ZoomAnimation implements Runnable {
	final ImageViewTouchBase view;
	private final float durationMs;
	private final long startTime;
	private final float oldScale;
	private final float incrementPerMs;
	private final float centerX;
	private final float centerY;

	ZoomAnimation(ImageViewTouchBase view, float durationMs, long startTime, float oldScale, float incrementPerMs, float centerX, float centerY) {
		this.view = view;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.oldScale = oldScale;
		this.incrementPerMs = incrementPerMs;
		this.centerX = centerX;
		this.centerY = centerY;
	}

	@Override
	public void run() {
		// Elapsed time is capped at the duration, so a late final run still ends exactly on the
		// target scale.
		float elapsed = Math.min(durationMs, System.currentTimeMillis() - startTime);
		// Linear ramp: from scale 1 at 0.01 per ms over 200 ms, the scale is 2 at 100 ms and 3 at
		// the end.
		view.zoomToBounded(oldScale + incrementPerMs * elapsed, centerX, centerY);
		// Once elapsed reaches the duration, the chain of posts ends.
		if (elapsed < durationMs) {
			view.mHandler.post(this);
		}
	}
}
