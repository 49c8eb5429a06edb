/*
 * Exercises comments on group posts. A group's feed is opened through GroupFeedTest.open, and
 * tapping the first post's title or comment area starts CommentActivity or GroupDetailAddComment.
 * Comments are typed and sent through the views, and TestServer.waitFor waits until the server's
 * replies fill the comment adapter. The small static helpers build rows straight from the
 * adapters, so the tests read and click what a row would show without a layout pass. The cases
 * cover replies, empty comments, a post removed before sending, and icon spans kept in comment
 * text.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elroro.meets.GroupDetailAddComment;
import com.elroro.meets.R;
import com.teltevik.TeltevikImageSpan;
import com.teltevik.data.JsonParser;
import com.teltevik.data.TeltevikPhraseReplacementData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.GroupApi;
import standin.Members;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Taps the first post's title in the feed and opens the comments it asks for. */
	static CommentActivity comments(GroupDetailActivity feed) {
		row(feed, R.id.titleView).performClick();
		// Users.next returns the activity the feed started, here the comments screen for that
		// post.
		return Users.next(feed, CommentActivity.class);
	}

	static View row(GroupDetailActivity feed, int view) {
		// Passing null as the convert view asks the adapter for a fresh row for position 0, the
		// first post.
		return feed.listAdapter.getView(0, null, feed.listView).findViewById(view);
	}

	static void send(CommentActivity comments, String text) {
		comments.commentEditText.setText(text);
		comments.findViewById(R.id.sendComment).performClick();
	}

	static String text(CommentActivity comments, int row, int view) {
		return ((TextView) comments.commentAdapter.getView(row, null, comments.commentListView).findViewById(view)).getText().toString();
	}

	@Test
	public void commentAndReplyAreListedAfterReopening() {
		GroupApi.Group group = Members.group("Birders");
		Members.post(group, Members.user("Vic"), "Owl");
		Members.signIn("Uma", group);
		GroupDetailActivity feed = GroupFeedTest.open(group, 1);
		CommentActivity comments = comments(feed);
		send(comments, "Nice owl");
		TestServer.waitFor(() -> comments.commentAdapter != null && comments.commentAdapter.getCount() == 1);
		View reply = comments.commentAdapter.getView(0, null, comments.commentListView).findViewById(R.id.replyComment);
		// A second tap on reply, while already replying, asks for confirmation; accepting it ends
		// reply mode, as the false isReply shows.
		reply.performClick();
		reply.performClick();
		Users.confirm();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(comments.isReply);
		// A third tap starts a reply again, and the test waits until both entries are listed and
		// reply mode has reset.
		reply.performClick();
		send(comments, "Thanks");
		TestServer.waitFor(() -> comments.commentAdapter.getCount() == 2 && !comments.isReply);
		comments.findViewById(R.id.closeComments).performClick();
		assertTrue(comments.isFinishing());

		// Reopening from the same feed loads both entries from the server again.
		CommentActivity again = comments(feed);
		TestServer.waitFor(() -> again.commentAdapter != null && again.commentAdapter.getCount() == 2);
		assertEquals("Nice owl", text(again, 0, R.id.commentText));
		assertEquals("Uma", text(again, 1, R.id.commentAuthor));
		assertEquals("Thanks", text(again, 1, R.id.commentText));
		// The reply, in row 1, has its reply button hidden.
		assertEquals(View.GONE, again.commentAdapter.getView(1, null, again.commentListView).findViewById(R.id.replyComment).getVisibility());
		GroupDetailActivity reopened = GroupFeedTest.open(group, 1);
		// A freshly opened feed counts both the comment and the reply on the post's status line.
		assertEquals("2 " + feed.getString(R.string.comments), ((TextView) row(reopened, R.id.statusView)).getText().toString());
	}

	@Test
	public void commentFromTheFeedRefusesAnEmptyOne() {
		GroupApi.Group group = Members.group("Bakers");
		GroupApi.Post post = Members.post(group, Members.user("Wim"), "Bread");
		Members.signIn("Xia", group);
		GroupDetailActivity feed = GroupFeedTest.open(group, 1);
		row(feed, R.id.commentLayout).performClick();
		// The feed starts the add-comment screen for a result, and the test builds that screen
		// from the same intent.
		Intent intent = shadowOf(feed).getNextStartedActivityForResult().intent;
		GroupDetailAddComment add = Robolectric.buildActivity(GroupDetailAddComment.class, intent).setup().get();
		add.findViewById(R.id.sendComment).performClick();
		assertEquals(add.getString(R.string.enter_comment), ShadowToast.getTextOfLatestToast());
		// An empty send only shows a toast; the server's count for the post stays 0.
		assertEquals(0, TestServer.get().comments.count(post.id));
		((EditText) add.findViewById(R.id.commentEditText)).setText("Crusty");
		add.findViewById(R.id.sendComment).performClick();
		TestServer.waitFor(add::isFinishing);
		// The add screen's result code is handed back to the feed as the answer to its request.
		shadowOf(feed).receiveResult(intent, shadowOf(add).getResultCode(), null);
		// The feed empties its list while it reloads.
		TestServer.waitFor(() -> feed.listAdapter.getCount() > 0
				&& ("1 " + feed.getString(R.string.comments)).equals(((TextView) row(feed, R.id.statusView)).getText().toString()));
	}

	@Test
	public void commentOnAPostDeletedMeanwhileIsRefused() {
		GroupApi.Group group = Members.group("Potters");
		GroupApi.Post post = Members.post(group, Members.user("Abe"), "Vase");
		Members.signIn("Bo", group);
		CommentActivity comments = comments(GroupFeedTest.open(group, 1));
		// The post is removed from the server after its comments screen opened, so the send
		// targets a missing post.
		TestServer.get().groups.posts.remove(post);
		send(comments, "Lovely");
		TestServer.waitFor(() -> comments.getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, TestServer.get().comments.count(post.id));
	}

	@Test
	public void iconInACommentIsShownAsAnIcon() {
		GroupApi.Group group = Members.group("Smilers");
		Members.post(group, Members.user("Yan"), "Hello");
		Members.signIn("Zed", group);
		CommentActivity comments = comments(GroupFeedTest.open(group, 1));
		// The bundled keywords, or newer ones another test published.
		TestServer.waitFor(() -> java.util.Objects.toString(TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion(), "0").compareTo("2.6") >= 0);
		JsonParser parser = TeltevikPhraseReplacementData.getDataParser();
		comments.commentEditText.setText("good morning to you");
		// Characters 0–12 cover "good morning", which is 12 characters; they get the parser's icon
		// with id 101 and its matching phrase.
		comments.commentEditText.insetTextCoveredWithIcon(parser.getIconById(101), 0, 12, parser.getPhraseByName("good morning"), parser, true);
		waitForIcon(comments.commentEditText);
		comments.findViewById(R.id.sendComment).performClick();
		TestServer.waitFor(() -> comments.commentAdapter != null && comments.commentAdapter.getCount() == 1);
		TextView shown = (TextView) comments.commentAdapter.getView(0, null, comments.commentListView).findViewById(R.id.commentText);
		waitForIcon(shown);
		// The shown text still reads as the plain words, so the icon span overlays them without
		// replacing them.
		assertEquals("good morning to you", shown.getText().toString());
	}

	/** Waits until the text shows one icon (images arrive after a delay of the main looper's clock). */
	static void waitForIcon(TextView view) {
		// Each poll advances the main looper's clock by 100 ms so delayed image work can run, then
		// requires exactly one TeltevikImageSpan over the text.
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return ((Spanned) view.getText()).getSpans(0, view.length(), TeltevikImageSpan.class).length == 1;
		});
	}
}
