package com.lanrino.fragment;

import android.os.Looper;
import android.os.SystemClock;
import android.text.Layout;
import android.text.Spanned;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elroro.meets.R;
import com.teltevik.TeltevikImageSpan;
import com.teltevik.data.TeltevikPhraseReplacementData;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatEmoticonsTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Waits while background work runs, letting the main looper's clock move (Volley and the gestures use delays). */
	static void waitFor(BooleanSupplier condition) {
		TestServer.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return condition.getAsBoolean();
		});
	}

	/** A single tap on the text's character at that offset. */
	static void tap(TextView view, int offset) {
		Layout layout = view.getLayout();
		float x = view.getTotalPaddingLeft() + layout.getPrimaryHorizontal(offset) + 2;
		float y = view.getTotalPaddingTop() + layout.getLineBaseline(layout.getLineForOffset(offset)) - 2;
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
	}

	/** The chat, once the SDK has its keywords. */
	static Chat2Activity chat(AccountApi.Account me, AccountApi.Account other) {
		TestServer.waitFor(() -> "2.6".equals(TeltevikPhraseReplacementData.getDataParser().getKeywordsVersion()));
		return Users.chat(me, other);
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void aMarkedPhraseBecomesThePickedIconAndIsSentEncoded() {
		AccountApi.Account[] users = Users.contacts("Iconic", "Reader");
		Chat2Activity chat = chat(users[0], users[1]);
		chat.messageInput.setText("pizza tonight");
		waitFor(() -> true);
		tap(chat.messageInput, 1);
		PopupWindow popup = popup();
		assertTrue(popup != null && popup.isShowing());
		ViewGroup tracks = (ViewGroup) popup.getContentView().findViewById(R.id.teltevik_quickaction_tracks);
		tracks.getChildAt(0).performClick();
		waitFor(() -> chat.messageInput.getText().getSpans(0, 5, TeltevikImageSpan.class).length == 1);
		chat.findViewById(R.id.iv_send).performClick();
		TestServer.waitFor(() -> chat.messages.size() == 1);
		Chat2Activity other = Users.chat(users[1], users[0]);
		TestServer.waitFor(() -> other.messages.size() == 1);
		TextView shown = (TextView) Users.row(other.listView, 0).findViewById(R.id.message_wall_incoming);
		waitFor(() -> ((Spanned) shown.getText()).getSpans(0, shown.length(), TeltevikImageSpan.class).length == 1);
		assertEquals("pizza tonight", shown.getText().toString());
	}
}
