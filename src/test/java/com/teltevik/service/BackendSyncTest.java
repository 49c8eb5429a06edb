/*
 * Tests of the background sync of config and keyword files against the test server. startAlarmSync
 * fires AlarmReceiver with forceUpdate set, finds the TeltevikIntentService start it recorded, and
 * runs that service under Robolectric. alarmSync then waits until the last successful update time
 * changes, so a sync that never succeeds fails after 30 s. The checks cover scheduling, downloads
 * with their version etags, no rewrite of unchanged files, the wake lock, new keywords reaching a
 * field, no download without network, and version comparison.
 */
package com.teltevik.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.text.Spanned;

import com.teltevik.R;
import com.teltevik.Teltevik;
import com.teltevik.TeltevikEditText;
import com.teltevik.TeltevikWordMarkerSpan;
import com.teltevik.Utils;
import com.teltevik.data.TeltevikBackendClient;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TeltevikStorageManager;
import com.teltevik.service.helper.ConfigHelper;
import com.teltevik.service.helper.KeywordsHelper;
import com.teltevik.service.manager.UpdateManager;
import com.teltevik.service.utils.TeltevikServiceUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Scanner;

import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackendSyncTest {
	private Application app;

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		assertTrue(Teltevik.isInit());
	}

	/** Fires the alarm with a sync due and starts the sync service the program asked for. */
	private TeltevikIntentService startAlarmSync() {
		// forceUpdate is set only around onReceive and reset in finally, so it cannot leak to
		// other tests through the shared config.
		TeltevikPrivateConfig.getInstance().forceUpdate = true;
		try {
			new AlarmReceiver().onReceive(app, new Intent());
		} finally {
			TeltevikPrivateConfig.getInstance().forceUpdate = false;
		}
		Intent intent;
		// Skips other recorded service starts until the sync one, failing if none is left.
		do {
			intent = shadowOf(app).getNextStartedService();
			assertNotNull("no sync was started", intent);
		} while (!intent.getComponent().getClassName().equals(TeltevikIntentService.class.getName()));
		// Runs the service with the very intent the receiver built, so its extras reach it.
		return Robolectric.buildService(TeltevikIntentService.class, intent).create().startCommand(0, 1).get();
	}

	private void alarmSync() {
		// Success is seen only as a change of this timestamp, so a second sync must store a new
		// value.
		long before = TeltevikServiceUtils.getLastSuccessfulUpdate(app);
		startAlarmSync();
		TestServer.waitFor(() -> TeltevikServiceUtils.getLastSuccessfulUpdate(app) != before);
	}

	@Test
	public void alarmIsScheduledAndItsSyncDownloadsBothFilesThenNothingWhileUnchanged() throws Exception {
		// Starting updates must leave an alarm scheduled.
		UpdateManager.startUpdates(app);
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		assertNotNull(shadowOf(alarms).getNextScheduledAlarm());

		alarmSync();
		String configVersion = ConfigHelper.getInstance().getConfigVersion(app);
		assertNotEquals("0.0", configVersion);
		// The stored etag is the config version in double quotes.
		assertEquals("\"" + configVersion + "\"", ConfigHelper.getInstance().getConfigEtag(app));
		String keywordsVersion = KeywordsHelper.getInstance().getKeywordsVersion(app);
		assertNotEquals("0.0", keywordsVersion);
		File keywords = new File(TeltevikStorageManager.getInstance(app).getKeywordsDir(), "keywords");
		assertTrue(keywords.exists());
		assertTrue(new File(TeltevikStorageManager.getConfigFilePath(app)).exists());

		long modified = keywords.lastModified();
		// Backdates the file by 60000 ms; finding the same time after the next sync shows the
		// unchanged keywords were not written again.
		keywords.setLastModified(modified - 60000);
		alarmSync();
		assertEquals(modified - 60000, keywords.lastModified());
		assertEquals(keywordsVersion, KeywordsHelper.getInstance().getKeywordsVersion(app));
		assertEquals("\"" + keywordsVersion + "\"", KeywordsHelper.getInstance().getKeywordsEtag(app));
	}

	@Test
	public void requestedSyncHoldsTheWakeLockUntilItsServiceRuns() throws Exception {
		WakefulIntentService.sendWakefulWork(app, TeltevikIntentService.class, false);
		Field lock = WakefulIntentService.class.getDeclaredField("lockStatic");
		lock.setAccessible(true);
		// The lock is a private static field read by reflection; it must be held right after
		// sendWakefulWork, before the service runs.
		assertTrue("the device may sleep before the sync starts", ((PowerManager.WakeLock) lock.get(null)).isHeld());
	}

	@Test
	public void newerKeywordsTakeEffectAfterSync() throws Exception {
		// The SDK keeps the run's first Application; the service writes this test's preferences.
		TeltevikBackendClient.forceInit(app);
		// The "\A" delimiter makes the whole raw resource one token, read as UTF-8.
		String bundled = new Scanner(app.getResources().openRawResource(R.raw.teltevik_keywords), "UTF-8").useDelimiter("\\A").next();
		// Publishes a copy raised to version 2.7 with a new phrase "sunshine" mapped to icon 102
		// under the "" key.
		TestServer.get().sdk.publish("keywords", bundled.replace("\"version\": \"2.6\"", "\"version\": \"2.7\"")
				.replace("\"phrasesToIcons\": {", "\"phrasesToIcons\": { \"sunshine\": { \"\": [102] },"));
		alarmSync();

		TestServer.waitFor(() -> "2.7".equals(TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion()));
		TeltevikEditText editText = new TeltevikEditText(app);
		editText.setText("hello sunshine");
		TestServer.waitFor(() -> editText.getText().getSpans(0, editText.length(), TeltevikWordMarkerSpan.class).length == 1);
		Spanned text = editText.getText();
		// In "hello sunshine" the new phrase starts at offset 6.
		assertEquals(6, text.getSpanStart(text.getSpans(0, text.length(), TeltevikWordMarkerSpan.class)[0]));
	}

	@Test
	public void noNetworkNoDownload() {
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network as the app sees it.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		long before = TeltevikServiceUtils.getLastSuccessfulUpdate(app);
		String etag = KeywordsHelper.getInstance().getKeywordsEtag(app);
		// Port 1 on loopback gives the download an address with nothing listening, and the finally
		// block restores the address TestServer set.
		TeltevikPrivateConfig.getInstance().baseApiUrl = "http://127.0.0.1:1/";
		try {
			TeltevikIntentService service = startAlarmSync();
			// The download's retries wait 2.5 s each; waking them keeps the test short.
			TestServer.waitFor(() -> {
				for (Thread thread : Thread.getAllStackTraces().keySet()) {
					if (thread.getName().startsWith("AsyncTask")) {
						thread.interrupt();
					}
				}
				// The service stopping itself marks the end of the failed sync.
				return shadowOf(service).isStoppedBySelf();
			});
		} finally {
			TeltevikPrivateConfig.getInstance().baseApiUrl = System.getProperty("teltevik.server");
		}
		// Neither the success time nor the keywords etag may change.
		assertEquals(before, TeltevikServiceUtils.getLastSuccessfulUpdate(app));
		assertEquals(etag, KeywordsHelper.getInstance().getKeywordsEtag(app));
	}

	@Test
	public void aVersionPartOfTenIsAboveNine() {
		// Parts compare as numbers, so "2.10" is above "2.9" (10 > 9) although it sorts lower as a
		// string; result 1 means the first is greater.
		assertEquals(1, Utils.compareVersionStrings("2.10", "2.9").result);
	}
}
