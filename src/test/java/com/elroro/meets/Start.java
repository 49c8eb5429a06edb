package com.elroro.meets;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import standin.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stand-in server, then the manifest's launcher activity under Robolectric.
 * It prints the screen shown and its visible text, then reads commands, one a line, from standard
 * input: type ID TEXT, click ID-or-TEXT, back, code PHONE (the verification code the stand-in sent),
 * wait, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<Activity, ShadowActivity.IntentForResult>();
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	private String lastToast;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(failure -> System.out.println("! " + failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Before the app's Application is created: the stand-in and both server settings (unless meets.server already names a
	 * running stand-in, which several start commands can share), and alarms that fire when due.
	 */
	@BeforeClass
	public static void host() {
		if (System.getProperty("meets.server") == null) {
			System.out.println("Stand-in server on " + TestServer.get().baseUrl);
		}
		ShadowAlarmManager.setAutoSchedule(true);
	}

	@Test
	public void run() throws Exception {
		screens.push(Robolectric.buildActivity(SplashScreen.class).setup());
		settle(1500);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("quit");) {
			String[] words = line.trim().split(" ", 3);
			try {
				if (words[0].equals("type")) {
					((TextView) find(words[1])).setText(words.length > 2 ? words[2] : "");
				} else if (words[0].equals("click")) {
					click(line.trim().substring(6));
				} else if (words[0].equals("back")) {
					Dialog dialog = ShadowDialog.getLatestDialog();
					if (dialog != null && dialog.isShowing()) {
						dialog.onBackPressed();
					} else {
						screens.peek().get().onBackPressed();
					}
				} else if (words[0].equals("code")) {
					TestServer.waitFor(() -> TestServer.get().accounts.byPhone(words[1]) != null);
					System.out.println("code: " + TestServer.get().accounts.byPhone(words[1]).code);
				}
			} catch (RuntimeException | AssertionError e) {
				System.out.println("! " + e);
			}
			settle(words[0].equals("wait") ? 3000 : 1000);
		}
	}

	/**
	 * Runs the app until it is quiet, as the device would: opens each screen it starts, closes each it finishes (handing its
	 * result to the screen below when that one asked for it) and runs each service it starts. Then prints what shows.
	 */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			ShadowActivity.IntentForResult next = shadowOf(screens.peek().get()).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null) {
				screens.push(Robolectric.buildActivity(
						Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup());
				startedBy.put(screens.peek().get(), next);
			}
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				Activity done = screens.pop().pause().stop().destroy().get();
				screens.peek().resume();
				ShadowActivity.IntentForResult request = startedBy.remove(done);
				if (request.requestCode >= 0) {
					shadowOf(screens.peek().get()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				}
			}
			for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				services.computeIfAbsent(start.getComponent().getClassName(), name -> {
					try {
						return Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
				}).withIntent(start).startCommand(0, 1);
			}
			Thread.sleep(20);
		}
		show();
	}

	private void show() {
		Activity activity = screens.peek().get();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(activity.getWindow().getDecorView(), "  ");
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog");
			print(dialog.getWindow().getDecorView(), "  ");
		}
		String toast = ShadowToast.getTextOfLatestToast();
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("== toast: " + toast);
		}
		lastToast = toast;
	}

	private void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			boolean own = view.getId() > 0 && view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName());
			String hint = text.getText().length() == 0 && text.getHint() != null ? "(" + text.getHint() + ")" : "";
			System.out.println(indent + (own ? "[" + view.getResources().getResourceEntryName(view.getId()) + "] " : "") + text.getText() + hint);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/** Taps the view as a finger does: brought on screen, then down and up at its middle, through its window. */
	private void click(String target) {
		View view = find(target);
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** The view with that id name or that text, in the open dialog first, then on the screen. */
	private View find(String target) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		View found = dialog != null && dialog.isShowing() ? find(dialog.getWindow().getDecorView(), target) : null;
		found = found != null ? found : find(screens.peek().get().getWindow().getDecorView(), target);
		if (found == null) {
			throw new IllegalArgumentException("nothing shown is " + target);
		}
		return found;
	}

	private View find(View view, String target) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(target)
				|| view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(target)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), target);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
