/*
 * Robolectric tests cover the chat's icon features in Chat2Activity: suggested icons for typed
 * phrases, sending icons and seeing them on the receiving side, the emoticons popup and its
 * categories, backspace, the tutorial overlay and the credits store. The helpers imitate a device.
 * touch sends events through a window's root view after telling an outside-touchable popup of
 * another window, and waitFor advances the main looper's clock while polling so delayed callbacks
 * and image loads run. chat waits until the keyword data is loaded before opening a conversation
 * through Users.chat, and popup reads the latest popup window the application showed. Native
 * graphics mode gives real layouts, screen positions and pixels.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elroro.meets.R;
import com.teltevik.TeltevikImageSpan;
import com.teltevik.Teltevik;
import com.teltevik.TeltevikTutorialPopupWindow;
import com.teltevik.billing.TeltevikCreditsStoreActivity;
import com.teltevik.billing.utils.IabHelper;
import com.teltevik.data.TeltevikPhraseReplacementData;
import com.teltevik.data.TeltevikStoreManager;
import com.teltevik.data.TeltevikPrivateConfig;
import com.teltevik.data.TutorialsData;
import com.teltevik.volley.toolbox.Volley;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatEmoticonsTest {

	/**
	 * TestServer.get() runs once for the class, before the tests create contacts or send messages.
	 */
	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Waits while background work runs, letting the main looper's clock move (Volley and the gestures use delays). */
	static void waitFor(BooleanSupplier condition) {
		// Each poll first moves the main looper's clock by 100 ms. waitFor(() -> true), used
		// below, therefore lets delayed work run once condition is checked.
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** A single tap, through the window, on the text's character at that offset. */
	static void tap(TextView view, int offset) {
		Layout layout = view.getLayout();
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// The point is the character's left edge plus 2 px, and 2 px above its line's baseline,
		// both shifted by the view's screen position and total padding, so it falls inside the
		// glyph. For example, offset 1 of "pizza tonight" hits the "i" of "pizza".
		touch(view, at[0] + view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2,
				at[1] + view.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 2);
	}

	/**
	 * A real touch, down then up, through root's window at that point of the screen. As on a device, an open popup of another
	 * window that watches outside touches is told of it first.
	 */
	static void touch(View root, float x, float y) {
		int[] at = new int[2];
		// Events go to the window's root view, so the view's own hit-testing picks the target, as
		// it would on a device.
		root = root.getRootView();
		long now = SystemClock.uptimeMillis();
		PopupWindow open = popup();
		// Only a showing, outside-touchable popup in a different window is told of the outside
		// touch. Its coordinates are made relative to that popup's root.
		if (open != null && open.isShowing() && open.isOutsideTouchable() && open.getContentView().getRootView() != root) {
			open.getContentView().getRootView().getLocationOnScreen(at);
			open.getContentView().getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_OUTSIDE, x - at[0], y - at[1], 0));
		}
		root.getLocationOnScreen(at);
		root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x - at[0], y - at[1], 0));
		// The up comes 50 ms after the down at the same point, so the gesture is a single short
		// tap.
		root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x - at[0], y - at[1], 0));
		// The 400 ms of looper time lets delayed gesture callbacks run before the next step.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** A real touch at the view's centre. */
	static void touch(View view) {
		int[] at = new int[2];
		view.getLocationOnScreen(at);
		// A view at (100, 200) on screen, 40 by 20 in size, is touched at (120, 210).
		touch(view, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f);
	}

	/** The chat, once the SDK has its keywords. */
	static Chat2Activity chat(AccountApi.Account me, AccountApi.Account other) {

		// The bundled keywords, or newer ones another test published.
		TestServer.waitFor(() -> java.util.Objects.toString(TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion(), "0").compareTo("2.6") >= 0);
		return Users.chat(me, other);
	}

	static PopupWindow popup() {
		// This is the latest popup window the application showed, whether or not it is still
		// showing.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Types the text, taps it at that offset and picks the first suggested icon. */
	static void pickIcon(Chat2Activity chat, String text, int at) {
		chat.messageInput.append(text);
		// Popups that opened while typing are closed first, so the popup read after the tap is the
		// one the tap opened.
		Teltevik.closeAllOpenedPopups();
		tap(chat.messageInput, at);
		PopupWindow popup = popup();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView().findViewById(R.id.teltevik_quickaction_tracks)).getChildAt(0).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, text.length(), TeltevikImageSpan.class).length == 1);
	}

	@Test
	public void aMarkedPhraseBecomesThePickedIconAndIsSentEncodedWithItsInfoPopup() {
		AccountApi.Account[] users = Users.contacts("Iconic", "Reader");
		Chat2Activity chat = chat(users[0], users[1]);
		// Offset 1 falls inside "pizza", whose icon is picked.
		pickIcon(chat, "pizza tonight", 1);
		chat.findViewById(R.id.iv_send).performClick();
		TestServer.waitFor(() -> chat.messages.size() == 1);
		// A second chat from the reader's side must receive the message and show it in its list.
		Chat2Activity other = Users.chat(users[1], users[0]);
		TestServer.waitFor(() -> other.messages.size() == 1);
		waitFor(() -> other.listView.getChildCount() > 0);
		TextView shown = (TextView) other.listView.getChildAt(0).findViewById(R.id.message_wall_incoming);
		waitFor(() -> ((Spanned) shown.getText()).getSpans(0, shown.length(), TeltevikImageSpan.class).length == 1);
		// The incoming text still reads the plain phrase, with one image span laid over it.
		assertEquals("pizza tonight", shown.getText().toString());
		tap(shown, 1);
		PopupWindow info = popup();
		assertTrue(info.isShowing());
		// Tapping the received icon opens an info popup whose tracks view is a TextView naming the
		// phrase.
		assertEquals("pizza", ((TextView) info.getContentView().findViewById(R.id.teltevik_quickaction_tracks)).getText().toString());
		// After the configured dismiss delay passes on the looper clock, the info popup has closed
		// itself.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TeltevikPrivateConfig.getInstance().popupDismissDelay));
		assertFalse(info.isShowing());
	}

	@Test
	public void aShortcutIsSentAsItsIconBesideAPickedOne() {
		AccountApi.Account[] users = Users.contacts("Smiler", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		chat.findViewById(R.id.iv_emoticons).performClick();
		waitFor(() -> true);
		((View) popup().getContentView().findViewById(R.id.teltevik_ebp_emoticons_item_emoticon).getParent()).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, chat.messageInput.length(), TeltevikImageSpan.class).length == 1);
		chat.messageInput.append("I love it :)");
		chat.findViewById(R.id.iv_send).performClick();
		TestServer.waitFor(() -> chat.messages.size() == 1);
		Chat2Activity other = Users.chat(users[1], users[0]);
		waitFor(() -> other.listView.getChildCount() > 0);
		TextView shown = (TextView) other.listView.getChildAt(0).findViewById(R.id.message_wall_incoming);
		// The receiver sees two spans: the picked icon and the one the ":)" shortcut became.
		waitFor(() -> ((Spanned) shown.getText()).getSpans(0, shown.length(), TeltevikImageSpan.class).length == 2);
	}

	@Test
	public void backspaceIntoAnIconRestoresItsText() {
		AccountApi.Account[] users = Users.contacts("Deleter", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		// Offset 5 falls inside "pizza", and the cursor is then placed at 9, the end of "hot
		// pizza".
		pickIcon(chat, "hot pizza", 5);
		chat.messageInput.setSelection(9);
		chat.messageInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		// Deleting into the icon removes its span. The text reads "hot pizza " with a trailing
		// space, and no span is left over the first nine characters.
		assertEquals("hot pizza ", chat.messageInput.getText().toString());
		assertEquals(0, chat.messageInput.getText().getSpans(0, 9, TeltevikImageSpan.class).length);
	}

	@Test
	public void theTutorialShowsWhileItsCountAllows() {
		AccountApi.Account[] users = Users.contacts("Learner", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
		int shown = TutorialsData.timesShowedEditTextTutorial();
		// Allowing one more showing than so far, and needing no words between showings, makes
		// typing show the tutorial exactly once more.
		config.maxTimesToShowTutorial = shown + 1;
		config.numberOfWordsRequiredToShowTutorialAgain = 0;
		TutorialsData.setTimesUserClickedOnSuggestions(0);
		chat.messageInput.append("I love");
		waitFor(() -> true);
		PopupWindow tutorial = popup();
		assertTrue(tutorial instanceof TeltevikTutorialPopupWindow && tutorial.isShowing());
		assertEquals(shown + 1, TutorialsData.timesShowedEditTextTutorial());
		tutorial.getContentView().findViewById(R.id.teltevik_tutorial_close_button).performClick();
		assertFalse(tutorial.isShowing());
		chat.messageInput.append(", smile");
		waitFor(() -> true);
		// After it is closed, more typing shows no new popup, and the shown count stays at the
		// raised value.
		assertEquals(tutorial, popup());
		assertEquals(shown + 1, TutorialsData.timesShowedEditTextTutorial());
	}

	/** A new user's chat where "so love" is typed and "love" tapped: its suggestions, a locked icon then an unlocked one, show. */
	static Chat2Activity loveSuggestions(String alias) {
		AccountApi.Account[] users = Users.contacts(alias, "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		chat.messageInput.append("so love");
		Teltevik.closeAllOpenedPopups();
		// Offset 4 of "so love" is the "l" of "love", so the tap opens that word's suggestions.
		tap(chat.messageInput, 4);
		return chat;
	}

	@Test
	public void aLockedIconOpensTheStoreUntilAPaidPurchaseBuysCredits() {
		Chat2Activity chat = loveSuggestions("Buyer");
		((ViewGroup) popup().getContentView().findViewById(R.id.teltevik_quickaction_tracks)).getChildAt(0).performClick();
		waitFor(() -> true);
		// Clicking the locked icon starts the credits store from the application context instead
		// of inserting it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TeltevikCreditsStoreActivity.class.getName(), intent.getComponent().getClassName());
		TeltevikCreditsStoreActivity store = Robolectric.buildActivity(TeltevikCreditsStoreActivity.class, intent).setup().get();
		int credits = TeltevikStoreManager.getUserCreditsLeft();
		store.findViewById(R.id.teltevik_credits_store_100_coins_button).performClick();
		// Without a paid purchase queued, the purchase click leaves the credits unchanged.
		assertEquals(credits, TeltevikStoreManager.getUserCreditsLeft());
		IabHelper.payNextPurchase();
		store.findViewById(R.id.teltevik_credits_store_100_coins_button).performClick();
		// IabHelper.payNextPurchase() lets the next purchase go through, and that click adds 100
		// credits.
		assertEquals(credits + 100, TeltevikStoreManager.getUserCreditsLeft());
		store.findViewById(R.id.teltevik_credits_store_close_store_button).performClick();
		assertTrue(store.isFinishing());
		Teltevik.closeAllOpenedPopups();
		tap(chat.messageInput, 4);
		((ViewGroup) popup().getContentView().findViewById(R.id.teltevik_quickaction_tracks)).getChildAt(0).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, 7, TeltevikImageSpan.class).length == 1);
		// With the credits bought, the locked icon is inserted and costs 10, leaving the starting
		// credits plus 90.
		assertEquals(credits + 90, TeltevikStoreManager.getUserCreditsLeft());
	}

	@Test
	public void anIconPickedInTheEmoticonsPopupIsInsertedAndBackspaceRemovesIt() {
		AccountApi.Account[] users = Users.contacts("Picker", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		chat.findViewById(R.id.iv_emoticons).performClick();
		PopupWindow emoticons = popup();
		assertTrue(emoticons.isShowing());
		waitFor(() -> true);
		View icon = emoticons.getContentView().findViewById(R.id.teltevik_ebp_emoticons_item_emoticon);
		// The category shown before picking is remembered, to be compared after the popup is
		// reopened.
		int shown = categories().getCurrentItem();
		((View) icon.getParent()).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, chat.messageInput.length(), TeltevikImageSpan.class).length == 1);
		String picked = chat.messageInput.getText().toString().trim();
		assertFalse(picked.isEmpty());
		chat.messageInput.setSelection(picked.length());
		// The popup's backspace button works on ACTION_DOWN, so a down event alone removes the
		// icon before the cursor.
		emoticons.getContentView().findViewById(R.id.teltevik_ebp_backspace_button).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(0, chat.messageInput.getText().getSpans(0, chat.messageInput.length(), TeltevikImageSpan.class).length);
		Teltevik.closeAllOpenedPopups();
		assertFalse(emoticons.isShowing());
		// Opened again, the popup shows the category it showed (Smileys while Recent was empty, else Recent), whose first icon is the one just picked.
		chat.messageInput.setText("");
		chat.findViewById(R.id.iv_emoticons).performClick();
		waitFor(() -> true);
		// The pager has two categories, and it reopens on the one shown before.
		assertEquals(2, categories().getAdapter().getCount());
		assertEquals(shown, categories().getCurrentItem());
		((View) popup().getContentView().findViewById(R.id.teltevik_ebp_emoticons_item_emoticon).getParent()).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, chat.messageInput.length(), TeltevikImageSpan.class).length == 1);
		// The reopened category's first icon is the one picked before, so the same text is
		// inserted again.
		assertEquals(picked, chat.messageInput.getText().toString().trim());
	}

	static android.support.v4.view.ViewPager categories() {
		return (android.support.v4.view.ViewPager) popup().getContentView().findViewById(R.id.teltevik_ebp_icon_categories_pager);
	}

	/** The open popup's row of category tabs. */
	static ViewGroup tabs() {
		// The indicator's first child is the row of category tabs, and tab i is its child i.
		return (ViewGroup) ((ViewGroup) popup().getContentView().findViewById(R.id.teltevik_ebp_icon_categories_pager_indicator)).getChildAt(0);
	}

	@Test
	public void theEmoticonsPopupOpensAgainOnTheCategoryLastShownInTheChat() {
		AccountApi.Account[] users = Users.contacts("Returner", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		pickIcon(chat, "pizza tonight", 1);
		View button = chat.findViewById(R.id.iv_emoticons);
		touch(button);
		waitFor(() -> true);
		// Smileys, then Recent: each tab last shown is the one the popup opens on again.
		for (int tab : new int[] { 1, 0 }) {
			// Tab 1 and then tab 0 are selected. Touching the button closes the popup and touching
			// it again reopens it, each time on the tab last selected.
			touch(tabs().getChildAt(tab));
			touch(button);
			assertFalse(popup().isShowing());
			touch(button);
			waitFor(() -> true);
			assertEquals(tab, categories().getCurrentItem());
		}
		// The last touch on the button closes the popup again.
		touch(button);
	}

	@Test
	public void theEmoticonsButtonClosesItsPopupAndReopensItWhereAnIconIsPickedAndThePlaceholderTakesRoomOnlyWhileItShows() {
		AccountApi.Account[] users = Users.contacts("Roomy", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		int listHeight = chat.listView.getHeight();
		assertTrue(listHeight > 200);
		touch(chat.findViewById(R.id.iv_emoticons));
		assertTrue(popup().isShowing());
		// While the popup shows, the list loses height to the placeholder, and it gets the same
		// height back once the popup closes.
		assertTrue(chat.listView.getHeight() < listHeight);
		// A tap on the button closes the popup (its outside touch is the button's click), and a further one opens it again.
		touch(chat.findViewById(R.id.iv_emoticons));
		assertFalse(popup().isShowing());
		assertEquals(listHeight, chat.listView.getHeight());
		touch(chat.findViewById(R.id.iv_emoticons));
		assertTrue(popup().isShowing());
		// Reopened with Recent empty, it shows Smileys where a touch picks one of its icons.
		waitFor(() -> true);
		touch((View) popup().getContentView().findViewById(R.id.teltevik_ebp_emoticons_item_emoticon).getParent());
		waitFor(() -> chat.messageInput.getText().getSpans(0, chat.messageInput.length(), TeltevikImageSpan.class).length == 1);
	}

	@Test
	public void theUnlockedIconBesideALockedOneCanBePicked() {
		Chat2Activity chat = loveSuggestions("Chooser");
		View unlocked = ((ViewGroup) popup().getContentView().findViewById(R.id.teltevik_quickaction_tracks)).getChildAt(1);
		// The unlocked icon is touched only once its image has loaded, which is the second entry
		// of the suggestion row.
		waitFor(() -> ((ImageView) unlocked.findViewById(R.id.teltevik_action_item_icon)).getDrawable() != null);
		touch(unlocked);
		waitFor(() -> chat.messageInput.getText().getSpans(0, 7, TeltevikImageSpan.class).length == 1);
	}

	@Test
	public void theTutorialDimsTheScreenButItsWordWhereATouchOpensItsSuggestions() {
		AccountApi.Account[] users = Users.contacts("Toucher", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		TeltevikPrivateConfig config = TeltevikPrivateConfig.getInstance();
		// The limit is set one above the count shown so far, so typing shows the tutorial once.
		config.maxTimesToShowTutorial = TutorialsData.timesShowedEditTextTutorial() + 1;
		config.numberOfWordsRequiredToShowTutorialAgain = 0;
		chat.messageInput.append("hot pizza");
		waitFor(() -> true);
		PopupWindow tutorial = popup();
		assertTrue(tutorial instanceof TeltevikTutorialPopupWindow && tutorial.isShowing());
		Layout layout = chat.messageInput.getLayout();
		int[] at = new int[2];
		chat.messageInput.getLocationOnScreen(at);
		// Offset 6 of "hot pizza" is the "z" in "pizza", and y is 5 px above the baseline. Because
		// the overlay starts at the screen origin, the same point serves as both the screen
		// position and the bitmap position.
		int x = at[0] + chat.messageInput.getTotalPaddingLeft() + (int) layout.getPrimaryHorizontal(6);
		int y = at[1] + chat.messageInput.getTotalPaddingTop() + layout.getLineBaseline(0) - 5;
		// The overlay covers the screen from its origin: dimmed in the middle, clear over "pizza".
		View overlay = tutorial.getContentView();
		Bitmap shot = Bitmap.createBitmap(overlay.getWidth(), overlay.getHeight(), Bitmap.Config.ARGB_8888);
		overlay.draw(new Canvas(shot));
		// The centre pixel must equal 0x80000000, while the pixel over the word must be fully
		// clear (0).
		assertEquals(0x80000000, shot.getPixel(shot.getWidth() / 2, shot.getHeight() / 2));
		assertEquals(0, shot.getPixel(x, y));
		// A touch on the clear word closes the tutorial and opens that word's suggestions in a new
		// popup, whose icon the wait then loads.
		touch(overlay, x, y);
		assertFalse(tutorial.isShowing());
		assertTrue(popup() != tutorial && popup().isShowing());
		waitFor(() -> ((ImageView) popup().getContentView().findViewById(R.id.teltevik_action_item_icon)).getDrawable() != null);
	}

	@Test
	public void switchingTheEmoticonsTabsOnALowMemoryDeviceDrawsNoRecycledIcon() {
		AccountApi.Account[] users = Users.contacts("Switcher", "Other");
		Chat2Activity chat = chat(users[0], users[1]);
		// An icon is picked before the popup opens, so the Recent category has an entry.
		pickIcon(chat, "pizza tonight", 1);
		chat.findViewById(R.id.iv_emoticons).performClick();
		waitFor(() -> true);
		View content = popup().getContentView();
		ViewGroup tabs = tabs();
		// Every tab is selected twice in turn. After each switch, both the popup's window and the
		// chat's window are drawn, so a recycled icon bitmap would surface as a drawing error.
		for (int i = 0; i < 2 * tabs.getChildCount(); i++) {
			touch(tabs.getChildAt(i % tabs.getChildCount()));
			for (View root : new View[] { content.getRootView(), chat.getWindow().getDecorView() }) {
				root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
		// Every icon of the tabs has come, so no load runs on when the test ends.
		String url = TeltevikPrivateConfig.getInstance().assetsUrl + "/";
		int size = TeltevikPrivateConfig.getInstance().maxIconSize;
		// The wait ends only once the image loader has cached all four listed files at the maximum
		// icon size.
		waitFor(() -> Stream.of("101.png", "102.png", "103.png", "1001.png").allMatch(f -> Volley.getImageLoader().getCached(url + f, size, size, f) != null));
	}
}
