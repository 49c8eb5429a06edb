/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** DisplayImageOptions. */
public class d_2 {
	final DisplayImageOptions real;

	d_2(DisplayImageOptions real) {
		this.real = real;
	}
}
