/*
 * Registers a receiver for the app's push broadcast, reads the stored account id ("0" when none)
 * and starts push registration if the device has no id yet. It then runs SplashRegisterTask with
 * whatever id is current. After 1.5 seconds, SplashNavigator gets the account id to open the next
 * screen.
 */
package com.elroro.meets;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gcm.GCMRegistrar;
import com.lanrino.utils.AppConfig;

/**
 * Launcher screen: registers for push, then after a short pause opens login or the dashboard.
 */
public class SplashScreen extends Activity {
	static final String TAG = "SplashScreen";
	/** Push messages for this app are broadcast under this action. */
	static final String DISPLAY_MESSAGE_ACTION = "com.elroro.meets.DISPLAY_MESSAGE";
	static SplashRegisterTask registerTask;

	SharedPreferences userPrefs;
	boolean registeredOnServer;
	private SplashReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		receiver = new SplashReceiver(this);
		// Not exported, so only this app can deliver that action; onDestroy unregisters it.
		registerReceiver(receiver, new IntentFilter(DISPLAY_MESSAGE_ACTION), Context.RECEIVER_NOT_EXPORTED);
		String accountId = getSharedPreferences("ID", Context.MODE_PRIVATE).getString("nxtAcId", "0");
		// GCM registration completes asynchronously, so on a first run the id read next may still
		// be empty when the task starts.
		if (GCMRegistrar.getRegistrationId(this).isEmpty()) {
			GCMRegistrar.register(this);
		}
		AppConfig.pushRegistrationId = GCMRegistrar.getRegistrationId(this);
		registerTask = new SplashRegisterTask(this, getApplicationContext(), AppConfig.pushRegistrationId, accountId);
		registerTask.execute();
		// The delay is fixed and does not wait for the register task to finish.
		new Handler().postDelayed(new SplashNavigator(this, accountId), 1500);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}
}
