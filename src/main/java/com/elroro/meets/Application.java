/*
 * Sets up process-wide services when the app process starts. It initialises Flurry analytics with
 * its log output off, configures the shared Universal Image Loader singleton, and then calls
 * com.teltevik.Teltevik.init with the application context.
 */
package com.elroro.meets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.flurry.android.FlurryAgent;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class Application extends android.app.Application {

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		initImageLoader(getApplicationContext());
		com.teltevik.Teltevik.init(getApplicationContext());
	}

	/**
	 * Every later ImageLoader.getInstance().displayImage call depends on this init having run
	 * first. With LIFO order, the most recently requested image loads first, and only one decoded
	 * size per URI stays in the weak memory cache.
	 */
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
		.threadPoolSize(10)
		.denyCacheImageMultipleSizesInMemory()
		.diskCacheFileNameGenerator(new Md5FileNameGenerator())
		.memoryCache(new WeakMemoryCache())
		.threadPriority(10)
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}
}
