/*
 * Loads each asset font file once and hands out the same Typeface for later requests with that
 * file name.
 */
package com.lanrino.fonts;

import android.content.Context;
import android.graphics.Typeface;

import com.lanrino.utils.Logger;

import java.util.Hashtable;

public class TypefaceCache {

	private static final Hashtable<String, Typeface> typefaces;
	static {
		typefaces = new Hashtable<String, Typeface>();
	}

	public static Typeface getTypeface(Context context, String fontName) {
		// Locking across check, load and put stops two threads from loading one new name twice.
		synchronized (typefaces) {
			if (!typefaces.containsKey(fontName)) {
				try {
					Typeface t = Typeface.createFromAsset(
							context.getAssets(), fontName);
					typefaces.put(fontName, t);
				} catch (Exception e) {
					Logger.logError("Typefaces",
							"Could not get typeface '" + fontName
									+ "' because " + e.getMessage());
					// A failed name is not stored, so later calls retry it and log again.
					return null;
				}
			}
			return typefaces.get(fontName);
		}
	}
}
