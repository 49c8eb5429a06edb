/*
 * Robolectric tests drive the dashboard's public chat screens (the add tab, the settings tab,
 * group settings and the add-group screen) against TestServer. Each test creates groups and signs
 * a user in through Members. It then taps rows and confirms dialogs, and waits with
 * TestServer.waitFor until background replies have changed both the server's records and the
 * fragment's own lists. Only then does it assert on toasts, started intents or application
 * broadcasts. The static helpers show, row, tap, yes and unsubscribe are shared with SearchTest,
 * which calls yes directly.
 */
package com.lanrino;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;
import com.lanrino.fragment.AddGroup;
import com.lanrino.fragment.GroupDetailActivity;
import com.lanrino.fragment.GroupSettingsActivity;
import com.lanrino.utils.AppConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.GroupApi;
import standin.Members;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PublicChatTest {

	/**
	 * TestServer.get() runs once for the class, before any test signs in or creates groups through
	 * Members.
	 */
	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** Shows the public chat tab on the dashboard. */
	static Dashboard show(Fragment tab) {
		// setup() takes the dashboard through create, start and resume. The commit below is
		// asynchronous, so the main looper is idled to attach the tab before it is returned.
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, tab).commit();
		shadowOf(Looper.getMainLooper()).idle();
		return dashboard;
	}

	static void yes() {
		// This presses the positive button of whichever alert dialog was shown last, so a dialog
		// must have been shown. Idling afterwards runs any work the click posted.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row of the list that shows this text, as the list's adapter draws it. */
	static View row(ListView list, int textId, String text) {
		// The list is filled from a background reply, so this waits only for the first non-empty
		// load. A row that arrives in a later load is not waited for and ends in the
		// AssertionError below.
		TestServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Passing a null convertView makes the adapter build a fresh row. Rows not laid out on
			// screen are found as well.
			View row = list.getAdapter().getView(i, null, list);
			// contentEquals compares against any CharSequence, so a styled or spanned label still
			// matches its plain text.
			if (text.contentEquals(((TextView) row.findViewById(textId)).getText())) {
				return row;
			}
		}
		throw new AssertionError("no row " + text);
	}

	static void tap(View view) {
		// An ACTION_DOWN at (0,0) with time 0 goes through the view's touch handling before the
		// click, so both touch listeners and click listeners see the tap.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		view.performClick();
	}

	static void unsubscribe(ListView list, String title) {
		// The unsubscribe button is driven by an ACTION_UP touch event rather than a click, and
		// the confirmation dialog it raises is then accepted.
		row(list, R.id.txt_unsubscribeGroupName, title).findViewById(R.id.ln_UnSubScribe_btn)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		yes();
	}

	@Test
	public void addTabSubscribesToAGroupThenOpensIt() {
		GroupApi.Group group = Members.group("Hikers");
		AccountApi.Account user = Members.signIn("Ann");
		GroupsFragment tab = (GroupsFragment) AddTabFragment.newInstance(null);
		Dashboard dashboard = show(tab);
		// The first tap on a group not yet joined raises a join dialog. The wait after yes needs
		// both the server account and the tab's model to show the group as selected.
		tap(row(tab.groupListView, R.id.textview_groupName, "Hikers"));
		yes();
		TestServer.waitFor(() -> user.groups.contains(group.id)
				&& tab.groups.stream().anyMatch(g -> g.getTitle().equals("Hikers") && g.isSelected()));
		// A second tap on the now-selected group opens GroupDetailActivity, passing the group id
		// as "gID" and its title as "Name".
		tap(row(tab.groupListView, R.id.textview_groupName, "Hikers"));
		Intent open = shadowOf(dashboard).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(group.id, open.getStringExtra("gID"));
		assertEquals("Hikers", open.getStringExtra("Name"));
	}

	@Test
	public void addTabRefusesAnAccountTheServerDoesNotKnow() {
		Members.group("Bikers");
		// The server has no account for this session token, so the join confirmed below ends in
		// the "Unknown account" toast instead of a subscription.
		AppConfig.sessionToken = "unknown";
		GroupsFragment tab = (GroupsFragment) AddTabFragment.newInstance(null);
		show(tab);
		tap(row(tab.groupListView, R.id.textview_groupName, "Bikers"));
		yes();
		TestServer.waitFor(() -> "Unknown account".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void settingsTabShowsProfileAndSavesPhotoAndNotifications() {
		AccountApi.Account user = Members.signIn("Bea");
		// Saving sends this value as the account's device id, which is checked against
		// user.deviceId after the save.
		AppConfig.pushRegistrationId = "push-" + user.id;
		SettingsFragment tab = (SettingsFragment) SettingsFragment.newInstance(null);
		Dashboard dashboard = show(tab);
		TestServer.waitFor(() -> "Bea".contentEquals(tab.nameView.getText()));
		tab.notifyToggle.performClick();
		tab.avatarView.performClick();
		// Tapping the avatar opens a dialog of photo options, and option 0 starts an activity for
		// a result (the camera). The result returned carries a 4×4 bitmap as "data".
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.photoOptions);
		options.performItemClick(options, 0, 0);
		Intent camera = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		shadowOf(dashboard).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
		tab.getView().findViewById(R.id.saveSettings).performClick();
		TestServer.waitFor(() -> dashboard.getString(R.string.update_success).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("push-" + user.id, user.deviceId);
		// The saved photo is stored on the server as "avatar" + the user id + ".png".
		assertTrue(TestServer.get().groups.files.containsKey("avatar" + user.id + ".png"));
		assertTrue(tab.preferences.getBoolean("notify_enabled", false));
	}

	@Test
	public void settingsTabUnsubscribesOnlyWithNetwork() {
		GroupApi.Group group = Members.group("Runners");
		AccountApi.Account user = Members.signIn("Cal", group);
		SettingsFragment tab = (SettingsFragment) SettingsFragment.newInstance(null);
		Dashboard dashboard = show(tab);
		// Waiting for the row first means the list has loaded while online. Only the unsubscribe
		// itself is attempted offline.
		row(tab.groupListView, R.id.txt_unsubscribeGroupName, "Runners");
		Members.offline(dashboard);
		unsubscribe(tab.groupListView, "Runners");
		// The toast is read without waiting, so the network check must answer before any request
		// is made. The server keeps the subscription.
		assertEquals(dashboard.getString(R.string.networkIssues), ShadowToast.getTextOfLatestToast());
		assertTrue(user.groups.contains(group.id));
	}

	@Test
	public void groupSettingsUnsubscribesAndCloseAllReloadsTheLists() {
		GroupApi.Group group = Members.group("Swimmers");
		AccountApi.Account user = Members.signIn("Dee", group);
		GroupSettingsActivity settings = Robolectric.buildActivity(GroupSettingsActivity.class).setup().get();
		ListView list = (ListView) settings.findViewById(R.id.settingsGroups);
		unsubscribe(list, "Swimmers");
		// The wait needs both sides: the server record has dropped the group and the screen's list
		// is empty.
		TestServer.waitFor(() -> !user.groups.contains(group.id) && list.getAdapter().getCount() == 0);
		settings.findViewById(R.id.closeAll).performClick();
		assertTrue(settings.isFinishing());
		// Close-all finishes the screen, and the first broadcast sent through the application has
		// the action "CLOSE_ALL".
		assertEquals("CLOSE_ALL", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void addGroupCreatesAndJoinsIt() {
		AccountApi.Account user = Members.signIn("Eve");
		AddGroup add = Robolectric.buildActivity(AddGroup.class).setup().get();
		((EditText) add.findViewById(R.id.groupName)).setText("Climbers " + user.id);
		add.findViewById(R.id.createGroup).performClick();
		TestServer.waitFor(add::isFinishing);
		GroupApi.Group created = null;
		for (GroupApi.Group group : TestServer.get().groups.groups.values()) {
			// The title includes the user id, so groups created by other tests on the shared
			// server do not match. If none matches, created stays null and the next line fails.
			created = group.title.equals("Climbers " + user.id) ? group : created;
		}
		assertTrue(user.groups.contains(created.id));
		assertEquals("CLOSE_ALL", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());
	}

	@Test
	public void publicChatOpenedAgainShowsBothPagesAndOpensAGroupEachTime() {
		Members.signIn("Fay");
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		// Each of three visits creates a new group and reopens the public chat tab from the menu,
		// checking that a recreated tab still lists, joins and opens groups.
		for (int visit = 0; visit < 3; visit++) {
			GroupApi.Group group = Members.group("Sailors " + visit);
			// Menu entries are found by a tag holding their string resource id.
			dashboard.getWindow().getDecorView().findViewWithTag(R.string.public_chat).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			OpenChatFragment chat = (OpenChatFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
			ListView groups = (ListView) chat.pager.findViewById(android.R.id.list);
			ListView add = (ListView) chat.pager.findViewById(R.id.groupList);
			TestServer.waitFor(() -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
			tap(row(add, R.id.textview_groupName, group.title));
			yes();
			// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
			// pages, so this is the page at position 1 of the open chat pager.
			GroupsFragment page = (GroupsFragment) dashboard.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerOpenChat + ":1");
			TestServer.waitFor(() -> page.groups.stream().anyMatch(g -> g.getTitle().equals(group.title) && g.isSelected()));
			tap(row(add, R.id.textview_groupName, group.title));
			assertEquals(group.id, shadowOf(dashboard).getNextStartedActivity().getStringExtra("gID"));
			// Switching to contacts leaves the public chat tab, so the next visit shows it again.
			dashboard.getWindow().getDecorView().findViewWithTag(R.string.contacts).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void groupsPageShownAgainListensForCloseAllOnce() {
		Members.signIn("Gil");
		Dashboard dashboard = Robolectric.buildActivity(Dashboard.class).setup().get();
		dashboard.getWindow().getDecorView().findViewWithTag(R.string.public_chat).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		OpenChatFragment chat = (OpenChatFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The pager jumps to page 3 and then back to page 0 without animation, so page 0 is shown
		// a second time.
		for (int page : new int[] { 3, 0 }) {
			chat.pager.setCurrentItem(page, false);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Exactly one NetworkRefreshReceiver may be registered: showing the page again must not
		// add a second one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(r -> r.broadcastReceiver instanceof NetworkRefreshReceiver).count());
	}
}
