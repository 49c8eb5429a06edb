/*
 * Robolectric tests of a group's post feed. Members seeds groups, authors and posts on the test
 * server and signs a user in; the feed activity is then built with the group id and title extras a
 * subscribed group's row sends. Shared helpers open the feed and wait for the expected post count,
 * click a row control and confirm its dialog, save the post screen the feed started and return its
 * result, and wait for a toast. The feed's articleList and progressDialog are static, so each wait
 * reads the state of the feed built last, and tests check both the list and the server's stored
 * posts.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.elroro.meets.GroupDetailCreatePost;
import com.elroro.meets.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import standin.AccountApi;
import standin.GroupApi;
import standin.Members;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupFeedTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Opens the group's feed as a subscribed group's row does, once its posts are shown. */
	static GroupDetailActivity open(GroupApi.Group group, int posts) {
		// setup() takes the activity through create, start and resume, which starts the first page
		// load.
		GroupDetailActivity feed = Robolectric.buildActivity(GroupDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				GroupDetailActivity.class).putExtra("gID", group.id).putExtra("Name", group.title)).setup().get();
		// Waiting for the exact count and a hidden dialog means the page finished before the
		// caller asserts on it.
		TestServer.waitFor(() -> GroupDetailActivity.articleList.size() == posts && !GroupDetailActivity.progressDialog.isShowing());
		return feed;
	}

	/** Clicks a view of a feed row, as the feed's adapter draws it, and answers yes. */
	static void act(GroupDetailActivity feed, int row, int view) {
		// The row is drawn fresh with no recycled view, so the click reaches the listener the
		// adapter binds for that position.
		feed.listAdapter.getView(row, null, feed.listView).findViewById(view).performClick();
		// Presses yes on the newest alert dialog, then drains the main looper so work posted by
		// the click has run when the caller continues.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitForToast(int text) {
		// Matches the latest toast by its text, so a toast with that same text left from an
		// earlier step satisfies the wait at once.
		TestServer.waitFor(() -> RuntimeEnvironment.getApplication().getString(text).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Saves the post screen the feed opened with this title, and hands its result back. */
	static void savePost(GroupDetailActivity feed, String title) {
		Intent intent = null;
		// Drains every queued started-for-result intent and keeps the last one, the post screen
		// just opened; if none was started the intent stays null.
		for (ShadowActivity.IntentForResult next; (next = shadowOf(feed).getNextStartedActivityForResult()) != null;) {
			intent = next.intent;
		}
		// Builds the post screen from that intent, sets its title and saves; RESULT_OK confirms
		// the save succeeded before the feed is told.
		GroupDetailCreatePost post = Robolectric.buildActivity(GroupDetailCreatePost.class, intent).setup().get();
		((EditText) post.findViewById(R.id.postTitle)).setText(title);
		post.findViewById(R.id.savePost).performClick();
		TestServer.waitFor(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// Delivers RESULT_OK to the feed for the same intent, as the system does when the post
		// screen returns.
		shadowOf(feed).receiveResult(intent, Activity.RESULT_OK, null);
	}

	@Test
	public void feedShowsNewestFirstAndLoadsMore() {
		GroupApi.Group group = Members.group("Readers");
		AccountApi.Account author = Members.user("Fay");
		// 30 posts are more than the 25 of a first page, so open waits for 25 and paging must add
		// the other 5.
		for (int i = 0; i < 30; i++) {
			Members.post(group, author, "Book " + i);
		}
		Members.signIn("Gus", group);
		GroupDetailActivity feed = open(group, 25);
		// Newest first: the last post created sits at index 0.
		assertEquals("Book 29", GroupDetailActivity.articleList.get(0).getTitle());
		// A scroll where the first visible row is 21 with 4 visible out of 25 reaches the end (21
		// + 4 = 25); the test then waits for all 30, the oldest at index 29.
		feed.listView.onScroll(feed.listView, 21, 4, 25);
		TestServer.waitFor(() -> GroupDetailActivity.articleList.size() == 30);
		assertEquals("Book 0", GroupDetailActivity.articleList.get(29).getTitle());
	}

	@Test
	public void createThenEditOwnPost() {
		GroupApi.Group group = Members.group("Cooks");
		Members.signIn("Hal", group);
		GroupDetailActivity feed = open(group, 0);
		// Opens the post screen for a new post; savePost answers it, and the feed should then hold
		// one post.
		feed.findViewById(R.id.createPost).performClick();
		savePost(feed, "Soup");
		TestServer.waitFor(() -> GroupDetailActivity.articleList.size() == 1);
		// Confirming the follow control of one's own post opens the post screen again, this time
		// to edit.
		act(feed, 0, R.id.followLayout);
		savePost(feed, "Stew");
		// The edit must replace the post in place: still one entry, now with the new title, and
		// the server's stored post reads the same.
		TestServer.waitFor(() -> GroupDetailActivity.articleList.size() == 1 && GroupDetailActivity.articleList.get(0).getTitle().equals("Stew"));
		assertEquals("Stew", TestServer.get().groups.posts.stream().filter(p -> p.groupId.equals(group.id)).findFirst().get().title);
	}

	@Test
	public void deleteOwnPostOnlyWithNetwork() {
		GroupApi.Group group = Members.group("Gardeners");
		AccountApi.Account user = Members.signIn("Ida", group);
		GroupApi.Post post = Members.post(group, user, "Roses");
		GroupDetailActivity feed = open(group, 1);
		// While offline, confirming delete only toasts the network-issues text and the post stays
		// on the server; back online the same steps remove it from the list and the server.
		Members.offline(feed);
		act(feed, 0, R.id.deleteLayout);
		assertEquals(feed.getString(R.string.networkIssues), ShadowToast.getTextOfLatestToast());
		assertTrue(TestServer.get().groups.posts.contains(post));
		Members.online(feed);
		act(feed, 0, R.id.deleteLayout);
		TestServer.waitFor(() -> GroupDetailActivity.articleList.isEmpty());
		assertFalse(TestServer.get().groups.posts.contains(post));
	}

	@Test
	public void reportPostAndMember() {
		GroupApi.Group group = Members.group("Painters");
		AccountApi.Account author = Members.user("Jo");
		GroupApi.Post first = Members.post(group, author, "Sky");
		Members.post(group, author, "Sea");
		AccountApi.Account user = Members.signIn("Kim", group);
		GroupDetailActivity feed = open(group, 2);
		// Blocking the author of the newest post stores a member report keyed as reporter id,
		// author id and group id joined by spaces, and the feed then drops to one post.
		act(feed, 0, R.id.blockLayout);
		TestServer.waitFor(() -> TestServer.get().groups.memberReports.contains(user.id + " " + author.id + " " + group.id));
		TestServer.waitFor(() -> GroupDetailActivity.articleList.size() == 1);
		// The row left after blocking is the older post, so reporting row 0 records my id in that
		// first post's reports and empties the feed.
		act(feed, 0, R.id.reportLayout);
		TestServer.waitFor(() -> first.reports.contains(user.id) && GroupDetailActivity.articleList.isEmpty());
	}

	@Test
	public void tipPaysTheAuthorOnce() {
		GroupApi.Group group = Members.group("Singers");
		AccountApi.Account author = Members.user("Lou");
		GroupApi.Post post = Members.post(group, author, "Song");
		AccountApi.Account user = Members.signIn("Max", group);
		GroupDetailActivity feed = open(group, 1);
		// One drawn row view is clicked twice, so both taps hit the listener bound to this post.
		View tip = feed.listAdapter.getView(0, null, feed.listView).findViewById(R.id.tipLayout);
		tip.performClick();
		// First tap: the success toast, my id in the post's tips and the author's id among the
		// server's coin transfers.
		waitForToast(R.string.already_tipped_success);
		assertTrue(post.tips.contains(user.id));
		assertTrue(TestServer.get().groups.coinTransfers.contains(author.id));
		// Clears the toast record so the next wait can't match a toast left from the first tap.
		ShadowToast.reset();
		tip.performClick();
		waitForToast(R.string.already_tipped);
		// The wallet's record: one tip received and one coin, whatever the second try did.
		assertEquals(1, author.tips.size());
		assertEquals(1, author.balance);
	}

	@Test
	public void postImageOpensZoomableAndSavesOnLongPress() {
		GroupApi.Group group = Members.group("Photographers");
		AccountApi.Account author = Members.user("Ned");
		GroupApi.Post post = Members.post(group, author, "Dunes");
		// The image name includes the post id so it is unique; the server's file map serves three
		// bytes under that name.
		post.image = "dunes" + post.id + ".png";
		TestServer.get().groups.files.put(post.image, new byte[] { 1, 2, 3 });
		Members.signIn("Oda", group);
		GroupDetailActivity feed = open(group, 1);
		// Clicking the post image opens a dialog with a zoomable view.
		feed.listAdapter.getView(0, null, feed.listView).findViewById(R.id.avatarImage).performClick();
		View image = ShadowDialog.getLatestDialog().findViewById(R.id.zoomImage);
		// A touch-down followed by two seconds of main-looper time acts as a long press, which is
		// expected to show a save dialog.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Confirming is expected to write the file, under the post's image name, into the app's
		// external Pictures directory.
		File saved = new File(feed.getExternalFilesDir(Environment.DIRECTORY_PICTURES), post.image);
		TestServer.waitFor(saved::exists);
	}

	@Test
	public void chatWithAuthorAnswersTheAlias() {
		GroupApi.Group group = Members.group("Sailors");
		Members.post(group, Members.user("Pia"), "Wind");
		Members.signIn("Quin", group);
		GroupDetailActivity feed = open(group, 1);
		// The header click finishes the feed with RESULT_OK and extras telling the opener to start
		// a chat ("comingFrom" of "openChat") with the author's alias.
		feed.listAdapter.getView(0, null, feed.listView).findViewById(R.id.headerLayout).performClick();
		assertTrue(feed.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(feed).getResultCode());
		assertEquals("openChat", shadowOf(feed).getResultIntent().getStringExtra("comingFrom"));
		assertEquals("Pia", shadowOf(feed).getResultIntent().getStringExtra("NameAlias"));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void footerShowsEveryCountAndButtonWhole() {
		// Row 0 is my own newer post and row 1 another member's, which is why the first footer
		// list has follow and delete and the second has tip, report and block.
		GroupApi.Group group = Members.group("Potters");
		Members.post(group, Members.user("Ray"), "Vase");
		AccountApi.Account user = Members.signIn("Sol", group);
		Members.post(group, user, "Bowl");
		GroupDetailActivity feed = open(group, 2);
		int[][] footers = { { R.id.countView, R.id.statusView, R.id.commentLayout, R.id.followLayout, R.id.deleteLayout },
				{ R.id.countView, R.id.statusView, R.id.commentLayout, R.id.tipLayout, R.id.reportLayout, R.id.blockLayout } };
		for (int row = 0; row < 2; row++) {
			ViewGroup post = (ViewGroup) feed.listAdapter.getView(row, null, feed.listView);
			// Measures at the list's width with an unspecified height (spec 0) and lays out, so
			// each view gets a real size.
			post.measure(View.MeasureSpec.makeMeasureSpec(feed.listView.getWidth(), View.MeasureSpec.EXACTLY), 0);
			post.layout(0, 0, post.getMeasuredWidth(), post.getMeasuredHeight());
			for (int id : footers[row]) {
				View view = post.findViewById(id);
				// A footer id names either a text view or a group whose first child is its text.
				TextView text = view instanceof TextView ? (TextView) view : (TextView) ((ViewGroup) view).getChildAt(0);
				// Walks from the text up to the row, so a hidden parent container fails the check
				// too.
				for (View shown = text; shown != post; shown = (View) shown.getParent()) {
					assertEquals(View.VISIBLE, shown.getVisibility());
				}
				// Maps the text's bounds into row coordinates; the text must fit on one line and
				// lie wholly inside the row's width.
				Rect whole = new Rect(0, 0, text.getWidth(), text.getHeight());
				post.offsetDescendantRectToMyCoords(text, whole);
				assertTrue(text.getText() + " whole", text.getLineCount() == 1 && whole.left >= 0 && whole.right <= post.getWidth());
			}
		}
	}
}
