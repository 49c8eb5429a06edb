/*
 * Holds the one server of a test run, started on first use, and sets the system properties the app
 * and the SDK read for their server addresses. waitFor is the shared polling loop: it runs
 * main-looper tasks, checks the condition and sleeps briefly so background threads can finish.
 */
package standin;

import android.os.Looper;

import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** The one stand-in server of a test run, on a free loopback port, and the settings that point at it. */
public final class TestServer {
	private static StandInServer server;

	/** Starts the server once and points the app's and the SDK's server settings at it. Call before the app's classes load. */
	public static synchronized StandInServer get() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port.
				server = new StandInServer(0).start();
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// Set only on the first call; classes that read these properties earlier will not see
			// them.
			System.setProperty("meets.server", server.baseUrl);
			System.setProperty("teltevik.server", server.baseUrl + "teltevik/");
		}
		return server;
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile); fails after 30 s. */
	public static void waitFor(BooleanSupplier condition) {
		// 30000 ms deadline.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			// Runs only tasks due now; the clock does not move.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			try {
				// A 20 ms pause lets background requests progress between checks; an interrupt
				// ends the wait with an IllegalStateException.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
