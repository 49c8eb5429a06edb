/*
 * Returns true when either the calling process or this app holds the permission, since
 * checkCallingOrSelfPermission covers both cases.
 */
package com.teltevik.analytics.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AndroidUtils {

	public static boolean permissionGranted(Context context, String permission) {
		return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
	}
}
