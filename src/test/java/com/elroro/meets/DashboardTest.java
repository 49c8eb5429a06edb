/*
 * Robolectric tests of the Dashboard screen against TestServer. They cover the side menu filled
 * from the account the server holds, the background picked from the gallery and then removed,
 * moving between the main screens through the menu and the two action views, and each title
 * fitting the bar on one line. The menu is reached through the static Dashboard.menu, and the
 * options dialog through ShadowDialog.getLatestDialog, so each check acts on the latest such
 * object.
 */
package com.elroro.meets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrino.utils.AppConfig;
import com.lanrino.utils.DateUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/**
	 * An 8 by 8 ARGB image encoded to PNG in memory; it serves both as the avatar bytes and as the
	 * gallery file, so decoding succeeds in either place.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void menuShowsTheProfileTheServerHolds() {
		AccountApi.Account account = new AccountApi.Account();
		account.id = "2001";
		account.phone = "5552001";
		account.alias = "Kim";
		account.avatar = png();
		// The account is put straight into the server's store and its id is used as
		// AppConfig.sessionToken, so Dashboard loads this profile when it starts.
		TestServer.get().accounts.byId.put(account.id, account);
		AppConfig.sessionToken = account.id;
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		TextView name = (TextView) Dashboard.menu.findViewById(R.id.menuName);
		TestServer.waitFor(() -> name.getText().toString().equals("Kim"));
		assertNotNull(AppConfig.avatarBitmap);
		// Opening Dashboard is expected to update lastSeen on the server's own record object,
		// which the test reads directly.
		assertTrue(account.lastSeen > 0);
		dashboard.findViewById(R.id.menuButton).performClick();
		assertTrue(Dashboard.menu.isOpened());
	}

	@Test
	public void backgroundIsPickedFromTheGalleryAndReset() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		Uri picked = Uri.parse("content://media/external/images/1");
		// The content resolver returns the PNG bytes for this URI, so the result handed back below
		// can be read like a real gallery pick.
		shadowOf(dashboard.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
		dashboard.findViewById(R.id.menuButton).performClick();
		// Clicking the menu header opens the options dialog; position 1 picks from the gallery and
		// position 2, used below, resets the background.
		Dashboard.menu.findViewById(R.id.menuHeader).performClick();
		shadowOf(options(dashboard)).performItemClick(1);
		Intent request = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, request.getAction());
		// Robolectric only records the ACTION_PICK request, so the test answers it with RESULT_OK
		// and the picked URI.
		shadowOf(dashboard).receiveResult(request, Activity.RESULT_OK, new Intent().setData(picked));
		assertTrue(DateUtils.getBackgroundFile(dashboard).exists());

		// handleClick reopens the same options dialog without going through the menu.
		dashboard.handleClick();
		shadowOf(options(dashboard)).performItemClick(2);
		assertFalse(DateUtils.getBackgroundFile(dashboard).exists());
		// Choosing reset must also close the dialog.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static ListView options(Dashboard dashboard) {
		// Assumes the options ListView is the first child of the dialog's content frame.
		return (ListView) ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void menuAndActionsOpenTheMainScreens() {
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		for (int title : new int[] { R.string.contacts, R.string.discover, R.string.wallet, R.string.settings }) {
			// The menu is opened again on every pass because choosing an entry closes it; entries
			// are found by a tag equal to their string resource id.
			dashboard.findViewById(R.id.menuButton).performClick();
			((TextView) Dashboard.menu.findViewWithTag(title)).performClick();
			assertEquals(dashboard.getString(title), dashboard.titleView.getText().toString());
			assertFalse(Dashboard.menu.isOpened());
		}
		// The primary action leads to settings and the secondary one to discover.
		dashboard.primaryActionView.performClick();
		assertEquals(dashboard.getString(R.string.settings), dashboard.titleView.getText().toString());
		dashboard.secondaryActionView.performClick();
		assertEquals(dashboard.getString(R.string.discover), dashboard.titleView.getText().toString());
		// Draining the main looper lets the pending fragment transaction commit before the
		// fragment in content_frame is checked, by simple class name.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("DiscoverFragment", dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame).getClass().getSimpleName());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void titlesShowWholeOnOneLineInTheBar() {
		// NATIVE graphics mode gives real text measuring, so getLineCount and the view bounds
		// reflect how each title would lay out.
		TextView title = Robolectric.buildActivity(Dashboard.class).setup().get().titleView;
		for (int text : new int[] { R.string.contacts, R.string.public_chat, R.string.discover, R.string.wallet, R.string.settings }) {
			title.setText(text);
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertEquals(1, title.getLineCount());
			// Top and bottom are relative to the parent, so the title must lie wholly inside its
			// bar's height.
			assertTrue(title.getTop() >= 0 && title.getBottom() <= ((android.view.View) title.getParent()).getHeight());
		}
	}
}
