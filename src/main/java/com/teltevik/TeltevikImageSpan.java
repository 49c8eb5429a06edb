/*
 * Builds an ImageSpan from a bitmap, sized to fit a maximum box while keeping the bitmap's aspect
 * ratio. The static getDrawable runs before the super call, wraps the bitmap and sets its bounds
 * from the two size helpers. In each helper the longer side takes the full maximum and the shorter
 * side is scaled down by the ratio.
 */
package com.teltevik;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.teltevik.data.Phrase;

public class TeltevikImageSpan extends ImageSpan {

	public IconData	icon;
	public Phrase	phrase;
	public boolean	isFromEmoticonsButton;

	/**
	 * Compared with the int maximums, so a maximum of 0 means the bitmap's own size is used for
	 * that side.
	 */
	private static final double USE_INTRINSIC_SIZE = 0.0;
	
	public TeltevikImageSpan(Bitmap b, Phrase phrase, IconData icon, boolean isFromEmoticonsButton, Context context, int maxWidth, int maxHeight) {
		super(getDrawable(b, context, maxWidth, maxHeight));
		this.icon = icon;
		this.phrase = phrase;
		this.isFromEmoticonsButton = isFromEmoticonsButton;
	}

	private static Drawable getDrawable(Bitmap b, Context context, int maxWidth, int maxHeight) {
		Drawable d = null;
		// With no context, a null drawable is passed to the ImageSpan constructor.
		if (context == null) {
			return d;
		}

		
		d = new BitmapDrawable(context.getResources(), b);
		int iconHeight = getIconHeight(d, maxHeight);
		int iconWidth = getIconWidth(d, maxWidth);
		
		d.setBounds(0, 0, iconWidth, iconHeight);
		return d;
	}
	
	/**
	 * Example: a 200x100 bitmap with max height 50 gives 50 * (100/200) = 25. A taller or square
	 * bitmap keeps the full max height.
	 */
	private static int getIconHeight(int bitmapWidth, int bitmapHeight, int maxHeight) {
		int iconHeight = (maxHeight == USE_INTRINSIC_SIZE ? bitmapHeight : maxHeight);
		if (bitmapHeight < bitmapWidth) {
			float widthFactor = ((float)bitmapHeight) / ((float) bitmapWidth);
			iconHeight = Math.round(iconHeight * widthFactor);
		}

		return iconHeight;
	}
	
	private static int getIconHeight(Drawable drawable, int maxHeight) {
		return getIconHeight(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), maxHeight);
	}
	
	/**
	 * Mirror of the height rule: a 100x200 bitmap with max width 50 gives 25, and a wider bitmap
	 * keeps 50.
	 */
	private static int getIconWidth(int bitmapWidth, int bitmapHeight,int maxWidth) {
		int iconWidth = (maxWidth == USE_INTRINSIC_SIZE ? bitmapWidth : maxWidth);
		if (bitmapWidth < bitmapHeight) {
			float heightFactor = ((float)bitmapWidth) / ((float) bitmapHeight);
			iconWidth = Math.round(iconWidth * heightFactor);
		}
		
		return iconWidth;
	}
	
	private static int getIconWidth(Drawable drawable, int maxWidth) {
		return getIconWidth(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), maxWidth);
	}
}
