/*
 * Robolectric tests of the wallet, leader board and profile settings screens reached from the
 * dashboard menu. Helpers create accounts with time-based ids, sign in by setting the session
 * token, find a menu entry by its shown text and click it, fetch the fragment in the content frame
 * and pick a row of a dialog's option list. Each test seeds or reads the account stored on the
 * test server, checking both what a screen shows and what a save wrote back; tests that change
 * shared AppConfig values set them back before returning.
 */
package com.lanrino.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;
import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	static AccountApi.Account account(String alias) {
		AccountApi.Account account = new AccountApi.Account();
		// nanoTime gives a different id per call, so accounts from different tests don't overwrite
		// each other in the server's map.
		account.id = "w" + System.nanoTime();
		account.phone = account.id;
		account.alias = alias;
		TestServer.get().accounts.byId.put(account.id, account);
		return account;
	}

	/** Signs the account in, opens the dashboard and the screen of that menu title. */
	static Dashboard open(AccountApi.Account account, String title) {
		AppConfig.sessionToken = account.id;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// A missing entry makes find return null, and the click then throws a
		// NullPointerException.
		find(dashboard.getWindow().getDecorView(), title).performClick();
		// Drains the main looper so the screen switch has run before the fragment is read.
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	/**
	 * Depth-first search for the first TextView whose text equals the string, checking a view
	 * before its children; null when none matches.
	 */
	static View find(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static <T extends View> T find(View view, Class<T> type) {
		// The loop stops as soon as a child's result replaces view with a match; if nothing below
		// matches, view keeps its old value and null is returned.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount() && !type.isInstance(view); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), type);
			view = found != null ? found : view;
		}
		return type.isInstance(view) ? type.cast(view) : null;
	}

	static <T> T fragment(Dashboard dashboard) {
		// Unchecked cast to whatever type the caller assigns, so a wrong fragment fails with
		// ClassCastException at that assignment.
		return (T) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks that row of the option list showing in a dialog. */
	static void choose(int position) {
		ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
		// Clicks the row in the first ListView of the latest dialog, passing the position also as
		// the id.
		list.performItemClick(null, position, position);
	}

	@Test
	public void walletShowsBalanceAndTipsReceived() {
		AccountApi.Account tipper = account("Tipper");
		AccountApi.Account me = account("Tipped");
		// A tip record holds tipper id, post id and timestamp; the row must show the tipper's
		// alias and the timestamp string unchanged.
		me.tips.add(new String[] { tipper.id, "post1", "2024-05-01 10:00:00" });
		me.balance = 3;
		WalletFragment wallet = fragment(open(me, "Wallet"));
		// Waits for both the tips adapter and a filled balance before asserting either.
		TestServer.waitFor(() -> wallet.tipsAdapter != null && wallet.balanceText.getText().length() > 0);
		assertEquals("3", wallet.balanceText.getText().toString());
		assertEquals(1, wallet.tipsList.getCount());
		View row = wallet.tipsAdapter.getView(0, null, wallet.tipsList);
		assertEquals("Tipper", ((TextView) row.findViewById(R.id.txtName)).getText().toString());
		assertEquals("2024-05-01 10:00:00", ((TextView) row.findViewById(R.id.txtTipTimestamp)).getText().toString());
	}

	@Test
	public void leaderBoardListsMembersByTipsReceived() {
		// The time-based alias keeps this account unique on a board that also lists accounts from
		// other tests.
		AccountApi.Account star = account("Star" + System.nanoTime());
		star.tips.add(new String[] { star.id, "post2", "2024-05-01 10:00:00" });
		WalletFragment wallet = fragment(open(star, "Wallet"));
		wallet.leaderBoardButton.performClick();
		Intent next = shadowOf(wallet.getActivity()).getNextStartedActivity();
		LeaderBoardActivity board = Robolectric.buildActivity(LeaderBoardActivity.class, next).setup().get();
		TestServer.waitFor(() -> board.leaderList.getAdapter() != null);
		// Scans every row rather than one position, since other accounts' tips decide the ranking.
		boolean listed = false;
		for (int i = 0; i < board.leaderList.getCount(); i++) {
			View row = board.leaderList.getAdapter().getView(i, null, board.leaderList);
			listed |= ((TextView) row.findViewById(R.id.txtName)).getText().toString().equals(star.alias)
					&& ((TextView) row.findViewById(R.id.txtTipValue)).getText().toString().equals("1 Tips");
		}
		assertTrue(listed);
		board.findViewById(R.id.iv_leaderBoardClose).performClick();
		assertTrue(board.isFinishing());
	}

	@Test
	public void profileLoadsAndSavesWithNewAvatar() throws Exception {
		AccountApi.Account me = account("Robin");
		me.city = "Paris, France";
		// deletePlanId 2 is expected to check the second radio button, child index 1.
		me.deletePlanId = 2;
		Dashboard dashboard = open(me, "Settings");
		ProfileSettingsFragment settings = fragment(dashboard);
		TestServer.waitFor(() -> settings.nameText.getText().length() > 0);
		assertEquals("Paris, France", settings.cityInput.getText().toString());
		assertEquals(1, settings.deletePlans.indexOfChild(settings.deletePlans.findViewById(settings.deletePlans.getCheckedRadioButtonId())));

		// Row 1 of the avatar options starts image capture; the result carries a 4x4 bitmap in the
		// "data" extra.
		settings.avatarImage.performClick();
		choose(1);
		Intent capture = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		shadowOf(dashboard).receiveResult(capture, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		settings.statusInput.setText("Out \u2600 today");
		// Gender index 1 is expected to save as "female", and text size index 4 to set
		// chatTextSize to 20.
		settings.genderSpinner.setSelection(1);
		settings.textSizeSpinner.setSelection(4);
		// Drains the main looper so the selections have run before save is pressed.
		shadowOf(Looper.getMainLooper()).idle();
		dashboard.findViewById(R.id.btn_save).performClick();
		TestServer.waitFor(() -> dashboard.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("female", me.gender);
		assertEquals("Out \u2600 today", me.status);
		// The server's avatar must equal, byte for byte, the file the fragment wrote at imagePath.
		assertArrayEquals(Files.readAllBytes(new File(settings.imagePath).toPath()), me.avatar);
		assertEquals(20, AppConfig.chatTextSize);
		// Puts the shared chat text size back to 16 so later tests start from it.
		AppConfig.chatTextSize = 16;
	}

	@Test
	public void savingWithoutNetworkShowsNetworkIssues() {
		Dashboard dashboard = open(account("Offline"), "Settings");
		String server = AppConfig.fallbackServerUrl;
		// Points the fallback server at a closed loopback port; finally restores it even if the
		// wait fails.
		AppConfig.fallbackServerUrl = "http://127.0.0.1:1/";
		try {
			dashboard.findViewById(R.id.btn_save).performClick();
			TestServer.waitFor(() -> dashboard.getString(R.string.networkIssues).equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppConfig.fallbackServerUrl = server;
		}
	}

	@Test
	public void backgroundPickedShowsAndResetDeletesOwnImage() throws Exception {
		Dashboard dashboard = open(account("Painter"), "Settings");
		File background = DateUtils.getBackgroundFile(dashboard);
		android.net.Uri picked = android.net.Uri.parse("content://media/external/images/7");
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		// Registers a real PNG from a 4x4 bitmap as the content behind the picked URI, so the app
		// can decode it.
		android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		shadowOf(dashboard.getContentResolver()).registerInputStream(picked, new java.io.ByteArrayInputStream(png.toByteArray()));
		// Keeps the root content view's current background to compare after picking.
		View menu = ((android.view.ViewGroup) dashboard.findViewById(android.R.id.content)).getChildAt(0);
		android.graphics.drawable.Drawable shown = menu.getBackground();
		dashboard.findViewById(R.id.btn_background).performClick();
		// Option 0 starts a picker for a result; answering with the URI is expected to write the
		// background file and replace the root's drawable.
		choose(0);
		android.content.Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		shadowOf(dashboard).receiveResult(request, android.app.Activity.RESULT_OK, new android.content.Intent().setData(picked));
		assertTrue(background.exists());
		assertNotSame(shown, menu.getBackground());
		dashboard.findViewById(R.id.btn_background).performClick();
		// Option 2 is expected to delete that file again.
		choose(2);
		assertFalse(background.exists());
	}

	@Test
	public void cityTypedGetsPlaceSuggestions() {
		ProfileSettingsFragment settings = fragment(open(account("Walker"), "Settings"));
		settings.cityInput.requestFocus();
		settings.cityInput.setText("ber");
		// Waits until the autocomplete adapter holds suggestions for the typed prefix.
		TestServer.waitFor(() -> settings.cityInput.getAdapter().getCount() > 0);
		assertEquals("Berlin, Germany", settings.cityInput.getAdapter().getItem(0));
	}

	@Test
	public void shareOffersTheInvitationText() {
		Dashboard dashboard = open(account("Sharer"), "Settings");
		dashboard.findViewById(R.id.btn_share).performClick();
		// The share button starts a chooser whose wrapped intent carries share_text as EXTRA_TEXT.
		Intent chooser = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(dashboard.getString(R.string.share_text),
				((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void joiningTheSupportGroupOpensItsFeed() {
		AccountApi.Account me = account("Helpless");
		Dashboard dashboard = open(me, "Settings");
		dashboard.findViewById(R.id.btn_support).performClick();
		// Waits both for group "6" in my account's groups and for an activity start, so the join
		// reached the server before the feed is opened.
		TestServer.waitFor(() -> me.groups.contains("6") && shadowOf(dashboard).peekNextStartedActivity() != null);
		Intent feed = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals(GroupDetailActivity.class.getName(), feed.getComponent().getClassName());
		assertEquals("6", feed.getStringExtra("gID"));
		assertEquals("Support", feed.getStringExtra("Name"));
		GroupDetailActivity support = Robolectric.buildActivity(GroupDetailActivity.class, feed).setup().get();
		// Waits only for loading to end, since the feed may already hold posts.
		TestServer.waitFor(() -> !GroupDetailActivity.progressDialog.isShowing());
		support.findViewById(R.id.createPost).performClick();
		// The title includes my id so the post can be found among posts other tests left in the
		// same group.
		GroupFeedTest.savePost(support, "Help " + me.id);
		TestServer.waitFor(() -> GroupDetailActivity.articleList.stream().anyMatch(a -> a.getTitle().equals("Help " + me.id)));
	}
}
