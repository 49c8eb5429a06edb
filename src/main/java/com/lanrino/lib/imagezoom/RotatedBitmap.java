/*
 * Pairs a bitmap with a display angle, and works out the displayed size and the matrix that draws
 * it turned and placed at the origin.
 */
package com.lanrino.lib.imagezoom;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation (degrees, a multiple of 90) it is shown at.
 */
public class RotatedBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotatedBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// Only the constructor folds the angle below 360, so 450 is stored as 90; setRotation
		// stores its argument unchanged.
		this.rotation = rotation % 360;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	private boolean isSideways() {
		// An odd number of quarter turns swaps width and height: 90 and 270 are sideways, 180 is
		// not, and -90 gives -1 and also counts as sideways.
		return (rotation / 90) % 2 != 0;
	}

	/** The width as shown, after the rotation. */
	public int getWidth() {
		return bitmap == null ? 0 : isSideways() ? bitmap.getHeight() : bitmap.getWidth();
	}

	/** The height as shown, after the rotation. */
	public int getHeight() {
		return bitmap == null ? 0 : isSideways() ? bitmap.getWidth() : bitmap.getHeight();
	}

	/** Rotates the bitmap about its centre and moves it back to the origin. */
	public Matrix createTransformMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null && rotation != 0) {
			// Worked case, 200x100 at 90 degrees: shift by (-100, -50) to centre it, turn it, then
			// shift by (50, 100), half of the displayed 100x200, so it fills 0..100 by 0..200.
			matrix.preTranslate(-bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
		}
		return matrix;
	}
}
