package com.lanrino.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.lanrino.lib.imagezoom.ImageViewTouchBase;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class ImageLoadListener extends SimpleImageLoadingListener {

    final CommentListAdapter adapter;

    ImageLoadListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    /**
     * The start of a load needs no action here.
     */
    @Override
    public void onLoadingStarted(String imageUri, View view)
    {

    }

    /**
     * Only this callback acts. The view must be an ImageViewTouchBase, or the cast fails and the
     * trace is printed.
     */
    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        try
        {
            ((ImageViewTouchBase) view).setImageBitmapReset(loadedImage, true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Failures get no handling here; this listener neither logs them nor changes the view.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason)
    {

    }
}
