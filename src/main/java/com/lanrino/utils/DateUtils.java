/*
 * Locations of the app's private files and the time format shown in chat.
 */
package com.lanrino.utils;

import android.content.Context;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	/** The user's own dashboard background image. */
	public static File getBackgroundFile(Context context) {
		// The file sits in the app's private files directory; callers should check whether it
		// exists before use.
		return new File(context.getFilesDir(), "background.jpg");
	}

	public static File getBackgroundImage(Context context) {
		return getBackgroundFile(context);
	}

	/** A time as the chat shows it, e.g. "Mar 5, 09:30 PM". */
	public static String formatTime(long millis) {
		// Uses the default locale and time zone. hh is the 12-hour clock, so the a field is needed
		// to tell AM from PM.
		return new SimpleDateFormat("MMM d, hh:mm a").format(new Date(millis));
	}
}
