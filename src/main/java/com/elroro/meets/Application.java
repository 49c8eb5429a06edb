package com.elroro.meets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;

import com.e.a.b.g_2;
import com.flurry.android.FlurryAgent;

public class Application extends android.app.Application {

	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onCreate() {
		super.onCreate();
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
		// Runs once per process before any activity, so the shared image loader is configured
		// before CallScreenActivity fetches it in onCreate.
		initImageLoader(getApplicationContext());
		com.teltevik.Teltevik.init(getApplicationContext());
	}

	public static void initImageLoader(Context context) {
		com.e.a.b.h config = new com.e.a.b.j(context)
		.dY(10)
		.rv()
		.a(new com.e.a.a.a.b.c())
		.a(new com.e.a.a.b.a.c())
		.dX(10)
		.a(com.e.a.b.a.h.LIFO)
		.rw();
		// Initialize ImageLoader with configuration.
		g_2.rs().a(config);
	}
}
