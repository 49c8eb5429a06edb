/* Stand-in under the shrunk library name used by the app: hands on to Universal Image Loader 1.9.5. */
package com.e.a.b;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** ImageLoaderConfiguration.Builder. */
public class j {
	private final ImageLoaderConfiguration.Builder builder;

	public j(Context context) {
		builder = new ImageLoaderConfiguration.Builder(context);
	}

	/** threadPoolSize */
	public j dY(int size) {
		builder.threadPoolSize(size);
		return this;
	}

	/** threadPriority */
	public j dX(int priority) {
		builder.threadPriority(priority);
		return this;
	}

	/** denyCacheImageMultipleSizesInMemory */
	public j rv() {
		builder.denyCacheImageMultipleSizesInMemory();
		return this;
	}

	/** diskCacheFileNameGenerator */
	public j a(com.e.a.a.a.b.c generator) {
		builder.diskCacheFileNameGenerator(generator);
		return this;
	}

	/** memoryCache */
	public j a(com.e.a.a.b.a.c cache) {
		builder.memoryCache(cache);
		return this;
	}

	/** tasksProcessingOrder */
	public j a(com.e.a.b.a.h order) {
		builder.tasksProcessingOrder(order.real);
		return this;
	}

	/** build */
	public h rw() {
		return new h(builder.build());
	}
}
