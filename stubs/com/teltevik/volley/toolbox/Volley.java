/* Stand-in for the SDK's repackaged Volley: one request queue and image loader over Volley 1.0.19. */
package com.teltevik.volley.toolbox;

import android.content.Context;

public class Volley {
	private static ImageLoader sImageLoader;

	public static synchronized void forceInit(Context context) {
		if (sImageLoader == null) {
			sImageLoader = new ImageLoader(com.android.volley.toolbox.Volley.newRequestQueue(context));
		}
	}

	public static ImageLoader getImageLoader() {
		return sImageLoader;
	}
}
