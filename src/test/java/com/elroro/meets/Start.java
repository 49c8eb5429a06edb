package com.elroro.meets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;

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
	private String lastToast;

	public static void main(String[] args) {
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		System.exit(JUnitCore.runClasses(Start.class).wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		System.out.println("Stand-in server on " + TestServer.get().baseUrl);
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
					screens.peek().get().onBackPressed();
				} else if (words[0].equals("code")) {
					TestServer.waitFor(() -> TestServer.get().accounts.byPhone(words[1]) != null);
					System.out.println("code: " + TestServer.get().accounts.byPhone(words[1]).code);
				}
			} catch (RuntimeException e) {
				System.out.println("! " + e);
			}
			settle(words[0].equals("wait") ? 3000 : 1000);
		}
	}

	/** Runs the app until it is quiet, opening each screen it starts and closing each it finishes, then prints what shows. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent next = shadowOf(screens.peek().get()).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				screens.push(Robolectric.buildActivity(
						Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
			}
			while (screens.size() > 1 && screens.peek().get().isFinishing()) {
				screens.pop().pause().stop().destroy();
				screens.peek().resume();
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

	private void click(String target) {
		View view = find(target);
		if (view.getParent() instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) view.getParent();
			int position = list.getPositionForView(view);
			list.performItemClick(view, position, list.getItemIdAtPosition(position));
		} else {
			view.performClick();
		}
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
