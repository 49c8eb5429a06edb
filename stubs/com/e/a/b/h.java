/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** ImageLoaderConfiguration. */
public class h {
	final ImageLoaderConfiguration real;

	h(ImageLoaderConfiguration real) {
		this.real = real;
	}
}
