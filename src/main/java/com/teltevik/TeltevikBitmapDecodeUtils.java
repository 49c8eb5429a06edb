package com.teltevik;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.teltevik.data.TeltevikPrivateConfig;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class TeltevikBitmapDecodeUtils {
    private static final String TAG = "TeltevikBitmapDecodeUtils";

    /**
     * Calculate an inSampleSize for use in a {@link BitmapFactory.Options} object when decoding bitmaps using the decode* methods
     * from {@link BitmapFactory}. This implementation uses the larger of the height and width ratios to the requested size,
     * capped at the configured maximum sample size.
     * 
     * @param options
     *            An options object with out* params already populated (run
     *            through a decode* method with inJustDecodeBounds==true
     * @param reqWidth
     *            The requested width of the resulting bitmap
     * @param reqHeight
     *            The requested height of the resulting bitmap
     * @return The value to be used for inSampleSize
     */
    private static int calculateInSampleSize(BitmapFactory.Options options,
            int reqWidth, int reqHeight) {
        // A value of 1 decodes at full size, and it is also the result when the image already
        // fits.
        int inSampleSize = 1;

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;

        // A zero request means no limit on that axis. The source size is used instead, which gives
        // a ratio of 1.
        if (reqWidth == 0) {
            reqWidth = width;
        }

        if (reqHeight == 0) {
            reqHeight = height;
        }

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and width
            final int heightRatio = (int) Math.floor((float) height / (float) reqHeight);
            final int widthRatio = (int) Math.floor((float) width / (float) reqWidth);

            // Choose the largest ratio as inSampleSize value
            inSampleSize = heightRatio < widthRatio ? widthRatio : heightRatio;
        }
        
        // Because of the cap, the decoded image can end up larger than requested.
        return Math.min(inSampleSize, TeltevikPrivateConfig.getInstance().maxInSampleSize);
    }

    /**
     * Decodes a bitmap from a byte array so that the size of the bitmap is the same as the reqWidth and reqHeight params This method
     * was written with icon display in mind, but can work for general purposes in cases where exact sizing is necessary
     */
    public static Bitmap decodeBitmapFromByteArray(byte[] data, int reqWidth, int reqHeight, String iconName,
            boolean iconLoadedFromNetwork) {
        // A bit more effecient to decode the bounds and then decode the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight. It allocates no pixels and returns
        // null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        // getInOptions will not do bad stuff if reqWidth and reqHeight are 0
        BitmapFactory.Options inOptions = getInOptions(reqWidth, reqHeight, options);

        Bitmap iconBitmap = BitmapFactory.decodeByteArray(data, 0, data.length, inOptions);

        Log.v(TAG,"Decoded width: "+inOptions.outWidth +" decoded height: " + inOptions.outHeight);
        
        // A null bitmap is logged but still returned, so callers must handle a missing bitmap.
        if (iconBitmap == null) {
            Log.w(true, TAG, "Could not deode image from byte array, image name is:" + iconName + " . image is from network:"
                    + iconLoadedFromNetwork + " Decoded width: "+inOptions.outWidth +" decoded height: " + inOptions.outHeight + ". maxWidth: " + reqWidth
                    + " maxHeight: " + reqHeight + " origWidth: " + options.outWidth + " origHeight: " + options.outHeight);
            
        } 

        return iconBitmap;
    }
    
    /**
     * Decodes a bitmap from a stream so that the size of the bitmap is the same as the reqWidth and reqHeight params This method
     * was written with icon display in mind, but can work for general purposes in cases where exact sizing is necessary.
     * 
     * @param iconLoadedFromNetwork
     *      this methods only reports about cases where the bitmap is null, 
     *      so this field really refers to decoding from the disk.
     */
    public static Bitmap decodeBitmapFromStream(InputStream data, int reqWidth, int reqHeight, String iconName,
            boolean iconLoadedFromNetwork) {
        // A bit more effecient to decode the bounds and then decode the bitmap
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // The bounds pass reads the stream, so it is marked here and reset for the second pass.
        if (!data.markSupported()) {
            data = new BufferedInputStream(data);
        }
        data.mark(Integer.MAX_VALUE);
        BitmapFactory.decodeStream(data, null, options);
        // getInOptions will not do bad stuff if reqWidth and reqHeight are 0
        BitmapFactory.Options inOptions = getInOptions(reqWidth, reqHeight, options);

        Bitmap iconBitmap = null;
        try {
            data.reset();
            iconBitmap = BitmapFactory.decodeStream(data, null, inOptions);
        } catch (IOException e) {
            // A stream that cannot be reset is logged below as an image that could not be decoded.
        }

        Log.v(TAG,"Decoded width: "+inOptions.outWidth +" decoded height: " + inOptions.outHeight);
        
        if (iconBitmap == null) {
            Log.w(true, TAG, "Could not deode image from stream, image name is:" + iconName + " . image is from network:"
                    + iconLoadedFromNetwork + " Decoded width: "+inOptions.outWidth +" decoded height: " + inOptions.outHeight + ". maxWidth: " + reqWidth
                    + " maxHeight: " + reqHeight + " origWidth: " + options.outWidth + " origHeight: " + options.outHeight);
            
        } 

        return iconBitmap;
    }

    /**
     * Decides which bitmap options to send the to the decoder based on reqWidth and reqHeight.
     * 
     * @param reqWidth
     *      the width of the desired bitmap
     * @param reqHeight
     *      the height of the desired bitmap
     * @param decodeOptions
     *      the options parameter that was refilled by the decoder at the end of the last decodeX call 
     */
    private static BitmapFactory.Options getInOptions(int reqWidth, int reqHeight, BitmapFactory.Options decodeOptions) {
        int sampleSize = 1;
        // Calculate inSampleSize
        if (reqHeight != 0 || reqWidth != 0) {
            sampleSize = calculateInSampleSize(decodeOptions, reqWidth, reqHeight);
        }
        
        Log.v(TAG,"Calculated sample size to be: " + sampleSize +" maxWidth: " + reqWidth + " maxHeight: " + reqHeight + " origWidth: " + decodeOptions.outWidth + " origHeight: " + decodeOptions.outHeight);

        BitmapFactory.Options inOptions = new BitmapFactory.Options();
        // Purgeable bitmaps let older Android versions free pixel memory and decode again from the
        // shared input. Newer versions ignore these flags.
        inOptions.inInputShareable = true;
        inOptions.inPurgeable = true;
        inOptions.inSampleSize = sampleSize;
        inOptions.inJustDecodeBounds = false;

        // for saving memory
        if (TeltevikPrivateConfig.getInstance().isLowMemoryDevice()) {
            // ARGB_4444 uses 2 bytes per pixel instead of the 4 used by the default ARGB_8888.
            inOptions.inPreferredConfig = Bitmap.Config.ARGB_4444;
        }

        return inOptions;
    }

}
