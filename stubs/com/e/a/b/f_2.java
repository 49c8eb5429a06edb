/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** DisplayImageOptions.Builder. */
public class f_2 {
	private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

	/** cacheInMemory */
	public f_2 al(boolean cache) {
		builder.cacheInMemory(cache);
		return this;
	}

	/** cacheOnDisk */
	public f_2 am(boolean cache) {
		builder.cacheOnDisk(cache);
		return this;
	}

	/** imageScaleType */
	public f_2 a(com.e.a.b.a.e scaleType) {
		builder.imageScaleType(scaleType.real);
		return this;
	}

	/** showImageOnLoading */
	public f_2 dU(int resource) {
		builder.showImageOnLoading(resource);
		return this;
	}

	/** showImageForEmptyUri */
	public f_2 dV(int resource) {
		builder.showImageForEmptyUri(resource);
		return this;
	}

	/** showImageOnFail */
	public f_2 dW(int resource) {
		builder.showImageOnFail(resource);
		return this;
	}

	/** build */
	public d_2 rr() {
		return new d_2(builder.build());
	}
}
