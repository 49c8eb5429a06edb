/*
 * Robolectric tests of the discover screen. Each test registers accounts with the test server,
 * signs one in through the shared Users steps, opens the dashboard on the discover menu entry and
 * drives the fragment's fields and buttons directly. The search helper clicks a search-type field,
 * fills the main field, presses search and waits for the progress dialog before reading result
 * rows through names, so assertions always see a finished request. Other tests follow clicks into
 * the invites, sent-requests and group-feed screens, then check the shown rows and the server's
 * stored invitations and contacts.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.AccountApi;
import standin.GroupApi;
import standin.Members;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {

	@BeforeClass
	public static void server() {
		// Obtains the shared server once before any test of the class registers accounts with it.
		TestServer.get();
	}

	/**
	 * Signs me in, switches the dashboard to the discover entry and returns the fragment in the
	 * content frame; the cast fails if another fragment is showing there.
	 */
	private static DiscoverFragment discover(AccountApi.Account me) {
		Dashboard dashboard = Users.dashboard(me, R.string.discover);
		return (DiscoverFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Picks the search type by its field, types the text and searches; returns the names found. */
	private static String search(DiscoverFragment discover, int field, String text) {
		// The search-type field is clicked first so the search that follows uses that type.
		discover.getView().findViewById(field).performClick();
		discover.mainSearchField.setText(text);
		discover.searchButton.performClick();
		// Accepts a dialog that never appeared as well as one that closed, so reading rows never
		// races a running request.
		TestServer.waitFor(() -> discover.progressDialog == null || !discover.progressDialog.isShowing());
		return names(discover);
	}

	/**
	 * Joins the alias of every result row with single spaces.
	 */
	private static String names(DiscoverFragment discover) {
		StringBuilder names = new StringBuilder();
		// A null adapter or zero rows leaves the builder empty, giving "", which the cancel test
		// relies on.
		for (int i = 0; discover.resultAdapter != null && i < discover.resultAdapter.getCount(); i++) {
			names.append(((TextView) Users.row(discover.resultList, i).findViewById(R.id.txt_user_name)).getText()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void searchesByAliasCityAndSchoolAndLoadsMore() {
		// The signed-in account gets a city and school that none of the queries below match.
		AccountApi.Account me = Users.account("Seeker", "Bergen", "North");
		Users.account("Quilla", "Київ", "East");
		// 27 accounts at one school are more than a first page: the school search expects 25
		// names, and loading more must add the other 2.
		for (int i = 0; i < 27; i++) {
			Users.account("Pupil" + i, "Alta", "Quarry School");
		}
		DiscoverFragment discover = discover(me);
		// Lower-case, partial queries are expected to match, here the start of an alias and,
		// below, part of a school name.
		assertEquals("Quilla", search(discover, R.id.edittext_username_search, "quil"));
		// A Cyrillic city name checks that non-ASCII text reaches the server and matches
		// unchanged.
		assertEquals("Quilla", search(discover, R.id.edittext_city_search, "Київ"));
		// Counting by splitting on spaces works only because the generated aliases contain no
		// space.
		assertEquals(25, search(discover, R.id.edittext_school_search, "quarry").split(" ").length);
		// Sends a touch-scroll state first, then a scroll where the first visible row is 20 with 5
		// visible out of 25, so the last row is on screen (20 + 5 = 25); the wait expects all 27
		// rows after that.
		discover.resultList.onScrollStateChanged(discover.resultList, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		discover.resultList.onScroll(discover.resultList, 20, 5, 25);
		TestServer.waitFor(() -> discover.resultAdapter.getCount() == 27);
		// The last name shown must be the last generated alias, proving the second page was
		// appended after the first 25.
		assertEquals("Pupil26", names(discover).substring(names(discover).lastIndexOf(' ') + 1));
	}

	@Test
	public void sendsAContactRequestToAFoundUser() {
		AccountApi.Account me = Users.account("Asker", "", "");
		AccountApi.Account other = Users.account("Wendeline", "", "");
		DiscoverFragment discover = discover(me);
		search(discover, R.id.edittext_username_search, "Wendeline");
		// Clicks the add control of the first result and confirms the dialog; the wait for an
		// empty result list marks the request as done.
		Users.row(discover.resultList, 0).findViewById(R.id.ln_user_add).performClick();
		Users.confirm();
		TestServer.waitFor(() -> discover.resultAdapter.getCount() == 0);
		// A request from me is stored in the other user's invitation set, under the other user's
		// id.
		assertTrue(TestServer.get().users.invitations.get(other.id).contains(me.id));
	}

	@Test
	public void cancelClearsTheSearch() {
		AccountApi.Account me = Users.account("Canceller", "", "");
		Users.account("Xaviera", "", "");
		DiscoverFragment discover = discover(me);
		assertEquals("Xaviera", search(discover, R.id.edittext_username_search, "Xaviera"));
		// Cancel is expected to empty the results and switch layouts back: main layout visible,
		// search layout gone.
		discover.cancelButton.performClick();
		assertEquals("", names(discover));
		assertEquals(View.VISIBLE, discover.mainLayout.getVisibility());
		assertEquals(View.GONE, discover.searchLayout.getVisibility());
	}

	@Test
	public void searchWithoutNetworkSaysSo() {
		DiscoverFragment discover = discover(Users.account("Offline", "", ""));
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the search is expected to toast the network-issues text.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		search(discover, R.id.edittext_username_search, "anyone");
		assertEquals(discover.getString(R.string.networkIssues), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void acceptsOneInvitationAndRejectsAnother() {
		AccountApi.Account me = Users.account("Invitee", "", "");
		AccountApi.Account friend = Users.account("Ottilie", "", "");
		AccountApi.Account stranger = Users.account("Mortimer", "", "");
		// LinkedHashSet keeps insertion order, so the invites list shows the friend at row 0 and
		// the stranger at row 1, matching the positions used below.
		TestServer.get().users.invitations.put(me.id, new java.util.LinkedHashSet<String>(java.util.Arrays.asList(friend.id, stranger.id)));
		DiscoverFragment discover = discover(me);
		discover.invitesLayout.performClick();
		InvitesActivity invites = Users.next(discover.getActivity(), InvitesActivity.class);
		TestServer.waitFor(() -> invites.adapter != null);
		assertEquals("Ottilie", ((TextView) Users.row(invites.listView, 0).findViewById(R.id.txt_invite_name)).getText().toString());
		// Both are answered before the first reply is back.
		Users.row(invites.listView, 0).findViewById(R.id.btn_accept).performClick();
		Users.confirm();
		Users.row(invites.listView, 1).findViewById(R.id.btn_reject).performClick();
		Users.confirm();
		// Waiting for the activity's own invite list to empty means both replies came back before
		// the server is checked.
		TestServer.waitFor(() -> invites.invites.isEmpty());
		// Accepting adds me to the sender's contacts; the rejected sender gets no contact set at
		// all, and my invitation set ends empty.
		assertTrue(TestServer.get().users.contacts.get(friend.id).contains(me.id));
		assertEquals(null, TestServer.get().users.contacts.get(stranger.id));
		assertTrue(TestServer.get().users.invitations.get(me.id).isEmpty());
	}

	@Test
	public void listsTheRequestsSent() {
		AccountApi.Account me = Users.account("Requester", "", "");
		AccountApi.Account asked = Users.account("Philippa", "", "");
		TestServer.get().users.invitations.put(asked.id, new java.util.HashSet<String>(java.util.Arrays.asList(me.id)));
		DiscoverFragment discover = discover(me);
		discover.friendsReqLayout.performClick();
		FriendsReqActivity requests = Users.next(discover.getActivity(), FriendsReqActivity.class);
		TestServer.waitFor(() -> requests.friendRequestAdapter != null);
		assertEquals(1, requests.friendRequestAdapter.getCount());
		assertEquals("Philippa", ((TextView) Users.row(requests.friendRequestListView, 0).findViewById(R.id.textview_friendname)).getText().toString());
	}

	@Test
	public void theGroupFeedsChatWithAuthorSearchesTheAlias() {
		GroupApi.Group group = Members.group("Hikers");
		Members.post(group, Users.account("Trailblazer", "", ""), "Peak");
		AccountApi.Account me = Users.account("Follower", "", "");
		me.groups.add(group.id);
		// Opens on contacts, the screen from which a subscribed group's feed is started.
		Dashboard dashboard = Users.dashboard(me, R.string.contacts);
		// As a subscribed group's row does.
		dashboard.startActivityForResult(new Intent(dashboard, GroupDetailActivity.class).putExtra("gID", group.id).putExtra("Name", group.title), 1004);
		// Keeps the started intent so the feed's result can be delivered as the reply to that same
		// request.
		Intent opened = shadowOf(dashboard).getNextStartedActivityForResult().intent;
		GroupDetailActivity feed = GroupFeedTest.open(group, 1);
		// Clicking the post header finishes the feed; its result code and intent are then handed
		// to the dashboard.
		feed.listAdapter.getView(0, null, feed.listView).findViewById(R.id.headerLayout).performClick();
		assertTrue(feed.isFinishing());
		shadowOf(dashboard).receiveResult(opened, shadowOf(feed).getResultCode(), shadowOf(feed).getResultIntent());
		TestServer.waitFor(() -> true);
		DiscoverFragment discover = (DiscoverFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// After the result the dashboard is expected to show the discover screen, with the
		// author's alias already in the search field.
		assertEquals(dashboard.getString(R.string.discover), ((TextView) dashboard.findViewById(R.id.titleView)).getText().toString());
		assertEquals("Trailblazer", discover.mainSearchField.getText().toString());
		discover.searchButton.performClick();
		// Same finish condition as search uses, since here the search button is clicked directly.
		TestServer.waitFor(() -> discover.progressDialog == null || !discover.progressDialog.isShowing());
		assertEquals("Trailblazer", names(discover));
	}
}
