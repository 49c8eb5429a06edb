/*
 * Callback that receives the displayed bitmap when the zoom view is long-pressed.
 */
package com.lanrino.lib.imagezoom;

import android.graphics.Bitmap;

public interface BitmapLongPressListener {
	public void onBitmapLongPress(Bitmap bitmap);
}
