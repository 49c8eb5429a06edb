/*
 * Decodes an image file into a downsampled Bitmap in two passes. A bounds-only pass reads the
 * dimensions, then a power-of-two sample size is chosen so neither side falls below 70 pixels. A
 * second pass decodes at that size. An IOException or OutOfMemoryError leaves the result null.
 */
package com.lanrino.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrino.utils.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class BitmapLoader {

	public static Bitmap decodeFile(File f) {
		Bitmap b = null;
		try {

			// Decode image size
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Only the dimensions are filled in, so no pixel memory is allocated in this pass.
			options.inJustDecodeBounds = true;
			FileInputStream boundsStream = new FileInputStream(f);
			BitmapFactory.decodeStream(boundsStream, null, options);
			boundsStream.close();

			// Find the correct scale value. It should be the power of 2.
			final int REQUIRED_SIZE = 70;
			int width_tmp = options.outWidth, height_tmp = options.outHeight;
			int scale = 1;
			// Halves while both halved sides stay at least 70. A 600x400 image goes to 300x200 and
			// then 150x100, and stops there because 100/2=50, so scale is 4.
			while (true) {
				if (width_tmp / 2 < REQUIRED_SIZE || height_tmp / 2 < REQUIRED_SIZE)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;

			try {
				FileInputStream stream = new FileInputStream(f);
				b = BitmapFactory.decodeStream(stream, null, o2);
				stream.close();

			} catch (OutOfMemoryError e) {

				Logger.logException(e);

				Logger.logDebug("bitmap creating success");
				// After a failed decode this requests finalization and garbage collection, and b
				// stays null.
				System.runFinalization();
				Runtime.getRuntime().gc();
				System.gc();
			}
		} catch (IOException e) {
		}

		return b;
	}

	/**
	 * Logs the finalization of a loader instance and logs any throwable from the superclass
	 * finalizer.
	 */
	@Override
	protected void finalize() {

		try {
			super.finalize();
			Logger.logDebug("finalize is being called in without loader");
		} catch (Throwable e) {
			Logger.logThrowable(e);
		}
	}

}
