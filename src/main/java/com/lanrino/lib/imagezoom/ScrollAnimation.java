/*
 * Spreads a scroll over a time span: each run moves by the share due since the start, minus what
 * was already moved, and re-posts itself on the view's handler until the full distance is done.
 */
package com.lanrino.lib.imagezoom;

/**
 * One step of an animated scroll: moves by the part of the distance due since the last step,
 * and posts itself again until the duration is over.
 */
class ScrollAnimation implements Runnable {
	final ImageViewTouchBase view;
	private final float durationMs;
	private final long startTime;
	private final float distanceX;
	private final float distanceY;
	private float doneX;
	private float doneY;

	ScrollAnimation(ImageViewTouchBase view, float durationMs, long startTime, float distanceX, float distanceY) {
		this.view = view;
		this.durationMs = durationMs;
		this.startTime = startTime;
		this.distanceX = distanceX;
		this.distanceY = distanceY;
	}

	@Override
	public void run() {
		// Elapsed time as a fraction capped at 1: 100 ms into a 300 ms scroll gives 1/3.
		float part = Math.min(durationMs, System.currentTimeMillis() - startTime) / durationMs;
		// Moves only the difference from the last step. For a 300 px scroll, 1/3 of the way is 100
		// px in total, and 80 px already done leaves 20 px now.
		view.scrollBy(distanceX * part - doneX, distanceY * part - doneY);
		doneX = distanceX * part;
		doneY = distanceY * part;
		// The last step, at part 1, lands exactly on the full distance and stops re-posting.
		if (part < 1) {
			view.mHandler.post(this);
		}
	}
}
