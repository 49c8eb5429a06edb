/*
 * Callback handed the new bitmap each time a zoomable image view changes the image it shows.
 */
package com.lanrino.lib.imagezoom;

import android.graphics.Bitmap;

/**
 * Hears that an ImageViewTouchBase shows another bitmap.
 */
public interface BitmapListener {
	void onBitmapChanged(Bitmap bitmap);
}
