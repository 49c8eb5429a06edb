/*
 * Defers showing a rotated bitmap until the view can take it: run() only passes the stored bitmap
 * and reset flag on to the view's setImageRotateBitmapReset.
 */
package com.lanrino.lib.imagezoom;

/**
 * Shows a bitmap once the view has its size (it runs at the next layout).
 */
class BitmapResetTask implements Runnable {
	final ImageViewTouchBase view;
	private final RotatedBitmap bitmap;
	private final boolean reset;

	BitmapResetTask(ImageViewTouchBase view, RotatedBitmap bitmap, boolean reset) {
		this.view = view;
		this.bitmap = bitmap;
		this.reset = reset;
	}

	@Override
	public void run() {
		view.setImageRotateBitmapReset(bitmap, reset);
	}
}
