package com.lanrino.adapter;

import android.graphics.Bitmap;
import android.view.View;

import com.lanrino.lib.imagezoom.ImageViewTouchBase;

class ImageLoadListener extends com.e.a.b.f.c {

    final CommentListAdapter adapter;

    ImageLoadListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void a(String imageUri, View view)
    {

    }

    /**
     * Only this overload acts. The view must be an ImageViewTouchBase, or the cast fails and the
     * trace is printed.
     */
    @Override
    public void a(String imageUri, View view, Bitmap loadedImage)
    {
        try
        {
            ((ImageViewTouchBase) view).setImageBitmapReset(loadedImage, true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void a(String imageUri, View view, com.e.a.b.a.b failReason)
    {

    }
}
