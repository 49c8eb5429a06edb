package com.lanrino.utils;

import android.content.Context;

import java.io.File;

public class DateUtils {

	/** The user's own dashboard background image. */
	public static File getBackgroundFile(Context context) {
		return new File(context.getFilesDir(), "background.jpg");
	}

	public static File getBackgroundImage(Context context) {
		return getBackgroundFile(context);
	}
}
