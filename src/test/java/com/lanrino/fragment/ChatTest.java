/*
 * Drives the chat screen, Chat2Activity, under Robolectric against the one TestServer that all
 * tests share. Each test gets a fresh pair of accounts from Users.contacts and opens one or both
 * sides of their conversation. It then acts through the views as a user would. Because replies
 * come back asynchronously, TestServer.waitFor polls until they reach the activity's messages
 * list, its rows or the server's own records. The same flow checks sending, empty and failed
 * sends, polling, paged history, gallery images, deleting, the link menu, the older
 * CopyOfChat2Activity and the call button.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.CallHolder;
import com.elroro.meets.CallScreenActivity;
import com.elroro.meets.IncomingCallScreenActivity;
import com.elroro.meets.R;
import com.lanrino.calls.CallManager;
import com.lanrino.classes.ChatModel;
import com.lanrino.utils.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

	/**
	 * TestServer.get() runs once before any test so the shared server exists before the first
	 * screen opens; its return value is not needed here.
	 */
	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	@Test
	public void aTextSentByOneIsDecryptedAndShownForTheOther() {
		AccountApi.Account[] users = Users.contacts("Amadeus", "Bettina");
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// The Java literal "\\o/" is the three characters \o/, so the text mixes umlauts,
		// punctuation and a backslash; the final equality fails if the round trip alters any of
		// them.
		chat.messageInput.setText("Grüße, \\o/");
		chat.findViewById(R.id.iv_send).performClick();
		// The send finishes asynchronously, so the test waits before reading; the sender's own
		// copy is marked "Out".
		TestServer.waitFor(() -> chat.messages.size() == 1);
		assertEquals("Out", chat.messages.get(0).getFrom());
		// The receiver's screen is opened only after the send, so it must find the message while
		// loading rather than while already showing.
		Chat2Activity other = Users.chat(users[1], users[0]);
		TestServer.waitFor(() -> other.messages.size() == 1);
		assertEquals("In", other.messages.get(0).getFrom());
		// Reading the incoming text view of row 0 checks what the user sees, not only what the
		// activity stores.
		assertEquals("Grüße, \\o/", ((TextView) Users.row(other.listView, 0).findViewById(R.id.message_wall_incoming)).getText().toString());
	}

	@Test
	public void sendingAnEmptyMessageAsksForText() {
		AccountApi.Account[] users = Users.contacts("Empty", "Quiet");
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// The send button is clicked while the input is still empty.
		chat.findViewById(R.id.iv_send).performClick();
		assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
		// The toast alone is not enough: the server's chat store must hold no message from the
		// sender either.
		assertTrue(TestServer.get().chat.messages.stream().noneMatch(m -> m.senderId.equals(users[0].id)));
	}

	@Test
	public void aFailedSendSaysSoAndGivesTheTextBack() {
		AccountApi.Account[] users = Users.contacts("Hopeful", "Away");
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// The wait stays inside the serverDown block so the failure toast appears before the
		// server is reachable again.
		Users.serverDown(() -> {
			chat.messageInput.setText("still here");
			chat.findViewById(R.id.iv_send).performClick();
			TestServer.waitFor(() -> chat.getString(R.string.err_unknown).equals(ShadowToast.getTextOfLatestToast()));
		});
		// After the failure the typed text is back in the input and nothing was added to the list.
		assertEquals("still here", chat.messageInput.getText().toString());
		assertTrue(chat.messages.isEmpty());
	}

	@Test
	public void newMessagesArriveByPollingWithTheLastSeenTime() throws Exception {
		AccountApi.Account[] users = Users.contacts("Poller", "Sender");
		// 86,400,000 ms is one day, times 365 gives 31,536,000,000 ms; the long suffix keeps this
		// product from overflowing int.
		users[1].lastSeen = 86400000L * 365;
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// The message is posted while Poller's screen is already open, so only polling can bring
		// it in.
		Users.message(chat, users[1], users[0], "are you there?");
		Users.waitPolling(() -> chat.messages.size() == 1);
		assertEquals("are you there?", chat.messages.get(0).getBody());
		// One more polling round with an always-true condition; the count staying at 1 shows that
		// a later poll does not add the same message again.
		Users.waitPolling(() -> true);
		assertEquals(1, chat.messages.size());
		// A second screen for the same pair shows the contact's last-seen time, formatted by
		// DateUtils.formatTime from the lastSeen set above.
		Chat2Activity again = Users.chat(users[0], users[1]);
		TestServer.waitFor(() -> again.lastSeenText.getVisibility() == View.VISIBLE);
		assertEquals("last seen " + com.lanrino.utils.DateUtils.formatTime(users[1].lastSeen), again.lastSeenText.getText().toString());
	}

	@Test
	public void historyLoadsByPagesOf25() throws Exception {
		AccountApi.Account[] users = Users.contacts("Reader", "Writer");
		// A phone's screen is in touch mode, as after a user's finger.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		Chat2Activity writer = Users.chat(users[1], users[0]);
		for (int i = 0; i < 30; i++) {
			Users.message(writer, users[1], users[0], "m" + i);
		}
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// Of 30 messages the first page holds the newest 25: 30 − 25 = 5, so the page runs m5 to
		// m29, oldest first.
		TestServer.waitFor(() -> chat.messages.size() == 25);
		assertEquals("m5", chat.messages.get(0).getBody());
		assertEquals("m29", chat.messages.get(24).getBody());
		// Idling the main looper lets the list lay out before visible positions are read; position
		// 24 is m29.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the newest shows", 24, chat.listView.getLastVisiblePosition());
		chat.listView.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// Robolectric does not scroll on its own, so the test calls the listener directly: a touch
		// scroll, then onScroll with first visible 0, 5 visible and 25 in total.
		chat.listView.onScrollStateChanged(chat.listView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		chat.listView.onScroll(chat.listView, 0, 5, 25);
		// The remaining 5 messages, m0 to m4, are put in front to make 30, and offset reads −1
		// once no older page is left.
		TestServer.waitFor(() -> chat.messages.size() == 30);
		assertEquals("m0", chat.messages.get(0).getBody());
		assertEquals(-1, chat.offset);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("the older ones show where the user scrolled", 0, chat.listView.getFirstVisiblePosition());
	}

	@Test
	public void sendsAnImageFromTheGallery() throws Exception {
		AccountApi.Account[] users = Users.contacts("Painter", "Viewer");
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// Seven arbitrary bytes that begin like a PNG header; the test only needs them to arrive
		// unchanged.
		byte[] image = { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 };
		Uri uri = Uri.parse("content://gallery/1");
		// Registering the stream makes the content resolver serve these bytes for the URI the
		// picker will return.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
		chat.findViewById(R.id.iv_attach).performClick();
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
		// Item 1 of the attach dialog starts a picker for a result, which the next line collects.
		options.performItemClick(null, 1, 1);
		Intent picker = shadowOf(chat).getNextStartedActivityForResult().intent;
		// Handing the picker's result back with the URI gives the chat the image as if the user
		// had picked it.
		shadowOf(chat).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(uri));
		TestServer.waitFor(() -> chat.messages.size() == 1);
		assertEquals("Image", chat.messages.get(0).getType());
		Chat2Activity other = Users.chat(users[1], users[0]);
		// The receiver stores the image under its external "images" directory, using the file name
		// carried by the sender's message.
		File received = new File(other.getExternalFilesDir("images"), chat.messages.get(0).getImage());
		// The test also waits for the file to exist, since the download can finish after the row
		// appears.
		TestServer.waitFor(() -> other.messages.size() == 1 && received.exists());
		assertArrayEquals(image, Files.readAllBytes(received.toPath()));
	}

	@Test
	public void deletesAnOwnMessage() throws Exception {
		AccountApi.Account[] users = Users.contacts("Deleter", "Witness");
		Chat2Activity chat = Users.chat(users[0], users[1]);
		// The sender posts "oops" itself, and a second screen for the same pair then loads it from
		// the server.
		Users.message(chat, users[0], users[1], "oops");
		Chat2Activity again = Users.chat(users[0], users[1]);
		TestServer.waitFor(() -> again.messages.size() == 1);
		// A long click on the sender's own outgoing text asks for confirmation, which
		// Users.confirm accepts.
		Users.row(again.listView, 0).findViewById(R.id.message_wall_outgoing).performLongClick();
		Users.confirm();
		TestServer.waitFor(() -> again.messages.isEmpty());
		assertTrue(TestServer.get().chat.messages.stream().noneMatch(m -> m.senderId.equals(users[0].id)));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aTappedLinkOpensSharesAndCopies() throws Exception {
		AccountApi.Account[] users = Users.contacts("Linker", "Clicker");
		Chat2Activity chat = Users.chat(users[1], users[0]);
		// The same text is sent in both directions, so the reader gets one incoming and one
		// outgoing row that both contain the link.
		Users.message(chat, users[1], users[0], "see www.example.org/menu");
		Users.message(chat, users[0], users[1], "see www.example.org/menu");
		Chat2Activity reader = Users.chat(users[0], users[1]);
		ChatEmoticonsTest.waitFor(() -> reader.listView.getChildCount() == 2);
		for (int option = 0; option < 3; option++) {
			// The incoming, the outgoing, then the incoming message's link is tapped.
			View row = reader.listView.getChildAt(option % 2);
			ChatEmoticonsTest.tap((TextView) row.findViewById(option == 1 ? R.id.message_wall_outgoing : R.id.message_wall_incoming), 8);
			ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
			// Each pass picks a different menu item: 0 opens, 1 shares, 2 copies; the adapter's
			// label at that index must match.
			assertEquals(new String[] { "Open link", "Share", "Copy" }[option], options.getAdapter().getItem(option));
			options.performItemClick(null, option, option);
			Intent started = shadowOf(reader).getNextStartedActivity();
			assertEquals(option == 0 ? "http://www.example.org/menu" : option == 1 ? "www.example.org/menu" : null, started == null ? null
					: option == 0 ? started.getDataString() : started.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT));
		}
		// After the third pass the clipboard holds the link exactly as written.
		assertEquals("www.example.org/menu", reader.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		// A selection made backwards, in either row, is copied too.
		for (int row = 0; row < 2; row++) {
			TextView text = (TextView) reader.listView.getChildAt(row).findViewById(row == 1 ? R.id.message_wall_outgoing : R.id.message_wall_incoming);
			Selection.setSelection((Spannable) text.getText(), 8, 4);
			text.performClick();
			((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(null, 2, 2);
			assertEquals("www.", reader.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
		}
	}

	@Test
	public void theOldCopySendsAndShowsAMessage() {
		AccountApi.Account[] users = Users.contacts("Elder", "Younger");
		// The session token is set to the sender's id before the old screen is built; the
		// contact's id and alias come in through the intent extras.
		AppConfig.sessionToken = users[0].id;
		CopyOfChat2Activity copy = Robolectric.buildActivity(CopyOfChat2Activity.class,
				new Intent().putExtra("contactID", users[1].id).putExtra("Name", users[1].alias)).setup().get();
		// Waiting for a nonzero offset lets the first history load finish before anything is sent.
		TestServer.waitFor(() -> copy.offset != 0);
		copy.messageInput.setText("hello, copy");
		copy.findViewById(R.id.iv_send).performClick();
		TestServer.waitFor(() -> copy.messages.size() == 1);
		assertEquals("hello, copy", ((TextView) Users.row(copy.chatListView, 0).findViewById(R.id.message_wall_outgoing)).getText().toString());
		Chat2Activity other = Users.chat(users[1], users[0]);
		TestServer.waitFor(() -> other.messages.size() == 1);
		assertEquals("hello, copy", other.messages.get(0).getBody());
		// An incoming image opens its own row.
		ChatModel image = new ChatModel();
		// This hand-built incoming image model is appended straight to chatList, so row 1 is built
		// from it without the server.
		image.setFrom("In");
		image.setType("Image");
		image.setTimestamp("0");
		image.setImage("file:///sunset.png");
		copy.chatList.add(image);
		Users.row(copy.chatListView, 1).findViewById(R.id.iv_in_chatImage).performClick();
		// Clicking the image starts an activity whose data is the model's image path.
		assertEquals("file:///sunset.png", shadowOf(copy).getNextStartedActivity().getDataString());
	}

	@Test
	public void theCallButtonRingsTheContact() {
		AccountApi.Account[] users = Users.contacts("Ringer", "Ringee");
		// One CallManager is made per alias; the caller's is not kept, so the finally block
		// reaches it through CallHolder.sessionManager.
		CallManager callee = new CallManager(RuntimeEnvironment.getApplication(), users[1].alias);
		new CallManager(RuntimeEnvironment.getApplication(), users[0].alias);
		try {
			Chat2Activity chat = Users.chat(users[0], users[1]);
			chat.findViewById(R.id.iv_call).performClick();
			// The first activity started is the outgoing call screen.
			assertEquals(CallScreenActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
			// Robolectric keeps one list of started activities for the application, so the
			// callee's incoming call screen shows up on the chat's shadow too.
			TestServer.waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
			IncomingCallScreenActivity incoming = Users.next(chat, IncomingCallScreenActivity.class);
			assertEquals(users[0].alias, ((TextView) incoming.findViewById(R.id.incomingCaller)).getText().toString());
		} finally {
			// Both clients are terminated even when an assertion fails, so no call client outlives
			// the test.
			callee.getClient().terminate();
			CallHolder.sessionManager.getClient().terminate();
		}
	}
}
