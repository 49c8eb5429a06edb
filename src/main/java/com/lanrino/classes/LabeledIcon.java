/*
 * Public fields, read and written directly with no accessors.
 */
package com.lanrino.classes;

import android.graphics.Bitmap;

/** A label with its icon, one row of ItemListAdapter. */
public class LabeledIcon {
	public String text;
	public Bitmap icon;
}
