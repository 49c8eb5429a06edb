/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/** ImageScaleType. */
public enum e {
	EXACTLY(ImageScaleType.EXACTLY);

	public final ImageScaleType real;

	e(ImageScaleType real) {
		this.real = real;
	}
}
