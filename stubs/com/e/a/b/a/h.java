/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b.a;

import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/** QueueProcessingType. */
public enum h {
	LIFO(QueueProcessingType.LIFO);

	public final QueueProcessingType real;

	h(QueueProcessingType real) {
		this.real = real;
	}
}
