/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/** ImageLoader: every call reaches the one ImageLoader.getInstance(). */
public class g_2 {
	private static final g_2 instance = new g_2();

	/** getInstance */
	public static g_2 rs() {
		return instance;
	}

	/** init */
	public void a(h configuration) {
		ImageLoader.getInstance().init(configuration.real);
	}

	/** displayImage */
	public void a(String uri, ImageView view, d_2 options) {
		ImageLoader.getInstance().displayImage(uri, view, options.real);
	}
}
