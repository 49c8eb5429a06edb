package com.lanrino.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class BitmapUtils {
    /**
     * Decode and sample down a bitmap from a Base64 string to the requested width and height.
     *
     * @param encodedImage Base64 encoded image, as a string
     * @param reqWidth   The requested width of the resulting bitmap
     * @param reqHeight  The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height
     */
    public static Bitmap decodeBase64Bitmap(String encodedImage, int reqWidth,
                                                int reqHeight) {

        // First decode the Base64 encoded image into a byte array
        // Then decode the dimensions of the image
        // Then calculate how much to scale down the image
        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);
        return decodeSampledBitmap(decodedString, reqWidth, reqHeight);
    }

    /**
     * Returns the largest power of 2 that keeps both half dimensions above the request. Example:
     * 4000x3000 requested at 500x500 gives 4 (1000x750), because 8 would give 500x375, below 500.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight)
    {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request in both dimensions is decoded at full size (1).
        if (height > reqHeight || width > reqWidth)
        {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            // Calculate the largest sample size that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth)
            {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decode and sample down a bitmap from a byte array to the requested width and height.
     *
     * @param imageBytes The encoded image bytes
     * @param reqWidth   The requested width of the resulting bitmap
     * @param reqHeight  The requested height of the resulting bitmap
     * @return A bitmap sampled down from the original with the same aspect ratio and dimensions
     *         that are equal to or greater than the requested width and height
     */
    public static Bitmap decodeSampledBitmap(byte[] imageBytes, int reqWidth,
                                             int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Bytes that cannot be decoded leave the bounds at -1, so the size stays 1 and the final
        // decode returns null.
        options.inJustDecodeBounds = true;
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, and it
        // must run before calculateInSampleSize reads them.
        BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);

        // Calculate inSampleSize
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Decode bitmap with inSampleSize set
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
    }
}
