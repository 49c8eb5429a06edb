/*
 * Checks that analytics events and crash notices reach the test server. The SDK starts intents for
 * TeltevikAnalyticsService, which Robolectric only records, so received() passes them to one
 * service instance by hand. Each poll also advances the main looper so the flush timer fires, and
 * it goes on until some captured body contains the wanted text. One test counts FlushTimer ticks
 * on the timer's own looper.
 */
package com.teltevik.analytics;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.teltevik.Teltevik;
import com.teltevik.TeltevikEditText;
import com.teltevik.analytics.flush.FlushTimer;
import com.teltevik.analytics.service.TeltevikAnalyticsService;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import standin.SdkApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsUploadTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/**
	 * Hands the analytics intents the SDK starts to its service and lets the flush timer tick
	 * until the stand-in holds a body containing text.
	 */
	private static String received(List<String> bodies, String text) {
		Application app = RuntimeEnvironment.getApplication();
		// One service instance per call, destroyed after the wait so its timer stops.
		TeltevikAnalyticsService service = Robolectric.buildService(TeltevikAnalyticsService.class).create().get();
		String[] found = new String[1];
		TestServer.waitFor(() -> {
			// Drains every recorded start and delivers only the analytics ones; others are
			// dropped.
			for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
				if (intent.getComponent().getClassName().equals(TeltevikAnalyticsService.class.getName())) {
					service.onStartCommand(intent, 0, 1);
				}
			}
			// Moves the clock 61 s per poll so the delayed flushes come due.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
			for (String body : bodies) {
				if (body.contains(text)) {
					// Keeps scanning all bodies; the last match wins.
					found[0] = body;
				}
			}
			return found[0] != null;
		});
		service.onDestroy();
		return found[0];
	}

	@Test
	public void sentMessageReachesCollectorAfterAFailedUpload() throws Exception {
		assertTrue(Teltevik.isInit());
		SdkApi sdk = TestServer.get().sdk;
		// The server fails the next upload; the later check that the count is 0 shows the failure
		// was used up and a retry delivered the event.
		sdk.failUploads = 1;
		TeltevikEditText editText = new TeltevikEditText(RuntimeEnvironment.getApplication());
		editText.setText("good morning to you");
		String messageId = editText.getMessageId().toString();
		// Clearing the typed text is the step after which the test expects a "Sent Message" event
		// carrying this field's message id.
		editText.setText("");

		JSONObject batch = new JSONObject(received(sdk.analytics, "Sent Message"));
		assertEquals(0, sdk.failUploads);
		String sent = null;
		for (int i = 0; i < batch.getJSONArray("batch").length(); i++) {
			JSONObject properties = batch.getJSONArray("batch").getJSONObject(i).optJSONObject("properties");
			// Looks through every event of the batch; only "Sent Message" events are checked, each
			// for action and message id.
			if (properties != null && "Sent Message".equals(properties.optString("category"))) {
				sent = properties.getString("action");
				assertEquals(messageId, properties.getString("msgid"));
			}
		}
		assertEquals("sent", sent);
		assertTrue(batch.has("device"));
	}

	@Test
	public void flushNowKeepsOneTimerTick() {
		AtomicInteger ticks = new AtomicInteger();
		FlushTimer timer = new FlushTimer(ticks::incrementAndGet);
		timer.start();
		timer.scheduleNow();
		shadowOf(timer.getLooper()).idleFor(Duration.ofSeconds(61));
		timer.quit();
		// 2 counts the tick from scheduleNow plus one periodic tick in the 61 s; the timer's
		// thread is quit before the count is read.
		assertEquals(2, ticks.get());
	}

	@Test
	public void crashGoesToNotifier() throws Exception {
		Thread thread = new Thread(() -> {
			throw new IllegalStateException("boom in a worker");
		});
		thread.start();
		// join makes sure the worker has died of its uncaught exception before the server is
		// polled.
		thread.join();
		String notice = received(TestServer.get().sdk.notices, "boom in a worker");
		// The notice must be an XML document carrying the version attribute the test expects.
		assertTrue(notice, notice.startsWith("<?xml") && notice.contains("<notice version=\"2.3\">"));
	}
}
