/*
 * Checks the contacts list on the dashboard. Each test signs an account in through Users.dashboard
 * and takes ContactsFragment from the content frame once its adapter exists. It then clicks rows
 * or list callbacks and confirms the dialogs. Through TestServer.waitFor it waits for the server's
 * answers to change the adapter, the empty view or the server's hidden and blocked records. The
 * cases cover opening a chat, pages of 25, a page asked for offline, a failed first page, hiding,
 * blocking, unblocking and deleting, and the empty state.
 */
package com.lanrino.fragment;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.AbsListView;

import com.elroro.meets.Dashboard;
import com.elroro.meets.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.AccountApi;
import standin.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	@BeforeClass
	public static void server() {
		TestServer.get();
	}

	/** The dashboard opens on the contacts; returns them once the first page shows. */
	private static ContactsFragment contacts(AccountApi.Account me) {
		// Users.dashboard opens on the screen named by R.string.contacts.
		Dashboard dashboard = Users.dashboard(me, R.string.contacts);
		ContactsFragment fragment = (ContactsFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// contactAdapter stays null until the first page arrives, so its presence means the list
		// has shown.
		TestServer.waitFor(() -> fragment.contactAdapter != null);
		return fragment;
	}

	/** Waits until the request's progress dialog has shown and closed with its reply. */
	private static void answered() {
		// Both checks matter: the latest dialog must be the progress dialog and must also be
		// closed, so an earlier closed dialog cannot satisfy the wait.
		TestServer.waitFor(() -> ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
	}

	private static void addContact(AccountApi.Account me, AccountApi.Account other) {
		// Each side's id set gets the other's id, so the two accounts list each other.
		Users.set(me).add(other.id);
		Users.set(other).add(me.id);
	}

	@Test
	public void opensAChatFromTheListAndFromARow() {
		AccountApi.Account[] users = Users.contacts("Opener", "Friend");
		ContactsFragment fragment = contacts(users[0]);
		// Clicking row 0 opens the chat with the contact's id and alias as extras; the row's
		// detail area opens the same chat.
		fragment.contactList.performItemClick(Users.row(fragment.contactList, 0), 0, 0);
		Intent chat = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(Chat2Activity.class.getName(), chat.getComponent().getClassName());
		assertEquals(users[1].id, chat.getStringExtra("contactID"));
		assertEquals("Friend", chat.getStringExtra("Name"));
		Users.row(fragment.contactList, 0).findViewById(R.id.ln_contact_detail).performClick();
		assertEquals(users[1].id, shadowOf(fragment.getActivity()).getNextStartedActivity().getStringExtra("contactID"));
	}

	@Test
	public void contactsComeInPagesOf25() {
		AccountApi.Account me = Users.account("Popular", "", "");
		// 27 contacts make a first page of 25 and a second page of 2.
		for (int i = 0; i < 27; i++) {
			addContact(me, Users.account("Fan" + i, "", ""));
		}
		ContactsFragment fragment = contacts(me);
		assertEquals(25, fragment.contactAdapter.getCount());
		// A page asked for offline is asked for again once online.
		ConnectivityManager network = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// The current network info is kept so it can be restored after the offline call.
		NetworkInfo online = network.getActiveNetworkInfo();
		shadowOf(network).setActiveNetworkInfo(null);
		// First visible 20 plus 5 visible reaches the total of 25, the end of the list, while no
		// network is active.
		fragment.loadingView.onScroll(fragment.loadingView, 20, 5, 25);
		shadowOf(network).setActiveNetworkInfo(online);
		fragment.loadingView.onScrollStateChanged(fragment.loadingView, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
		// Once online, the same end-of-list scroll loads the second page: 25 + 2 = 27.
		fragment.loadingView.onScroll(fragment.loadingView, 20, 5, 25);
		TestServer.waitFor(() -> fragment.contactAdapter.getCount() == 27);
	}

	@Test
	public void aFailedFirstPageShowsNoRows() {
		ContactsFragment fragment = contacts(Users.account("Unreached", "", ""));
		Users.serverDown(() -> {
			// The page is asked for again while the server is down, and the wait stays inside the
			// block so the failure is handled first.
			fragment.loadContacts();
			TestServer.waitFor(() -> fragment.emptyView.getVisibility() == View.GONE);
		});
		assertEquals(0, fragment.contactAdapter.getCount());
	}

	@Test
	public void hidesAConversation() {
		AccountApi.Account[] users = Users.contacts("Hider", "Hidden");
		ContactsFragment fragment = contacts(users[0]);
		// The long-click listener is called directly for position 0 with no view; confirming hides
		// that conversation.
		fragment.contactList.getOnItemLongClickListener().onItemLongClick(fragment.contactList, null, 0, 0);
		Users.confirm();
		answered();
		// The static contacts list ends empty and the server records the hidden pair under the
		// hider's id.
		assertTrue(ContactsFragment.contacts.isEmpty());
		assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
		assertTrue(TestServer.get().users.hidden.get(users[0].id).contains(users[1].id));
	}

	@Test
	public void blocksThenUnblocksOneAndDeletesAnother() {
		AccountApi.Account[] users = Users.contacts("Blocker", "Pest");
		AccountApi.Account other = Users.account("Nuisance", "", "");
		addContact(users[0], other);
		ContactsFragment fragment = contacts(users[0]);
		// Each round blocks whichever contact is in row 0, so the count goes from 2 to 1 to 0.
		for (int i = 0; i < 2; i++) {
			Users.row(fragment.contactList, 0).findViewById(R.id.ln_contact_block).performClick();
			Users.confirm();
			// left is copied into its own local so the lambda below can capture it.
			int left = 1 - i;
			TestServer.waitFor(() -> fragment.contactAdapter.getCount() == left);
		}
		// The blocked view lists both contacts. The first is unblocked and the next row 0 is
		// deleted, leaving only users[1] in the set and the server's blocked set empty.
		fragment.getView().findViewById(R.id.txt_blocked).performClick();
		TestServer.waitFor(() -> fragment.contactList.getAdapter().getCount() == 2);
		Users.row(fragment.contactList, 0).findViewById(R.id.btn_unblock).performClick();
		Users.confirm();
		TestServer.waitFor(() -> fragment.contactList.getAdapter().getCount() == 1);
		Users.row(fragment.contactList, 0).findViewById(R.id.btn_delete).performClick();
		Users.confirm();
		TestServer.waitFor(() -> fragment.contactList.getAdapter().getCount() == 0);
		assertEquals("[" + users[1].id + "]", Users.set(users[0]).toString());
		assertTrue(TestServer.get().users.blocked.get(users[0].id).isEmpty());
	}

	@Test
	public void aBlockTheServerRefusesKeepsTheRow() {
		AccountApi.Account[] users = Users.contacts("Stickler", "Already");
		ContactsFragment fragment = contacts(users[0]);
		// Marking the contact as already blocked on the server before the click makes the block
		// request fail, so the row stays.
		TestServer.get().users.blocked.computeIfAbsent(users[0].id, k -> java.util.concurrent.ConcurrentHashMap.newKeySet()).add(users[1].id);
		Users.row(fragment.contactList, 0).findViewById(R.id.ln_contact_block).performClick();
		Users.confirm();
		answered();
		assertEquals(1, fragment.contactAdapter.getCount());
	}

	@Test
	public void noContactsShowsTheEmptyTextAndTheButtonOpensDiscover() {
		ContactsFragment fragment = contacts(Users.account("Loner", "", ""));
		assertEquals(View.VISIBLE, fragment.emptyView.getVisibility());
		// The manager is taken before the click because this fragment may no longer be attached
		// once DiscoverFragment replaces it.
		android.support.v4.app.FragmentManager screens = fragment.getActivity().getSupportFragmentManager();
		fragment.getView().findViewById(R.id.txt_discover).performClick();
		TestServer.waitFor(() -> screens.findFragmentById(R.id.content_frame) instanceof DiscoverFragment);
	}
}
