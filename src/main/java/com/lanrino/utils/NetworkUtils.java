/*
 * Network availability check that delegates to a new NetworkRequester on each call.
 */
package com.lanrino.utils;

import android.content.Context;

import com.lanrino.api.NetworkRequester;

public class NetworkUtils {

	public static boolean isNetworkAvailable(Context context) {
		return new NetworkRequester().isNetworkAvailable(context);
	}
}
