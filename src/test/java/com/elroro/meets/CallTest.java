/*
 * Robolectric tests of a voice call between two users signed in at once against TestServer. call()
 * signs both in, places the call from the caller and opens the caller's call screen. ringing()
 * waits until the callee's incoming screen is started and builds it. Each test then answers,
 * declines or lets the call ring out, and waits for both screens to react. signOut uses
 * calleeClient and CallHolder.sessionManager, which only call() sets, so every test must run
 * call() first.
 */
package com.elroro.meets;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.lanrino.calls.CallManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The System.nanoTime suffix gives each test instance new user names; caller is computed after
	 * callee, so the two names also differ from each other.
	 */
	private final String callee = "callee" + System.nanoTime();
	private final String caller = "caller" + System.nanoTime();
	private CallManager calleeClient;
	private ActivityController<CallScreenActivity> screen;

	@BeforeClass
	public static void server() {
		// Calling get() before any test makes sure TestServer exists before the first CallManager
		// signs in.
		TestServer.get();
	}

	@After
	public void signOut() {
		calleeClient.getClient().terminate();
		// The caller's client is reached only through CallHolder.sessionManager, because call()
		// keeps no reference to the caller's CallManager.
		CallHolder.sessionManager.getClient().terminate();
	}

	/** Both users signed in; the caller calls the callee the way the chat's call button does. */
	private CallScreenActivity call() {
		calleeClient = new CallManager(app, callee);
		new CallManager(app, caller);
		CallHolder.currentCall = CallHolder.sessionManager.getClient().getCallClient().callUser(callee);
		// Both extras are strings, including "false" for comeFromIncomingCl, and Name carries the
		// callee shown on the caller's screen.
		screen = Robolectric.buildActivity(CallScreenActivity.class, new Intent(app, CallScreenActivity.class)
				.putExtra("comeFromIncomingCl", "false").putExtra("Name", callee)).setup();
		return screen.get();
	}

	private IncomingCallScreenActivity ringing() {
		// The incoming screen is started from the application context, so the test polls the
		// application's queue; it peeks so that getNextStartedActivity below still gets the
		// intent.
		TestServer.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		IncomingCallScreenActivity incoming = Robolectric.buildActivity(IncomingCallScreenActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals(caller, ((TextView) incoming.findViewById(R.id.incomingCaller)).getText().toString());
		return incoming;
	}

	@Test
	public void callAnsweredThenEndedByOneEndsForBoth() {
		CallScreenActivity calling = call();
		IncomingCallScreenActivity incoming = ringing();
		incoming.findViewById(R.id.answerButton).performClick();
		// Answering only records a start of a second CallScreenActivity from the incoming screen,
		// so the test builds that activity from the recorded intent itself.
		CallScreenActivity answered = Robolectric.buildActivity(CallScreenActivity.class,
				shadowOf(incoming).getNextStartedActivity()).setup().get();
		assertEquals(View.VISIBLE, answered.inLayout.getVisibility());
		// Both sides must see the connected call: the caller's in-call layout shows, and the
		// callee's duration text has started to fill.
		TestServer.waitFor(() -> calling.inLayout.getVisibility() == View.VISIBLE && answered.callDuration.getText().length() > 0);
		assertEquals(callee, ((TextView) calling.findViewById(R.id.remoteUser)).getText().toString());
		assertEquals(caller, ((TextView) answered.findViewById(R.id.remoteUser)).getText().toString());
		answered.findViewById(R.id.speaker).performClick();
		answered.findViewById(R.id.mute).performClick();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The speaker and mute buttons are checked through the shared AudioManager state, not
		// through the buttons' looks.
		assertTrue(audio.isSpeakerphoneOn() && audio.isMicrophoneMute());
		// After the caller's screen is paused, notification id 10 is expected to carry a content
		// intent back to the call.
		screen.pause();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(shadowOf(notifications).getNotification(10).contentIntent != null);

		// Back asks for confirmation; the dialog's positive button ends the call, and both screens
		// must then finish and notification 10 must be gone.
		answered.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestServer.waitFor(() -> answered.isFinishing() && calling.isFinishing());
		assertEquals(null, shadowOf(notifications).getNotification(10));
	}

	@Test
	public void declinedCallEndsTheCallersScreen() {
		CallScreenActivity calling = call();
		IncomingCallScreenActivity incoming = ringing();
		incoming.findViewById(R.id.declineButton).performClick();
		assertTrue(incoming.isFinishing());
		TestServer.waitFor(() -> calling.isFinishing());
	}

	@Test
	public void unansweredCallIsToldAsMissed() {
		CallScreenActivity calling = call();
		IncomingCallScreenActivity incoming = ringing();
		// Set only after the callee is already ringing, so this call times out unanswered; the
		// finally block puts back 30000 for later tests on the same server.
		TestServer.get().calls.ringMillis = 0;
		try {
			TestServer.waitFor(() -> incoming.isFinishing() && calling.isFinishing());
			// The missed call is told by notification id 11, whose title is the missed_call string
			// formatted with the caller's name.
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			assertEquals(app.getString(R.string.missed_call, caller),
					shadowOf(shadowOf(notifications).getNotification(11)).getContentTitle());
		} finally {
			TestServer.get().calls.ringMillis = 30000;
		}
	}
}
