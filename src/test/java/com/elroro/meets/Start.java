/*
 * Runs the app interactively as a single JUnit test that main launches under Robolectric. It opens
 * the splash screen, then reads commands from standard input, acting on what shows and letting
 * time pass after each. The screens deque acts as the activity back stack, and startedBy keeps the
 * request that opened each screen so its result reaches the screen below. run pumps the app: it
 * advances the looper by wall-clock time, draws windows, pushes started activities, pops finished
 * ones and starts services. find locates views by id name or text across windows(), and press
 * routes made-up touches to the topmost window that takes them.
 */
package com.elroro.meets;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inspector.WindowInspector;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ScrollView;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.TestServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program: the stand-in server, then the manifest's launcher activity under Robolectric.
 * It prints the windows shown and their visible text, then reads commands, one a line, from standard
 * input: type ID TEXT, click ID-or-TEXT, hold ID-or-TEXT, back, pick FILE (answers another app's picture
 * request), code PHONE (the verification code the stand-in sent), wait, show, quit.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The top of the deque is the screen shown; run pushes each activity started for it and pops
	 * each that finishes.
	 */
	private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<ActivityController<? extends Activity>>();
	/**
	 * Keyed by the started Activity; the request's requestCode decides whether that screen's
	 * result is handed to the screen below when it closes.
	 */
	private final Map<Activity, ShadowActivity.IntentForResult> startedBy = new HashMap<Activity, ShadowActivity.IntentForResult>();
	/**
	 * One controller per service class name, so a second start of the same service reuses it and
	 * only delivers another start command.
	 */
	private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
	/**
	 * Notification objects already printed, so show prints each one once.
	 */
	private final Set<Notification> notified = new HashSet<Notification>();
	/**
	 * The pending request to another app and the activity that made it; run sets both, pick clears
	 * asked, and a newer request replaces an older one.
	 */
	private ShadowActivity.IntentForResult asked;
	private Activity askedBy;
	/**
	 * The toast text last seen; show prints a toast only when the text changes, so the same text
	 * twice in a row prints once.
	 */
	private String lastToast;
	/**
	 * True only when host made the server in this process, the only case in which the code command
	 * can read codes from it.
	 */
	private static boolean ownServer;

	public static void main(String[] args) {
		// Set before runClasses, so the Robolectric runner sees it when it starts.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		org.junit.runner.Result result = JUnitCore.runClasses(Start.class);
		// Failures print with the same "! " prefix as command errors; the exit status is 0 only
		// when the run passed.
		result.getFailures().forEach(failure -> System.out.println("! " + failure.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/**
	 * Before the app's Application is created: the stand-in and both server settings (unless meets.server already names a
	 * running stand-in, which several start commands can share), and alarms that fire when due.
	 */
	@BeforeClass
	public static void host() {
		// Without meets.server, TestServer.get() creates the server here and its base URL is
		// printed for anyone sharing it.
		if (System.getProperty("meets.server") == null) {
			ownServer = true;
			System.out.println("Stand-in server on " + TestServer.get().baseUrl);
		}
		// With auto scheduling, alarms the app sets fire once the looper reaches their time, as
		// run advances it.
		ShadowAlarmManager.setAutoSchedule(true);
	}

	@Test
	public void run() throws Exception {
		screens.push(Robolectric.buildActivity(SplashScreen.class).setup());
		// The first settle is longer, so the splash screen can hand over before the first print.
		settle(2500);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		// The loop ends when the last screen has closed, at end of input, or on quit.
		for (String line; !screens.isEmpty() && (line = in.readLine()) != null && !line.trim().equals("quit");) {
			// The limit of 3 keeps any spaces inside the TEXT of a type command.
			String[] words = line.trim().split(" ", 3);
			try {
				if (words[0].equals("type")) {
					TextView field = (TextView) find(words[1]);
					// Focus comes first and the old text is cleared, so typing replaces the
					// field's content instead of adding to it.
					field.requestFocus();
					field.setText("");
					InputConnection keyboard = field.onCreateInputConnection(new EditorInfo());
					if (keyboard == null) {
						throw new IllegalArgumentException(words[1] + " takes no typing");
					}
					// Letters go one at a time through the field's InputConnection with 50 ms of
					// app time between them, so text watchers see each change as they would from a
					// keyboard; "type ID" alone only clears the field.
					for (char letter : (words.length > 2 ? words[2] : "").toCharArray()) {
						keyboard.commitText(String.valueOf(letter), 1);
						run(50);
					}
				} else if (words[0].equals("click") || words[0].equals("hold")) {
					// substring(5) drops "click" or "hold " alike; for example "hold Send" and
					// "click Send" both leave "Send". A hold presses for 1000 ms, a click for 50.
					touch(line.trim().substring(5).trim(), words[0].equals("hold") ? 1000 : 50);
				} else if (words[0].equals("scroll")) {
					// The target lies between "scroll" and the last word; for example "scroll Send
					// money down" gives "Send money".
					String target = line.trim().substring(6, line.trim().lastIndexOf(' ')).trim();
					View list = find(target);
					// Climbs from the found view to the nearest list or scroll view, stopping at
					// the window's root when there is none.
					while (!(list instanceof AbsListView || list instanceof ScrollView) && list.getParent() instanceof View) {
						list = (View) list.getParent();
					}
					// The visible rect is in window coordinates; offsetting it by the window's
					// screen frame matches the screen coordinates press expects.
					Rect shown = new Rect(), placed = frame(list.getRootView());
					list.getGlobalVisibleRect(shown);
					shown.offset(placed.left, placed.top);
					// The finger travels three quarters of the visible height, upward for down; a
					// list shown 800 pixels high gets dy of -600 for down.
					float dy = shown.height() * 3 / 4f * (line.trim().endsWith(" down") ? -1 : 1);
					// Starting half the travel before the centre keeps the stroke centred: with dy
					// -600 it runs from centre +300 to centre -300.
					press(shown.exactCenterX(), shown.exactCenterY() - dy / 2, dy, 300);
				} else if (words[0].equals("back")) {
					// Back goes to the topmost window that takes keys, as a down then an up event;
					// a view may consume it before the input method stage, and only otherwise is
					// it dispatched normally.
					View top = focused();
					for (int action : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
						KeyEvent key = new KeyEvent(action, KeyEvent.KEYCODE_BACK);
						if (!top.dispatchKeyEventPreIme(key)) {
							top.dispatchKeyEvent(key);
						}
					}
				} else if (words[0].equals("pick")) {
					if (asked == null) {
						throw new IllegalStateException("no other app is asked for a picture");
					}
					String file = line.trim().substring(5).trim();
					// A camera request is answered with the decoded bitmap in the "data" extra;
					// any other request gets a file URI for the path.
					Intent data = MediaStore.ACTION_IMAGE_CAPTURE.equals(asked.intent.getAction())
							? new Intent().putExtra("data", BitmapFactory.decodeFile(file)) : new Intent().setData(Uri.fromFile(new File(file)));
					shadowOf(askedBy).receiveResult(asked.intent, Activity.RESULT_OK, data);
					asked = null;
				} else if (words[0].equals("code")) {
					// Codes are read from the in-process server only; a shared server's codes are
					// not reachable from here.
					if (!ownServer) {
						throw new IllegalStateException("the codes show in the shared stand-in's output");
					}
					// The account appears only after the app's sign-in request reaches the server,
					// so this waits for it first.
					TestServer.waitFor(() -> TestServer.get().accounts.byPhone(words[1]) != null);
					System.out.println("code: " + TestServer.get().accounts.byPhone(words[1]).code);
				}
			} catch (RuntimeException | AssertionError e) {
				System.out.println("! " + e);
			}
			// Every command, including a bad one, is followed by letting the app run and printing
			// what shows; wait runs it 3 s instead of 1.
			settle(words[0].equals("wait") ? 3000 : 1000);
		}
	}

	/**
	 * Runs the app until it is quiet, as the device would: draws its windows, opens each screen it starts (a screen of another
	 * app is printed and waits for pick), closes each it finishes (handing its result to the screen below when that one asked
	 * for it) and runs each service it starts. Then prints what shows.
	 */
	private void settle(long millis) throws Exception {
		run(millis);
		if (screens.isEmpty()) {
			System.out.println("== the app has left to the home screen");
		} else {
			show();
		}
	}

	/** Lets the app run that long, device time passing as the clock does. */
	private void run(long millis) throws Exception {
		// Device time follows the wall clock: each pass advances the looper by the real time since
		// the last pass, so a pass that took 35 ms advances it 35 ms.
		long last = System.currentTimeMillis(), end = last + millis;
		while (last < end && !screens.isEmpty()) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
			// At most one started activity is taken from the top screen per pass; any further ones
			// are taken on later passes.
			ShadowActivity.IntentForResult next = shadowOf(screens.peek().get()).getNextStartedActivityForResult();
			// Each window with a size is drawn into a throwaway bitmap so layout and drawing code
			// runs as on a device; zero-size windows are skipped because a bitmap needs both
			// dimensions positive.
			for (View window : windows()) {
				if (window.getWidth() > 0 && window.getHeight() > 0) {
					window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
				}
			}
			// An intent without a component targets another app: it is printed and kept for pick
			// instead of being opened.
			if (next != null && next.intent.getComponent() == null) {
				System.out.println("== asks another app: " + describe(next.intent));
				asked = next;
				askedBy = screens.peek().get();
			} else if (next != null) {
				// setup takes the new screen through create, start and resume before it becomes
				// the top.
				screens.push(Robolectric.buildActivity(
						Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next.intent).setup());
				startedBy.put(screens.peek().get(), next);
			}
			// A screen below that has finished closes with the one above it, never resumed or handed a result.
			while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
				Activity done = screens.peek().get();
				// The tokens are taken before the screen is destroyed, while its window is still
				// attached.
				IBinder[] tokens = {done.getWindow().getDecorView().getWindowToken(), done.getActivityToken()};
				screens.pop().pause().stop().destroy();
				// As on a device, the windows of a closed screen (its popups and dialogs) go with it.
				for (IBinder token : tokens) {
					WindowManagerGlobal.getInstance().closeAll(token, null, null);
				}
				ShadowActivity.IntentForResult request = startedBy.remove(done);
				if (screens.isEmpty() || screens.peek().get().isFinishing()) {
					continue;
				}
				screens.peek().resume();
				// A plain startActivity is recorded with requestCode -1, so only screens started
				// for a result hand one back; the first screen has no startedBy entry, which only
				// works because nothing is below it.
				if (request.requestCode >= 0) {
					shadowOf(screens.peek().get()).receiveResult(request.intent, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
				}
			}
			// Drains every service start recorded since the last pass.
			for (Intent start; (start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
				// A service is created on its first start only; each start then delivers
				// startCommand with flags 0 and start id 1.
				services.computeIfAbsent(start.getComponent().getClassName(), name -> {
					try {
						return Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create();
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
				}).withIntent(start).startCommand(0, 1);
			}
			// Paces the loop at roughly one pass per 20 ms of real time.
			Thread.sleep(20);
		}
	}

	/** The action of an intent for another app, with its data, type and text, and those of the one a chooser offers. */
	private static String describe(Intent intent) {
		// Recurses into the intent a chooser offers, so a chooser around a text share prints as
		// "android.intent.action.CHOOSER: android.intent.action.SEND text/plain" followed by the
		// quoted text.
		Intent offered = intent.getParcelableExtra(Intent.EXTRA_INTENT);
		return intent.getAction() + (intent.getData() != null ? " " + intent.getData() : "") + (intent.getType() != null ? " " + intent.getType() : "")
				+ (intent.getStringExtra(Intent.EXTRA_TEXT) != null ? " \"" + intent.getStringExtra(Intent.EXTRA_TEXT) + "\"" : "")
				+ (offered != null ? ": " + describe(offered) : "");
	}

	/** The windows shown, topmost first: the popups and dialogs above the screen, then the screen. */
	private List<View> windows() {
		View screen = screens.peek().get().getWindow().getDecorView();
		List<View> all = WindowInspector.getGlobalWindowViews(), shown = new ArrayList<View>();
		// Scans from the end of the window list down to the top screen's decor view, keeping
		// visible windows; windows listed below the screen, including other screens', are left
		// out.
		for (int i = all.size() - 1; i >= 0 && all.get(i) != screen; i--) {
			if (all.get(i).getVisibility() == View.VISIBLE) {
				shown.add(all.get(i));
			}
		}
		shown.add(screen);
		return shown;
	}

	/** The topmost window that takes keys. */
	private View focused() {
		for (View window : windows()) {
			// Windows flagged not focusable, such as popups that take no keys, are skipped; when
			// none qualifies, the screen's own window is used.
			if ((((WindowManager.LayoutParams) window.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
				return window;
			}
		}
		return screens.peek().get().getWindow().getDecorView();
	}

	private void show() {
		View screen = screens.peek().get().getWindow().getDecorView();
		for (View window : windows()) {
			// The screen's window is printed by activity name; any other window of a type at or
			// above FIRST_SUB_WINDOW is printed as popup, the rest as dialog.
			System.out.println("== " + (window == screen ? screens.peek().get().getClass().getSimpleName()
					: ((WindowManager.LayoutParams) window.getLayoutParams()).type >= WindowManager.LayoutParams.FIRST_SUB_WINDOW ? "popup" : "dialog"));
			print(window, "  ");
		}
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			// add returns false for a notification already printed.
			if (notified.add(notification)) {
				CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
				System.out.println("== notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE) + (text != null ? ": " + text : ""));
			}
		}
		String toast = ShadowToast.getTextOfLatestToast();
		// A toast whose text is null is not printed, and lastToast then becomes null.
		if (toast != null && !toast.equals(lastToast)) {
			System.out.println("== toast: " + toast);
		}
		lastToast = toast;
	}

	private void print(View view, String indent) {
		// A hidden view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		boolean own = own(view);
		String id = own ? "[" + view.getResources().getResourceEntryName(view.getId()) + "]" : "";
		// Texts and tappable images print with their shown content; an empty text prints its hint
		// in parentheses instead.
		if (view instanceof TextView || tappableImage(view)) {
			String hint = view instanceof TextView && ((TextView) view).getText().length() == 0 && ((TextView) view).getHint() != null
					? "(" + ((TextView) view).getHint() + ")" : "";
			System.out.println(indent + (own ? id + " " : "") + name(view) + hint);
		} else if (own) {
			// With own true here the view must be an ImageView, since own accepts only TextView or
			// ImageView and texts were handled above, so the cast holds.
			System.out.println(indent + id + (((ImageView) view).getDrawable() != null ? " (image)" : ""));
		}
		// Children keep the same indent, so the print is a flat list in tree order.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}

	/** Whether the view is a text or image with an id of the app's (only they are asked for their id's package, which a generated id has none of). */
	private static boolean own(View view) {
		return (view instanceof TextView || view instanceof ImageView) && view.getId() > 0
				&& view.getResources().getResourcePackageName(view.getId()).equals(view.getContext().getPackageName());
	}

	/** Whether the view is an image with no id of the app's that a finger can tap (an emoticon category's tab). */
	private static boolean tappableImage(View view) {
		return view instanceof ImageView && view.isClickable() && ((ImageView) view).getDrawable() != null && !own(view);
	}

	/** What the view shows: a text as it shows, a tappable image as (image); null for other views. */
	private static String name(View view) {
		return view instanceof TextView ? shown((TextView) view, new ArrayList<Integer>()) : tappableImage(view) ? "(image)" : null;
	}

	/** The text as it shows, each image in it as (image), and the offset in the text of each letter shown. */
	private static String shown(TextView view, List<Integer> offsets) {
		CharSequence text = view.getText();
		Map<Integer, Integer> images = new HashMap<Integer, Integer>();
		// Each ImageSpan's start maps to its end, so the loop below can jump over the span's
		// characters.
		if (text instanceof Spanned) {
			for (ImageSpan image : ((Spanned) text).getSpans(0, text.length(), ImageSpan.class)) {
				images.put(((Spanned) text).getSpanStart(image), ((Spanned) text).getSpanEnd(image));
			}
		}
		StringBuilder shown = new StringBuilder();
		// Every shown character gets one entry in offsets, its text offset: "a", an image span
		// over [1,3), then "b" shows as "a(image)b" with offsets 0, then seven 1s, then 3.
		for (int i = 0; i < text.length();) {
			Integer end = images.get(i);
			shown.append(end != null ? "(image)" : text.subSequence(i, i + 1));
			while (offsets.size() < shown.length()) {
				offsets.add(i);
			}
			// The end > i test keeps an empty span from stalling the loop.
			i = end != null && end > i ? end : i + 1;
		}
		return shown.toString();
	}

	/**
	 * Touches the view as a finger does for that long: brought on screen, then down and up at its middle (or, where the view's
	 * text holds TARGET inside it, on that word).
	 */
	private void touch(String target, long millis) throws Exception {
		// find is given the full target, so a #N suffix picks the Nth match; the suffix is then
		// dropped for matching inside the text.
		View view = find(target);
		target = target.replaceFirst("#\\d+$", "");
		// Asks the view's parents to scroll it on screen at once, before its position is read.
		view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect placed = frame(view.getRootView());
		// Window coordinates become screen coordinates by adding where the window sits on the
		// display.
		at[0] += placed.left;
		at[1] += placed.top;
		float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
		// A view that does not match by id or whole text was found as a text containing the
		// target, so the tap aims at the match inside the text.
		if (!is(view, target, false)) {
			TextView text = (TextView) view;
			Layout layout = text.getLayout();
			List<Integer> offsets = new ArrayList<Integer>();
			// start is the text offset of the first shown character of the match.
			int found = shown(text, offsets).toLowerCase().indexOf(target.toLowerCase()), start = offsets.get(found), next = found;
			// Skips every shown character that came from the same text offset, so an "(image)"
			// counts as one; end is the next text offset. For "Reply to Ann" and target "ann",
			// start is 9 and end 10, so the tap lands on the "A".
			while (next < offsets.size() && offsets.get(next) == start) {
				next++;
			}
			int end = next < offsets.size() ? offsets.get(next) : text.length(), line = layout.getLineForOffset(start);
			// Padding and scroll convert layout coordinates to the view's own; x is midway between
			// the two offsets and y is the middle of the line holding start.
			x = at[0] + text.getTotalPaddingLeft() - text.getScrollX() + (layout.getPrimaryHorizontal(start) + layout.getPrimaryHorizontal(end)) / 2;
			y = at[1] + text.getTotalPaddingTop() - text.getScrollY() + (layout.getLineTop(line) + layout.getLineBottom(line)) / 2f;
		}
		press(x, y, 0, millis);
	}

	/**
	 * A finger down at x, y on the screen, moved dy down over that long as a device reports it (a move each frame), then up. As
	 * on a device, the touch goes to the topmost window under the finger, and windows above that watch for outside touches are
	 * told of it.
	 */
	private void press(float x, float y, float dy, long millis) throws Exception {
		View touched = null;
		Rect frame = null;
		long now = SystemClock.uptimeMillis();
		// Windows are tried topmost first; the first that takes the touch ends the walk.
		for (View window : windows()) {
			int flags = ((WindowManager.LayoutParams) window.getLayoutParams()).flags;
			// A window is modal when it has neither FLAG_NOT_FOCUSABLE nor FLAG_NOT_TOUCH_MODAL,
			// and it then takes touches outside its frame too, as a dialog does.
			boolean modal = (flags & (WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)) == 0;
			frame = frame(window);
			if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) == 0 && (frame.contains((int) x, (int) y) || modal)) {
				touched = window;
				break;
			}
			// Windows passed over that watch outside touches get ACTION_OUTSIDE, which lets a
			// popup learn of a touch elsewhere.
			if ((flags & WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH) != 0) {
				window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, x - frame.left, y - frame.top, 0));
			}
		}
		// Event coordinates are made local to the touched window by subtracting its frame's
		// corner.
		touched.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - frame.left, y - frame.top, 0));
		// One move per 16 ms frame, at least one: a hold of 1000 ms gives 62 moves 16 ms apart, a
		// click of 50 gives 3, a scroll of 300 gives 18; each move covers i/frames of dy.
		long frames = Math.max(1, millis / 16);
		for (long i = 1; i <= frames; i++) {
			run(millis / frames);
			touched.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x - frame.left, y + dy * i / frames - frame.top, 0));
		}
		touched.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x - frame.left, y + dy - frame.top, 0));
	}

	/** Where a window stands on the screen, placed as a device's window manager does: by its gravity and offsets. */
	private static Rect frame(View window) {
		WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
		DisplayMetrics screen = window.getResources().getDisplayMetrics();
		Rect frame = new Rect();
		// Places a rect of the window's size within the full display by its gravity and x, y
		// offsets: a 200 by 100 window centred on a 1080 by 1920 display gets left 440 and top
		// 910.
		Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), new Rect(0, 0, screen.widthPixels, screen.heightPixels), params.x, params.y, frame);
		return frame;
	}

	/**
	 * The view with that id name or that text, else the text that holds it (the Nth such for NAME#N), in the windows shown,
	 * topmost first; one on screen before one that must be brought there (a pager's other pages, a list's rows below).
	 */
	private View find(String target) {
		String name = target.replaceFirst("#\\d+$", "");
		// The suffix is 1-based: "OK#2" looks for name "OK" at index 1.
		int index = name.equals(target) ? 0 : Integer.parseInt(target.substring(name.length() + 1)) - 1;
		// Four passes in order: exact on screen, exact anywhere, containing on screen, containing
		// anywhere; the first pass with enough matches wins, so an exact match off screen beats a
		// partial one on screen.
		for (boolean inside : new boolean[] {false, true}) {
			for (boolean onScreen : new boolean[] {true, false}) {
				List<View> found = new ArrayList<View>();
				for (View window : windows()) {
					find(window, name, inside, onScreen, found);
				}
				if (found.size() > index) {
					return found.get(index);
				}
			}
		}
		throw new IllegalArgumentException("nothing shown is " + target);
	}

	/** Whether the view has that id name or that text, or (inside) a text that holds it. */
	private static boolean is(View view, String target, boolean inside) {
		String name = name(view), text = name != null ? name.toLowerCase() : null;
		// The id name must match exactly, while shown text is compared ignoring case, as a whole
		// or, when inside is set, as a part.
		return view.getId() > 0 && view.getResources().getResourceEntryName(view.getId()).equals(target)
				|| text != null && (text.equals(target.toLowerCase()) || inside && text.contains(target.toLowerCase()));
	}

	private void find(View view, String target, boolean inside, boolean onScreen, List<View> found) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// onScreen keeps only views with some part visible on the display; a hidden view's subtree
		// is skipped above.
		if (is(view, target, inside) && (!onScreen || view.getGlobalVisibleRect(new Rect()))) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), target, inside, onScreen, found);
			}
		}
	}
}
