/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.FailReason;

/** FailReason. */
public class b {
	public final FailReason real;

	public b(FailReason real) {
		this.real = real;
	}
}
